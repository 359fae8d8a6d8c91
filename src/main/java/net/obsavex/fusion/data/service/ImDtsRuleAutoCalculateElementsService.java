/*
 * Declares operations on the auto-calculate elements of a rule: listing and deletion by rule id,
 * and building a variable map from an expression and rule id.
 */
package net.obsavex.fusion.data.service;

import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsRuleAutoCalculateElements;

public interface ImDtsRuleAutoCalculateElementsService extends ImBaseService<ImDtsRuleAutoCalculateElements> {

	public List<ImDtsRuleAutoCalculateElements> findByRuleId(String ruleId);

	public void deleteByRuleId(String ruleId);

	/**
	 * Returns a name-to-value map built for expression and ruleId.
	 */
	public Map<String, Object> initVariables(String expression,String ruleId);

}
