package net.obsavex.fusion.data.service;

import java.util.List;

import net.obsavex.fusion.data.model.ImDtsRuleValidatePreconditions;

/**
 * <p>
 * 校验规则前提条件Service
 * </p>
 * @ClassName: ImDtsRuleValidatePreconditionsService
 */
public interface ImDtsRuleValidatePreconditionsService extends ImBaseService<ImDtsRuleValidatePreconditions> {
    /**
     * 根据ruleId 查询所有前提条件
     * @ZH名称: findByRuleId
     * @文 件：ImDtsRuleValidatePreconditionsService.java
     * @param ruleId
     * @return
     */
    List<ImDtsRuleValidatePreconditions> findByRuleId(String ruleId);

    /**
     * 根据ruleId 删除数据
     * @ZH名称: deleteByRuleId
     * @文 件：ImDtsRuleValidatePreconditionsService.java
     * @param ruleId
     */
    void deleteByRuleId(String ruleId);

    /**
     * 根据ruleIds 查询所有关联的前提条件
     * @ZH名称: findByRuleIds
     * @文 件：ImDtsRuleValidatePreconditionsService.java
     * @param ruleIds
     * @return
     */
    List<ImDtsRuleValidatePreconditions> findByRuleIds(List<String> ruleIds);
}
