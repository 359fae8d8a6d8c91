package net.obsavex.fusion.data.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsRuleAutoCalculatePreconditions;
import net.obsavex.fusion.data.service.ImDtsRuleAutoCalculatePreconditionsService;

import org.springframework.stereotype.Service;

/**
 * 自动计算公式前提条件数据层
 */
@Service("ImDtsRuleAutoCalculatePreconditionsServiceImpl") public class
ImDtsRuleAutoCalculatePreconditionsServiceImpl extends
				BaseServiceImpl<ImDtsRuleAutoCalculatePreconditions>
		implements
			ImDtsRuleAutoCalculatePreconditionsService
{
	@Override public List<ImDtsRuleAutoCalculatePreconditions>
			findByRuleId(String ruleId)
	{
		// Sorting by preconditionOrder returns the preconditions in their configured sequence.
		String hql = " FROM ImDtsRuleAutoCalculatePreconditions WHERE ruleId =:ruleId"
				+ " ORDER BY preconditionOrder";
		Map<String, Object> vs = new HashMap<String, Object>();
		vs.put("ruleId", ruleId);
		return find(hql, vs);
	}

	@Override public void deleteByRuleId(String ruleId)
	{
		// The table name here must match the entity's mapping, because this bypasses HQL.
		String sql = "DELETE FROM RULE_AUTO_CALCULATE_PRECON WHERE RULE_ID =:ruleId";
		Map<String, Object> vs = new HashMap<String, Object>();
		vs.put("ruleId", ruleId);
		this.executeSql(sql, vs);
	}
}
