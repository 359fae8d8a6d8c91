/*
 * Imports one entry's configuration from an XML document into the database, reusing rows that are
 * already stored and writing only new ones. inputEntry runs a fixed sequence. First, a depth-first
 * walk hands each element to a reader chosen by its tag name, and each reader fills instance maps
 * or lists keyed by the ids written in the XML. Next, data configs are re-pointed at stored index
 * ids through concept names, and the check methods swap parsed objects for matching stored ones
 * flagged as existing. Finally, resolveDataConfigRefs gives fresh ids from the service pack to
 * everything not found, rewrites each config's foreign keys, and saves schemes, axis data,
 * sources, product groups and configs in that order, but only if no error message was collected.
 * All steps share the instance fields, so they depend on running in this order on one instance.
 */
package net.obsavex.fusion.data.model.util;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImAxisContext;
import net.obsavex.fusion.data.model.ImAxisInfo;
import net.obsavex.fusion.data.model.ImAxisValue;
import net.obsavex.fusion.data.model.ImDataConfig;
import net.obsavex.fusion.data.model.ImDataScheme;
import net.obsavex.fusion.data.model.ImDataSource;
import net.obsavex.fusion.data.model.ImDsDb;
import net.obsavex.fusion.data.model.ImDsExcel;
import net.obsavex.fusion.data.model.ImDsReport;
import net.obsavex.fusion.data.model.ImDsText;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.model.ImProdGroup;
import net.obsavex.fusion.data.model.ImProdGroupMx;
import net.obsavex.fusion.data.service.ImServicePack;
import net.obsavex.fusion.data.utils.EnumUtils;

import org.apache.commons.lang.StringUtils;

import system.qizx.xdm.XdmDocument;
import system.qizx.xdm.XdmElement;

/**
 * Holds the parsed objects and error messages of a run in instance fields; nothing in the class
 * empties them, so their contents remain for later calls on the same instance.
 */
public class InputEntryXmlUtils {
	/**
	 * Source of every database service used here and of the numeric ids handed to new rows through
	 * nextId.
	 */
	private ImServicePack servicePack;
	public InputEntryXmlUtils(ImServicePack servicePack) {
		this.servicePack = servicePack;
	}
	/**
	 * Returns null when nothing went wrong, which includes the case where no data config mapped to
	 * a stored index and so nothing was written; otherwise returns the error messages, and then no
	 * save ran. Exceptions from loading the stream, from a non-numeric AXIS_ORDER or from the
	 * services propagate to the caller.
	 */
	public List<String> inputEntry(InputStream in,String entryId) throws Exception{
		
		// Filled by linkDataConfigs with only those configs whose INDEX_ID could be mapped to a
		// stored index id; later steps work on this list, so configs left out of it are neither
		// checked nor saved.
		List<ImDataConfig> matchedConfigs = new ArrayList<>();
		XdmDocument doc = new XdmDocument();
		// Parses the whole stream into memory before any element is read.
		doc.load(in);
		
		XdmElement rootEl = doc.getDocumentElement();
		
		//解析xml
		visitElement(rootEl,entryId);
		
		//数据配置 关联 概念map        --->更新数据配置的  INDEX_ID 
		linkDataConfigs(entryId,matchedConfigs);
		
		//匹配已存在的方案、数据源、 上下文、产品集、数据配置
		checkParamEntry(entryId,matchedConfigs);
		
		//处理外键并保存
		resolveDataConfigRefs(entryId,matchedConfigs);
		
		// Hands back a separate list, so the caller cannot alter errorMessages itself.
		if(errorMessages.size() > 0){
			List<String> copy = new ArrayList<>();
			copy.addAll(errorMessages);
			return copy;
		}
		return null;
	}
	/**
	 * Pre-order, depth-first walk: a parent is dispatched before its children, and every element
	 * at any depth is offered to dispatchByTag, so readers fire wherever their tag appears
	 * regardless of nesting. Recursion depth equals the document's element depth.
	 */
	private void visitElement(XdmElement node,String entryId){
		dispatchByTag(node,node.getLocalName(),entryId);
		XdmElement[] elementArr = node.elements();
		for (XdmElement cur : elementArr) {
			visitElement(cur,entryId);
		}
	}
	/**
	 * Matches the element's local name, case-sensitively, against the tag constants; unknown tags
	 * are ignored, but visitElement still visits their children. A blank entryId turns every
	 * element into a no-op, so nothing is parsed at all.
	 */
	private void dispatchByTag(XdmElement node,String tagName,String entryId){
		if(node == null || StringUtils.isBlank(tagName) || StringUtils.isBlank(entryId)) return;
		//数据配置
		if(dataConfigTag.equals(tagName)){
			readDataConfig(node);
		//数据概念定义
		}else if(conceptTag.equals(tagName)){
			readConceptMapping(node);
		//数据源
		}else if(dataSourceTag.equals(tagName)){
			readDataSource(node);
		//数据源类型-数据库
		}else if(dsDbTag.equals(tagName)){
			readDsDb(node);
		//数据源类型-excel
		}else if(dsExcelTag.equals(tagName)){
			readDsExcel(node);
		//数据源类型-report
		}else if(dsReportTag.equals(tagName)){
			readDsReport(node);
		//数据模式
		}else if(dataSchemeTag.equals(tagName)){
			readDataScheme(node,entryId);
		//对象
		}else if(axisContextTag.equals(tagName)){
			readAxisContext(node,entryId);
		//对象取值
		}else if(axisValueTag.equals(tagName)){
			readAxisValue(node);
		//对象定义
		}else if(axisInfoTag.equals(tagName)){
			readAxisInfo(node,entryId);
		//数据源类型-文本
		}else if(dsTextTag.equals(tagName)){
			readDsText(node);
		//产品集
		}else if(prodGroupTag.equals(tagName)){
			readProdGroup(node);
		//产品集明细
		}else if(prodGroupMxTag.equals(tagName)){
			readProdGroupMx(node);
		//指标组
		}else if(stkBlockDictTag.equals(tagName)){
			readStkBlockDict(node);
		//指标组明细
		}else if(stkConverDictTag.equals(tagName)){
			readStkConverDict(node);
		}
	}
	
	/**
	 * Element names recognised by dispatchByTag; each one selects exactly one reader.
	 */
	private final String dataConfigTag = "IM_DATA_CONFIG";
	private final String conceptTag = "IM_DTS_CONCEPT";
	private final String dataSourceTag = "IM_DATA_SOURCE";
	private final String dsDbTag = "IM_DS_DB";
	private final String dsExcelTag = "IM_DS_EXCEL";
	private final String dsReportTag = "IM_DS_REPORT";
	private final String dataSchemeTag = "IM_DATA_SCHEME";
	private final String axisContextTag = "IM_AXIS_CONTEXT";
	private final String axisValueTag = "IM_AXIS_VALUE";
	private final String axisInfoTag = "IM_AXIS_INFO";
	private final String dsTextTag = "IM_DS_TEXT";
	private final String prodGroupTag = "IM_PROD_GROUP";
	private final String prodGroupMxTag = "IM_PROD_GROUP_MX";
	private final String stkBlockDictTag = "STK_BLOCK_DICT";
	private final String stkConverDictTag = "STK_CONVER_DICT";
	
	//数据配置 IM_DATA_CONFIG
	private static final String schemeIdAttr = "SCHEME_ID";
	private static final String indexIdAttr = "INDEX_ID";
	private static final String reportTypeAttr = "REPORT_TYPE";
	private static final String businessCategoryAttr = "BUSINESS_CATEGORY";
	private static final String prodTypeAttr = "PROD_TYPE";
	private static final String prodGroupIdAttr = "PROD_GROUP_ID";
	private static final String prodListAttr = "PROD_LIST";
	private static final String dataPeriodAttr = "DATA_PERIOD";
	private static final String contextKeyAttr = "CONTEXT_KEY";
	private static final String dataSourceIdAttr = "DATA_SOURCE_ID";
	private static final String dataSqlAttr = "DATA_SQL";
	private static final String dataSqlClobAttr = "DATA_SQL_CLOB";
	private static final String dataDescAttr = "DATA_DESC";
	private static final String defaultValueAttr = "DEFAULT_VALUE";
	private static final String tupleModeAttr = "IS_TUPLE_MODE";
	private static final String filterChildDataIdsAttr = "FILTER_CHILD_DATA_IDS";
	private static final String matchColumnNameAttr = "MATCH_COLUMN_NAME";
	private static final String stkBlockIdAttr = "STK_BLOCK_ID";
	//指标部分 IM_DTS_CONCEPT
	private static final String conceptQnameAttr = "CONCEPT_QNAME";
	//数据源表 IM_DATA_SOURCE
	private static final String sourceIdAttr = "SOURCE_ID";
	/**
	 * SOURCE_ID is read both by the data source reader and by all four detail readers, which is
	 * what lets a detail be found under the same key as its source.
	 */
	private static final String sourceNameAttr = "SOURCE_NAME";
	private static final String sourceTypeAttr = "SOURCE_TYPE";
	private static final String tenantIdAttr = "TENANT_ID";
	private static final String sourceDescAttr = "SOURCE_DESC";
	//数据源类型-数据库 IM_DS_DB
	private static final String jdbcDriverAttr = "JDBC_DRIVER";
	private static final String jdbcUrlAttr = "JDBC_URL";
	private static final String jdbcUserNameAttr = "JDBC_USER_NAME";
	private static final String jdbcPasswordAttr = "JDBC_PASSWORD";
	private static final String jdbcKeyAttr = "JDBC_KEY";
	private static final String tableNameAttr = "TABLE_NAME";
	//数据源类型-excel IM_DS_EXCEL
	private static final String excelFilePathAttr = "EXCEL_FILE_PATH";
	private static final String excelFileNameAttr = "EXCEL_FILE_NAME";
	private static final String excelTypeAttr = "EXCEL_TYPE";
	private static final String columnMappingAttr = "COLUMN_MAPPING";
	private static final String excelMapContentAttr = "EXCEL_MAP_CONTENT";
	private static final String excelMapUrlAttr = "EXCEL_MAP_URL";
	//数据源类型-report IM_DS_REPORT
	private static final String refDbSourceAttr = "REF_DB_SOURCE";
	private static final String reportSqlAttr = "REPORT_SQL";
	//数据源类型-文本 IM_DS_TEXT
	private static final String textFilePathAttr = "TEXT_FILE_PATH";
	private static final String textFileNameAttr = "TEXT_FILE_NAME";
	private static final String textTypeAttr = "TEXT_TYPE";
	private static final String textEncodingAttr = "TEXT_ENCODING";
	private static final String lineSeperatorAttr = "LINE_SEPERATOR";
	private static final String colSeperatorAttr = "COL_SEPERATOR";
	//数据模式 IM_DATA_SCHEME
	private static final String dataSourceTypeAttr = "DATA_SOURCE_TYPE";
	private static final String schemeNameAttr = "SCHEME_NAME";
	private static final String baseSchemeAttr = "BASE_SCHEME";
	private static final String standardPeriodsAttr = "STARDARD_PERIODS";
	private static final String fetchOrderAttr = "FETCH_ORDER";
	private static final String schemeTypeAttr = "SCHEME_TYPE";
	private static final String overrideValueAttr = "OVERRIDE_VALUE";
	private static final String overrideEmptyAttr = "OVERRIDE_EMPTY";
	private static final String removeExtraTuplesAttr = "REMOVE_EXTRA_TUPLES";
	private static final String schemeCodeAttr = "SCHEME_CODE";
	//轴对象 IM_AXIS_CONTEXT
	private static final String contextNameAttr = "CONTEXT_NAME";
	//轴取值 IM_AXIS_VALUE
	private static final String axisValueIdAttr = "AXIS_VALUE_ID";
	private static final String axisIdAttr = "AXIS_ID";
	private static final String axisValueAttr = "AXIS_VALUE";
	//轴定义 IM_AXIS_INFO
	private static final String axisOrderAttr = "AXIS_ORDER";
	private static final String axisCodeAttr = "AXIS_CODE";
	private static final String axisNameAttr = "AXIS_NAME";
	private static final String axisValueTypeAttr = "AXIS_VALUE_TYPE";
	private static final String axisEnumValuesAttr = "AXIS_ENUM_VALUES";
	private static final String axisDescAttr = "AXIS_DESC";
	//产品集 IM_PROD_GROUP
	private static final String groupNameAttr = "GROUP_NAME";
	private static final String groupTypeAttr = "GROUP_TYPE";
	private static final String groupSqlAttr = "GROUP_SQL";
	//产品集明细 IM_PROD_GROUP_MX
	private static final String prodCodeAttr = "PROD_CODE";
	private static final String groupMxIdAttr = "GROUP_MX_ID";
	
	/**
	 * Messages gathered by any step; a single entry stops resolveDataConfigRefs from saving
	 * anything, and inputEntry returns a copy of them.
	 */
	private List<String> errorMessages = new ArrayList<>();
	/**
	 * Every IM_DATA_CONFIG element in document order, duplicates included; linkDataConfigs filters
	 * these into the matched list.
	 */
	private List<ImDataConfig> dataConfigs = new ArrayList<>();
	/**
	 * Maps a concept qname from the XML to the INDEX_ID the XML uses for it; when a qname repeats,
	 * the last element wins.
	 */
	private Map<String,String> conceptIndexMap = new HashMap<>();
	/**
	 * The maps from here on are keyed by the id attribute written in the XML and are never
	 * re-keyed. The check methods replace a value with the matching stored object, and
	 * resolveDataConfigRefs changes ids on the values, so a lookup by XML id yields the current
	 * object and id. A missing id attribute becomes a null key, and a repeated id keeps only the
	 * last element.
	 */
	private Map<String,ImDataScheme> dataSchemes = new HashMap<>();
	private Map<String,ImDataSource> dataSources = new HashMap<>();
	/**
	 * Details of a source, stored under the same XML SOURCE_ID as their entry in dataSources.
	 */
	private Map<String,ImDsDb> dsDbs = new HashMap<>();
	private Map<String,ImDsExcel> dsExcels = new HashMap<>();
	private Map<String,ImDsReport> dsReports = new HashMap<>();
	private Map<String,ImDsText> dsTexts = new HashMap<>();
	private Map<String,ImAxisContext> axisContexts = new HashMap<>();
	/**
	 * Axis values and product group details are kept as lists because nothing looks them up by id;
	 * they are resolved after the configs, in resolveAxisValues and resolveProdGroupMxs.
	 */
	private List<ImAxisValue> axisValues = new ArrayList<>();
	private Map<String,ImAxisInfo> axisInfos = new HashMap<>();
	private Map<String,ImProdGroup> prodGroups = new HashMap<>();
	private List<ImProdGroupMx> prodGroupMxs = new ArrayList<>();
	
	//数据配置
	private void readDataConfig(XdmElement el){
		ImDataConfig dataConfig = new ImDataConfig();
		// Provisional id. resolveDataConfigRefs replaces it with another fresh id when the config
		// turns out to be new; a config matched to a stored one keeps this id but is not saved.
		dataConfig.setDataId(nextId());
		// Each attribute is copied only when non-blank, so a missing or whitespace-only attribute
		// leaves the field at the model's default; the same pattern runs through every reader
		// below.
		String attrVal = el.getAttributeValue(schemeIdAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setSchemeId(attrVal);
		}
		attrVal = el.getAttributeValue(indexIdAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setIndexId(attrVal);
		}
		attrVal = el.getAttributeValue(reportTypeAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setReportType(attrVal);
		}
		attrVal = el.getAttributeValue(businessCategoryAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setBusinessCategory(attrVal);
		}
		attrVal = el.getAttributeValue(prodTypeAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setProdType(attrVal);
		}
		attrVal = el.getAttributeValue(prodGroupIdAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setProdGroupId(attrVal);
		}
		attrVal = el.getAttributeValue(prodListAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setProdList(attrVal);
		}
		attrVal = el.getAttributeValue(dataPeriodAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setDataPeriod(attrVal);
		}
		attrVal = el.getAttributeValue(contextKeyAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setContextKey(attrVal);
		}
		attrVal = el.getAttributeValue(dataSourceIdAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setDataSourceId(attrVal);
		}
		attrVal = el.getAttributeValue(dataSqlAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setDataSQL(attrVal);
		}
		attrVal = el.getAttributeValue(dataSqlClobAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setDataSQLClob(attrVal);
		}
		attrVal = el.getAttributeValue(dataDescAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setDataDesc(attrVal);
		}
		attrVal = el.getAttributeValue(defaultValueAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setDefaultValue(attrVal);
		}
		attrVal = el.getAttributeValue(tupleModeAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setTupleMode(attrVal);
		}
		attrVal = el.getAttributeValue(filterChildDataIdsAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setFilterChildDataIDS(attrVal);
		}
		attrVal = el.getAttributeValue(matchColumnNameAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setMatchColumnName(attrVal);
		}
		attrVal = el.getAttributeValue(stkBlockIdAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataConfig.setStkBlockId(attrVal);
		}
		// Added even without an INDEX_ID; such a config cannot be mapped later and drops out in
		// linkDataConfigs.
		dataConfigs.add(dataConfig);
	}
	//concept attr map
	private void readConceptMapping(XdmElement el){
		String conceptQnameStr = el.getAttributeValue(conceptQnameAttr);
		String indexIdStr = el.getAttributeValue(indexIdAttr);
		// A concept needs both a qname and an index id to serve as a bridge, so partial elements
		// are dropped.
		if(StringUtils.isBlank(conceptQnameStr) || StringUtils.isBlank(indexIdStr)){
			return;
		}
		conceptIndexMap.put(conceptQnameStr, indexIdStr);
	}
	//查询数据源中的概念关系map
	private Map<String,String> queryConceptIndexMap(String entryId){
		// Translates the XML's index ids into stored index ids by joining on concept qname. For
		// example, an XML concept q1 with INDEX_ID 7 and a stored row q1 with INDEX_ID 1001 yield
		// the entry 7 to 1001. The result is keyed by XML index id.
		Map<String,String> returnMap = new HashMap<>();
		// A blank entry id gives an empty map, which makes linkDataConfigs stop without matching
		// any config.
		if(StringUtils.isBlank(entryId)){
			return returnMap;
		}
		Map<String,Object> params = new HashMap<>();
		StringBuilder sql = new StringBuilder();
		// Reads the concepts of every registry row tied to this entry; entryId is bound as a named
		// parameter rather than spliced into the SQL text.
		sql.append(" SELECT DISTINCT A.CONCEPT_QNAME,A.INDEX_ID ");
		sql.append(" FROM IM_DTS_CONCEPT A,IM_DTS_REGISTRY B ");
		sql.append(" WHERE A.DTS_ID = B.DTS_ID AND B.ENTRY_ID = :entryId ");
		params.put("entryId", entryId);
		List<Map<String,Object>> list = servicePack.getDtsConceptService().findBySql(sql.toString(),params);
		Map<String,String> dbIndexIdByQname = new HashMap<String, String>();
		Map<String,String> xmlToDbIndexId = new HashMap<String, String>();
		// With no stored concepts, the else branch returns an empty map and no config is matched.
		if(list != null && list.size() > 0){
			for(Map<String,Object> item : list){
				// Null columns become empty strings, so the blank check below skips the row.
				String conQname = item.get("CONCEPT_QNAME") == null ? "" : item.get("CONCEPT_QNAME").toString();
				String idxId = item.get("INDEX_ID") == null ? "" : item.get("INDEX_ID").toString();
				if(StringUtils.isBlank(conQname) || StringUtils.isBlank(idxId)){
					continue;
				}
				// If a qname occurs in several rows, the last row's index id is kept.
				dbIndexIdByQname.put(conQname, idxId);
			}
			// Only XML concepts whose qname is stored contribute; if two XML concepts share an
			// index id, whichever comes later in key-set iteration overwrites the value.
			for(String key : conceptIndexMap.keySet()){
				String idxId = dbIndexIdByQname.get(key);
				if(StringUtils.isBlank(idxId)){
					continue;
				}
				xmlToDbIndexId.put(conceptIndexMap.get(key), idxId);
			}
		}else{
			return returnMap;
		}
		
		return xmlToDbIndexId;
	}
	//数据方案
	private void readDataScheme(XdmElement el,String entryId){
		ImDataScheme dataScheme = new ImDataScheme();
		// The XML scheme id is the key in dataSchemes and the name by which data configs and axis
		// contexts refer to this scheme.
		String schemeId = el.getAttributeValue(schemeIdAttr);
		if(StringUtils.isNotBlank(schemeId)){
			dataScheme.setSchemeId(schemeId);
		}
		String attrVal = el.getAttributeValue(dataSourceTypeAttr);
		if(StringUtils.isNotBlank(attrVal)){
			// EnumUtils turns the text into the source type enum; checkDataScheme later compares
			// these values with ==.
			dataScheme.setDataSourceType(EnumUtils.getDataSourceType(attrVal));
		}
		attrVal = el.getAttributeValue(schemeNameAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataScheme.setSchemeName(attrVal);
		}
		attrVal = el.getAttributeValue(baseSchemeAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataScheme.setBaseScheme(attrVal);
		}
		attrVal = el.getAttributeValue(standardPeriodsAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataScheme.setStandardPeriods(attrVal);
		}
		attrVal = el.getAttributeValue(fetchOrderAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataScheme.setFetchOrder(attrVal);
		}
		attrVal = el.getAttributeValue(schemeTypeAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataScheme.setSchemeType(EnumUtils.getDataSchemeType(attrVal));
		}
		attrVal = el.getAttributeValue(overrideValueAttr);
		if(StringUtils.isNotBlank(attrVal)){
			// Boolean.parseBoolean yields true only for the text true, in any letter case; any
			// other non-blank value sets false.
			dataScheme.setOverrideValue(Boolean.parseBoolean(attrVal));
		}
		attrVal = el.getAttributeValue(overrideEmptyAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataScheme.setOverrideEmpty(Boolean.parseBoolean(attrVal));
		}
		attrVal = el.getAttributeValue(removeExtraTuplesAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataScheme.setRemoveExtraTuples(Boolean.parseBoolean(attrVal));
		}
		attrVal = el.getAttributeValue(schemeCodeAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataScheme.setSchemeCode(attrVal);
		}
		// Ties the scheme to the entry being imported; checkDataScheme compares only against
		// stored schemes of that same entry.
		ImEntry entry = new ImEntry();
		entry.setEntryId(entryId);
		dataScheme.setEntry(entry);
		dataSchemes.put(schemeId, dataScheme);
	}
	//数据源
	private void readDataSource(XdmElement el){
		ImDataSource dataSource = new ImDataSource();
		String sourceId = el.getAttributeValue(sourceIdAttr);
		if(StringUtils.isNotBlank(sourceId)){
			dataSource.setSourceId(sourceId);
		}
		String attrVal = el.getAttributeValue(sourceNameAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataSource.setSourceName(attrVal);
		}
		attrVal = el.getAttributeValue(sourceTypeAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataSource.setSourceType(EnumUtils.getDataSourceType(attrVal));
		}
		attrVal = el.getAttributeValue(tenantIdAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataSource.setTenantId(attrVal);
		}
		attrVal = el.getAttributeValue(sourceDescAttr);
		if(StringUtils.isNotBlank(attrVal)){
			dataSource.setSourceDesc(attrVal);
		}
		dataSources.put(sourceId, dataSource);
	}
	//数据库类型数据源	
	private void readDsDb(XdmElement el){
		ImDsDb ds = new ImDsDb();
		String sourceId = el.getAttributeValue(sourceIdAttr);
		if(StringUtils.isNotBlank(sourceId)){
			ds.setSourceId(sourceId);
		}
		String attrVal = el.getAttributeValue(jdbcDriverAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setJdbcDriver(attrVal);
		}
		attrVal = el.getAttributeValue(jdbcUrlAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setJdbcUrl(attrVal);
		}
		attrVal = el.getAttributeValue(jdbcUserNameAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setJdbcUserName(attrVal);
		}
		attrVal = el.getAttributeValue(jdbcPasswordAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setJdbcPassword(attrVal);
		}
		attrVal = el.getAttributeValue(jdbcKeyAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setJdbcKey(attrVal);
		}
		attrVal = el.getAttributeValue(tableNameAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setTableName(attrVal);
		}
		// SCHEME_NAME shares its constant with the data scheme element and is read here as a field
		// of the database detail.
		attrVal = el.getAttributeValue(schemeNameAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setSchemeName(attrVal);
		}
		dsDbs.put(sourceId, ds);
	}
	//excel类型数据源
	private void readDsExcel(XdmElement el){
		ImDsExcel ds = new ImDsExcel();
		String sourceId = el.getAttributeValue(sourceIdAttr);
		if(StringUtils.isNotBlank(sourceId)){
			ds.setSourceId(sourceId);
		}
		String attrVal = el.getAttributeValue(excelFilePathAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setExcelFilePath(attrVal);
		}
		attrVal = el.getAttributeValue(excelFileNameAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setExcelFileName(attrVal);
		}
		attrVal = el.getAttributeValue(excelTypeAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setExcelType(attrVal);
		}
		attrVal = el.getAttributeValue(columnMappingAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setColumnMapping(attrVal);
		}
		attrVal = el.getAttributeValue(excelMapContentAttr);
		if(StringUtils.isNotBlank(attrVal)){
			try {
				// The map content is kept as the UTF-8 bytes of the attribute text, and
				// findMatchingExcel compares these bytes with the stored ones.
				ds.setExcelMapContent(attrVal.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Recording the failure as an error message blocks every save for this import.
				String errorMsg = "IM_DS_EXCEL节点的SOURCE_ID属性值是"+sourceId+
								  "的"+excelMapContentAttr+"属性解析是发生异常。";
				errorMessages.add(errorMsg);
			}
		}
		attrVal = el.getAttributeValue(excelMapUrlAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setExcelMapUrl(attrVal);
		}
		dsExcels.put(sourceId, ds);
	}
	//report类型数据源
	private void readDsReport(XdmElement el){
		ImDsReport ds = new ImDsReport();
		String sourceId = el.getAttributeValue(sourceIdAttr);
		if(StringUtils.isNotBlank(sourceId)){
			ds.setSourceId(sourceId);
		}
		String attrVal = el.getAttributeValue(refDbSourceAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setRefDbSource(attrVal);
		}
		attrVal = el.getAttributeValue(reportSqlAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setReportSql(attrVal);
		}
		dsReports.put(sourceId, ds);
	}
	//轴对象
	private void readAxisContext(XdmElement el,String entryId){
		ImAxisContext ctx = new ImAxisContext();
		String contextKey = el.getAttributeValue(contextKeyAttr);
		if(StringUtils.isNotBlank(contextKey)){
			ctx.setContextKey(contextKey);
		}
		String attrVal = el.getAttributeValue(contextNameAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ctx.setContextName(attrVal);
		}
		// Only the scheme id is known here, so a placeholder scheme carrying that id is attached;
		// checkAxisContext and resolveDataConfigRefs resolve it through dataSchemes.
		attrVal = el.getAttributeValue(schemeIdAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ImDataScheme scheme = new ImDataScheme();
			scheme.setSchemeId(attrVal);
			ctx.setScheme(scheme);
		}
		ImEntry entry = new ImEntry();
		entry.setEntryId(entryId);
		ctx.setEntry(entry);
		// Keyed by the XML CONTEXT_KEY, which data configs and axis values also use to refer to
		// the context.
		axisContexts.put(contextKey, ctx);
	}
	//轴上取值
	private void readAxisValue(XdmElement el){
		// A value need not be nested under its context element; the link is only its CONTEXT_KEY
		// attribute.
		ImAxisValue axisValue = new ImAxisValue();
		String attrVal = el.getAttributeValue(contextKeyAttr);
		if(StringUtils.isNotBlank(attrVal)){
			axisValue.setContextKey(attrVal);
		}
		attrVal = el.getAttributeValue(axisValueIdAttr);
		if(StringUtils.isNotBlank(attrVal)){
			axisValue.setAxisValueId(attrVal);
		}
		attrVal = el.getAttributeValue(axisValueAttr);
		if(StringUtils.isNotBlank(attrVal)){
			axisValue.setAxisValue(attrVal);
		}
		// As with contexts, the axis is a placeholder holding only the XML AXIS_ID;
		// resolveAxisValues swaps it for a resolved axis.
		attrVal = el.getAttributeValue(axisIdAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ImAxisInfo axis = new ImAxisInfo();
			axis.setAxisId(attrVal);
			axisValue.setAxis(axis);
		}
		axisValues.add(axisValue);
	}
	//轴定义
	private void readAxisInfo(XdmElement el,String entryId){
		ImAxisInfo axis = new ImAxisInfo();
		String axisId = el.getAttributeValue(axisIdAttr);
		if(StringUtils.isNotBlank(axisId)){
			axis.setAxisId(axisId);
		}
		String attrVal = el.getAttributeValue(axisOrderAttr);
		if(StringUtils.isNotBlank(attrVal)){
			// new BigDecimal throws NumberFormatException for text that is not a decimal number,
			// and nothing here catches it, so the whole import stops.
			axis.setAxisOrder(new BigDecimal(attrVal));
		}
		attrVal = el.getAttributeValue(axisCodeAttr);
		if(StringUtils.isNotBlank(attrVal)){
			axis.setAxisCode(attrVal);
		}
		attrVal = el.getAttributeValue(axisNameAttr);
		if(StringUtils.isNotBlank(attrVal)){
			axis.setAxisName(attrVal);
		}
		attrVal = el.getAttributeValue(axisValueTypeAttr);
		if(StringUtils.isNotBlank(attrVal)){
			axis.setAxisValueType(attrVal);
		}
		attrVal = el.getAttributeValue(axisEnumValuesAttr);
		if(StringUtils.isNotBlank(attrVal)){
			axis.setAxisEnumValues(attrVal);
		}
		attrVal = el.getAttributeValue(axisDescAttr);
		if(StringUtils.isNotBlank(attrVal)){
			axis.setAxisDesc(attrVal);
		}
		ImEntry entry = new ImEntry();
		entry.setEntryId(entryId);
		axis.setEntry(entry);
		// Keyed by the XML AXIS_ID that axis values point to.
		axisInfos.put(axisId, axis);
	}
	//文本类型数据源
	private void readDsText(XdmElement el){
		ImDsText ds = new ImDsText();
		String sourceId = el.getAttributeValue(sourceIdAttr);
		if(StringUtils.isNotBlank(sourceId)){
			ds.setSourceId(sourceId);
		}
		String attrVal = el.getAttributeValue(textFilePathAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setTextFilePath(attrVal);
		}
		attrVal = el.getAttributeValue(textFileNameAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setTextFileName(attrVal);
		}
		attrVal = el.getAttributeValue(textTypeAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setTextType(attrVal);
		}
		attrVal = el.getAttributeValue(textEncodingAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setTextEncoding(attrVal);
		}
		attrVal = el.getAttributeValue(columnMappingAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setColumnMapping(attrVal);
		}
		attrVal = el.getAttributeValue(lineSeperatorAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setLineSeperator(attrVal);
		}
		attrVal = el.getAttributeValue(colSeperatorAttr);
		if(StringUtils.isNotBlank(attrVal)){
			ds.setColSeperator(attrVal);
		}
		dsTexts.put(sourceId, ds);
	}
	//产品集
	private void readProdGroup(XdmElement el){
		ImProdGroup group = new ImProdGroup();
		String prodGroupId = el.getAttributeValue(prodGroupIdAttr);
		if(StringUtils.isNotBlank(prodGroupId)){
			group.setProdGroupId(prodGroupId);
		}
		String attrVal = el.getAttributeValue(tenantIdAttr);
		if(StringUtils.isNotBlank(attrVal)){
			group.setTenantId(attrVal);
		}
		attrVal = el.getAttributeValue(groupNameAttr);
		if(StringUtils.isNotBlank(attrVal)){
			group.setGroupName(attrVal);
		}
		attrVal = el.getAttributeValue(groupTypeAttr);
		if(StringUtils.isNotBlank(attrVal)){
			group.setGroupType(attrVal);
		}
		attrVal = el.getAttributeValue(groupSqlAttr);
		if(StringUtils.isNotBlank(attrVal)){
			group.setGroupSql(attrVal);
		}
		// Keyed by the XML PROD_GROUP_ID used by data configs and group details.
		prodGroups.put(prodGroupId, group);
	}
	//产品集明细
	private void readProdGroupMx(XdmElement el){
		ImProdGroupMx mx = new ImProdGroupMx();
		String attrVal = el.getAttributeValue(groupMxIdAttr);
		if(StringUtils.isNotBlank(attrVal)){
			mx.setGroupMxId(attrVal);
		}
		attrVal = el.getAttributeValue(prodGroupIdAttr);
		if(StringUtils.isNotBlank(attrVal)){
			mx.setProdGroupId(attrVal);
		}
		attrVal = el.getAttributeValue(prodCodeAttr);
		if(StringUtils.isNotBlank(attrVal)){
			mx.setProdCode(attrVal);
		}
		// Details keep their XML group id until resolveProdGroupMxs rewrites it to the group's
		// final id.
		prodGroupMxs.add(mx);
	}
	//指标组（暂不处理）
	private void readStkBlockDict(XdmElement el){
		
	}
	//指标组明细（暂不处理）
	private void readStkConverDict(XdmElement el){
		
	}
	//关联概念数据配置Index
	private void linkDataConfigs(String entryId,List<ImDataConfig> configList){
		// Needs a non-blank entry id and at least one parsed config; otherwise the matched list
		// stays empty and nothing is saved later.
		if(StringUtils.isBlank(entryId))return;
		if(dataConfigs == null || dataConfigs.size() <= 0)return;
		//查询数据源的概念关系
		Map<String,String> valueMap = queryConceptIndexMap(entryId);
		//如果该模板没有概念关系则直接返回
		if(valueMap == null || valueMap.size() <= 0)return;
		//判断数据配置
		for(ImDataConfig dataConfig : dataConfigs){
			//查询index_id是否存在数据库中如果存在则替换
			String idxId = dataConfig.getIndexId();
			// A config whose INDEX_ID is absent from the map is skipped and never reaches the
			// check or save steps. Continuing the example above, a config with INDEX_ID 7 becomes
			// 1001 and joins the list.
			if(valueMap.containsKey(idxId)){
				dataConfig.setIndexId(valueMap.get(idxId));
				// The same object stays in dataConfigs, so both collections see the rewritten
				// index id.
				configList.add(dataConfig);
			}
		}
	}
	
	//数据存在的数据源，存在--->合并
	private void checkParamEntry(String entryId,List<ImDataConfig> configList){
		//判断数据模式
		checkDataScheme(entryId);
		//判断数据源及数据源类型 --数据库、excel、report 、文本
		checkDataSource();
		//判断 axis_context
		checkAxisContext(entryId);
		//判断产品集
		checkProdGroup();
		//判断数据配置
		checkDataConfig(entryId,configList);
	}
	//判断数据模式
	private void checkDataScheme(String entryId){
		// Runs first among the checks because checkAxisContext and checkDataConfig read scheme ids
		// back out of dataSchemes and rely on stored schemes having replaced matching parsed ones.
		if(dataSchemes.size() <= 0)return;
		ImEntry entry = new ImEntry();
		entry.setEntryId(entryId);
		// Only schemes of the imported entry are candidates.
		List<ImDataScheme> schemeList = servicePack.getDataSchemeService().getImDataSchemeList(entry);
		if(schemeList == null || schemeList.size() <= 0)return;
		for(String key : dataSchemes.keySet()){
			ImDataScheme temp = dataSchemes.get(key);
			for(ImDataScheme item : schemeList){
				// Every listed field must agree, with blank and null treated alike for text, while
				// the enum and flag fields are compared with ==. The scheme id is not part of the
				// comparison, so the match is by content.
				if(isSameText(item.getSchemeCode(), temp.getSchemeCode()) && isSameText(item.getSchemeName(), temp.getSchemeName()) && 
						item.getSchemeType() == temp.getSchemeType() && item.getOverrideEmpty() == temp.getOverrideEmpty() &&
						item.getOverrideValue() == temp.getOverrideValue() && item.getRemoveExtraTuples() == temp.getRemoveExtraTuples() &&
						isSameText(item.getBaseScheme(), temp.getBaseScheme()) && item.getDataSourceType() == temp.getDataSourceType() &&
						isSameText(item.getFetchOrder(), temp.getFetchOrder()) && isSameText(item.getStandardPeriods(), temp.getStandardPeriods())){
					// The stored scheme replaces the parsed one under the same XML key and carries
					// its stored id; the flag tells later steps not to renumber or save it. The
					// first matching stored scheme wins.
					item.setHaveOldEntry(true);
					dataSchemes.put(key, item);
					break;
				}
			}
		}
	}
	//判断数据源
	private void checkDataSource(){
		// Skipped entirely when the XML defines no source.
		if(dataSources.size() <= 0)return;
		//先查询数据源，  并查询 数据源附表相关数据
		List<ImDataSource> dataSources = servicePack.getImDataSourceService().find();
		List<ImDsDb> dsDbList = servicePack.getImDsDbService().find();
		List<ImDsExcel> dsExcelList = servicePack.getImDsExcelService().find();
		List<ImDsReport> dsReportList = servicePack.getImDsReportService().find();
		List<ImDsText> dsTextList = servicePack.getImDsTextService().find();
		// The detail tables are queried before this check, so those queries run even when no
		// source is stored.
		if(dataSources == null || dataSources.size() <= 0)return;
		
		// A parsed source matches a stored one when name, tenant, description and type agree, and
		// also when, for each kind of detail parsed under the same XML SOURCE_ID, a stored detail
		// under the stored source's id has the same fields. When the database holds no rows of a
		// detail kind, that kind is not compared and does not block the match.
		for(String key : this.dataSources.keySet()){
			ImDataSource temp = this.dataSources.get(key);
			if(temp == null)continue;
			for(ImDataSource item : dataSources){
				boolean flag = true;
				if(isSameText(item.getSourceName(), temp.getSourceName()) && isSameText(item.getTenantId(), temp.getTenantId()) &&
						isSameText(item.getSourceDesc(), temp.getSourceDesc()) && item.getSourceType() == temp.getSourceType()){
					//数据库类型数据源
					ImDsDb itemDb = null;
					String sourceIdTemp = temp.getSourceId();
					ImDsDb dsDb = dsDbs.get(sourceIdTemp);
					if(dsDb != null && dsDbList != null && dsDbList.size() > 0){
						itemDb = findMatchingDb(dsDb,item,dsDbList);
						if(itemDb == null){
							flag = false;
						}
					}
					//excel类型数据源
					ImDsExcel itemExcel = null;
					ImDsExcel dsExcel = dsExcels.get(sourceIdTemp);
					if(dsExcel != null && dsExcelList != null && dsExcelList.size() > 0){
						itemExcel = findMatchingExcel(dsExcel,item,dsExcelList);
						if(itemExcel == null){
							flag = false;
						}
					}
					//report类型数据源
					ImDsReport itemReport = null;
					ImDsReport dsReport = dsReports.get(sourceIdTemp);
					if(dsReport != null && dsReportList != null && dsReportList.size() > 0){
						itemReport = findMatchingReport(dsReport,item,dsReportList);
						if(itemReport == null){
							flag = false;
						}
					}
					//文本类型数据源
					ImDsText itemText = null;
					ImDsText dsText = dsTexts.get(sourceIdTemp);
					if(dsText != null && dsTextList != null && dsTextList.size() > 0){
						itemText = findMatchingText(dsText,item,dsTextList);
						if(itemText == null){
							flag = false;
						}
					}
					// flag is false when some parsed detail found no stored counterpart; the
					// stored source is then passed over and the next one tried.
					if(flag){
						
						// Only the detail kinds that matched are swapped in; the stored details
						// carry the stored source id and are flagged, so saveSourceDetails skips
						// them.
						if(itemDb != null) dsDbs.put(sourceIdTemp, itemDb);
						if(itemExcel != null) dsExcels.put(sourceIdTemp, itemExcel);
						if(itemReport != null) dsReports.put(sourceIdTemp, itemReport);
						if(itemText != null) dsTexts.put(sourceIdTemp, itemText);
						
						item.setHaveOldEntry(true);
						
						// Putting a new value under a key that already exists is not a structural
						// change to a HashMap, so the running iteration over its key set is not
						// disturbed.
						this.dataSources.put(key, item);
						// The first stored source that matches wins.
						break;
					}
				}
			}
		}
	}
	//判断 axis_context
	private void checkAxisContext(String entryId){
		ImAxisContext ctxTemp = new ImAxisContext();
		ImEntry entry = new ImEntry();
		entry.setEntryId(entryId);
		ctxTemp.setEntry(entry);
		// Candidates are the stored contexts of this entry; unlike the other checks, this query
		// runs even when no context was parsed.
		List<ImAxisContext> ctxList = servicePack.getImAxisCtxService().getCtxList(ctxTemp);
		
		if(ctxList == null || ctxList.size() <= 0)return;
		for(String ctxKey : axisContexts.keySet()){
			ImAxisContext temp = axisContexts.get(ctxKey);
			if(temp == null)continue;
			for(ImAxisContext item : ctxList){
				// Schemes must be either set on both sides or missing on both sides. The
				// comparison below then checks the scheme ids; two contexts without a scheme match.
				if(isSameText(item.getContextName(), temp.getContextName()) && 
						((item.getScheme() != null && temp.getScheme() != null) || (item.getScheme() == null && temp.getScheme() == null))){
					// The parsed context's XML scheme id, or null when it has no scheme.
					String tempSchemeId = temp.getScheme() == null ? null : temp.getScheme().getSchemeId();
					// Because checkDataScheme has already run, a scheme matched in the database
					// comes back here with its stored id, which is what a stored context refers
					// to. For example, XML scheme S1 matched to stored scheme 42 makes a stored
					// context with scheme 42 a match.
					ImDataScheme scheme = dataSchemes.get(tempSchemeId);
					// A scheme id that names no parsed scheme cannot be resolved, so this stored
					// context is skipped.
					if(scheme == null && tempSchemeId != null)continue;
					// The short-circuit keeps this from dereferencing null: when tempSchemeId is
					// null, both schemes are null and are never read; otherwise both are non-null
					// by the condition above, and scheme is non-null by the check before.
					if(tempSchemeId == null || isSameText(item.getScheme().getSchemeId(),scheme.getSchemeId())){
						item.setHaveOldEntry(true);
						// As in checkDataSource, replacing the value of an existing key leaves the
						// key-set iteration intact.
						axisContexts.put(ctxKey, item);
						break;
					}
				}
			}
		}
	}
	//判断产品集
	private void checkProdGroup(){
		if(prodGroups.size() <= 0)return;
		// Called with no filter, unlike the scheme and context queries, which pass the entry.
		List<ImProdGroup> prodGroupList = servicePack.getProdGroupService().find();
		if(prodGroupList == null || prodGroupList.size() <= 0)return;
		for(String key : prodGroups.keySet()){
			ImProdGroup temp = prodGroups.get(key);
			for(ImProdGroup item : prodGroupList){
				// There is no break, so every matching stored group is flagged and, when several
				// match, the one latest in the list ends up in the map.
				if(isSameText(item.getGroupName(), temp.getGroupName()) && isSameText(item.getGroupSql(), temp.getGroupSql()) &&
						isSameText(item.getGroupType(), temp.getGroupType()) && isSameText(item.getTenantId(), temp.getTenantId())){
					item.setHaveOldEntry(true);
					prodGroups.put(key, item);
				}
			}
		}
	}
	//判断数据配置
	private void checkDataConfig(String entryId,List<ImDataConfig> configList){
		// Works only on configs already linked to stored index ids, after schemes, sources,
		// contexts and groups have been checked, because the reference comparisons below depend on
		// those results.
		if(configList == null || configList.size() <= 0)return;
		//查询数据
		Map<String,List<ImDataConfig>> indexConfigMap = queryDataConfigsByIndex(entryId);
		for(ImDataConfig tmp : configList){
			// Linked configs carry stored index ids, which are the keys of indexConfigMap, so the
			// lookup finds stored configs of the same index.
			List<ImDataConfig> oldConfigList = indexConfigMap.get(tmp.getIndexId());
			if(oldConfigList == null || oldConfigList.size() <= 0)continue;
			for(ImDataConfig item : oldConfigList){
				// Content fields must agree first, with blank treated as null. Then each reference
				// is translated from its XML id to the id it will have if reused, and it must
				// equal the stored config's reference.
				if(isSameText(tmp.getDataSQL(),item.getDataSQL()) && isSameText(tmp.getDataSQLClob(),item.getDataSQLClob()) && 
						isSameText(tmp.getBusinessCategory(),item.getBusinessCategory()) && isSameText(tmp.getDataDesc(),item.getDataDesc()) &&
						isSameText(tmp.getDataPeriod(),item.getDataPeriod()) && isSameText(tmp.getDefaultValue(),item.getDefaultValue()) &&
						isSameText(tmp.getFilterChildDataIDS(),item.getFilterChildDataIDS()) && isSameText(tmp.getMatchColumnName(),item.getMatchColumnName()) &&
						isSameText(tmp.getProdList(),item.getProdList()) && isSameText(tmp.getProdType(),item.getProdType()) &&
						isSameText(tmp.getReportType(),item.getReportType()) && isSameText(tmp.getStkBlockId(),item.getStkBlockId()) &&
						isSameText(tmp.getTupleMode(),item.getTupleMode())){
					//数据配置中的父键
					String  newSchemeId = tmp.getSchemeId();
					// A scheme matched in the database resolves to its stored id; an unmatched or
					// unknown one keeps the XML id as written.
					if(StringUtils.isNotBlank(newSchemeId)){
						ImDataScheme scheme = dataSchemes.get(newSchemeId);
						if(scheme != null)newSchemeId = scheme.getSchemeId();
					}
					// Any differing reference rejects this candidate and moves on to the next
					// stored config.
					if(!isSameText(item.getSchemeId(),newSchemeId))continue;
					String  newSourceId = tmp.getDataSourceId();
					if(StringUtils.isNotBlank(newSourceId)){
						ImDataSource source = dataSources.get(newSourceId);
						if(source != null)newSourceId = source.getSourceId();
					}
					if(!isSameText(item.getDataSourceId(),newSourceId))continue;
					
					String  newContextKey = tmp.getContextKey();
					if(StringUtils.isNotBlank(newContextKey)){
						ImAxisContext axis = axisContexts.get(newContextKey);
						if(axis != null)newContextKey = axis.getContextKey();
					}
					if(!isSameText(item.getContextKey(),newContextKey))continue;
					
					String  newProdGroupId = tmp.getProdGroupId();
					if(StringUtils.isNotBlank(newProdGroupId)){
						ImProdGroup group = prodGroups.get(newProdGroupId);
						if(group != null)newProdGroupId = group.getProdGroupId();
					}
					if(!isSameText(item.getProdGroupId(),newProdGroupId))continue;
					
					//标记数据配置
					tmp.setHaveOldEntry(true);
				}
			}
		}
	}
	/**
	 * Groups the stored data configs of this entry by INDEX_ID, joined through IM_INDEX. The
	 * objects carry the columns checkDataConfig compares plus INDEX_ID, with null columns left
	 * unset, and rows without an INDEX_ID are dropped.
	 */
	private Map<String, List<ImDataConfig>> queryDataConfigsByIndex(String entryId){
		Map<String, List<ImDataConfig>> returnMap = new HashMap<>();
		Map<String, Object> params = new HashMap<>();
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT A.DATA_ID,A.SCHEME_ID,A.INDEX_ID,A.REPORT_TYPE, ");
		sql.append(" A.BUSINESS_CATEGORY,A.PROD_TYPE,A.PROD_GROUP_ID,A.PROD_LIST, ");
		sql.append(" A.DATA_PERIOD,A.CONTEXT_KEY,A.DATA_SOURCE_ID,A.DATA_SQL, ");
		sql.append(" A.DATA_SQL_CLOB,A.DATA_DESC,A.DEFAULT_VALUE,A.IS_TUPLE_MODE, ");
		sql.append(" A.FILTER_CHILD_DATA_IDS,A.MATCH_COLUMN_NAME,A.STK_BLOCK_ID ");
		sql.append(" FROM IM_DATA_CONFIG A ,IM_INDEX B WHERE A.INDEX_ID = B.INDEX_ID ");
		sql.append(" AND B.ENTRY_ID = :entryId ");
		params.put("entryId", entryId);
		List<Map<String, Object>> list = servicePack.getDataConfigService().findBySql(sql.toString(),params);
		// No stored configs gives an empty map, so every linked config counts as new.
		if(list == null || list.size() <= 0){
			return returnMap;
		}
		for(Map<String, Object> item : list){
			ImDataConfig dataConfig = new ImDataConfig();
			if(item.get("SCHEME_ID") != null){
				dataConfig.setSchemeId(item.get("SCHEME_ID").toString());
			}
			if(item.get("INDEX_ID") != null){
				dataConfig.setIndexId(item.get("INDEX_ID").toString());
			}
			if(item.get("REPORT_TYPE") != null){
				dataConfig.setReportType(item.get("REPORT_TYPE").toString());
			}
			if(item.get("BUSINESS_CATEGORY") != null){
				dataConfig.setBusinessCategory(item.get("BUSINESS_CATEGORY").toString());
			}
			if(item.get("PROD_TYPE") != null){			
				dataConfig.setProdType(item.get("PROD_TYPE").toString());
			}
			if(item.get("PROD_GROUP_ID") != null){			
				dataConfig.setProdGroupId(item.get("PROD_GROUP_ID").toString());
			}
			if(item.get("PROD_LIST") != null){			
				dataConfig.setProdList(item.get("PROD_LIST").toString());
			}
			if(item.get("DATA_PERIOD") != null){			
				dataConfig.setDataPeriod(item.get("DATA_PERIOD").toString());
			}
			if(item.get("CONTEXT_KEY") != null){			
				dataConfig.setContextKey(item.get("CONTEXT_KEY").toString());
			}
			if(item.get("DATA_SOURCE_ID") != null){			
				dataConfig.setDataSourceId(item.get("DATA_SOURCE_ID").toString());
			}
			if(item.get("DATA_SQL") != null){			
				dataConfig.setDataSQL(item.get("DATA_SQL").toString());
			}
			if(item.get("DATA_SQL_CLOB") != null){			
				dataConfig.setDataSQLClob(item.get("DATA_SQL_CLOB").toString());
			}
			if(item.get("DATA_DESC") != null){			
				dataConfig.setDataDesc(item.get("DATA_DESC").toString());
			}
			if(item.get("DEFAULT_VALUE") != null){			
				dataConfig.setDefaultValue(item.get("DEFAULT_VALUE").toString());
			}
			if(item.get("IS_TUPLE_MODE") != null){			
				dataConfig.setTupleMode(item.get("IS_TUPLE_MODE").toString());
			}
			if(item.get("FILTER_CHILD_DATA_IDS") != null){			
				dataConfig.setFilterChildDataIDS(item.get("FILTER_CHILD_DATA_IDS").toString());
			}
			if(item.get("MATCH_COLUMN_NAME") != null){			
				dataConfig.setMatchColumnName(item.get("MATCH_COLUMN_NAME").toString());
			}
			if(item.get("STK_BLOCK_ID") != null){			
				dataConfig.setStkBlockId(item.get("STK_BLOCK_ID").toString());
			}
			
			Object indexId = item.get("INDEX_ID");
			if(indexId != null){
				String indexIdStr = indexId.toString();
				// Creates the list for an index the first time that index is seen.
				List<ImDataConfig> tempList = returnMap.get(indexIdStr);
				if(tempList == null){
					tempList = new ArrayList<>();
					returnMap.put(indexIdStr, tempList);
				}
				tempList.add(dataConfig);
			}
		}
		return returnMap;
	}
	//寻找匹配的数据库对象
	private ImDsDb findMatchingDb(ImDsDb dsDb,ImDataSource item,List<ImDsDb> dsDbList){
		// Returns the stored database detail that belongs to the stored source item and whose
		// connection and table fields all equal the parsed detail's, flagging it as existing;
		// returns null when none matches.
		String tempId = item.getSourceId();
		for(ImDsDb db : dsDbList){
			if(isSameText(tempId, db.getSourceId()) && isSameText(dsDb.getJdbcDriver(), db.getJdbcDriver()) &&
					isSameText(dsDb.getJdbcKey(), db.getJdbcKey()) && isSameText(dsDb.getJdbcPassword(), db.getJdbcPassword()) &&
					isSameText(dsDb.getJdbcUrl(), db.getJdbcUrl()) && isSameText(dsDb.getJdbcUserName(), db.getJdbcUserName()) &&
					isSameText(dsDb.getSchemeName(), db.getSchemeName()) && isSameText(dsDb.getTableName(), db.getTableName())){
				db.setHaveOldEntry(true);
				return db;
			}
		}
		return null;
	}
	//寻找匹配的excel对象
	private ImDsExcel findMatchingExcel(ImDsExcel dsExcel,ImDataSource item,List<ImDsExcel> dsExcelList){
		// Same approach as findMatchingDb, adding a byte-by-byte comparison of the map content.
		String tempId = item.getSourceId();
		for(ImDsExcel excel : dsExcelList){
			if(isSameText(tempId, excel.getSourceId()) && isSameText(excel.getColumnMapping(), dsExcel.getColumnMapping()) &&
					isSameText(excel.getExcelFileName(), dsExcel.getExcelFileName()) && isSameText(excel.getExcelFilePath(), dsExcel.getExcelFilePath()) &&
					isSameText(excel.getExcelMapUrl(), dsExcel.getExcelMapUrl()) && isSameText(excel.getExcelType(), dsExcel.getExcelType())){
				byte[] bytes1 = dsExcel.getExcelMapContent();
				byte[] bytes2 = excel.getExcelMapContent();
				// Exactly one side null skips the candidate; Arrays.equals below also treats two
				// nulls as equal, and otherwise compares length and each byte.
				if((bytes2 == null && bytes1 != null) || (bytes2 != null && bytes1 == null)){
					continue;
				}
				if(Arrays.equals(bytes2, bytes1)){
					excel.setHaveOldEntry(true);
					return excel;
				}
			}
		}
		return null;
	}
	//寻找匹配的report对象
	private ImDsReport findMatchingReport(ImDsReport dsReport,ImDataSource item,List<ImDsReport> dsReportList){
		// Matches on the stored source id, the referenced source and the SQL text.
		String tempId = item.getSourceId();
		for(ImDsReport report : dsReportList){
			if(isSameText(tempId, report.getSourceId()) && isSameText(report.getRefDbSource(), dsReport.getRefDbSource()) &&
					isSameText(report.getReportSql(), dsReport.getReportSql())){
				report.setHaveOldEntry(true);
				return report;
			}
		}
		return null;
	}
	//寻找匹配的文本对象
	private ImDsText findMatchingText(ImDsText dsText,ImDataSource item,List<ImDsText> dsTextList){
		// Matches on the stored source id and all seven file settings.
		String tempId = item.getSourceId();
		for(ImDsText text : dsTextList){
			if(isSameText(tempId, text.getSourceId()) && isSameText(text.getTextFilePath(), dsText.getTextFilePath()) &&
					isSameText(text.getTextType(), dsText.getTextType()) && isSameText(text.getTextFileName(), dsText.getTextFileName()) &&
					isSameText(text.getTextEncoding(), dsText.getTextEncoding()) && isSameText(text.getLineSeperator(), dsText.getLineSeperator()) &&
					isSameText(text.getColumnMapping(), dsText.getColumnMapping()) && isSameText(text.getColSeperator(), dsText.getColSeperator())){
				text.setHaveOldEntry(true);
				return text;
			}
		}
		return null;
	}
	//判断轴上取值是否已存在
	private boolean isAxisValueExisting(ImAxisValue tmpValue,List<ImAxisValue> list){
		// Tells whether a stored axis value already exists for a parsed one, which needs the same
		// context, the same value text and the same axis id. A null or empty stored list means
		// nothing exists.
		if(list == null || list.size() <= 0)return false;
		String tmpContextKey = tmpValue.getContextKey();
		if(StringUtils.isBlank(tmpContextKey))return false;
		// The parsed value still carries its XML context key here, because resolveAxisValues calls
		// this before rewriting it; the map yields the context's current key, stored or freshly
		// generated.
		ImAxisContext context = axisContexts.get(tmpContextKey);
		if(context == null)return false;
		tmpContextKey = context.getContextKey();
		for(ImAxisValue value : list){
			// The two negated tests require the axes to be both present or both absent.
			// resolveAxisValues has already rejected values without an axis, so both are present
			// when the test passes and the axis ids can be read.
			if(isSameText(value.getContextKey(), tmpContextKey) && isSameText(value.getAxisValue(), tmpValue.getAxisValue()) &&
					!(value.getAxis() == null && tmpValue.getAxis() != null) && !(value.getAxis() != null && tmpValue.getAxis() == null)){
				//判断 取值对应的轴定义是否相同
				if(isSameText(value.getAxis().getAxisId(),tmpValue.getAxis().getAxisId())){
					return true;
				}
			}
		}
		return false;
	}
	
	//处理外键并插入数据库
	private void resolveDataConfigRefs(String entryId,List<ImDataConfig> configList){
		// When no data config was linked, nothing is resolved or saved, and axis values and
		// product group details are left untouched too.
		if(configList == null || configList.size() <= 0)return;
		// Receives only configs with no stored counterpart; these are the configs saved at the
		// end.
		List<ImDataConfig> dataList = new ArrayList<>();
		//处理scheme
		Map<String, ImDataScheme> schemeMap = new HashMap<>();
		//处理source
		Map<String, ImDataSource> sourceMap = new HashMap<>();
		//处理contextMap
		Map<String, ImAxisContext> contextMap = new HashMap<>();
		//处理prodGroup
		Map<String, ImProdGroup> prodGroupMap = new HashMap<>();
		// Each reference kind follows one pattern. Look up the parsed object by the XML id the
		// config holds; the first time that id is seen, give the object a fresh id unless it is
		// stored, remember it in the per-run map under the XML id, and point the config at the
		// object's current id. Later configs with the same XML id reuse the remembered object, so
		// each referenced object gets one id and is saved once.
		for(ImDataConfig dataConfig : configList){
			String schemeId = dataConfig.getSchemeId();
			if(StringUtils.isNotBlank(schemeId)){
				// This may be a stored scheme, swapped in by checkDataScheme.
				ImDataScheme scheme = dataSchemes.get(schemeId);
				if(scheme != null){
					ImDataScheme temp = schemeMap.get(schemeId);
					if(temp == null){
						//如果没有在表中找到旧的scheme数据，为scheme生成新id
						if(!scheme.isHaveOldEntry()){
							// Changes the id on the shared object itself, so dataSchemes,
							// schemeMap and any axis context holding this scheme all see the new
							// id. For example, an unstored XML scheme S1 might become 5001, and
							// every config naming S1 is rewritten to 5001.
							scheme.setSchemeId(nextId()+"");
						}
						//没有就将该scheme放入map中，真正操作时在存入数据库，这样同意的scheme不会解析2次，导致数据重复
						schemeMap.put(schemeId, scheme);
						//更新数据配置的外键
						dataConfig.setSchemeId(scheme.getSchemeId());
					}else{
						// Second and later configs naming the same XML scheme copy the id chosen
						// the first time.
						dataConfig.setSchemeId(temp.getSchemeId());
					}
				}else{
					errorMessages.add("IM_DATA_SCHEME节点中属性是‘SCHEME_ID’值为"+schemeId+"的数据不存在。");
					// A dangling reference is recorded and the rest of this config is skipped;
					// because any message blocks saving, the work already done on its earlier
					// references is never written.
					continue;
				}
			}
			//处理dataSourceId
			String dataSourceId = dataConfig.getDataSourceId();
			if(StringUtils.isNotBlank(dataSourceId)){
				ImDataSource source = dataSources.get(dataSourceId);
				if(source != null){
					ImDataSource tempSource = sourceMap.get(dataSourceId);
					if(tempSource == null){
						if(!source.isHaveOldEntry()){
							// A new source gets a fresh id, which saveSourceDetails later copies
							// onto the source's details.
							source.setSourceId(nextId()+"");
						}
						sourceMap.put(dataSourceId, source);
						//更新数据配置的外键
						dataConfig.setDataSourceId(source.getSourceId());
					}else{
						dataConfig.setDataSourceId(tempSource.getSourceId());
					}
				}else{
					errorMessages.add("IM_DATA_SOURCE节点中属性是‘SOURCE_ID’值为"+dataSourceId+"的数据不存在。");
					continue;
				}
			}
			//处理轴对象
			String contextKey = dataConfig.getContextKey();
			if(StringUtils.isNotBlank(contextKey)){
				ImAxisContext context = axisContexts.get(contextKey);
				if(context != null){
					ImAxisContext tempContext = contextMap.get(contextKey);
					if(tempContext == null){
						if(!context.isHaveOldEntry()){
							// A new context gets a fresh key, which becomes the CONTEXT_KEY of the
							// configs here and, later, of this context's axis values.
							context.setContextKey(nextId()+"");
						}
						contextMap.put(contextKey, context);
						dataConfig.setContextKey(context.getContextKey());
					}else{
						dataConfig.setContextKey(tempContext.getContextKey());
					}
					//判断轴对象中的数据方案是否存在，如果不存在则新建
					if(!context.isHaveOldEntry()){
						// Reached only for a context that will be saved; a stored context already
						// refers to a stored scheme.
						ImDataScheme contextScheme = context.getScheme();
						if(contextScheme != null){
							String oldSchemeId = null;
							//轴对象中的数据方案id（初次解析后会替代sheme中的schemeId）
							if(StringUtils.isNotBlank(context.getOldSchemeId())){
								oldSchemeId = context.getOldSchemeId();
							}else{
								oldSchemeId = contextScheme.getSchemeId();
								// The XML scheme id is kept on the context because the scheme on
								// it is replaced below, and when a later config uses the same
								// context this branch runs again and needs the XML id to look the
								// scheme up. Without it, a scheme renumbered to 5001 would be
								// searched for under 5001 and reported missing.
								context.setOldSchemeId(oldSchemeId);
							}
							// The scheme may be one that no data config references; it still goes
							// through schemeMap, so it gets an id and is saved.
							ImDataScheme tempScheme = dataSchemes.get(oldSchemeId);
							if(tempScheme == null){
								errorMessages.add("IM_DATA_SCHEME节点中属性是‘SCHEME_ID’值为"+oldSchemeId+"的数据不存在。");
								// A context pointing at an unknown scheme adds an error and skips
								// the rest of this config.
								continue;
							}
							// If a config already resolved this scheme, the context shares that
							// object and its id.
							ImDataScheme newScheme = schemeMap.get(oldSchemeId);
							if(newScheme == null){
								//scheme尚未处理
								if(!tempScheme.isHaveOldEntry()){
									tempScheme.setSchemeId(nextId()+"");
								}
								schemeMap.put(oldSchemeId, tempScheme);
								// The context now holds the resolved scheme object, so saving the
								// context uses the scheme's final id.
								context.setScheme(tempScheme);
							}else{
								context.setScheme(newScheme);
							}
						}
					}
				}else{
					errorMessages.add("IM_AXIS_CONTEXT节点中属性是‘CONTEXT_KEY’值为"+contextKey+"的数据不存在。");
					continue;
				}
			}
			//处理产品集
			String prodGroupId = dataConfig.getProdGroupId();
			if(StringUtils.isNotBlank(prodGroupId)){
				ImProdGroup prodGroup = prodGroups.get(prodGroupId);
				if(prodGroup != null){
					ImProdGroup tempProdgroup = prodGroupMap.get(prodGroupId);
					if(tempProdgroup == null){
						if(!prodGroup.isHaveOldEntry()){
							// Same pattern for product groups; resolveProdGroupMxs writes this id
							// onto the group's details.
							prodGroup.setProdGroupId(nextId()+"");
						}
						prodGroupMap.put(prodGroupId, prodGroup);
						//更新数据配置的外键
						dataConfig.setProdGroupId(prodGroup.getProdGroupId());
					}else{
						dataConfig.setProdGroupId(tempProdgroup.getProdGroupId());
					}
				}else{
					errorMessages.add("IM_PROD_GROUP节点中属性是‘PROD_GROUP_ID’值为"+prodGroupId+"的数据不存在。");
					continue;
				}
			}
			//如果数据配置对象在旧的对象中不存在，则为该对象生成新id
			if(!dataConfig.isHaveOldEntry()){
				// A config with no stored counterpart gets a fresh id replacing the provisional
				// one from readDataConfig; a matched config is neither renumbered nor saved.
				dataConfig.setDataId(nextId());
				dataList.add(dataConfig);
			}
		}
		//处理新轴value
		resolveAxisValues(contextMap,entryId);
		//处理新产品集明细
		resolveProdGroupMxs(prodGroupMap);
		//插入数据库
		if(errorMessages.size() == 0){
			// Rows are written before the rows that refer to them: schemes before contexts,
			// contexts before axis values, sources before their details, groups before their
			// details, and data configs last, after everything they point to.
			saveSchemes(schemeMap);
			saveAxisInfos();
			saveAxisContexts(contextMap);
			saveAxisValues();
			saveDataSources(sourceMap);
			saveSourceDetails(sourceMap);
			saveProdGroups(prodGroupMap);
			saveProdGroupMxs();
			saveDataConfigs(dataList);
		}
	}
	//保存schemes
	private void saveSchemes(Map<String,ImDataScheme> schemeMap){
		// Stored schemes reached through the map are skipped; only new ones go to saveOrUpdate.
		if(schemeMap.size() <= 0)return;
		for(String key : schemeMap.keySet()){
			ImDataScheme scheme = schemeMap.get(key);
			if(scheme.isHaveOldEntry())continue;
			servicePack.getDataSchemeService().saveOrUpdate(scheme);
		}
	}
	//保存新轴定义
	private void saveAxisInfos(){
		// newAxisInfos holds only axes that got a fresh id in resolveAxisValues, so each is saved
		// without a stored-entry check.
		if(newAxisInfos.size() <= 0)return;
		for(String key : newAxisInfos.keySet()){
			ImAxisInfo axis = newAxisInfos.get(key);
			servicePack.getImAxisDictService().saveOrUpdate(axis);
		}
	}
	//保存轴上下文
	private void saveAxisContexts(Map<String,ImAxisContext> contextMap){
		if(contextMap.size() <= 0)return;
		for(String key : contextMap.keySet()){
			ImAxisContext context = contextMap.get(key);
			// Stored contexts are skipped; new ones already hold their fresh key and resolved
			// scheme.
			if(context.isHaveOldEntry())continue;
			servicePack.getImAxisCtxService().saveOrUpdate(context);
		}
	}
	//保存新轴上取值
	private void saveAxisValues(){
		// newAxisValues holds only values not found in the database, each already renumbered and
		// re-keyed.
		if(newAxisValues.size() <= 0)return;
		for(ImAxisValue value : newAxisValues){
			servicePack.getAxisValueService().saveOrUpdate(value);
		}
	}
	//保存数据源附表
	private void saveSourceDetails(Map<String,ImDataSource> sourceMap){
		// Keys are XML source ids, matching the keys of the detail maps, while the source object
		// carries the final id; each new detail gets that id copied onto it before saving, and
		// stored details are skipped.
		if(sourceMap.size() <= 0)return;
		for(String key : sourceMap.keySet()){
			ImDataSource source = sourceMap.get(key);
			if(source == null)continue;
			String sourceId = source.getSourceId(); 
			ImDsDb db = dsDbs.get(key);
			if(db != null && !db.isHaveOldEntry()){
				// Setting the id here is what attaches a detail to a freshly numbered source.
				db.setSourceId(sourceId);
				servicePack.getImDsDbService().saveOrUpdate(db);
			}
			ImDsExcel excel = dsExcels.get(key);
			if(excel != null && !excel.isHaveOldEntry()){
				excel.setSourceId(sourceId);
				servicePack.getImDsExcelService().saveOrUpdate(excel);
			}
			ImDsReport report = dsReports.get(key);
			if(report != null && !report.isHaveOldEntry()){
				report.setSourceId(sourceId);
				servicePack.getImDsReportService().saveOrUpdate(report);
			}
			ImDsText text = dsTexts.get(key);
			if(text != null && !text.isHaveOldEntry()){
				text.setSourceId(sourceId);
				servicePack.getImDsTextService().saveOrUpdate(text);
			}
		}
	}
	//保存source
	private void saveDataSources(Map<String,ImDataSource> sourceMap){
		// Called before saveSourceDetails, so each source is written before its details.
		if(sourceMap.size() <= 0)return;
		for(String key : sourceMap.keySet()){
			ImDataSource source = sourceMap.get(key);
			if(source.isHaveOldEntry())continue;
			servicePack.getImDataSourceService().saveOrUpdate(source);
		}
	}
	//保存新产品集
	private void saveProdGroups(Map<String,ImProdGroup> prodGroupMap){
		// Only groups without a stored counterpart are written.
		if(prodGroupMap.size() <= 0)return;
		for(String key : prodGroupMap.keySet()){
			ImProdGroup group = prodGroupMap.get(key);
			if(group.isHaveOldEntry())continue;
			servicePack.getProdGroupService().saveOrUpdate(group);
		}
	}
	//保存新产品集明细
	private void saveProdGroupMxs(){
		// newProdGroupMxs holds only details whose code the group does not already list.
		if(newProdGroupMxs.size() <= 0)return;
		for(ImProdGroupMx mx : newProdGroupMxs){
			servicePack.getProdGroupMxService().saveOrUpdate(mx);
		}
	} 
	//保存数据配置
	private void saveDataConfigs(List<ImDataConfig> list){
		// The count is printed before the empty check, so a run with nothing to save still prints
		// zero.
		System.out.println("保存  -> IM_DATA_CONFIG : "+list.size());
		if(list.size() <= 0)return;
		for(ImDataConfig dataConfig : list){
			servicePack.getDataConfigService().saveOrUpdate(dataConfig);
		}
	}
	
	/**
	 * Axis definitions that received fresh ids, keyed by their XML AXIS_ID so later values on the
	 * same axis reuse them.
	 */
	private Map<String,ImAxisInfo> newAxisInfos = new HashMap<>();
	/**
	 * Axis values and product group details judged new in this run; filled by the resolve methods
	 * and written by the matching save methods.
	 */
	private List<ImAxisValue> newAxisValues = new ArrayList<>();
	private List<ImProdGroupMx> newProdGroupMxs = new ArrayList<>();
	//处理新轴value
	private void resolveAxisValues(Map<String,ImAxisContext> contextMap,String entryId){
		//查询关联模板轴定义的轴code --- id
		Map<String,String> codeMap = queryAxisCodeIds(entryId);
		//查询轴value是否重复 
		List<ImAxisValue> axisValueList = servicePack.getAxisValueService().find();
		// The stored-code and stored-value queries above run even when no axis value was parsed.
		if(axisValues.size() <= 0)return;
		for(ImAxisValue tmpValue : axisValues){
			String tmpContextKey = tmpValue.getContextKey();
			if(StringUtils.isBlank(tmpContextKey)){
				// A value without CONTEXT_KEY is reported and not saved.
				errorMessages.add("IM_AXIS_VALUE节点中属性‘AXIS_VALUE_ID’是："+tmpValue.getAxisValueId()+"的数据，属性‘"+contextKeyAttr+"’为空");
				continue;
			}
			// contextMap holds only contexts used by a linked data config, so a value whose
			// context no config referenced is reported as missing even if the XML defines that
			// context.
			ImAxisContext context = contextMap.get(tmpContextKey);
			if(context == null){
				errorMessages.add("IM_AXIS_CONTEXT节点中属性是‘CONTEXT_KEY’值为"+tmpContextKey+"的数据不存在。");
				continue;
			}
			ImAxisInfo tmpAxis = tmpValue.getAxis();
			if(tmpAxis == null){
				// Reporting values without an AXIS_ID here is what lets isAxisValueExisting read
				// the axis id without a null check.
				errorMessages.add("IM_AXIS_VALUE节点中属性‘AXIS_VALUE_ID’是："+tmpValue.getAxisValueId()+"的数据，属性‘"+axisIdAttr+"’为空");
				continue;
			}
			String tempAxisId = tmpAxis.getAxisId();
			// axisInfos is keyed by XML AXIS_ID; a value naming an axis the XML does not define is
			// reported.
			ImAxisInfo oldAxis = axisInfos.get(tempAxisId);
			if(oldAxis == null){
				errorMessages.add("IM_AXIS_INFO节点中属性是‘AXIS_ID’值为"+tempAxisId+"的数据不存在。");
				continue;
			}
			// A hit means an earlier value on the same XML axis already got a fresh id, and this
			// value shares that axis object.
			ImAxisInfo newAxis = newAxisInfos.get(tempAxisId);
			
			if(newAxis == null){
				//该轴定义尚未处理：数据库中已有相同轴code则引用其id
				String axisCode = oldAxis.getAxisCode();
				// When the entry already stores an axis with the same AXIS_CODE, the value points
				// at a new object carrying just the stored id, and no axis definition is saved.
				// That outcome is not recorded in newAxisInfos, so each later value on this axis
				// repeats the lookup and gets the same id; for example, code RATE stored as 880
				// gives every RATE value axis id 880.
				if(StringUtils.isNotBlank(axisCode) && codeMap.containsKey(axisCode)){
					String newAxisId = codeMap.get(axisCode);
					ImAxisInfo tempAxis = new ImAxisInfo();
					tempAxis.setAxisId(newAxisId);
					tmpValue.setAxis(tempAxis);
				}else{
					//没数据库的原轴定义Id，则为轴定义生成新的id
					oldAxis.setAxisId(nextId());
					newAxisInfos.put(tempAxisId, oldAxis);
					tmpValue.setAxis(oldAxis);
				}
			}else{
				tmpValue.setAxis(newAxis);
			}
			//判断轴value是否存在，存在则跳过
			if(isAxisValueExisting(tmpValue, axisValueList))continue;
			//设置新的轴上下文key和新的轴取值id
			tmpValue.setContextKey(context.getContextKey());
			// New values take the context's current key and a fresh id; the key swap happens only
			// after the existence check, which looks the context up by its XML key.
			tmpValue.setAxisValueId(nextId()+"");
			newAxisValues.add(tmpValue);
		}
	}
	
	//处理新的产品集明细
	private void resolveProdGroupMxs(Map<String,ImProdGroup> prodGroupMap){
		// Does nothing when the XML has no group details; otherwise the stored details are
		// gathered into a map from group id to product codes, which is used to skip codes a group
		// already holds.
		if(prodGroupMxs.size() <= 0)return;
		//查询所有明细
		List<ImProdGroupMx> prodGroupMxList = servicePack.getProdGroupMxService().find();
		//整理下成新的   key： groupId  --> values： code
		Map<String,List<String>> temp = new HashMap<>();
		if(prodGroupMxList != null && prodGroupMxList.size() > 0){
			for(ImProdGroupMx item : prodGroupMxList){
				String prodGroupId = item.getProdGroupId();
				if(StringUtils.isBlank(prodGroupId))continue;
				List<String> tempList = temp.get(prodGroupId);
				if(tempList == null){
					tempList = new ArrayList<>();
					temp.put(prodGroupId, tempList);
				}
				tempList.add(item.getProdCode());
			}
		}
		// For example, take XML group G1 matched to stored group 300, which already lists codes A
		// and B: a detail with code B is skipped, and one with code C gets a fresh id and is
		// queued. A new group has a fresh id with no stored codes, so all of its details are
		// queued.
		for(ImProdGroupMx mx : prodGroupMxs){
			String prodGroupId = mx.getProdGroupId();
			//验证产品集信息    prodGroupMap的key是源产品集id。
			if(StringUtils.isBlank(prodGroupId)){
				// Details without a group id are dropped without a message.
				continue;
			}
			// prodGroupMap holds only groups used by a linked data config, so a detail of any
			// other group is reported as missing.
			ImProdGroup prodGroup = prodGroupMap.get(prodGroupId);
			if(prodGroup == null){
				errorMessages.add("IM_PROD_GROUP节点中属性是‘PROD_GROUP_ID’值为"+prodGroupId+"的数据不存在。");
				continue;
			}
			//通过prodGroup对象查询出最后保存的产品集id
			String newProdGroupId = prodGroup.getProdGroupId();
			// The group id is rewritten before the code check, so even a detail rejected below
			// carries the final id.
			mx.setProdGroupId(newProdGroupId);
			String prodCode = mx.getProdCode();
			// A blank PROD_CODE is reported under the detail's GROUP_MX_ID.
			if(StringUtils.isBlank(prodCode)){
				errorMessages.add("IM_PROD_GROUP_MX节点中属性是‘GROUP_MX_ID’值为"+mx.getGroupMxId()+"的数据不存在。");
				continue;
			}
			//判断该产品集下产品信息是否存在
			List<String> tempList = temp.get(newProdGroupId);
			if(tempList != null && tempList.contains(prodCode)){
				//数据存在，跳过，不需要保存该产品集明细数据
			}else{
				//数据不存在，则为其生成新id并保存
				mx.setGroupMxId(nextId()+"");
				newProdGroupMxs.add(mx);
			}
		}
	}
	//查询关联模板轴定义的轴code --- id
	private Map<String,String> queryAxisCodeIds(String entryId){
		// Maps AXIS_CODE to AXIS_ID for axes stored under this entry; rows with a blank code or id
		// are skipped, and a repeated code keeps the last row's id.
		Map<String,String> returnMap = new HashMap<>();
		Map<String,Object> params = new HashMap<>();
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT A.AXIS_CODE,A.AXIS_ID FROM IM_AXIS_INFO A WHERE A.ENTRY_ID = :entryId ");
		params.put("entryId", entryId);
		List<Map<String,Object>> list = servicePack.getImAxisDictService().findBySql(sql.toString(), params);
		if(list == null || list.size() <= 0)return returnMap;
		for(Map<String,Object> item : list){
			String axisCode = "";
			String axisId = "";
			axisCode = item.get("AXIS_CODE") == null ? "" : item.get("AXIS_CODE").toString();
			axisId = item.get("AXIS_ID") == null ? "" : item.get("AXIS_ID").toString();
			if(StringUtils.isBlank(axisCode) || StringUtils.isBlank(axisId)){
				continue;
			}
			returnMap.put(axisCode, axisId);
		}
		return returnMap;
	}
	/**
	 * Every fresh id comes from here, whether kept as a number or turned into text with +"".
	 */
	private long nextId(){
		return servicePack.getNextId();
	}
	/**
	 * Text equality that treats null, empty and whitespace-only values as the same absent value
	 * without trimming anything else: "" matches null and " " matches null, but "a" does not match
	 * "a ". Every text comparison in the check and match methods goes through it.
	 */
	private boolean isSameText(String str1,String str2){
		if(StringUtils.isBlank(str1)) str1 = null;
		if(StringUtils.isBlank(str2))str2 = null;
		return str1 == null ? str2 == null : str1.equals(str2);
	}
	
}
