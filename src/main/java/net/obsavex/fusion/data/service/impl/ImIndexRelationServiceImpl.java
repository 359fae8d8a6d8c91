/*
 * Stores and reads index relations, the rows that place an index within an entry's tree through a
 * parent relation ID. The service answers tree queries by parent, by entry or by index, and
 * searches by code, name or concept by walking each match up to its root. It also deletes whole
 * subtrees and computes the next display order for a new child. It maps each parent concept to its
 * "K"-flagged child concepts. Calls to the index, entry and DTS concept services go through the
 * injected service pack.
 */
package net.obsavex.fusion.data.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.obsavex.fusion.data.model.ImDtsConcept;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.model.ImIndex;
import net.obsavex.fusion.data.model.ImIndexRelation;
import net.obsavex.fusion.data.service.ImIndexRelationService;
import net.obsavex.fusion.data.service.ImServicePack;
import net.obsavex.fusion.data.utils.ArrayUtil;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service 
public class ImIndexRelationServiceImpl extends BaseServiceImpl<ImIndexRelation> implements ImIndexRelationService {
	
	/**
	 * Gives access to the index, entry and DTS concept services; the code-or-name search and the
	 * combined save both depend on it being injected.
	 */
	@Autowired
	private ImServicePack servicePack;
	
	@Override
	public ImIndexRelation getEntityByRelationID(String relationId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("relationId", relationId);
		return super.getByHql("from ImIndexRelation where relationId = :relationId", params);
	}
	
	@Override
	public List<ImIndexRelation> getChildListByParentRelationId(String parentRelationId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parentRelationId", parentRelationId);
		return super.find("from ImIndexRelation where parentRelationId = :parentRelationId", params);
	}
	
	@Override
	public List<ImIndexRelation> getChildListByParentRelationId(String parentRelationId, String indexFlag) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parentRelationId", parentRelationId);
		// The flag is wrapped in % wildcards, so it matches as a substring: asking for "K" also
		// returns relations whose flag is, for example, "AK".
		params.put("flag", "%" + indexFlag + "%");
		return super.find("from ImIndexRelation where parentRelationId = :parentRelationId and indexFlag like :flag", params);
	}
	
	@Override
	public List<Map> getEntityListByEntry(String entryId, String parentRelationId) {
		StringBuffer sql = new StringBuffer(" ");
		sql.append(" SELECT R.RELATION_ID ID,R.PARENT_RELATION_ID PID ,I.INDEX_ID INDEXID,I.INDEX_NAME NAME,I.INDEX_CODE CODE, ");
		sql.append(" I.DATA_TYPE TYPE, R.INDEX_FLAG FROM IM_INDEX_RELATION R,IM_INDEX I WHERE R.INDEX_ID = I.INDEX_ID");
		sql.append(" AND R.ENTRY_ID =:entryId ");
		Map<String, Object > params = new HashMap<String ,Object>();
		params.put("entryId", entryId);
		// An empty or null parentRelationId selects the top-level relations, meaning those whose
		// parent column is either NULL or an empty string.
		if(StringUtils.isNotEmpty(parentRelationId)){
			sql.append(" AND R.PARENT_RELATION_ID =:parentId ");
			params.put("parentId", parentRelationId);
		}else{
			sql.append(" AND (R.PARENT_RELATION_ID IS NULL OR R.PARENT_RELATION_ID ='') ");
		}
		// Siblings come back sorted by their stored order, and index name breaks ties between
		// equal orders.
		sql.append(" ORDER BY  R.INDEX_ORDER , i.index_name");
		return super.findBySql2(sql.toString(), params, null, 2);
	}

	@Override
	public List<Map> getEntityListByEntry(String entryId, String parentRelationId, String dtsId) {
		StringBuffer sql = new StringBuffer(" ");
		sql.append(" SELECT R.RELATION_ID ID,R.PARENT_RELATION_ID PID ,I.INDEX_ID INDEXID,I.INDEX_NAME NAME,I.INDEX_CODE CODE, ");
		sql.append(" I.DATA_TYPE TYPE, R.INDEX_FLAG, dc.concept_qname conceptId FROM IM_INDEX_RELATION R ");
		sql.append(" inner join IM_INDEX I on R.INDEX_ID = I.INDEX_ID ");
		// The left join keeps indexes that have no concept in the given taxonomy; for those,
		// conceptId is null. The dts_id test sits in the ON clause rather than the WHERE clause,
		// which is what keeps those rows.
		sql.append(" left join im_dts_concept dc on R.INDEX_ID = dc.index_id and dc.dts_id = :taxonomyId ");
		sql.append(" WHERE R.ENTRY_ID =:entryId ");
		Map<String, Object > params = new HashMap<String ,Object>();
		params.put("entryId", entryId);
		// taxonomyId is bound on every call because the join always references it, even when the
		// parent filter changes.
		params.put("taxonomyId", dtsId);
		if(StringUtils.isNotEmpty(parentRelationId)){
			sql.append(" AND R.PARENT_RELATION_ID =:parentId ");
			params.put("parentId", parentRelationId);
		}else{
			sql.append(" AND (R.PARENT_RELATION_ID IS NULL OR R.PARENT_RELATION_ID ='') ");
		}
		sql.append(" ORDER BY  R.INDEX_ORDER , i.index_name");
		System.out.println(sql);
		System.out.println("entryId:" + entryId + ",parentId:" + parentRelationId + ",taxonomyId:" + dtsId);
		return super.findBySql2(sql.toString(), params, null, 2);
	}

	@Override
	public List<Map> getListByCodeOrName(String entryId, String codeOrName) {
		List<Map> relations = new ArrayList<Map>();
		List<ImIndexRelation> rList = null;
		Set<String> rIdSet = new HashSet<String>();
		
		//*1、 从 index_code/index_name/concept_qname 中找出所有的index
		List<ImIndex> indexList = servicePack.getIndexService().getListByCodeOrName(entryId, codeOrName);
		if(indexList != null && indexList.size() > 0){
			List<String> strList = new ArrayList<String>();
			for ( int i = 0; i < indexList.size(); i++) {
				strList.add(indexList.get(i).getIndexId());
			}
			// The collected index IDs are handed to ArrayUtil.getListsIntList with 500, and each
			// resulting sublist is queried separately with an IN clause.
			List<List<String>> ll = ArrayUtil.getListsIntList(strList, 500);
			if(ll != null)
			for(int j = 0; j < ll.size(); j ++){
				//*2、 找到所有index的index_relation及其所有父relation
				rList = getEntityListByIndex(ll.get(j));
				if(rList != null && rList.size() > 0){
					for ( int i = 0; i < rList.size(); i++) {
						// Each matched relation adds itself and every ancestor to the shared set,
						// so a result row can always be attached to its tree from the top. The set
						// stores each shared ancestor once.
						collectRelationIds(rList.get(i), rIdSet);
					}
				}
			}
		}
		
		//*3、根据上面得到的所有relation_id查询relation信息
		if(rIdSet.size() > 0){
			List<String> strList = new ArrayList<String>();
			// HashSet iteration order is unspecified, so the final rows follow neither the search
			// order nor the tree order.
			for (String id : rIdSet) {
				strList.add(id);
			}
			List<List<String>> ll = ArrayUtil.getListsIntList(strList, 500);
			StringBuffer sql = new StringBuffer(" ");
			sql.append(" SELECT R.RELATION_ID ID,R.PARENT_RELATION_ID PID ,I.INDEX_ID INDEXID,I.INDEX_NAME NAME,I.INDEX_CODE CODE, ");
			sql.append(" I.DATA_TYPE TYPE, R.INDEX_FLAG FROM IM_INDEX_RELATION R,IM_INDEX I WHERE R.INDEX_ID = I.INDEX_ID");
			sql.append(" AND R.ENTRY_ID =:entryId AND R.RELATION_ID IN :relationIds ");
			Map<String, Object > params = new HashMap<String ,Object>();
			params.put("entryId", entryId);
			List<Map> rMap = null;
			for(int j = 0; j < ll.size(); j ++){
				List<String> idList = ll.get(j);
				if(idList != null && idList.size() > 0){
					// The same params map is reused for every chunk; only relationIds is replaced,
					// while entryId stays as set above.
					params.put("relationIds", idList);
					
					rMap = super.findBySql2(sql.toString(), params, null, 2);
					if(rMap != null && rMap.size() > 0){
						relations.addAll(rMap);
					}
				}
			}
				
		}
		return relations;
	}
	
	/**
	 * Walks upward one getById call per level and adds every relation ID on the way to the set.
	 * For example, if R3 has parent R2 and R2 has parent R1 with no parent, the set gains R3, R2
	 * and R1. The walk stops at a relation with an empty parent ID or at a lookup that returns
	 * null.
	 */
	private void collectRelationIds(ImIndexRelation r, Set<String> set) {
		if(r == null) return ;
		if(set == null) set = new HashSet<String>();
		
		set.add(r.getRelationId());
		String pid = r.getParentRelationId();
		if(StringUtils.isNotEmpty(pid)){
			collectRelationIds(getById(pid), set);
		}
	}

	@Override
	public int deleteByParentRelation(ImIndexRelation parent) {
		// Children are deleted before the parent row. The returned count covers only the
		// descendants, because the parent is removed by super.delete and is not counted.
		int i = deleteRelationTree(parent.getRelationId(), 0);
		super.delete(parent);
		return i;
	}
	
	/**
	 * Goes depth-first: it clears each child's subtree, then deletes every row whose parent is pid
	 * and adds the affected count to i. For example, take P with children A and B, where A has
	 * child A1. Deleting A's level removes A1 (1), B removes nothing (0), and P's level removes A
	 * and B (2), so the total is 3.
	 */
	private int deleteRelationTree(String pid, int i){
		List<ImIndexRelation> cList = getChildListByParentRelationId(pid); 
		if(cList != null && cList.size() > 0){
			for(int j = 0; j < cList.size(); j++){
				i = deleteRelationTree(cList.get(j).getRelationId(), i);
			}
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parentRelationId", pid);
		i = i + super.executeSql("DELETE FROM IM_INDEX_RELATION WHERE PARENT_RELATION_ID = :parentRelationId ", params);
	   return i;
	}

	@Override
	public List<ImIndexRelation> getEntityListByIndex(String indexId) {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder("");
		sql.append(" from ImIndexRelation where indexId = :indexId ");
		params.put("indexId", indexId);
		return super.find(sql.toString(), params);
	}

	@Override
	public List<ImIndexRelation> getEntityListByIndex(List<String> indexIds) {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder("");
		sql.append(" from ImIndexRelation where indexId in :indexIds ");
		params.put("indexIds", indexIds);
		return super.find(sql.toString(), params);
	}

	@Override
	public List<ImIndexRelation> findAllRelations(String entryId, boolean topOnly) {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder("");
		sql.append(" from ImIndexRelation where entryId = :entryId ");
		params.put("entryId", entryId);
		if(topOnly) {
			// With topOnly set, only root relations are returned, using the same NULL-or-empty
			// rule for the parent as the entry queries.
			sql.append(" and (parentRelationId is null or parentRelationId = '') ");
		}
		sql.append(" order by indexOrder");
		return super.find(sql.toString(), params);
	}

	@Override
	public void deleteByEntryId(String entryId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("entryId", entryId);
		super.executeSql(" DELETE FROM IM_INDEX_RELATION WHERE ENTRY_ID =:entryId", params);
	}
	
	@Override
	public void saveOrUpdate(ImEntry entry, ImIndex index, ImIndexRelation relation, ImDtsConcept dtsConcept) {
		// Saves run in a fixed order: entry, DTS concept, index and then relation. Any null
		// argument is skipped, so callers can persist just the parts that changed.
		if(entry != null) servicePack.getEntryService().saveOrUpdate(entry);
		if(dtsConcept != null) servicePack.getDtsConceptService().saveOrUpdate(dtsConcept);
		if(index != null) servicePack.getIndexService().saveOrUpdate(index);
		if(relation != null) saveOrUpdate(relation);
	}

	@Override
	public BigDecimal getNextIndexOrder(String parentRelationId) {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuffer sql = new StringBuffer("");
		// The 1=1 lets the parent filter be appended optionally. With no parent given, the maximum
		// is taken over the whole table rather than over one sibling group.
		sql.append(" SELECT MAX(INDEX_ORDER) AS INDEXORDER FROM IM_INDEX_RELATION WHERE 1=1 ");
		if(StringUtils.isNotEmpty(parentRelationId)){
			sql.append(" AND PARENT_RELATION_ID = :parentRelationId ");
			params.put("parentRelationId", parentRelationId);
		}
		List<Map> result = findBySql(sql.toString(), params);
		if(result != null && result.size() > 0) {
			Object order = result.get(0).get("INDEXORDER");
			// If the highest sibling order is 4, the method returns 5. When there are no rows, or
			// MAX yields null, the first child gets 1.
			if(order != null) return ((BigDecimal)order).add(BigDecimal.ONE);
		}
		return BigDecimal.ONE;
	}

	@Override
	public Map<String, String[]> getPrimaryConcepts(String entryId) {
		//使用一条SQL语句实现
		String sql ="SELECT IR.RELATION_ID,  ir.index_id, dc.CONCEPT_QNAME, index_flag, PARENT_RELATION_ID from IM_INDEX_RELATION  ir, IM_DTS_CONCEPT dc where IR.RELATION_ID in (\r\n" + 
				"SELECT PARENT_RELATION_ID from IM_INDEX_RELATION where index_flag like '%K%' and ENTRY_ID = :entryId ) and ENTRY_ID = :entryId and DC.index_id = IR.INDEX_ID UNION \r\n" + 
				"SELECT IR.RELATION_ID, IR.index_id, dc.CONCEPT_QNAME, index_flag, PARENT_RELATION_ID from IM_INDEX_RELATION ir, IM_DTS_CONCEPT dc \r\n" + 
				" WHERE index_flag like '%K%' and ENTRY_ID = :entryId and  DC.index_id = IR.INDEX_ID";
		Map<String, Object> params = new HashMap<>();
		params.put("entryId", entryId);
		// The UNION's second half returns every "K"-flagged relation in the entry. The first half
		// returns the parents of those relations, so each parent's concept is also present in the
		// rows. Only relations with a row in IM_DTS_CONCEPT appear.
		List<Map> mrList = findBySql2(sql, params, null, 2);
		Map<String, String[]> parentKmap = new HashMap<>();
		Map<String, String> childConceptMap = new HashMap<>();
		Map<String, String> childFlagMap = new HashMap<>();
		for(Map m : mrList) {
			String key = String.valueOf(m.get("PARENT_RELATION_ID")); //existed child list in Map, or it will be created
			String child = String.valueOf(m.get("RELATION_ID"));
			String concept = String.valueOf(m.get("CONCEPT_QNAME"));
			String flag = String.valueOf(m.get("INDEX_FLAG"));
			// Builds parent relation ID → child relation IDs, growing the array by one element for
			// each row. Concept and flag are stored per relation ID, so parents can be looked up
			// the same way as children.
			if(key != null) {
				String[] kValue =  parentKmap.get(key);
				if(kValue == null) {
					kValue = new String[] {child};
				} else {
					kValue = (String[]) ArrayUtils.add(kValue, child);
				}
				parentKmap.put(key, kValue);
			}
			childConceptMap.put(child, concept);
			childFlagMap.put(child, flag);
		}
		Map<String, String[]> result = new HashMap<>();
		// For each parent, keeps only the concepts of children whose flag contains "K". It then
		// keys the result by the parent's own concept. For example, if parent P has concept cP and
		// children C1 and C2 are both flagged "K" with concepts c1 and c2, the result gains cP →
		// [c1, c2].
		for(Map.Entry<String, String[]> e : parentKmap.entrySet()) {
			String[] primaries = null;
			for(String child : e.getValue()) {
				String childConcept = childConceptMap.get(child), f = childFlagMap.get(child);
				if(f == null || !f.contains("K") || childConcept == null) {
					continue;
				} else {
					primaries = primaries == null ? new String[] {childConcept} : (String[]) ArrayUtils.add(primaries, childConcept);
				}
			}
			String parentConcept = childConceptMap.get(e.getKey());
			// A parent is dropped if it has no concept row, or if none of its children qualified.
			if(parentConcept != null && primaries != null) {
				result.put(parentConcept, primaries);
			}
		}
		return result;
	}
	
}
