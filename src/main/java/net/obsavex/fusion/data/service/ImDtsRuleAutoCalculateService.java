package net.obsavex.fusion.data.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsRuleAutoCalculate;

/**
 * <p>
 * 自动计算实体规则Service
 * </p>
 * @ClassName: ImDtsRuleAutoCalculateService
 */
public interface ImDtsRuleAutoCalculateService extends ImBaseService<ImDtsRuleAutoCalculate> {
    /**
     * 根据查询参数获取自动运算规则列表
     * @ZH名称: findRulesByParams
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param params
     * @return
     */
    List<Map> findRulesByParams(Map<String, Object> params);

    /**
     * 根据ruleId获取自动运算规则
     * @ZH名称: findByRuleId
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param ruleId
     * @return
     */
    ImDtsRuleAutoCalculate findByRuleId(String ruleId);

    /**
     * 根据templateId 获取自动运算规则Map集合
     * @ZH名称: findByTemplateId
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param templateId
     * @return
     */
    List<Map> findByTemplateId(String templateId);

    /**
     * 根据tempateId 获取自动运算规则对象集合
     * @ZH名称: findList
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param templateId
     * @return
     */
    List<ImDtsRuleAutoCalculate> findList(String templateId);

    /**
     * 根据ruleType查询所有自动运算规则
     * @ZH名称: findListByType
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param ruleType
     * @return
     */
    List<ImDtsRuleAutoCalculate> findListByType(String ruleType);

    /**
     * 获取模板内自动运算规则的最新更新日期
     * @ZH名称: getLastUpdateDate
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param reportType
     * @return
     */
    Date getLastUpdateDate(String reportType);

    /**
     * 根据templateId 和relatedTuple 查看自动运算规则列表
     * @ZH名称: findByTemplateIdAndRelatedTuple
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param templateId
     * @param relatedTuple
     * @return
     */
    List<ImDtsRuleAutoCalculate> findByTemplateIdAndRelatedTuple(String templateId, String relatedTuple);

    /**
     * 获取templateId 下，指定前缀RuleCode的下一个可用规则CODE
     * @ZH名称: getNextRuleCode
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param templateId
     * @param rulePrefix
     * @return
     */
    String getNextRuleCode(String templateId, String rulePrefix);

    /**
     * 删除自动运算规则
     * @ZH名称: deleteFacade
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param ruleId
     */
    void deleteFacade(String ruleId);

    /**
     * 获取指定模板下自动运算规则的最大ruleOrder
     * @ZH名称: getCurrentRuleOrderByTemplateId
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param templateId
     * @return
     */
    int getCurrentRuleOrderByTemplateId(String templateId);

    /**
     * 保存或者更新自动运算规则
     * @ZH名称: saveUpateRuleVariables
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param templateId
     * @param outlineId
     * @param ruleId
     * @param rule
     * @param variables
     * @param preconditions
     * @param userName
     */
    void saveUpateRuleVariables(String templateId, String outlineId, String ruleId, ImDtsRuleAutoCalculate rule, List<Map> variables,
            List<Map> preconditions, String userName);

    /**
     * 激活自动运算前的校验
     * @ZH名称: checkExistElementBeforeActive
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param templateId
     * @param ruleType
     * @param firstElementId
     * @param scenarioTransfer
     * @param firstElementPeriodRef
     * @param segments
     * @param globalMap
     * @return
     */
    List<Map> checkExistElementBeforeActive(String templateId, String ruleType, String firstElementId, String scenarioTransfer, String firstElementPeriodRef, String segments,
                                            String globalMap);

    /**
     * 激活自动运算前的校验的新版本
     * @ZH名称: checkExistElementBeforeActiveNew
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param templateId
     * @param ruleType
     * @param firstElementId
     * @param scenarioTransfer
     * @param firstElementPeriodRef
     * @param segments
     * @param globalMap
     * @param ruleConditions
     * @return
     */
    List<Map> checkExistElementBeforeActiveNew(String templateId, String ruleType, String firstElementId, String scenarioTransfer, String firstElementPeriodRef, String
            segments, String globalMap, List<Map> ruleConditions);

    /**
     * 带过滤条件的激活自动运算前校验，查询要素关联的表页列表
     * @ZH名称: findByTemplateOutlineByText
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param templateId
     * @param text
     * @return
     */
    List<Map> findByTemplateOutlineByText(String templateId, String text);

    /**
     * 获取指定模板下，按照表页分组统计ruleCode，
     * @ZH名称: findOutlineCountByTemplateId
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param templateId
     * @return
     */
    List<Map> findOutlineCountByTemplateId(String templateId);

    /**
     * 获取指定的大纲下的可用表页名
     * @ZH名称: findTreeNodeByTagAndTemplateId
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param tag
     * @param templateId
     * @return
     */
    List<Map> findTreeNodeByTagAndTemplateId(String tag, String templateId);

    /**
     * 复制自动运算规则
     * @ZH名称: copyRule
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param ruleId
     * @return
     */
    String copyRule(String ruleId);

    /**
     * 获取规则前提条件的列表
     * @ZH名称: findPreconditionsByRuleId
     * @文 件：ImDtsRuleAutoCalculateService.java
     * @param ruleId
     * @return
     */
    List<Map> findPreconditionsByRuleId(String ruleId);
}
