/*
 * Reads configuration rows that belong to one entry from relational tables and writes them into an
 * XML tree, one attribute per non-null column. Each public export method builds a SQL join
 * anchored on IM_DATA_CONFIG rows whose index belongs to the entry, optionally narrows it to a
 * list of index ids, and runs it through a service taken from the shared service pack. When rows
 * come back, it appends one wrapper element named after the table plus "S", with one child per
 * row. fillElementAttributes turns each row map into attributes, numbering rows from 1 in
 * CONFIG_NUM and reading CLOB and byte-array columns as text. The methods share only the injected
 * service pack and the constant table names, so callers may run any subset in any order, and a
 * repeated call with results adds a second wrapper.
 */
package net.obsavex.fusion.data.model.util;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.service.ImServicePack;

import org.apache.commons.lang.StringUtils;

import system.qizx.xdm.XdmElement;

/**
 * 导出到Xml中文件辅助类
 *
 */
public class ExportEntryXmlUtils {
	/**
	 * Supplies every query service. The constructor stores it without a check, so a null pack
	 * fails with a NullPointerException at the first export that gets past its input guard.
	 */
	private  ImServicePack servicePack;
	public ExportEntryXmlUtils(ImServicePack servicePack){
		this.servicePack=servicePack;
	}

	/**
	 * Name of the attribute that holds a row's 1-based position inside its wrapper element. It is
	 * written before the row's column attributes.
	 */
	private final String configNumAttrName="CONFIG_NUM";

	/**
	 * Every export query in this class joins this table, so only data reachable from an entry's
	 * config rows is exported. Each table name also serves as the element name: the bare name for
	 * a row and the name plus "S" for its wrapper.
	 */
	private final String imDataConfigTable="IM_DATA_CONFIG";
	private final String imDtsConceptTable="IM_DTS_CONCEPT";
	private final String imDataSourceTable="IM_DATA_SOURCE";
	private final String imDsDbTable="IM_DS_DB";
	private final String imDsExcelTable="IM_DS_EXCEL";
	private final String imDsReportTable="IM_DS_REPORT";
	private final String imDataSchemeTable="IM_DATA_SCHEME";
	private final String imAxisContextTable="IM_AXIS_CONTEXT";
	private final String imAxisValueTable="IM_AXIS_VALUE";
	private final String imAxisInfoTable="IM_AXIS_INFO";
	private final String imDsTextTable="IM_DS_TEXT";
	private final String imProdGroupTable="IM_PROD_GROUP";
	private final String imProdGroupMxTable="IM_PROD_GROUP_MX";
	private final String stkBlockDictTable="STK_BLOCK_DICT";
	private final String stkConverDictTable="STK_CONVER_DICT";
	private final String crDataTypeTable="CR_DATA_TYPE";




	/**
	 * Exports the config rows themselves, joined to IM_INDEX only to filter by entry. It is the
	 * one query here without DISTINCT, so rows are written exactly as the join returns them.
	 */
	public void exportImDataConfig(XdmElement imEntry, String entryId, List<String> indexIds) {
		// A null parent or a blank entry id (null, empty or only whitespace) returns before any
		// query runs, so nothing is added. Every export method starts with this same guard.
		if(imEntry==null || StringUtils.isBlank(entryId)) return;
		Map<String, Object> param=new HashMap<String, Object>();
		StringBuilder sql=new StringBuilder();
		sql.append(" SELECT A.DATA_ID,A.SCHEME_ID,A.INDEX_ID,A.REPORT_TYPE, ");
		sql.append(" A.BUSINESS_CATEGORY,A.PROD_TYPE,A.PROD_GROUP_ID,A.PROD_LIST, ");
		sql.append(" A.DATA_PERIOD,A.CONTEXT_KEY,A.DATA_SOURCE_ID,A.DATA_SQL, ");
		sql.append(" A.DATA_SQL_CLOB,A.DATA_DESC,A.DEFAULT_VALUE,A.IS_TUPLE_MODE, ");
		sql.append(" A.FILTER_CHILD_DATA_IDS,A.MATCH_COLUMN_NAME,A.STK_BLOCK_ID ");
		sql.append(" FROM ").append(imDataConfigTable).append(" A ");
		sql.append(" ,IM_INDEX");
		sql.append(" B WHERE A.INDEX_ID = B.INDEX_ID ");
		sql.append(" AND B.ENTRY_ID = :entryId ");
		param.put("entryId",entryId);
		// A null or empty list means no index filter, so all of the entry's indexes are exported.
		// The IN clause and its list parameter are added together, and only when the list has
		// elements, so the SQL text and the parameter map always agree.
		if(indexIds!=null && indexIds.size()>0) {
			sql.append(" AND B.INDEX_ID IN :indexIds ");
			param.put("indexIds",indexIds);
		}
		// Each result row is a map from column name to value. A null or empty result adds no
		// wrapper element at all, not even an empty one.
		List<Map<String, Object>> imDataConfigList=servicePack.getDataConfigService().findBySql(sql.toString(),param);
		if(imDataConfigList!=null && imDataConfigList.size()>0){
			// For example, the wrapper is named IM_DATA_CONFIGS and each row becomes an
			// IM_DATA_CONFIG child of it.
			XdmElement imDataConfigElement=imEntry.addElement(concatStrings(imDataConfigTable, "S"));
			int count=0;
			for(Map<String, Object> dataConfig:imDataConfigList){
				XdmElement iElement=imDataConfigElement.addElement(imDataConfigTable);
				// The pre-increment makes numbering start at 1: three rows get CONFIG_NUM "1", "2"
				// and "3". The counter is local, so each wrapper restarts at 1.
				fillElementAttributes(iElement,dataConfig,Integer.toString(++count));
			}
		}
	}

	/**
	 * Unlike the other exports, this one matches the entry through IM_DTS_REGISTRY on DTS_ID
	 * instead of IM_INDEX. The config table only requires the concept's index to have a config
	 * row. DISTINCT collapses the copies that arise when one index has several config rows: a
	 * concept whose index has four configs is written once.
	 */
	public void exportImDtsConcept(XdmElement imEntry, String entryId, List<String> indexIds) {
		if(imEntry==null || StringUtils.isBlank(entryId)) return;
		Map<String, Object> param=new HashMap<String, Object>();
		StringBuilder sql=new StringBuilder();
		sql.append(" SELECT DISTINCT A.CONCEPT_ID,A.CONCEPT_QNAME,A.CONCEPT_CAPTION ,A.INDEX_ID ");
		sql.append(" FROM ").append(imDtsConceptTable).append(" A,IM_DTS_REGISTRY B,");
		sql.append(imDataConfigTable).append(" C ");
		sql.append(" WHERE A.DTS_ID = B.DTS_ID AND A.INDEX_ID = C.INDEX_ID ");
		sql.append(" AND B.ENTRY_ID = :entryId ");
		param.put("entryId",entryId);
		if(indexIds!=null && indexIds.size()>0) {
			// The filter is on C.INDEX_ID, which the join keeps equal to the concept's own
			// INDEX_ID.
			sql.append(" AND C.INDEX_ID IN :indexIds ");
			param.put("indexIds",indexIds);
		}
		List<Map<String, Object>> imDtsConceptList=servicePack.getDtsConceptService().findBySql(sql.toString(),param);
		if(imDtsConceptList!=null && imDtsConceptList.size()>0){
			XdmElement imDtsConceptElement=imEntry.addElement(concatStrings(imDtsConceptTable, "S"));
			int count=0;
			for(Map<String, Object> imDtsConcept:imDtsConceptList){
				XdmElement iElement=imDtsConceptElement.addElement(imDtsConceptTable);
				fillElementAttributes(iElement,imDtsConcept,Integer.toString(++count));
			}
		}
	}

	/**
	 * Exports the schemes that the entry's configs point to through SCHEME_ID. Thanks to DISTINCT,
	 * a scheme used by five configs is written once.
	 */
	public void exportImDataScheme(XdmElement imEntry, String entryId, List<String> indexIds) {
		if(imEntry==null || StringUtils.isBlank(entryId)) return;
		Map<String, Object> param=new HashMap<String, Object>();
		StringBuilder sql=new StringBuilder();
		sql.append(" SELECT DISTINCT C.SCHEME_ID,C.DATA_SOURCE_TYPE,C.SCHEME_CODE, ");
		sql.append(" C.SCHEME_NAME,C.BASE_SCHEME,C.STARDARD_PERIODS,C.FETCH_ORDER, ");
		sql.append(" C.SCHEME_TYPE,C.OVERRIDE_VALUE,C.OVERRIDE_EMPTY,C.REMOVE_EXTRA_TUPLES ");
		sql.append(" FROM ").append(imDataConfigTable).append(" A ");
		sql.append(" ,IM_INDEX");
		sql.append(" B,").append(imDataSchemeTable).append(" C WHERE A.INDEX_ID = B.INDEX_ID ");
		sql.append(" AND C.SCHEME_ID=A.SCHEME_ID AND B.ENTRY_ID = :entryId ");
		param.put("entryId",entryId);
		if(indexIds!=null && indexIds.size()>0) {
			sql.append(" AND B.INDEX_ID IN :indexIds ");
			param.put("indexIds",indexIds);
		}
		List<Map<String, Object>> imDataSchemeList=servicePack.getDataSchemeService().findBySql(sql.toString(),param);
		if(imDataSchemeList!=null && imDataSchemeList.size()>0){
			XdmElement imDataSchemeElement=imEntry.addElement(concatStrings(imDataSchemeTable, "S"));
			int count=0;
			for(Map<String, Object> imDataScheme:imDataSchemeList){
				XdmElement iElement=imDataSchemeElement.addElement(imDataSchemeTable);
				fillElementAttributes(iElement,imDataScheme,Integer.toString(++count));
			}
		}
	}

	/**
	 * Exports the data-source header rows that the configs reference through DATA_SOURCE_ID.
	 * Configs with a null DATA_SOURCE_ID match nothing, because an SQL equality with NULL is never
	 * true.
	 */
	public void exportImDataSource(XdmElement imEntry, String entryId, List<String> indexIds) {
		if(imEntry==null || StringUtils.isBlank(entryId)) return;
		Map<String, Object> param=new HashMap<String, Object>();
		StringBuilder sql=new StringBuilder();
		sql.append(" SELECT DISTINCT C.SOURCE_ID,C.SOURCE_NAME,C.SOURCE_TYPE,C.TENANT_ID,C.SOURCE_DESC ");
		sql.append(" FROM ").append(imDataConfigTable).append(" A ");
		sql.append(" ,IM_INDEX");
		sql.append(" B,").append(imDataSourceTable).append(" C WHERE A.INDEX_ID = B.INDEX_ID ");
		sql.append(" AND A.DATA_SOURCE_ID = C.SOURCE_ID AND B.ENTRY_ID = :entryId ");
		param.put("entryId",entryId);
		if(indexIds!=null && indexIds.size()>0) {
			sql.append(" AND B.INDEX_ID IN :indexIds ");
			param.put("indexIds",indexIds);
		}
		List<Map<String, Object>> imDataSourceList=servicePack.getImAxisCtxService().findBySql(sql.toString(),param);
		if(imDataSourceList!=null && imDataSourceList.size()>0){
			XdmElement imDataSourceElement=imEntry.addElement(concatStrings(imDataSourceTable, "S"));
			int count=0;
			for(Map<String, Object> imDataSource:imDataSourceList){
				XdmElement iElement=imDataSourceElement.addElement(imDataSourceTable);
				fillElementAttributes(iElement,imDataSource,Integer.toString(++count));
			}
		}
	}

	/**
	 * Exports database settings for the referenced sources, keyed by SOURCE_ID like the header
	 * export. Because this is an inner join, a source with no IM_DS_DB row adds nothing here.
	 */
	public void exportImDsDb(XdmElement imEntry, String entryId, List<String> indexIds) {
		if(imEntry==null || StringUtils.isBlank(entryId)) return;
		Map<String, Object> param=new HashMap<String, Object>();
		StringBuilder sql=new StringBuilder();
		sql.append(" SELECT DISTINCT C.SOURCE_ID,C.JDBC_DRIVER,C.JDBC_URL,C.JDBC_USER_NAME, ");
		sql.append(" C.JDBC_PASSWORD,C.JDBC_KEY,C.TABLE_NAME,C.SCHEME_NAME ");
		sql.append(" FROM ").append(imDataConfigTable).append(" A ");
		sql.append(" ,IM_INDEX");
		sql.append(" B,").append(imDsDbTable).append(" C WHERE A.INDEX_ID = B.INDEX_ID ");
		sql.append(" AND A.DATA_SOURCE_ID = C.SOURCE_ID AND B.ENTRY_ID = :entryId ");
		param.put("entryId",entryId);
		if(indexIds!=null && indexIds.size()>0) {
			sql.append(" AND B.INDEX_ID IN :indexIds ");
			param.put("indexIds",indexIds);
		}
		List<Map<String, Object>> imDsDbList=servicePack.getImDsDbService().findBySql(sql.toString(),param);
		if(imDsDbList!=null && imDsDbList.size()>0){
			XdmElement imDsDbElement=imEntry.addElement(concatStrings(imDsDbTable, "S"));
			int count=0;
			for(Map<String, Object> imDsDb:imDsDbList){
				XdmElement iElement=imDsDbElement.addElement(imDsDbTable);
				fillElementAttributes(iElement,imDsDb,Integer.toString(++count));
			}
		}
	}

	/**
	 * Same source join as the database export, but reading the Excel detail table. A source yields
	 * rows only in the detail tables where it actually has a row.
	 */
	public void exportImDsExcel(XdmElement imEntry, String entryId, List<String> indexIds) {
		if(imEntry==null || StringUtils.isBlank(entryId)) return;
		Map<String, Object> param=new HashMap<String, Object>();
		StringBuilder sql=new StringBuilder();
		sql.append(" SELECT DISTINCT C.SOURCE_ID,C.EXCEL_FILE_PATH,C.EXCEL_FILE_NAME,C.EXCEL_TYPE, ");
		sql.append(" C.COLUMN_MAPPING,C.EXCEL_MAP_CONTENT,C.EXCEL_MAP_URL ");
		sql.append(" FROM ").append(imDataConfigTable).append(" A ");
		sql.append(" ,IM_INDEX");
		sql.append(" B,").append(imDsExcelTable).append(" C WHERE A.INDEX_ID = B.INDEX_ID ");
		sql.append(" AND A.DATA_SOURCE_ID = C.SOURCE_ID AND B.ENTRY_ID = :entryId ");
		param.put("entryId",entryId);
		if(indexIds!=null && indexIds.size()>0) {
			sql.append(" AND B.INDEX_ID IN :indexIds ");
			param.put("indexIds",indexIds);
		}
		List<Map<String, Object>> imDsExcelList=servicePack.getImDsExcelService().findBySql(sql.toString(),param);
		if(imDsExcelList!=null && imDsExcelList.size()>0){
			XdmElement imDsExcelElement=imEntry.addElement(concatStrings(imDsExcelTable, "S"));
			int count=0;
			for(Map<String, Object> imDsExcel:imDsExcelList){
				XdmElement iElement=imDsExcelElement.addElement(imDsExcelTable);
				fillElementAttributes(iElement,imDsExcel,Integer.toString(++count));
			}
		}
	}

	/**
	 * Same source join again, reading the report detail table, which holds the report SQL and its
	 * referenced database source.
	 */
	public void exportImDsReport(XdmElement imEntry, String entryId, List<String> indexIds) {
		if(imEntry==null || StringUtils.isBlank(entryId)) return;
		Map<String, Object> param=new HashMap<String, Object>();
		StringBuilder sql=new StringBuilder();
		sql.append(" SELECT DISTINCT C.SOURCE_ID,C.REF_DB_SOURCE,C.REPORT_SQL ");
		sql.append(" FROM ").append(imDataConfigTable).append(" A ");
		sql.append(" ,IM_INDEX");
		sql.append(" B,").append(imDsReportTable).append(" C WHERE A.INDEX_ID = B.INDEX_ID ");
		sql.append(" AND A.DATA_SOURCE_ID = C.SOURCE_ID AND B.ENTRY_ID = :entryId ");
		param.put("entryId",entryId);
		if(indexIds!=null && indexIds.size()>0) {
			sql.append(" AND B.INDEX_ID IN :indexIds ");
			param.put("indexIds",indexIds);
		}
		List<Map<String, Object>> imDsReportList=servicePack.getImDsReportService().findBySql(sql.toString(),param);
		if(imDsReportList!=null && imDsReportList.size()>0){
			XdmElement imDsReportElement=imEntry.addElement(concatStrings(imDsReportTable, "S"));
			int count=0;
			for(Map<String, Object> imDsReport:imDsReportList){
				XdmElement iElement=imDsReportElement.addElement(imDsReportTable);
				fillElementAttributes(iElement,imDsReport,Integer.toString(++count));
			}
		}
	}

	/**
	 * Same source join, reading the text-file detail table with its encoding and separator
	 * columns.
	 */
	public void exportImDsText(XdmElement imEntry, String entryId, List<String> indexIds) {
		if(imEntry==null || StringUtils.isBlank(entryId)) return;
		Map<String, Object> param=new HashMap<String, Object>();
		StringBuilder sql=new StringBuilder();
		sql.append(" SELECT DISTINCT C.SOURCE_ID,C.TEXT_FILE_PATH,C.TEXT_FILE_NAME,C.TEXT_TYPE, ");
		sql.append(" C.TEXT_ENCODING,C.COLUMN_MAPPING,C.LINE_SEPERATOR,C.COL_SEPERATOR ");
		sql.append(" FROM ").append(imDataConfigTable).append(" A ");
		sql.append(" ,IM_INDEX");
		sql.append(" B,").append(imDsTextTable).append(" C WHERE A.INDEX_ID = B.INDEX_ID ");
		sql.append(" AND A.DATA_SOURCE_ID = C.SOURCE_ID AND B.ENTRY_ID = :entryId ");
		param.put("entryId",entryId);
		if(indexIds!=null && indexIds.size()>0) {
			sql.append(" AND B.INDEX_ID IN :indexIds ");
			param.put("indexIds",indexIds);
		}
		// The rows are read through the service pack like the other exports; only the SQL text
		// decides which table is read.
		List<Map<String, Object>> imDsTextList=servicePack.getImDsExcelService().findBySql(sql.toString(),param);
		if(imDsTextList!=null && imDsTextList.size()>0){
			XdmElement imDsTextElement=imEntry.addElement(concatStrings(imDsTextTable, "S"));
			int count=0;
			for(Map<String, Object> imDsText:imDsTextList){
				XdmElement iElement=imDsTextElement.addElement(imDsTextTable);
				fillElementAttributes(iElement,imDsText,Integer.toString(++count));
			}
		}
	}

	/**
	 * Exports axis contexts matched on CONTEXT_KEY. The extra join to the scheme table means only
	 * configs whose SCHEME_ID names an existing scheme contribute contexts.
	 */
	public void exportImAxisContext(XdmElement imEntry, String entryId, List<String> indexIds) {
		if(imEntry==null || StringUtils.isBlank(entryId)) return;
		Map<String, Object> param=new HashMap<String, Object>();
		StringBuilder sql=new StringBuilder();
		sql.append(" SELECT DISTINCT D.CONTEXT_KEY,D.CONTEXT_NAME,D.SCHEME_ID ");
		sql.append(" FROM ").append(imDataConfigTable).append(" A ");
		sql.append(" ,IM_INDEX");
		sql.append(" B,").append(imDataSchemeTable).append(" C,");
		sql.append(imAxisContextTable).append(" D WHERE A.INDEX_ID = B.INDEX_ID ");
		// The scheme table adds no selected columns; it only acts as a filter through the
		// SCHEME_ID equality.
		sql.append(" AND C.SCHEME_ID=A.SCHEME_ID AND A.CONTEXT_KEY = D.CONTEXT_KEY AND B.ENTRY_ID = :entryId ");
		param.put("entryId",entryId);
		if(indexIds!=null && indexIds.size()>0) {
			sql.append(" AND B.INDEX_ID IN :indexIds ");
			param.put("indexIds",indexIds);
		}
		List<Map<String, Object>> imAxisContextList=servicePack.getImAxisCtxService().findBySql(sql.toString(),param);
		if(imAxisContextList!=null && imAxisContextList.size()>0){
			XdmElement imAxisContextElement=imEntry.addElement(concatStrings(imAxisContextTable, "S"));
			int count=0;
			for(Map<String, Object> imAxisContext:imAxisContextList){
				XdmElement iElement=imAxisContextElement.addElement(imAxisContextTable);
				fillElementAttributes(iElement,imAxisContext,Integer.toString(++count));
			}
		}
	}

	/**
	 * Uses the same config, scheme and context-key filter as the context export but reads
	 * IM_AXIS_VALUE, so one context key can yield several value rows.
	 */
	public void exportImAxisValue(XdmElement imEntry, String entryId, List<String> indexIds) {
		if(imEntry==null || StringUtils.isBlank(entryId)) return;
		Map<String, Object> param=new HashMap<String, Object>();
		StringBuilder sql=new StringBuilder();
		sql.append(" SELECT DISTINCT D.CONTEXT_KEY,D.AXIS_VALUE_ID,D.AXIS_ID,D.AXIS_VALUE ");
		sql.append(" FROM ").append(imDataConfigTable).append(" A ");
		sql.append(" ,IM_INDEX");
		sql.append(" B,").append(imDataSchemeTable).append(" C,");
		sql.append(imAxisValueTable).append(" D WHERE A.INDEX_ID = B.INDEX_ID ");
		sql.append(" AND C.SCHEME_ID=A.SCHEME_ID AND A.CONTEXT_KEY = D.CONTEXT_KEY AND B.ENTRY_ID = :entryId ");
		param.put("entryId",entryId);
		if(indexIds!=null && indexIds.size()>0) {
			sql.append(" AND B.INDEX_ID IN :indexIds ");
			param.put("indexIds",indexIds);
		}
		List<Map<String, Object>> imAxisValueList=servicePack.getAxisValueService().findBySql(sql.toString(),param);
		if(imAxisValueList!=null && imAxisValueList.size()>0){
			XdmElement imAxisValueElement=imEntry.addElement(concatStrings(imAxisValueTable, "S"));
			int count=0;
			for(Map<String, Object> imAxisValue:imAxisValueList){
				XdmElement iElement=imAxisValueElement.addElement(imAxisValueTable);
				fillElementAttributes(iElement,imAxisValue,Integer.toString(++count));
			}
		}
	}

	/**
	 * Takes two hops: config to axis value by CONTEXT_KEY, then axis value to axis info by
	 * AXIS_ID. There is no scheme join here. DISTINCT writes an axis once even when many of its
	 * values match.
	 */
	public void exportImAxisInfo(XdmElement imEntry, String entryId, List<String> indexIds) {
		if(imEntry==null || StringUtils.isBlank(entryId)) return;
		Map<String, Object> param=new HashMap<String, Object>();
		StringBuilder sql=new StringBuilder();
		sql.append(" SELECT DISTINCT D.AXIS_ID,D.ENTRY_ID,D.AXIS_ORDER,D.AXIS_CODE, ");
		sql.append(" D.AXIS_NAME,D.AXIS_VALUE_TYPE,D.AXIS_ENUM_VALUES,D.AXIS_DESC ");
		sql.append(" FROM ").append(imDataConfigTable).append(" A ");
		sql.append(" ,IM_INDEX");
		sql.append(" B,").append(imAxisValueTable).append(" C,");
		sql.append(imAxisInfoTable).append(" D WHERE A.INDEX_ID = B.INDEX_ID ");
		// The axis-value table C supplies only the AXIS_ID link and is not selected from.
		sql.append(" AND A.CONTEXT_KEY = C.CONTEXT_KEY AND C.AXIS_ID = D.AXIS_ID AND B.ENTRY_ID = :entryId ");
		param.put("entryId",entryId);
		if(indexIds!=null && indexIds.size()>0) {
			sql.append(" AND B.INDEX_ID IN :indexIds ");
			param.put("indexIds",indexIds);
		}
		List<Map<String, Object>> imAxisDictList=servicePack.getImAxisDictService().findBySql(sql.toString(),param);
		if(imAxisDictList!=null && imAxisDictList.size()>0){
			XdmElement imAxisInfoElement=imEntry.addElement(concatStrings(imAxisInfoTable, "S"));
			int count=0;
			for(Map<String, Object> imAxisInfo:imAxisDictList){
				XdmElement iElement=imAxisInfoElement.addElement(imAxisInfoTable);
				fillElementAttributes(iElement,imAxisInfo,Integer.toString(++count));
			}
		}
	}

	/**
	 * Exports the product groups the configs name through PROD_GROUP_ID. A config with a null
	 * group id matches no group.
	 */
	public void exportImProdGroup(XdmElement imEntry, String entryId, List<String> indexIds) {
		if(imEntry==null || StringUtils.isBlank(entryId)) return;
		Map<String, Object> param=new HashMap<String, Object>();
		StringBuilder sql=new StringBuilder();
		sql.append(" SELECT DISTINCT C.PROD_GROUP_ID,C.TENANT_ID,C.GROUP_NAME,C.GROUP_TYPE,C.GROUP_SQL ");
		sql.append(" FROM ").append(imDataConfigTable).append(" A ");
		sql.append(" ,IM_INDEX");
		sql.append(" B,").append(imProdGroupTable).append(" C ");
		sql.append(" WHERE A.INDEX_ID = B.INDEX_ID ");
		sql.append(" AND A.PROD_GROUP_ID = C.PROD_GROUP_ID AND B.ENTRY_ID = :entryId ");
		param.put("entryId",entryId);
		if(indexIds!=null && indexIds.size()>0) {
			sql.append(" AND B.INDEX_ID IN :indexIds ");
			param.put("indexIds",indexIds);
		}
		List<Map<String, Object>> imProdGroupList=servicePack.getProdGroupService().findBySql(sql.toString(),param);
		if(imProdGroupList!=null && imProdGroupList.size()>0){
			XdmElement imProdGroupElement=imEntry.addElement(concatStrings(imProdGroupTable, "S"));
			int count=0;
			for(Map<String, Object> imProdGroup:imProdGroupList){
				XdmElement iElement=imProdGroupElement.addElement(imProdGroupTable);
				fillElementAttributes(iElement,imProdGroup,Integer.toString(++count));
			}
		}
	}

	/**
	 * Exports the member rows of the same groups. One group usually yields several rows, one per
	 * GROUP_MX_ID, and each carries its PROD_GROUP_ID so members can be tied back to their group.
	 */
	public void exportImProdGroupMx(XdmElement imEntry, String entryId, List<String> indexIds) {
		if(imEntry==null || StringUtils.isBlank(entryId)) return;
		Map<String, Object> param=new HashMap<String, Object>();
		StringBuilder sql=new StringBuilder();
		sql.append(" SELECT DISTINCT C.GROUP_MX_ID,C.PROD_GROUP_ID,C.PROD_CODE ");
		sql.append(" FROM ").append(imDataConfigTable).append(" A ");
		sql.append(" ,IM_INDEX");
		sql.append(" B,").append(imProdGroupMxTable).append(" C ");
		sql.append(" WHERE A.INDEX_ID = B.INDEX_ID ");
		sql.append(" AND A.PROD_GROUP_ID = C.PROD_GROUP_ID AND B.ENTRY_ID = :entryId ");
		param.put("entryId",entryId);
		if(indexIds!=null && indexIds.size()>0) {
			sql.append(" AND B.INDEX_ID IN :indexIds ");
			param.put("indexIds",indexIds);
		}
		List<Map<String, Object>> imProdGroupMxList=servicePack.getProdGroupMxService().findBySql(sql.toString(),param);
		if(imProdGroupMxList!=null && imProdGroupMxList.size()>0){
			XdmElement imProdGroupMxElement=imEntry.addElement(concatStrings(imProdGroupMxTable, "S"));
			int count=0;
			for(Map<String, Object> imProdGroupMx:imProdGroupMxList){
				XdmElement iElement=imProdGroupMxElement.addElement(imProdGroupMxTable);
				fillElementAttributes(iElement,imProdGroupMx,Integer.toString(++count));
			}
		}
	}

	/**
	 * Exports stock blocks. The OR condition matches both the block a config names and its direct
	 * children.
	 */
	public void exportStkBlockDict(XdmElement imEntry, String entryId, List<String> indexIds) {
		if(imEntry==null || StringUtils.isBlank(entryId)) return;
		Map<String, Object> param=new HashMap<String, Object>();
		StringBuilder sql=new StringBuilder();
		sql.append(" SELECT DISTINCT C.BLOCK_ID,C.BLOCK_CODE,C.BLOCK_LEVEL,C.BLOCK_NAME,C.BLOCK_SUBTYPE, ");
		sql.append(" C.BLOCK_TYPE,C.PID,C. OWNER,C.CHANGE_TIME,C.BLOCK_ORDER,C.DISP_ORDER ");
		sql.append(" FROM ").append(imDataConfigTable).append(" A ");
		sql.append(" ,IM_INDEX");
		sql.append(" B,").append(stkBlockDictTable).append(" C WHERE A.INDEX_ID = B.INDEX_ID ");
		// For example, a config with STK_BLOCK_ID 10 exports block 10 and every block whose PID is
		// 10, but not the children of those children.
		sql.append(" AND (A.STK_BLOCK_ID = C.BLOCK_ID OR A.STK_BLOCK_ID =C.PID) ");
		sql.append(" AND B.ENTRY_ID = :entryId ");
		param.put("entryId",entryId);
		if(indexIds!=null && indexIds.size()>0) {
			sql.append(" AND B.INDEX_ID IN :indexIds ");
			param.put("indexIds",indexIds);
		}
		List<Map<String, Object>> stkBlockDictList=servicePack.getProdGroupMxService().findBySql(sql.toString(),param);
		if(stkBlockDictList!=null && stkBlockDictList.size()>0){
			XdmElement stkBlockDictElement=imEntry.addElement(concatStrings(stkBlockDictTable, "S"));
			int count=0;
			for(Map<String, Object> stkBlockDict:stkBlockDictList){
				XdmElement iElement=stkBlockDictElement.addElement(stkBlockDictTable);
				fillElementAttributes(iElement,stkBlockDict,Integer.toString(++count));
			}
		}
	}

	/**
	 * Exports conversion rows whose STK_BLOCK_ID is any block found by the same
	 * block-or-direct-child match used in the block export.
	 */
	public void exportStkConverDict(XdmElement imEntry, String entryId, List<String> indexIds) {
		if(imEntry==null || StringUtils.isBlank(entryId)) return;
		Map<String, Object> param=new HashMap<String, Object>();
		StringBuilder sql=new StringBuilder();
		sql.append(" SELECT DISTINCT D.BLOCK_ID,D.BLOCK_CODE,D.BLOCK_NAME,D.STK_BLOCK_ID, ");
		sql.append(" D.DATA_SOURCE,D.STK_BLOCK_TYPE,D.INVESTOR_WITH_REGION,D.COUNT,D.SBLOCKNAME ");
		sql.append(" FROM ").append(imDataConfigTable).append(" A ");
		sql.append(" ,IM_INDEX");
		sql.append(" B,").append(stkBlockDictTable).append(" C,");
		sql.append(stkConverDictTable).append(" D WHERE ");
		sql.append("  A.INDEX_ID = B.INDEX_ID AND (A.STK_BLOCK_ID = C.BLOCK_ID OR A.STK_BLOCK_ID =C.PID) ");
		// D is tied to C's BLOCK_ID, so the OR match in C decides which conversion rows qualify.
		// DISTINCT removes the copies produced when several configs reach the same block.
		sql.append("  AND D.STK_BLOCK_ID = C.BLOCK_ID AND B.ENTRY_ID = :entryId  ");
		param.put("entryId",entryId);
		if(indexIds!=null && indexIds.size()>0) {
			sql.append(" AND B.INDEX_ID IN :indexIds ");
			param.put("indexIds",indexIds);
		}
		List<Map<String, Object>> stkConverDictList=servicePack.getProdGroupMxService().findBySql(sql.toString(),param);
		if(stkConverDictList!=null && stkConverDictList.size()>0){
			XdmElement stkConverDictElement=imEntry.addElement(concatStrings(stkConverDictTable, "S"));
			int count=0;
			for(Map<String, Object> stkConverDict:stkConverDictList){
				XdmElement iElement=stkConverDictElement.addElement(stkConverDictTable);
				fillElementAttributes(iElement,stkConverDict,Integer.toString(++count));
			}
		}
	}

	/**
	 * Exports data-type rows whose TYPE_ID equals the BLOCK_ID of a block found by the same
	 * block-or-direct-child match.
	 */
	public void exportCrDataType(XdmElement imEntry, String entryId, List<String> indexIds) {
		if(imEntry==null || StringUtils.isBlank(entryId)) return;
		Map<String, Object> param=new HashMap<String, Object>();
		StringBuilder sql=new StringBuilder();
		sql.append(" SELECT DISTINCT D.TYPE_ID,D.TYPE_CODE,D.TYPE_NAME,D.IS_ENUM_TYPE, ");
		sql.append(" D.IS_LIST_TYPE,D.REF_TYPE_ID,D.FIX_LENGTH,D.MIN_LENGTH,D.MAX_LENGTH,D.REGEX_EXPRESSION, ");
		sql.append(" D.BASE_TYPE,D.MIN_VALUE,D.MAX_VALUE,D.DATE_FORMAT,D.CHECK_CLASS ");
		sql.append(" FROM ").append(imDataConfigTable).append(" A ");
		sql.append(" ,IM_INDEX");
		sql.append(" B,").append(stkBlockDictTable).append(" C,");
		sql.append(crDataTypeTable).append(" D WHERE A.INDEX_ID = B.INDEX_ID ");
		sql.append(" AND (A.STK_BLOCK_ID = C.BLOCK_ID OR A.STK_BLOCK_ID =C.PID) ");
		// The block table C works only as a bridge between the configs and D; none of its columns
		// are selected.
		sql.append(" AND D.TYPE_ID = C.BLOCK_ID AND B.ENTRY_ID = :entryId ");
		param.put("entryId",entryId);
		if(indexIds!=null && indexIds.size()>0) {
			sql.append(" AND B.INDEX_ID IN :indexIds ");
			param.put("indexIds",indexIds);
		}
		List<Map<String, Object>> crDataTypeList=servicePack.getProdGroupMxService().findBySql(sql.toString(),param);
		if(crDataTypeList!=null && crDataTypeList.size()>0){
			XdmElement crDataTypeElement=imEntry.addElement(concatStrings(crDataTypeTable, "S"));
			int count=0;
			for(Map<String, Object> crDataType:crDataTypeList){
				XdmElement iElement=crDataTypeElement.addElement(crDataTypeTable);
				fillElementAttributes(iElement,crDataType,Integer.toString(++count));
			}
		}
	}


	/**
	 * Writes one row onto one element. The position string goes into CONFIG_NUM, and each non-null
	 * column becomes an attribute named after its map key. A null or empty map returns before
	 * CONFIG_NUM is set, leaving the element with no attributes.
	 */
	private void fillElementAttributes(XdmElement xdmElement, Map<String,Object> attributeMap, String attrIndexValue){
		if(attributeMap==null || attributeMap.size()<=0) return;

		// Written before the loop, so every element that carries data also carries its position.
		xdmElement.setAttribute(configNumAttrName, attrIndexValue);
		for(String key:attributeMap.keySet()){
			Object objVal =attributeMap.get(key);
			// Null columns are skipped rather than written as empty strings. An SQL NULL therefore
			// shows up as a missing attribute, while an empty string is still written.
			if(objVal==null) continue;
			// This toString() result is kept for other types; a Clob that cannot be read fails the
			// export.
			String value=objVal.toString();
			// BLOB columns arrive as bytes: written as the UTF-8 text the import turns back into bytes.
			if(objVal instanceof byte[]){
				value=new String((byte[])objVal, StandardCharsets.UTF_8);
			}
			// A CLOB's value is replaced by its full character content, so the attribute holds the
			// text and not the CLOB object's toString result.
			if(objVal instanceof Clob){
				Clob clob=(Clob)objVal;
				Reader clobStream=null;
				StringBuilder strs=new StringBuilder();
				try {
					clobStream = clob.getCharacterStream();

					// The buffer size only sets the chunk length and does not affect the result.
					// read returns the number of chars it filled, which can be fewer than 120, so
					// only that many are copied. A return of -1 ends the loop.
					char[] b = new char[120];
					int i = 0;
					while ((i = clobStream.read(b)) != -1) {
						strs.append(new String(b, 0, i));
					}
					value = strs.toString();
				} catch (Exception e) {
					// Any failure, including one from getCharacterStream, is rethrown with the
					// column name. It aborts this row and every later row of the current export
					// call.
					throw new IllegalStateException("CLOB " + key, e);
				}finally {
					// Closes the reader whether the read succeeded or threw. A close failure is
					// ignored, because by then the text has been captured or another exception is
					// already on its way out.
					if (clobStream != null) {
						try {
							clobStream.close();
						} catch (IOException e) {}
					}
				}
			}
			// The value written here is the toString text, the UTF-8 decoding of a byte array, or
			// the full CLOB content.
			xdmElement.setAttribute(key, value);
		}

	}
	/**
	 * Appends a suffix to a name. Every caller passes a table-name constant and "S", so
	 * "IM_AXIS_INFO" becomes "IM_AXIS_INFOS".
	 */
	private String concatStrings(String val1, String val2){
		return "".concat(val1).concat(val2);
	}

}
