package net.obsavex.fusion.data.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsRuleValidatePreconditions;
import net.obsavex.fusion.data.service.ImDtsRuleValidatePreconditionsService;

import org.springframework.stereotype.Service;

/**
 * 校验规则前提条件数据层
 */
@Service("ImDtsRuleValidatePreconditionsServiceImpl") public class
ImDtsRuleValidatePreconditionsServiceImpl extends
				BaseServiceImpl<ImDtsRuleValidatePreconditions>
		implements
			ImDtsRuleValidatePreconditionsService
{
	@Override public List<ImDtsRuleValidatePreconditions>
			findByRuleId(String ruleId)
	{
		// Sorting by preconditionOrder keeps one rule's preconditions in their configured
		// sequence.
		String hql = " FROM ImDtsRuleValidatePreconditions WHERE ruleId =:ruleId"
				+ " ORDER BY preconditionOrder";
		Map<String, Object> vs = new HashMap<String, Object>();
		vs.put("ruleId", ruleId);
		return find(hql, vs);
	}

	@Override public void deleteByRuleId(String ruleId)
	{
		// This native SQL targets the table name directly rather than the entity.
		String sql = "DELETE FROM RULE_VALIDATE_PRECON WHERE RULE_ID =:ruleId";
		Map<String, Object> vs = new HashMap<String, Object>();
		vs.put("ruleId", ruleId);
		this.executeSql(sql, vs);
	}

	@Override
	public List<ImDtsRuleValidatePreconditions>
			findByRuleIds(List<String> ruleIdList) 
	{
		// The whole list binds to the one :ruleId parameter inside IN. Sorting first by ruleId and
		// then by preconditionOrder groups each rule's rows together in sequence, so callers can
		// split the result by ruleId.
		String hql =" FROM ImDtsRuleValidatePreconditions WHERE ruleId in" + 
				" (:ruleId) ORDER BY ruleId, preconditionOrder";
		Map<String, Object> vs = new HashMap<String, Object>();
		vs.put("ruleId", ruleIdList);
		return find(hql, vs);
	}
}
