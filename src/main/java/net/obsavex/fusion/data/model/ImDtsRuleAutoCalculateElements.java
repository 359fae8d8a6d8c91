/*
 * Maps one row of RULE_AUTO_CALCULATE_ELEMENTS, an element used by a rule, with its code, name,
 * tuple, parent, segments, period reference and ordering. The link to its rule is the plain
 * RULE_ID string rather than a mapped relationship, so the rule has to be looked up separately,
 * and nothing in the mapping cascades a rule's deletion to these rows. Accessors carry the
 * mapping, as in the other entities here.
 */
package net.obsavex.fusion.data.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * With no dynamic insert or update annotation, Hibernate's default applies, so every statement
 * lists all columns.
 */
@Entity
@Table(schema = "", name = "RULE_AUTO_CALCULATE_ELEMENTS")
public class ImDtsRuleAutoCalculateElements {

	/**
	 * Assigned key of at most 32 characters, because no generator is declared, so the caller sets
	 * it before saving.
	 */
	private String elementId;
	/**
	 * Holds the owning rule's RULE_ID value, and nothing in this mapping checks that such a rule
	 * exists.
	 */
	private String ruleId;
	private String elementCode;
	private String elementName;
	private String elementTuple;
	/**
	 * Parent code and name are two independent columns, so changing one leaves the other as it
	 * was.
	 */
	private String elementParentCode;
	private String elementParentName;
	private String segments;
	private String periodRef;
    /**
     * Kept as text, so ordering by SERIAL_NO in SQL is lexical and "10" sorts before "9".
     */
    private String serialNo;
	private String globalMap;
	private String scenarioTransfer;
    /**
     * A nullable wrapper, so a row with no ELEMENT_ORDER loads as null rather than 0.
     */
    private Integer elementOrder;
    /**
     * Audit values are whatever the caller sets, because no lifecycle callback fills them in on
     * save.
     */
    private Date updatedDate;
    private String updatedName;
    
    /**
     * Free-text columns with no length, so the provider's default column size applies if DDL is
     * generated.
     */
    private String crossReportType;
    
    private String pageId;
	
	public ImDtsRuleAutoCalculateElements() {
	}

	@Id
	@Column(name = "ELEMENT_ID", unique = true, nullable = false, length = 32)
	public String getElementId() {
		return this.elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	@Column(name = "RULE_ID")
	public String getRuleId() {
		return this.ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	@Column(name = "ELEMENT_CODE")
	public String getElementCode() {
		return this.elementCode;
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
		return this.elementParentCode;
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
		return this.segments;
	}

	public void setSegments(String segments) {
		this.segments = segments;
	}

	@Column(name = "PERIOD_REF")
	public String getPeriodRef() {
		return this.periodRef;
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
		return this.globalMap;
	}

	public void setGlobalMap(String globalMap) {
		this.globalMap = globalMap;
	}

	@Column(name = "SCENARIO_TRANSFER")
	public String getScenarioTransfer() {
		return this.scenarioTransfer;
	}

	public void setScenarioTransfer(String scenarioTransfer) {
		this.scenarioTransfer = scenarioTransfer;
	}

	@Column(name = "ELEMENT_ORDER")
	public Integer getElementOrder() {
		return this.elementOrder;
	}

	public void setElementOrder(Integer elementOrder) {
		this.elementOrder = elementOrder;
	}

    @Column(name = "UPDATED_DATE")
    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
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
