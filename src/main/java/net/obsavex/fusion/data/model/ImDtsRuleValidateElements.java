/*
 * Maps one row of RULE_VALIDATE_ELEMENTS, an element that takes part in a validation rule. The row
 * is tied to its rule by RULE_ID and holds the element's code, name, parent, tuple, segments,
 * period reference and cross-report details. The mapping annotations sit on the getters, so the
 * persistence provider reads and writes every column through the accessor pairs, not the fields. A
 * getter added later is mapped too unless it is marked transient. Many rows can share one RULE_ID,
 * and elementOrder holds their ordering as a nullable integer.
 */
package net.obsavex.fusion.data.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "RULE_VALIDATE_ELEMENTS", schema = "")
public class ImDtsRuleValidateElements {
	/**
	 * Primary key of at most 32 characters that the table never allows to be null; the provider
	 * reads it through getElementId.
	 */
	private String elementId;
	/**
	 * Column value linking this element to its rule; nothing in this class checks that the rule
	 * exists.
	 */
	private String ruleId;
	private String elementCode;
	private String elementName;
	private String elementTuple;
	private String elementParentCode;
	private String elementParentName;
	private String segments;
	private String periodRef;
	private String serialNo;
	private String crossReportType;//跨报表类型
	private String pageId;//跨要素要素所在报表
	private String globalMap;
	private String scenarioTransfer;
	/**
	 * Boxed so that an unset order stays null and is written as SQL NULL rather than zero.
	 */
	private Integer elementOrder;
	/**
	 * Carries no Temporal annotation, unlike ImIndex.updateTime, so it is not narrowed to a
	 * date-only column.
	 */
	private java.util.Date updatedDate;
	private String updatedName;
	
	/**
	 * The identifier annotation is placed on a getter, and that placement selects accessor-based
	 * mapping for the whole entity.
	 */
	@Id
	@Column(name = "ELEMENT_ID", unique = true, nullable = false, length = 32)
	public String getElementId() {
		return elementId;
	}
	public void setElementId(String elementId) {
		this.elementId = elementId;
	}
	@Column(name = "RULE_ID")
	public String getRuleId() {
		return ruleId;
	}
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}
	@Column(name = "ELEMENT_CODE")
	public String getElementCode() {
		return elementCode;
	}
	public void setElementCode(String elementCode) {
		this.elementCode = elementCode;
	}
	@Column(name = "ELEMENT_NAME")
	public String getElementName() {
		return elementName;
	}
	public void setElementName(String elementName) {
		this.elementName = elementName;
	}
	@Column(name = "ELEMENT_TUPLE")
	public String getElementTuple() {
		return elementTuple;
	}
	public void setElementTuple(String elementTuple) {
		this.elementTuple = elementTuple;
	}
	@Column(name = "ELEMENT_PARENT_CODE")
	public String getElementParentCode() {
		return elementParentCode;
	}
	public void setElementParentCode(String elementParentCode) {
		this.elementParentCode = elementParentCode;
	}
	@Column(name = "ELEMENT_PARENT_NAME")
	public String getElementParentName() {
		return elementParentName;
	}
	public void setElementParentName(String elementParentName) {
		this.elementParentName = elementParentName;
	}
	@Column(name = "SEGMENTS")
	public String getSegments() {
		return segments;
	}
	public void setSegments(String segments) {
		this.segments = segments;
	}
	@Column(name = "PERIOD_REF")
	public String getPeriodRef() {
		return periodRef;
	}
	public void setPeriodRef(String periodRef) {
		this.periodRef = periodRef;
	}
	@Column(name = "SERIAL_NO")
	public String getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	@Column(name = "GLOBAL_MAP")
	public String getGlobalMap() {
		return globalMap;
	}
	public void setGlobalMap(String globalMap) {
		this.globalMap = globalMap;
	}
	@Column(name = "SCENARIO_TRANSFER")
	public String getScenarioTransfer() {
		return scenarioTransfer;
	}
	public void setScenarioTransfer(String scenarioTransfer) {
		this.scenarioTransfer = scenarioTransfer;
	}
	@Column(name = "ELEMENT_ORDER")
	public Integer getElementOrder() {
		return elementOrder;
	}
	public void setElementOrder(Integer elementOrder) {
		this.elementOrder = elementOrder;
	}
	@Column(name = "UPDATED_DATE")
	public java.util.Date getUpdatedDate() {
		return updatedDate;
	}
	public void setUpdatedDate(java.util.Date updatedDate) {
		this.updatedDate = updatedDate;
	}
	@Column(name = "UPDATED_NAME")
	public String getUpdatedName() {
		return updatedName;
	}
	public void setUpdatedName(String updatedName) {
		this.updatedName = updatedName;
	}
	@Column(name = "CROSS_REPORT_TYPE")
	public String getCrossReportType() {
		return crossReportType;
	}
	public void setCrossReportType(String crossReportType) {
		this.crossReportType = crossReportType;
	}
	@Column(name = "PAGE_ID")
	public String getPageId() {
		return pageId;
	}
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
}
