/*
 * Serves ImDataConfig records, which tie a data scheme to an index. Some queries are HQL on the
 * entity. Others are native SQL that joins IM_DATA_CONFIG to its scheme, index, product group,
 * axis context, data source and block tables, returning row maps keyed by upper-case aliases.
 * Export gathers index ids from an index relation tree, splits them into sublists and writes each
 * sublist's entry data under one XML root. Import hands an input stream to InputEntryXmlUtils.
 * Both paths reach the other services through the injected ImServicePack.
 */
package net.obsavex.fusion.data.service.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.obsavex.fusion.data.model.ImDataConfig;
import net.obsavex.fusion.data.model.ImIndexRelation;
import net.obsavex.fusion.data.model.util.ExportEntryXmlUtils;
import net.obsavex.fusion.data.model.util.InputEntryXmlUtils;
import net.obsavex.fusion.data.service.ImDataConfigService;
import net.obsavex.fusion.data.service.ImIndexRelationService;
import net.obsavex.fusion.data.service.ImServicePack;
import net.obsavex.fusion.data.utils.ArrayUtil;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import system.qizx.xdm.XdmDocument;
import system.qizx.xdm.XdmElement;

@Service
public class ImDataConfigServiceImpl extends BaseServiceImpl<ImDataConfig>
		implements ImDataConfigService {
	/**
	 * Used only to report duplicate default configs.
	 */
	private final static Logger log = LoggerFactory.getLogger(ImDataConfigServiceImpl.class);

	/**
	 * Handed to the XML export and import helpers, and used to look up index relations.
	 */
	@Autowired
	private ImServicePack servicePack;
	@Autowired
	private ImIndexRelationService indexRelationService;

	@Override
	public ImDataConfig getDefaultConfig(String schemeId) {
		Map<String, Object> param = new HashMap<String, Object>();
		String sql = " from ImDataConfig where schemeId =:schemeId and indexId = :indexId";
		param.put("schemeId", schemeId);
		param.put("indexId", schemeId);
		List<ImDataConfig> ls = super.find(sql, param);
		// More than one match is logged as an error, but the first row is still returned; no match
		// returns null.
		if (ls != null && ls.size() > 1) {
			log.error("data scheme default im_data_config has more rows (默认取数重复): "
					+ schemeId + " " + ls.size());
		}
		return ls.size() > 0 ? ls.get(0) : null;
	}

	@Override
	public List<ImDataConfig> getDatConfig(String schemeId, String indexId) {
		Map<String, Object> param = new HashMap<String, Object>();
		String sql = " from ImDataConfig where schemeId =:schemeId and indexId = :indexId";
		param.put("schemeId", schemeId);
		param.put("indexId", indexId);
		return super.find(sql, param);
	}

	@Override
	public List<ImDataConfig> getDatConfig(String schemeId) {
		Map<String, Object> param = new HashMap<String, Object>();
		String sql = " from ImDataConfig where schemeId =:schemeId ";
		param.put("schemeId", schemeId);
		return super.find(sql, param);
	}

	/**
	 * Each non-empty argument adds one condition: dataDesc and prodList are substring matches, and
	 * the others are exact. Paging applies only when rows is above 0, so 0 or a negative value
	 * returns all rows.
	 */
	@Override
	public List<ImDataConfig> getImDataConfigList(String schemeId,
			String dataDesc, String prodList, String indexId,
			String dataSourceId, int page, int rows) {
		Map<String, Object> param = new HashMap<String, Object>();
		StringBuilder where = new StringBuilder("");
		where.append(" from ImDataConfig");
		where.append(" where 1=1 ");
		if (StringUtils.isNotEmpty(schemeId)) {
			where.append(" and schemeId =:schemeId ");
			param.put("schemeId", schemeId);
		}
		if (StringUtils.isNotEmpty(dataDesc)) {
			where.append(" and dataDesc like :dataDesc ");
			param.put("dataDesc", "%" + dataDesc + "%");
		}
		if (StringUtils.isNotEmpty(prodList)) {
			where.append(" and prodList like :prodList ");
			param.put("prodList", "%" + prodList + "%");
		}
		if (StringUtils.isNotEmpty(indexId)) {
			where.append(" and indexId = :indexId ");
			param.put("indexId", indexId);
		}
		if (StringUtils.isNotEmpty(dataSourceId)) {
			where.append(" and dataSourceId = :dataSourceId ");
			param.put("dataSourceId", dataSourceId);
		}
		if (rows > 0)
			return super.find(where.toString(), param, page, rows);
		return super.find(where.toString(), param);
	}

	@Override
	public Long getCount(String schemeId, String dataDesc, String prodList,
			String indexId, String dataSourceId) {
		// Counts under the same filters as getImDataConfigList: an empty one adds no condition.
		Map<String, Object> param = new HashMap<String, Object>();
		StringBuilder where = new StringBuilder("");
		where.append(" select count(*)");
		where.append(" from ImDataConfig");
		where.append(" where 1=1 ");
		if (StringUtils.isNotEmpty(schemeId)) {
			where.append(" and schemeId =:schemeId ");
			param.put("schemeId", schemeId);
		}
		if (StringUtils.isNotEmpty(dataDesc)) {
			where.append(" and dataDesc like :dataDesc ");
			param.put("dataDesc", "%" + dataDesc + "%");
		}
		if (StringUtils.isNotEmpty(prodList)) {
			where.append(" and prodList like :prodList ");
			param.put("prodList", "%" + prodList + "%");
		}
		if (StringUtils.isNotEmpty(indexId)) {
			where.append(" and indexId = :indexId ");
			param.put("indexId", indexId);
		}
		if (StringUtils.isNotEmpty(dataSourceId)) {
			where.append(" and dataSourceId = :dataSourceId ");
			param.put("dataSourceId", dataSourceId);
		}
		return super.count(where.toString(), param);
	}

	@Override
	public List<Map> getDatConfigByIndexId(String schemeId, String indexId,
			int page, int rows) {
		// An empty indexId returns an immutable empty list without querying. Because of this, the
		// indexId test further down is always true.
		if (StringUtils.isEmpty(indexId)) {
			return Collections.EMPTY_LIST;
		}
		// Each selected column is aliased, for example C.DATA_ID DATAID, and those aliases become
		// the keys of each row map. The LEFT JOINs keep a config even when its scheme, group,
		// context, source or block is missing; the joined names then come back null.
		StringBuilder where = new StringBuilder("");
		where.append(" SELECT C.REPORT_PERIODS,C.LANGUAGE_TYPE,C.DATA_ID DATAID,SD.BLOCK_NAME BLOCKNAME,"
				+ "SCH.SCHEME_NAME SCHEMENAME,I.INDEX_NAME INDEXNAME,G.GROUP_NAME GROUPNAME, ");
		where.append(" CT.CONTEXT_NAME CONTEXTNAME, C.CONTEXT_KEY CONTEXTKEY,SC.SOURCE_NAME SOURCENAME,C.REPORT_TYPE REPORTTYPE "
				+ " ,C.BUSINESS_CATEGORY BUSINESSCATEGORY ,C.PROD_TYPE PRODTYPE,C.PROD_LIST PRODLIST, "
				+ " C.DATA_PERIOD DATAPERIOD,C.DATA_SQL DATASQL,C.DATA_SQL_CLOB DATASQLCLOB,C.DATA_DESC DATADESC, "
				+ " C.DEFAULT_VALUE DEFAULTVALUE ,C.IS_TUPLE_MODE TUPLEMODE, SCH.DATA_SOURCE_TYPE DSTYPE  ");
		where.append(" FROM IM_DATA_CONFIG C ");
		where.append(" LEFT JOIN IM_DATA_SCHEME SCH ON C.SCHEME_ID = SCH.SCHEME_ID ");
		where.append(" LEFT JOIN IM_INDEX I ON C.INDEX_ID=I.INDEX_ID ");
		where.append(" LEFT JOIN IM_PROD_GROUP G ON C.PROD_GROUP_ID = G.PROD_GROUP_ID ");
		where.append(" LEFT JOIN IM_AXIS_CONTEXT CT ON C.CONTEXT_KEY = CT.CONTEXT_KEY ");
		where.append(" LEFT JOIN IM_DATA_SOURCE SC ON C.DATA_SOURCE_ID = SC.SOURCE_ID ");
		where.append(" LEFT JOIN STK_BLOCK_DICT SD ON C.STK_BLOCK_ID = SD.BLOCK_ID ");
		where.append(" WHERE 1=1 ");
		Map param = new HashMap();
		if (!StringUtils.isEmpty(indexId)) {
			where.append(" AND C.INDEX_ID = :indexId ");
			param.put("indexId", indexId);
		}
		if (StringUtils.isNotEmpty(schemeId)) {
			where.append(" AND C.SCHEME_ID = :schemeId ");
			param.put("schemeId", schemeId);
		}

		// page and rows are passed through unchanged; unlike the HQL list methods, there is no
		// unpaged branch here.
		return super.findBySql(where.toString(), param, page, rows);
	}

	@Override
	public void deleteBySchemeId(String schemeId) {
		Map param = new HashMap();
		param.put("schemeId", schemeId);

		// Native SQL delete on IM_DATA_CONFIG by its SCHEME_ID column.
		String sql = " DELETE FROM IM_DATA_CONFIG WHERE SCHEME_ID = :schemeId ";
		super.executeSql(sql, param);
	}

	@Override
	public XdmDocument exportData(String entryID, String relationId)
			throws IOException {
		// Every export call appends its elements beneath this single imEntry root.
		XdmDocument dataFile = new XdmDocument();
		XdmElement root = dataFile.addElement("imEntry");

		// With no relation id, the whole entry is exported in one pass, with null passed in place
		// of an index id list.
		if (StringUtils.isEmpty(relationId)) {
			exportEntryData(entryID, root, null);
		} else {
			// 计算所有识别号
			Set<String> allIds = new HashSet<String>();
			// The set collects the relation's own index and the index of every descendant
			// relation, dropping duplicates.
			ImIndexRelation rel = servicePack.getIndexRelationService()
					.getById(relationId);
			String bigIndexId = rel.getIndexId();
			if (StringUtils.isNotEmpty(bigIndexId)) {
				allIds.add(bigIndexId);
			}
			collectChildIndexIds(relationId, allIds);

			if (allIds.size() > 0) {
				List<String> relaIds = new ArrayList<String>();
				for (String id : allIds) {
					relaIds.add(id);
				}
				// ArrayUtil.getListsIntList divides the ids using 500 as its size argument. Each
				// non-empty sublist gets its own exportEntryData call on the same root, so the
				// sections are written once per sublist.
				List<List<String>> relaIdsList = ArrayUtil.getListsIntList(relaIds, 500);
				for (int i = 0; i < relaIdsList.size(); i++) {
					List<String> relaIdList = relaIdsList.get(i);
					if (relaIdList == null || relaIdList.size() <= 0) {
						continue;
					}
					exportEntryData(entryID, root, relaIdList);
				}
			}
		}
		return dataFile;
	}

	/**
	 * Recurses depth first: each child's index id is added when it is non-empty, then the walk
	 * descends by that child's relation id. It stops at relations with no children.
	 */
	private void collectChildIndexIds(String parentRelaId, Set<String> container) {
		List<ImIndexRelation> ls = servicePack.getIndexRelationService()
				.getChildListByParentRelationId(parentRelaId);
		if (ls == null || ls.size() <= 0)
			return;
		for (int i = 0; i < ls.size(); i++) {
			ImIndexRelation ir = ls.get(i);
			String indexId = ir.getIndexId();
			if (StringUtils.isNotEmpty(indexId)) {
				container.add(indexId);
			}
			collectChildIndexIds(ir.getRelationId(), container);
		}
	}

	private void exportEntryData(String entryID, XdmElement root,
			List<String> indexIds) {
		// A null root or a blank entry id makes the export a no-op.
		if (root == null || StringUtils.isBlank(entryID)) {
			return;
		}

		// Every export call receives the same root, entry id and index filter. Concepts go first,
		// then configs and schemes, axis contexts, infos and values, the data source with its db,
		// excel, report and text forms, and finally product groups with their detail rows.
		ExportEntryXmlUtils utils = new ExportEntryXmlUtils(servicePack);

		// 概念
		utils.exportImDtsConcept(root, entryID, indexIds);

		// 取数方案配置
		utils.exportImDataConfig(root, entryID, indexIds);
		utils.exportImDataScheme(root, entryID, indexIds);

		// 取数维度
		utils.exportImAxisContext(root, entryID, indexIds);
		utils.exportImAxisInfo(root, entryID, indexIds);
		utils.exportImAxisValue(root, entryID, indexIds);

		// 数据源
		utils.exportImDataSource(root, entryID, indexIds);

		utils.exportImDsDb(root, entryID, indexIds);
		utils.exportImDsExcel(root, entryID, indexIds);
		utils.exportImDsReport(root, entryID, indexIds);
		utils.exportImDsText(root, entryID, indexIds);

		// 产品组
		utils.exportImProdGroup(root, entryID, indexIds);
		utils.exportImProdGroupMx(root, entryID, indexIds);
	}

	@Override
	public List<String> saveData(InputStream input, String entryID)
			throws Exception {
		// The helper reads the stream for the given entry and saves the result; its returned
		// string list is passed back unchanged.
		InputEntryXmlUtils utils = new InputEntryXmlUtils(servicePack);
		return utils.inputEntry(input, entryID);
	}

	@Override
	public boolean isSchemeUnused(String schemeId) {
		// Native count; returns true only when no config row refers to the scheme.
		String sql = "select count(*) from IM_DATA_CONFIG where scheme_id = :schemeId";
		Map param = new HashMap();
		param.put("schemeId", schemeId);
		if (super.countBySql(sql, param).intValue() == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public List<Map<String, String>> getIndexLevelConfigList(String entryId) {
		Map param = new HashMap();
		param.put("entryId", entryId);
		StringBuilder where = new StringBuilder();
		where.append(" SELECT C.DATA_ID DATAID,C.SCHEME_ID SCHEMEID,C.SCHEME_ORDER_ID SCHEMEORDERID FROM IM_DATA_CONFIG C");
		where.append(" INNER JOIN IM_INDEX I ON C.INDEX_ID = I.INDEX_ID");
		where.append(" WHERE 1=1 AND C.SCHEME_ORDER_ID IS NOT NULL AND I.ENTRY_ID=:entryId");
		return super.findBySql(where.toString(),param);
	}
	
	@Override
	public Long getCount(String entryId) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT count(*) FROM IM_DATA_CONFIG idc , IM_INDEX i2 ");
		sb.append("WHERE idc.INDEX_ID = i2.INDEX_ID ");
		sb.append("AND i2.ENTRY_ID = :entryId ");
		Map param = new HashMap();
		param.put("entryId", entryId);
		return super.countBySql(sb.toString(), param).longValue();
	}

	@Override
	public List<Map> getDatConfigByEntryId(String schemeId, String entryId,
			int page, int rows) {
		StringBuilder where = new StringBuilder("");
		where.append(" SELECT C.REPORT_PERIODS, C.LANGUAGE_TYPE,C.DATA_ID DATAID,SD.BLOCK_NAME BLOCKNAME,"
				+ "SCH.SCHEME_NAME SCHEMENAME,I.INDEX_NAME INDEXNAME,G.GROUP_NAME GROUPNAME, ");
		where.append(" CT.CONTEXT_NAME CONTEXTNAME, C.CONTEXT_KEY CONTEXTKEY,SC.SOURCE_NAME SOURCENAME,C.REPORT_TYPE REPORTTYPE "
				+ " ,C.BUSINESS_CATEGORY BUSINESSCATEGORY ,C.PROD_TYPE PRODTYPE,C.PROD_LIST PRODLIST, "
				+ " C.DATA_PERIOD DATAPERIOD,C.DATA_SQL DATASQL,C.DATA_SQL_CLOB DATASQLCLOB,C.DATA_DESC DATADESC, "
				+ " C.DEFAULT_VALUE DEFAULTVALUE ,C.IS_TUPLE_MODE TUPLEMODE, SCH.DATA_SOURCE_TYPE DSTYPE  ");
		where.append(" FROM IM_DATA_CONFIG C ");
		where.append(" inner JOIN IM_INDEX i2 ON C.INDEX_ID = i2.INDEX_ID ");
		where.append(" LEFT JOIN IM_DATA_SCHEME SCH ON C.SCHEME_ID = SCH.SCHEME_ID ");
		where.append(" LEFT JOIN IM_INDEX I ON C.INDEX_ID=I.INDEX_ID ");
		where.append(" LEFT JOIN IM_PROD_GROUP G ON C.PROD_GROUP_ID = G.PROD_GROUP_ID ");
		where.append(" LEFT JOIN IM_AXIS_CONTEXT CT ON C.CONTEXT_KEY = CT.CONTEXT_KEY ");
		where.append(" LEFT JOIN IM_DATA_SOURCE SC ON C.DATA_SOURCE_ID = SC.SOURCE_ID ");
		where.append(" LEFT JOIN STK_BLOCK_DICT SD ON C.STK_BLOCK_ID = SD.BLOCK_ID ");
		where.append(" WHERE 1=1 ");
		Map param = new HashMap();
		if (!StringUtils.isEmpty(entryId)) {
			where.append(" AND i2.ENTRY_ID = :entryId ");
			param.put("entryId", entryId);
		}
		if (StringUtils.isNotEmpty(schemeId)) {
			where.append(" AND C.SCHEME_ID = :schemeId ");
			param.put("schemeId", schemeId);
		}

		return super.findBySql(where.toString(), param, page, rows);
	}

}
