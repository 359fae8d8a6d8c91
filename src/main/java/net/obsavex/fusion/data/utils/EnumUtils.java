/*
 * Maps text codes, ignoring case, to scheme-type and source-type enum constants.
 */
package net.obsavex.fusion.data.utils;

import net.obsavex.fusion.data.api.DataSchemeType;
import net.obsavex.fusion.data.api.DataSourceType;

import org.apache.commons.lang.StringUtils;

public class EnumUtils {
	public static DataSchemeType getDataSchemeType(String schemeType) {
		// Null, empty or unrecognised codes all give null, so callers must check the result; "cmp"
		// and "CMP" both give DataSchemeType.CMP.
		if (StringUtils.isEmpty(schemeType))
			return null;
		if ("DEFAULT".equalsIgnoreCase(schemeType))
			return DataSchemeType.DEFAULT;
		if ("CMP".equalsIgnoreCase(schemeType))
			return DataSchemeType.CMP;
		if ("TEST".equalsIgnoreCase(schemeType))
			return DataSchemeType.TEST;
		if ("BASE".equalsIgnoreCase(schemeType))
			return DataSchemeType.BASE;
		if ("OTHER".equalsIgnoreCase(schemeType))
			return DataSchemeType.OTHER;
		return null;
	}

	public static DataSourceType getDataSourceType(String sourceType) {
		// The same rule applies here: "txtmain" gives DataSourceType.TXTMAIN, and an unknown code
		// such as "CSV" gives null.
		if (StringUtils.isEmpty(sourceType))
			return null;
		if ("DB".equalsIgnoreCase(sourceType))
			return DataSourceType.DB;
		if ("EXCEL".equalsIgnoreCase(sourceType))
			return DataSourceType.EXCEL;
		if ("TXT".equalsIgnoreCase(sourceType))
			return DataSourceType.TXT;
		if ("REPORT".equalsIgnoreCase(sourceType))
			return DataSourceType.REPORT;
		if ("QVIEW".equalsIgnoreCase(sourceType))
			return DataSourceType.QVIEW;
		if ("TXTCONTENT".equalsIgnoreCase(sourceType))
			return DataSourceType.TXTCONTENT;
		if ("TXTMAIN".equalsIgnoreCase(sourceType))
			return DataSourceType.TXTMAIN;
		return null;
	}
}
