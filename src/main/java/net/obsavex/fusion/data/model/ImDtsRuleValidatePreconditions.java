/*
 * Maps one row of RULE_VALIDATE_PRECON, a precondition attached to a validation rule through
 * RULE_ID. Each row stores a precondition type and a value, each with its own description column.
 * It also stores a logic operation, an and/or relation and an order, all as plain columns, and the
 * class holds no logic of its own. As in the element mapping, the identifier annotation on
 * getPreconditionId puts the whole entity on accessor-based mapping, so every getter is a mapped
 * column.
 */
package net.obsavex.fusion.data.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "RULE_VALIDATE_PRECON", schema = "")
public class ImDtsRuleValidatePreconditions {
	/**
	 * Primary key of up to 32 characters, which the column definition makes required.
	 */
	private String preconditionId;
	private String ruleId;
	private String preconditionType;
	private String preconditionTypeDesc;
	private String preconditionTypeValue;
	private String preconditionTypeValueDesc;
	/**
	 * Stored as free text; the class does not restrict it to any set of operators.
	 */
	private String logicOperation;
	/**
	 * Also free text, and nothing in this class interprets it or checks it against the other
	 * preconditions of the same rule.
	 */
	private String andorRelation;
	/**
	 * Nullable integer, so an unset order is saved as NULL rather than zero.
	 */
	private Integer preconditionOrder;
	/**
	 * Plain java.util.Date with no Temporal annotation, like the update date in the element
	 * mapping.
	 */
	private java.util.Date updatedDate;
	private String updatedName;
	
	@Id
	@Column(name = "PRECONDITION_ID", unique = true, nullable = false, length = 32)
	public String getPreconditionId() {
		return preconditionId;
	}
	public void setPreconditionId(String preconditionId) {
		this.preconditionId = preconditionId;
	}
	@Column(name = "RULE_ID")
	public String getRuleId() {
		return ruleId;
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
		return preconditionTypeValue;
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
}
