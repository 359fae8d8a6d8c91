/*
 * Maps one row of RULE_VALIDATE with the same property names and column names as the calculation
 * rule entity, so the two can be copied field by field, but they are separate tables with no
 * shared base class. Mapping annotations sit on the getters, which makes property access the mode,
 * so every public getter becomes a column unless marked @Transient. ImDtsRuleValidateDto mirrors
 * these properties without any persistence annotations.
 */
package net.obsavex.fusion.data.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * Full-column INSERT and UPDATE statements are forced, so saving a partly filled instance replaces
 * the stored value with NULL for each unset property.
 */
@Entity
@Table(schema = "", name = "RULE_VALIDATE")
@DynamicInsert(value = false)
@DynamicUpdate(value = false)
public class ImDtsRuleValidate {

	/**
	 * The key is assigned, not generated, so it must be set, unique and no longer than 32
	 * characters before the entity is persisted.
	 */
	private String ruleId;
	private String ruleCode;
	/**
	 * productTypes and productTypeNames are separate columns with independent setters, so nothing
	 * here keeps a name list in step with its code list.
	 */
	private String productTypes;
	private String productTypeNames;
	/**
	 * Template id, related tuple and its tag are plain strings with no mapped association, so no
	 * referenced row is loaded with the rule.
	 */
	private String templateId;
	private String relatedTuple;
	private String relatedTupleTag;
	private String reportPeriods;
	private String reportPeriodNames;
	private String ruleType;
	private String ruleSource;
	private String ruleName;
	private String ruleDesc;
	/**
	 * ruleExpression and its two display forms are stored independently, so changing the
	 * expression leaves both display strings untouched.
	 */
	private String ruleExpressionDisplay;
	private String ruleExpressionShortDisplay;
	private String ruleExpression;
	/**
	 * Cached operator steps are only text here, and nothing in this class rebuilds them when
	 * ruleExpression changes.
	 */
	private String cacheOperatorSteps;
	/**
	 * Margin rate stays a string, so comparing "0.5" with "0.50" in SQL treats them as different
	 * values.
	 */
	private String marginRate;
    
    /**
     * A wrapper type, so a NULL order column loads as null, and callers ordering rules by it need
     * to handle that case.
     */
    private Integer ruleExpressionOrder;
    
    private String ruleStatus;
    private Date updatedDate;
    private String updatedName;
    
    private String outlineId;
	
	public ImDtsRuleValidate() {
	}

	@Id
	@Column(name = "RULE_ID", unique = true, nullable = false, length = 32)
	public String getRuleId() {
		return this.ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	/**
	 * Columns without a length take the provider's default size whenever DDL is generated from
	 * this mapping.
	 */
	@Column(name = "RULE_CODE")
	public String getRuleCode() {
		return this.ruleCode;
	}

	public void setRuleCode(String ruleCode) {
		this.ruleCode = ruleCode;
	}

    @Column(name = "RULE_NAME")
    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    @Column(name = "RULE_DESC")
    public String getRuleDesc() {
        return ruleDesc;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    @Column(name = "RULE_TYPE")
    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    @Column(name = "RULE_SOURCE")
    public String getRuleSource() {
        return ruleSource;
    }

    public void setRuleSource(String ruleSource) {
        this.ruleSource = ruleSource;
    }

	@Column(name = "PRODUCT_TYPES")
	public String getProductTypes() {
		return this.productTypes;
	}

	public void setProductTypes(String productTypes) {
		this.productTypes = productTypes;
	}

    @Column(name = "PRODUCT_TYPE_NAMES")
    public String getProductTypeNames() {
        return productTypeNames;
    }

    public void setProductTypeNames(String productTypeNames) {
        this.productTypeNames = productTypeNames;
    }

	@Column(name = "REPORT_PERIODS")
	public String getReportPeriods() {
		return this.reportPeriods;
	}

	public void setReportPeriods(String reportPeriods) {
		this.reportPeriods = reportPeriods;
	}

    @Column(name = "REPORT_PERIOD_NAMES")
    public String getReportPeriodNames() {
        return reportPeriodNames;
    }

    public void setReportPeriodNames(String reportPeriodNames) {
        this.reportPeriodNames = reportPeriodNames;
    }

	@Column(name = "TEMPLATE_ID")
	public String getTemplateId() {
		return this.templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

    @Column(name = "RELATED_TUPLE")
    public String getRelatedTuple() {
        return relatedTuple;
    }

    public void setRelatedTuple(String relatedTuple) {
        this.relatedTuple = relatedTuple;
    }

    @Column(name = "RELATED_TUPLE_TAG")
    public String getRelatedTupleTag() {
        return relatedTupleTag;
    }

    public void setRelatedTupleTag(String relatedTupleTag) {
        this.relatedTupleTag = relatedTupleTag;
    }

	@Column(name = "RULE_EXPRESSION_DISPLAY")
	public String getRuleExpressionDisplay() {
		return this.ruleExpressionDisplay;
	}

	public void setRuleExpressionDisplay(String ruleExpressionDisplay) {
		this.ruleExpressionDisplay = ruleExpressionDisplay;
	}

    @Column(name = "RULE_EXPRESSION_SHORT_DISPLAY")
    public String getRuleExpressionShortDisplay() {
        return ruleExpressionShortDisplay;
    }

    public void setRuleExpressionShortDisplay(String ruleExpressionShortDisplay) {
        this.ruleExpressionShortDisplay = ruleExpressionShortDisplay;
    }

	@Column(name = "RULE_EXPRESSION")
	public String getRuleExpression() {
		return this.ruleExpression;
	}

	public void setRuleExpression(String ruleExpression) {
		this.ruleExpression = ruleExpression;
	}

    @Column(name = "CACHE_OPERATOR_STEPS")
    public String getCacheOperatorSteps() {
        return cacheOperatorSteps;
    }

    public void setCacheOperatorSteps(String cacheOperatorSteps) {
        this.cacheOperatorSteps = cacheOperatorSteps;
    }

    @Column(name = "MARGIN_RATE")
    public String getMarginRate() {
        return marginRate;
    }

    public void setMarginRate(String marginRate) {
        this.marginRate = marginRate;
    }

    @Column(name = "RULE_EXPRESSION_ORDER")
    public Integer getRuleExpressionOrder() {
        return ruleExpressionOrder;
    }

    public void setRuleExpressionOrder(Integer ruleExpressionOrder) {
        this.ruleExpressionOrder = ruleExpressionOrder;
    }

    @Column(name = "RULE_STATUS")
    public String getRuleStatus() {
        return ruleStatus;
    }

    public void setRuleStatus(String ruleStatus) {
        this.ruleStatus = ruleStatus;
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

    /**
     * Maps to OUTLINEID with no underscore, which native queries must match exactly.
     */
    @Column(name = "OUTLINEID")
    public String getOutlineId() {
        return outlineId;
    }

    public void setOutlineId(String outlineId) {
        this.outlineId = outlineId;
    }

}
