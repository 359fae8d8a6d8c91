/*
 * Maps one row of RULE_AUTO_CALCULATE_PRECON, a condition tied to a rule through the plain RULE_ID
 * column. Each row holds a type and a value, each paired with a description, plus a logic
 * operation, an ANDOR_RELATION value and an order number, all as text except the order. No
 * evaluation happens in this class; it only carries the stored values.
 */
package net.obsavex.fusion.data.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Default Hibernate insert and update behaviour applies, so every save writes all columns,
 * including nulls.
 */
@Entity
@Table(schema = "", name = "RULE_AUTO_CALCULATE_PRECON")
public class ImDtsRuleAutoCalculatePreconditions {

	/**
	 * Assigned key of at most 32 characters, since no generator is declared.
	 */
	private String preconditionId;
	private String ruleId;
	/**
	 * Type and value each have their own description column with independent setters, so a code
	 * and its description can disagree if only one of them is set.
	 */
	private String preconditionType;
	private String preconditionTypeDesc;
	private String preconditionTypeValue;
	private String preconditionTypeValueDesc;
	private String logicOperation;
	/**
	 * ANDOR_RELATION is free text, and this class accepts any string without validating it.
	 */
	private String andorRelation;
    /**
     * A nullable wrapper, so rows without PRECONDITION_ORDER load as null and sorting code must
     * place them explicitly.
     */
    private Integer preconditionOrder;
    private Date updatedDate;
    private String updatedName;
	
	public ImDtsRuleAutoCalculatePreconditions() {
	}

	@Id
	@Column(name = "PRECONDITION_ID", unique = true, nullable = false, length = 32)
	public String getPreconditionId() {
		return this.preconditionId;
	}

	public void setPreconditionId(String preconditionId) {
		this.preconditionId = preconditionId;
	}

	@Column(name = "RULE_ID")
	public String getRuleId() {
		return this.ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

    @Column(name = "PRECONDITION_TYPE")
    public String getPreconditionType() {
        return preconditionType;
    }

    public void setPreconditionType(String preconditionType) {
        this.preconditionType = preconditionType;
    }

    @Column(name = "PRECONDITION_TYPE_DESC")
    public String getPreconditionTypeDesc() {
        return preconditionTypeDesc;
    }

    public void setPreconditionTypeDesc(String preconditionTypeDesc) {
        this.preconditionTypeDesc = preconditionTypeDesc;
    }

    @Column(name = "PRECONDITION_TYPE_VALUE")
	public String getPreconditionTypeValue() {
		return this.preconditionTypeValue;
	}

	public void setPreconditionTypeValue(String preconditionTypeValue) {
		this.preconditionTypeValue = preconditionTypeValue;
	}

    @Column(name = "PRECONDITION_TYPE_VALUE_DESC")
    public String getPreconditionTypeValueDesc() {
        return preconditionTypeValueDesc;
    }

    public void setPreconditionTypeValueDesc(String preconditionTypeValueDesc) {
        this.preconditionTypeValueDesc = preconditionTypeValueDesc;
    }

    @Column(name = "LOGIC_OPERATION")
    public String getLogicOperation() {
        return logicOperation;
    }

    public void setLogicOperation(String logicOperation) {
        this.logicOperation = logicOperation;
    }

    @Column(name = "ANDOR_RELATION")
    public String getAndorRelation() {
        return andorRelation;
    }

    public void setAndorRelation(String andorRelation) {
        this.andorRelation = andorRelation;
    }

    @Column(name = "PRECONDITION_ORDER")
    public Integer getPreconditionOrder() {
        return preconditionOrder;
    }

    public void setPreconditionOrder(Integer preconditionOrder) {
        this.preconditionOrder = preconditionOrder;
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

}
