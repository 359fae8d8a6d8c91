package net.obsavex.fusion.data.service;

import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsRuleValidateElements;

/**
 * <p>
 * 校验规则关联要素Service
 * </p>
 * @ClassName: ImDtsRuleValidateElementsService
 */
public interface ImDtsRuleValidateElementsService extends ImBaseService<ImDtsRuleValidateElements> {
    /**
     * 根据ruleId 获取校验规则关联要素集合
     * @ZH名称: findByRuleId
     * @文 件：ImDtsRuleValidateElementsService.java
     * @param ruleId
     * @return
     */
    List<ImDtsRuleValidateElements> findByRuleId(String ruleId);

    /**
     * 根据ruleId 删除所有关联要素
     * @ZH名称: deleteByRuleId
     * @文 件：ImDtsRuleValidateElementsService.java
     * @param ruleId
     */
    void deleteByRuleId(String ruleId);

    /**
     * 初始化校验规则和变量
     * @ZH名称: initVariables
     * @文 件：ImDtsRuleValidateElementsService.java
     * @param expression
     * @param ruleId
     * @return
     */
    Map<String, Object> initVariables(String expression, String ruleId);
}
