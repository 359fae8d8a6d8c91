package net.obsavex.fusion.data.service;

import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsRuleValidate;

/**
 * <p>
 * 校验规则Service
 * </p>
 * @ClassName: ImDtsRuleValidateService
 */
public interface ImDtsRuleValidateService extends ImBaseService<ImDtsRuleValidate> {
    /**
     * Queries validation rules by a parameter map. Each row comes back as an untyped Map, the same
     * shape as the auto-calculate counterpart.
     */
    List<Map> findRulesByParams(Map<String, Object> params);

    /**
     * Loads a single validation rule by its ruleId.
     */
    ImDtsRuleValidate findByRuleId(String ruleId);

    List<Map> findByTemplateId(String templateId);

    List<ImDtsRuleValidate> findList(String templateId);

    List<ImDtsRuleValidate> findByTemplateIdAndRelatedTuple(String templateId, String relatedTuple);

    /**
     * Gives the next free rule code for rulePrefix within templateId, matching getNextRuleCode in
     * ImDtsRuleAutoCalculateService.
     */
    String getNextRuleCode(String templateId, String rulePrefix);

    /**
     * Deletes by ruleId. The rule's elements and preconditions sit in separate services keyed by
     * the same ruleId.
     */
    void deleteFacade(String ruleId);

    /**
     * Highest ruleOrder in use under the template, returned as a primitive int.
     */
    int getCurrentRuleOrderByTemplateId(String templateId);

    /**
     * Saves or updates the rule together with its variable maps, precondition maps and expression
     * in one call.
     */
    void saveUpateRuleVariables(String templateId, String outlineId, String ruleId, ImDtsRuleValidate rule, List<Map> variables,
            List<Map> preconditions, String userName);

    /**
     * 激活校验规则前的校验
     * @ZH名称: checkExistElementBeforeActive
     * @文 件：ImDtsRuleValidateService.java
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
     * 激活校验规则前的校验的新版本
     * @ZH名称: checkExistElementBeforeActiveNew
     * @文 件：ImDtsRuleValidateService.java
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
     * 获取指定模板下，按照表页分组统计ruleCode
     * @ZH名称: findOutlineCountByTemplateId
     * @文 件：ImDtsRuleValidateService.java
     * @param templateId
     * @return
     */
    List<Map> findOutlineCountByTemplateId(String templateId);

    /**
     * 复制校验规则
     * @ZH名称: copyRule
     * @文 件：ImDtsRuleValidateService.java
     * @param ruleId
     * @return
     */
    String copyRule(String ruleId);

    /**
     * 获取前提条件列表
     * @ZH名称: findPreconditionsByRuleId
     * @文 件：ImDtsRuleValidateService.java
     * @param ruleId
     * @return
     */
    List<Map> findPreconditionsByRuleId(String ruleId);
}
