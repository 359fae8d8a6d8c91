/*
 * Reads and deletes the concepts stored for a DTS in IM_DTS_CONCEPT, using HQL on ImDtsConcept
 * alongside native SQL on the table. Concepts can be fetched by DTS id, by DTS id plus qualified
 * name, or by index id. getConceptIndexId turns the concepts of one DTS into a lookup from
 * qualified name to index id.
 */
package net.obsavex.fusion.data.service.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsConcept;
import net.obsavex.fusion.data.service.ImDtsConceptService;

import org.springframework.stereotype.Service;

/**
 * DTS信息中定义的概念信息表（IM_DTS_CONCEPT） ServiceImpl
 */
@Service
public class ImDtsConceptServiceImpl extends BaseServiceImpl<ImDtsConcept> implements ImDtsConceptService {

    @Override
    public List<ImDtsConcept> getConcepts(String dtsId) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("dtsId", dtsId);
        return super.find(" from ImDtsConcept where dtsId = :dtsId ", param);
    }

    /**
     * Rows missing either column are skipped, and values are turned into strings with
     * String.valueOf. If a qualified name appears twice for the DTS, the later row overwrites the
     * earlier one, so the map keeps one index id per name.
     */
    @Override
    public Map<String, String> getConceptIndexId(String dtsId) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("dtsId", dtsId);
        String sql = "SELECT CONCEPT_QNAME, INDEX_ID from IM_DTS_CONCEPT WHERE  DTS_ID = :dtsId ";
        List<Map> rows = super.findBySql2(sql, param, null , 2);

        Map<String,String> result = new HashMap<String,String>();
        Iterator<Map> it = rows.iterator();
        while (it.hasNext()){
            Map map =  it.next();
            Object key =map.get("CONCEPT_QNAME");
            Object value =map.get("INDEX_ID");
            if (key != null && value != null){
                result.put(String.valueOf(key), String.valueOf(value));
            }
        }
        return result;
    }

    /**
     * Returns a list because the query can match more than one row for the same DTS id and
     * qualified name.
     */
    @Override
    public List<ImDtsConcept> getConcepts(String dtsId, String concept) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("dtsId", dtsId);
        param.put("concept", concept);
        return super.find(" from ImDtsConcept where dtsId = :dtsId and conceptQName = :concept", param);
    }

	/**
	 * Removes every concept of the DTS with a single native statement instead of loading and
	 * deleting each entity.
	 */
	@Override
	public void deleteByDtsId(String dtsId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("dtsId", dtsId);
		super.executeSql(" DELETE FROM IM_DTS_CONCEPT WHERE DTS_ID =:dtsId", param);
	}

    @Override
    public ImDtsConcept getByIndex(String indexId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("indexId", indexId);
        return super.getByHql(" from ImDtsConcept where indexId = :indexId ", params);
    }
}
