package net.obsavex.fusion.data.service;

import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsConcept;

public interface ImDtsConceptService extends ImBaseService<ImDtsConcept> {

	/**
	 * The one-argument overload takes only dtsId, with no entry filter.
	 */
	public List<ImDtsConcept> getConcepts(String dtsId, String entryId);

	public List<ImDtsConcept> getConcepts(String dtsId);

	public Map<String,String> getConceptIndexId(String id);

	public void deleteByDtsId(String strID);

	public ImDtsConcept getByIndex(String id);

}
