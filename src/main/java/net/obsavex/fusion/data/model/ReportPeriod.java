/*
 * Builds two static lookup tables once, when the class loads: periodMap turns a report code into
 * one of the standard period names declared below, and reportPeriodGroupMap turns a standard
 * period name into the list of names treated as one group. A caller can resolve a code through
 * periodMap and use the result as a key into reportPeriodGroupMap. Both are plain mutable HashMaps
 * shared by every caller.
 */
package net.obsavex.fusion.data.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportPeriod {
	/** 报告期间 代码 -标准名 */
	public static final Map<String, String> periodMap = new HashMap<String, String>();
	
	/**报告期间关联组  Map<期间标准名, 同组期间>*/
	public static final Map<String, List<String>> reportPeriodGroupMap = new HashMap<String, List<String>>();

	public final static String DAY = "day";
	public final static String WEEK = "week";
	/** 半月 */
	public final static String HALF_MONTH = "half_month";
	/** 月 */
	public final static String MONTH = "month";
	/** 季度 */
	public final static String SEASON = "season";
	/** 半年度 */
	public final static String HALF_YEAR = "half_year";
	public final static String YEAR = "year";
	/** 临时公告 */
	public final static String TEMP_ADVISE = "temp_advise";
	/** 产品定期报告 */
	public final static String PRODUCT_SUMMARY = "product_summary";
	/**变动数据 */
	public final static String ZS = "zs";
	
	static{
		periodMap.put("2002-2175", YEAR);  //年报
		periodMap.put("2002-2174", HALF_YEAR);  //半年报
		periodMap.put("2002-2170", SEASON);  //一季报
		periodMap.put("2002-2171", SEASON);  //二季报
		periodMap.put("2002-2172", SEASON);  //三季报
		periodMap.put("2002-2173", SEASON);  //四季报
		
		periodMap.put("2002-2177", TEMP_ADVISE);  //临时公告
		periodMap.put("2002-2078", WEEK);  //周报
		periodMap.put("2002-2186", PRODUCT_SUMMARY);  //产品定期报A
		periodMap.put("2002-2187", PRODUCT_SUMMARY);  //产品定期报B
		periodMap.put("2002-2185", PRODUCT_SUMMARY);  //产品定期报
		
		periodMap.put("2002-2176", DAY);  //日报
		periodMap.put("2002-2051", MONTH);  //月报
		periodMap.put("2002-2052", MONTH);  //月报
		periodMap.put("2002-2053", MONTH);  //月报
		periodMap.put("2002-2054", MONTH);  //月报
		periodMap.put("2002-2055", MONTH);  //月报
		periodMap.put("2002-2056", MONTH);  //月报
		periodMap.put("2002-2057", MONTH);  //月报
		periodMap.put("2002-2058", MONTH);  //月报
		periodMap.put("2002-2059", MONTH);  //月报
		periodMap.put("2002-2060", MONTH);  //月报
		periodMap.put("2002-2061", MONTH);  //月报
		periodMap.put("2002-2062", MONTH);  //月报
	
		
		// Arrays.asList returns fixed-size lists, so adding to or removing from any group list
		// throws UnsupportedOperationException.
		reportPeriodGroupMap.put(DAY, Arrays.asList(DAY));  //日报
		reportPeriodGroupMap.put(WEEK, Arrays.asList(WEEK));  //周报
		reportPeriodGroupMap.put(TEMP_ADVISE, Arrays.asList(TEMP_ADVISE));  //临时报	
		reportPeriodGroupMap.put(PRODUCT_SUMMARY, Arrays.asList(PRODUCT_SUMMARY)); //PRODUCT_SUMMARY

		// All five periods are keyed to this one shared list, so get(MONTH) and get(YEAR) both
		// return [month, half_month, season, half_year, year].
		final List<String> zbhqGroup = Arrays.asList(MONTH,HALF_MONTH,SEASON,HALF_YEAR,YEAR);
		for(String period:zbhqGroup){
			reportPeriodGroupMap.put(period, zbhqGroup);
		}
	}
}
