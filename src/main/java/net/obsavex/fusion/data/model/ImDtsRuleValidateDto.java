/*
 * Carries the same rule properties as ImDtsRuleValidate in a plain object with no persistence
 * annotations, so changes to an instance never reach the database on their own. It adds a single
 * productType alongside the productTypes and productTypeNames strings. No constructor is declared,
 * so the implicit no-arg constructor leaves every property null until a setter runs.
 */
package net.obsavex.fusion.data.model;

import java.util.Date;

public class ImDtsRuleValidateDto {

    /**
     * ruleId is not checked here, so a DTO may hold a null or over-long id that the entity's
     * 32-character key column would reject.
     */
    private String ruleId;

    private String ruleCode;

    /**
     * productType has no counterpart in the entity, so copying into ImDtsRuleValidate by property
     * name drops it, and copying out of the entity leaves it null.
     */
    private String productType;

    /**
     * productTypes and productTypeNames are independent strings, so setting one updates neither
     * the other nor productType.
     */
    private String productTypes;

    private String productTypeNames;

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
     * The display forms and ruleExpression are set separately, so a DTO can carry a display string
     * that does not match its expression.
     */
    private String ruleExpressionDisplay;

    private String ruleExpressionShortDisplay;
    
    private String ruleExpression;

    private String cacheOperatorSteps;

    /**
     * Margin rate stays text, as in the entity, so no numeric conversion or rounding happens when
     * it passes through.
     */
    private String marginRate;

    /**
     * The Integer wrapper matches the entity, so a null order survives the round trip instead of
     * turning into 0.
     */
    private Integer ruleExpressionOrder;

    private String ruleStatus;
    
    /**
     * The Date reference is stored and returned as is, so a caller that mutates the returned Date
     * also changes this DTO's value.
     */
    private Date updatedDate;

    /**
     * Audit fields are plain properties, and nothing here fills them in.
     */
    private String updatedName;
    
    /**
     * outlineId matches the entity property name, so tools that copy by property name carry it
     * across.
     */
    private String outlineId;

    /**
     * Accessors follow JavaBean naming, which lets property-based copy and serialization tools
     * find each field by name.
     */
    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleCode() {
        return ruleCode;
    }

    public void setRuleCode(String ruleCode) {
        this.ruleCode = ruleCode;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public String getRuleSource() {
        return ruleSource;
    }

    public void setRuleSource(String ruleSource) {
        this.ruleSource = ruleSource;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductTypes() {
        return productTypes;
    }

    public void setProductTypes(String productTypes) {
        this.productTypes = productTypes;
    }

    public String getProductTypeNames() {
        return productTypeNames;
    }

    public void setProductTypeNames(String productTypeNames) {
        this.productTypeNames = productTypeNames;
    }

    public String getReportPeriods() {
        return reportPeriods;
    }

    public void setReportPeriods(String reportPeriods) {
        this.reportPeriods = reportPeriods;
    }

    public String getReportPeriodNames() {
        return reportPeriodNames;
    }

    public void setReportPeriodNames(String reportPeriodNames) {
        this.reportPeriodNames = reportPeriodNames;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getRelatedTuple() {
        return relatedTuple;
    }

    public void setRelatedTuple(String relatedTuple) {
        this.relatedTuple = relatedTuple;
    }

    public String getRelatedTupleTag() {
        return relatedTupleTag;
    }

    public void setRelatedTupleTag(String relatedTupleTag) {
        this.relatedTupleTag = relatedTupleTag;
    }

    public String getRuleExpressionDisplay() {
        return ruleExpressionDisplay;
    }

    public void setRuleExpressionDisplay(String ruleExpressionDisplay) {
        this.ruleExpressionDisplay = ruleExpressionDisplay;
    }

    public String getRuleExpressionShortDisplay() {
        return ruleExpressionShortDisplay;
    }

    public void setRuleExpressionShortDisplay(String ruleExpressionShortDisplay) {
        this.ruleExpressionShortDisplay = ruleExpressionShortDisplay;
    }

    public String getRuleExpression() {
        return ruleExpression;
    }

    public void setRuleExpression(String ruleExpression) {
        this.ruleExpression = ruleExpression;
    }

    public String getCacheOperatorSteps() {
        return cacheOperatorSteps;
    }

    public void setCacheOperatorSteps(String cacheOperatorSteps) {
        this.cacheOperatorSteps = cacheOperatorSteps;
    }

    public String getMarginRate() {
        return marginRate;
    }

    public void setMarginRate(String marginRate) {
        this.marginRate = marginRate;
    }

    public Integer getRuleExpressionOrder() {
        return ruleExpressionOrder;
    }

    public void setRuleExpressionOrder(Integer ruleExpressionOrder) {
        this.ruleExpressionOrder = ruleExpressionOrder;
    }

    public String getRuleStatus() {
        return ruleStatus;
    }

    public void setRuleStatus(String ruleStatus) {
        this.ruleStatus = ruleStatus;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getUpdatedName() {
        return updatedName;
    }

    public void setUpdatedName(String updatedName) {
        this.updatedName = updatedName;
    }

    public String getOutlineId() {
        return outlineId;
    }

    public void setOutlineId(String outlineId) {
        this.outlineId = outlineId;
    }
}
