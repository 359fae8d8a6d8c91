/*
 * Declares the operations on index relations, the records that place an index under a parent
 * relation within an entry. They can be looked up by relation id, by parent relation id
 * (optionally narrowed by indexFlag), by entry, or by index ids. saveOrUpdate takes an entry,
 * index, relation and concept in one call, and getNextIndexOrder gives an ordering value for a new
 * child of a parent relation.
 */
package net.obsavex.fusion.data.service;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsConcept;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.model.ImIndex;
import net.obsavex.fusion.data.model.ImIndexRelation;

/**
 * 索引的关系 Service类
 * 
 */
public interface ImIndexRelationService extends ImBaseService<ImIndexRelation> {
	/**
	 * 根据关系ID获取ImIndexRelation
	 * 
	 * @param relationID
	 * @return
	 */
	ImIndexRelation getEntityByRelationID(String relationID);

	/**
	 * 根据父关系ID获取子索引列表
	 * 
	 * @param parentRelationId
	 * @return
	 */
	List<ImIndexRelation> getChildListByParentRelationId(String parentRelationId);

	/**
	 * 根据父关系ID和indexFlag获取子索引列表
	 * 
	 * @param parentRelationId
	 * @param indexFlag
	 * @return
	 */
	List<ImIndexRelation> getChildListByParentRelationId(String parentRelationId, String indexFlag);

	List<Map> getEntityListByEntry(String entryId, String parentRelationId);

	/**
	 * Same as the two-argument overload but also takes a dtsId. Both return rows as raw maps, not
	 * ImIndexRelation objects.
	 */
	List<Map> getEntityListByEntry(String entryId, String parentRelationId, String dtsId);

	/**
	 * Loads all relations under one entry, with a topOnly flag passed through.
	 */
	List<ImIndexRelation> findAllRelations(final String entryId, boolean topOnly);

	int deleteByParentRelation(ImIndexRelation parent);

	/**
	 * Takes the index ids as a single string; the overload below takes them as a list.
	 */
	List<ImIndexRelation> getEntityListByIndex(String indexIds);

	List<ImIndexRelation> getEntityListByIndex(List<String> indexId);

	void deleteByEntryId(String entryId);

	void saveOrUpdate(ImEntry entry, ImIndex index, ImIndexRelation relation, ImDtsConcept dtsConcept);

	BigDecimal getNextIndexOrder(String parentRelationId);

	List<Map> getListByCodeOrName(String entryId, String codeOrName);

	/**
	 * 获取所有的主概念map
	 * 
	 * @param entryId
	 * @return
	 */
	Map<String, String[]> getPrimaryConcepts(String entryId);
}
