/*
 * Maps an IM_DTS_CONCEPT row: a concept keyed by CONCEPT_ID, with a DTS id, an index id, a
 * qualified name of up to 1000 characters, a caption of up to 500, and a code. It has no transient
 * state, so every property with a getter maps to a column, and all values are stored exactly as
 * set.
 */
package net.obsavex.fusion.data.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@Table(name = "IM_DTS_CONCEPT", schema = "")
@DynamicInsert(value = true)
@DynamicUpdate(value = true)
public class ImDtsConcept {
	private String conceptId;
	private String dtsId;
	private String conceptQName;
	private String conceptCaption;
	private String indexId;
	private String conceptCode;

	@Id
	@Column(name = "CONCEPT_ID", unique = true, nullable = false, length = 32)
	public String getConceptId() {
		return conceptId;
	}

	public void setConceptId(String conceptId) {
		this.conceptId = conceptId;
	}

	/**
	 * Numeric overload storing the decimal string, so 3001L becomes "3001".
	 */
	public void setConceptId(long conceptId) {
		this.conceptId = Long.toString(conceptId);
	}

	@Column(name = "DTS_ID", length = 32)
	public String getDtsId() {
		return dtsId;
	}

	public void setDtsId(String dtsId) {
		this.dtsId = dtsId;
	}

	@Column(name = "CONCEPT_QNAME", length = 1000)
	public String getConceptQName() {
		return conceptQName;
	}

	public void setConceptQName(String conceptQName) {
		this.conceptQName = conceptQName;
	}

	@Column(name = "CONCEPT_CAPTION", length = 500)
	public String getConceptCaption() {
		return conceptCaption;
	}

	public void setConceptCaption(String conceptCaption) {
		this.conceptCaption = conceptCaption;
	}

	@Column(name = "INDEX_ID", length = 32)
	public String getIndexId() {
		return indexId;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}

	/**
	 * No length is given, so the JPA default of 255 characters applies when the schema is
	 * generated from this mapping.
	 */
	@Column(name = "CONCEPT_CODE")
	public String getConceptCode() {
		return conceptCode;
	}

	public void setConceptCode(String conceptCode) {
		this.conceptCode = conceptCode;
	}

}
