/*
 * Looks up and filters the indexes stored under an entry, using exact or substring matches on
 * code, name and data type. The paged list and its count build the same optional filters, so a
 * caller can page through results and show a matching total. The code-or-name search treats text
 * containing a colon as a concept name first. It resolves that name through the entry's registered
 * DTS concepts with a raw JDBC query, and otherwise falls back to code and name matching.
 */
package net.obsavex.fusion.data.service.impl;

import com.alibaba.druid.util.JdbcUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImIndex;
import net.obsavex.fusion.data.service.ImIndexService;

import org.apache.commons.lang.StringUtils;
import org.hibernate.jdbc.ReturningWork;
import org.springframework.stereotype.Service;

@Service 
public class ImIndexServiceImpl extends BaseServiceImpl<ImIndex> implements ImIndexService {
	
	@Override
	public ImIndex getByIndexId(String indexId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("indexId", indexId);
		return super.getByHql("from ImIndex where indexId = :indexId", params);
	}

	@Override
	public ImIndex getByIndexCode(String indexCode, String entryId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("indexCode", indexCode);
		params.put("entryId", entryId);
		// The code must match exactly and is scoped to one entry; getByHql returns a single index.
		return super.getByHql("from ImIndex where indexCode = :indexCode and entryId = :entryId ", params);
	}

	@Override
	public List<ImIndex> getImIndexList(String entryId, String indexCode, String indexName, String dataType, int pageNo, int rows) {
		StringBuilder hql = new StringBuilder("from ImIndex where 1=1 ");
		Map<String, Object> params = new HashMap<String, Object>();
		if(StringUtils.isNotEmpty(entryId)){
			hql.append(" and entryId = :entryId ");
			params.put("entryId", entryId);
		}
		if(StringUtils.isNotEmpty(indexCode)){
			hql.append("  and indexCode like :indexCode ");
			// Each text filter is wrapped in % wildcards and so matches as a substring. Empty
			// filters are left out, which makes a call with no filters list all indexes, page by
			// page.
			params.put("indexCode", "%" + indexCode + "%");
		}
		if(StringUtils.isNotEmpty(indexName)){
			hql.append(" and indexName like :indexName");
			params.put("indexName", "%" + indexName + "%");
		}
		if(StringUtils.isNotEmpty(dataType)){
			hql.append(" and dataType like :dataType");
			params.put("dataType", "%" + dataType + "%");
		}
		return super.find(hql.toString(), params, pageNo, rows);
	}

	@Override
	public Long getCount(String entryId, String indexCode, String indexName, String dataType) {
		// Uses the same filters as the paged list so that the total agrees with the pages; a
		// change to one query needs the same change in the other.
		StringBuilder hql = new StringBuilder(" select count(*) from ImIndex where 1=1 ");
		Map<String, Object> params = new HashMap<String, Object>();
		if(StringUtils.isNotEmpty(entryId)){
			hql.append(" and entryId = :entryId ");
			params.put("entryId", entryId);
		}
		if(StringUtils.isNotEmpty(indexCode)){
			hql.append("  and indexCode like :indexCode ");
			params.put("indexCode", "%" + indexCode + "%");
		}
		if(StringUtils.isNotEmpty(indexName)){
			hql.append(" and indexName like :indexName");
			params.put("indexName", "%" + indexName + "%");
		}
		if(StringUtils.isNotEmpty(dataType)){
			hql.append(" and dataType like :dataType");
			params.put("dataType", "%" + dataType + "%");
		}
		return super.count(hql.toString(), params);
	}

	@Override
	public List<ImIndex> getImIndexList(String entryId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("entryId", entryId);
		return super.find("from ImIndex where entryId = :entryId", params);
	}

	@Override
	public void deleteIndexByEntryId(String entryId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("entryId", entryId);
		super.executeSql(" DELETE FROM IM_INDEX WHERE ENTRY_ID =:entryId", params);
	}

	@Override
	public Long countByIndexCode(String entryId, String indexCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuffer hql = new StringBuffer("");
		hql.append("select count(*) from ImIndex where 1=1 ");
		if(StringUtils.isNotEmpty(entryId)){
			hql.append(" and entryId = :entryId ");
			params.put("entryId", entryId);
		}
		if(StringUtils.isNotEmpty(indexCode)){
			// Here, unlike the paged search, the code is matched exactly, so the count tells
			// whether that code is already used in the entry.
			hql.append(" and indexCode = :indexCode ");
			params.put("indexCode", indexCode);
		}
		return count(hql.toString(), params);
	}

	@Override
	public List<ImIndex> getListByCodeOrName(String entryId, String codeOrName) {
		List<ImIndex> indexList = new ArrayList<ImIndex>();
		// Text containing a colon is first tried as a concept qname. The query runs on the
		// session's JDBC connection and joins concepts to the DTS entries registered for this
		// entry.
		if(codeOrName.contains(":")) {
			List<String> indexIds = this.doReturningWork(new ReturningWork<List<String>>() {
				@Override
				public List<String> execute(Connection connection) throws SQLException {
					String sql = "SELECT index_id as \"ID\" FROM IM_DTS_CONCEPT idc, IM_DTS_REGISTRY idr"
							+ " WHERE idr.ENTRY_ID = ?"
							+ " AND idc.DTS_ID = idr.DTS_ID "
							+ " AND idc.concept_qname = ?";
					List<Object> params = new ArrayList<Object>();
					params.add(entryId);
					params.add(codeOrName);
					List<Map<String, Object>> mList = JdbcUtils.executeQuery(connection, sql, params);
					if(!mList.isEmpty()){
						List<String> indexId = new ArrayList<String>();
						for(Map m : mList){
							Object o = m.get("ID");
							if(o != null){
								indexId.add(o.toString());
							}
						}
						return indexId;
					}
					// Returning null when nothing matches makes the code below fall through to the
					// code-and-name search.
					return null;
				}
			});
			if(indexIds !=null && !indexIds.isEmpty()) {
				for(String id : indexIds) {
					ImIndex imIndex = this.getById(id);
					if(imIndex != null){
						indexList.add(imIndex);
					}
				}
				// When a concept matches, only its indexes are returned, and the code and name
				// search is skipped.
				return indexList;
			}			
		}

		// The fallback puts the exact code match first and then appends every index whose name
		// contains the text.
		ImIndex imIndex = this.getByIndexCode(codeOrName, entryId);
		if(imIndex != null) indexList.add(imIndex);
		
		StringBuilder hql = new StringBuilder("from ImIndex where 1=1 ");
		Map<String, Object> params = new HashMap<String, Object>();
		// The name search adds the entry filter only when entryId is non-empty, whereas the exact
		// code lookup above always passes entryId.
		if(StringUtils.isNotEmpty(entryId)){
			hql.append(" and entryId = :entryId ");
			params.put("entryId", entryId);
		}
		if(StringUtils.isNotEmpty(codeOrName)){
			hql.append(" and indexName like :indexName");
			params.put("indexName", "%" + codeOrName + "%");
		}
		List<ImIndex> mList =  super.find(hql.toString(), params);
		if(mList != null && mList.size() > 0){
			indexList.addAll(mList);
		}
		return indexList;
	}
	
	@Override
	public List<ImIndex> getListByIndexName(String entryId, String indexName) {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuffer hql = new StringBuffer("");
		hql.append(" from ImIndex where 1=1 ");
		if(StringUtils.isNotEmpty(entryId)){
			hql.append(" and entryId = :entryId ");
			params.put("entryId", entryId);
		}
		if(StringUtils.isNotEmpty(indexName)){
			// Exact name match, unlike the wildcard match in getListByCodeOrName.
			hql.append(" and indexName = :indexName ");
			params.put("indexName", indexName);
		}
		return find(hql.toString(), params);
	}

	@Override
	public List<ImIndex> getListByIndexCode(String entryId, String indexCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuffer hql = new StringBuffer("");
		hql.append(" from ImIndex where 1=1 ");
		if(StringUtils.isNotEmpty(entryId)){
			hql.append(" and entryId = :entryId ");
			params.put("entryId", entryId);
		}
		if(StringUtils.isNotEmpty(indexCode)){
			hql.append(" and indexCode = :indexCode ");
			params.put("indexCode", indexCode);
		}
		return find(hql.toString(), params);
	}


}
