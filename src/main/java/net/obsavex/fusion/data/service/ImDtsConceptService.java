/*
 * Declares ImDtsConcept operations keyed mostly by dts id: concept lists, a String-to-String map
 * for a dts, deletion by dts id, and lookup of one concept by index id.
 */
package net.obsavex.fusion.data.service;

import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsConcept;

public interface ImDtsConceptService extends ImBaseService<ImDtsConcept> {

	/**
	 * The one-argument overload takes only dtsId, with no concept filter.
	 */
	public List<ImDtsConcept> getConcepts(String dtsId, String concept);

	public List<ImDtsConcept> getConcepts(String dtsId);

	public Map<String,String> getConceptIndexId(String dtsId);

	public void deleteByDtsId(String dtsId);

	public ImDtsConcept getByIndex(String indexId);

}
