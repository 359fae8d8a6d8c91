package net.obsavex.fusion.data.service;

import java.util.List;

import net.obsavex.fusion.data.model.ImDtsRuleAutoCalculatePreconditions;

/**
 * <p>
 * 自动运算规则前提条件Service
 * </p>
 * @ClassName: ImDtsRuleAutoCalculatePreconditionsService
 */
public interface ImDtsRuleAutoCalculatePreconditionsService extends ImBaseService<ImDtsRuleAutoCalculatePreconditions> {
    /**
     * 根据ruleId查询数据
     * @ZH名称: findByRuleId
     * @文 件：ImDtsRuleAutoCalculatePreconditionsService.java
     * @param ruleId
     * @return
     */
    List<ImDtsRuleAutoCalculatePreconditions> findByRuleId(String ruleId);

    /**
     * 根据ruleId删除数据
     * @ZH名称: deleteByRuleId
     * @文 件：ImDtsRuleAutoCalculatePreconditionsService.java
     * @param ruleId
     */
    void deleteByRuleId(String ruleId);
}
