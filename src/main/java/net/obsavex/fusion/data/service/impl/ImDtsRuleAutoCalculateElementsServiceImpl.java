/*
 * Loads a rule's auto-calculate elements in elementOrder and deletes them by rule id.
 * initVariables uses the loaded list to build an ordered variable map for a formula. For each
 * element code, ExpressionUtils decides whether it is a character or a numeric variable in the
 * given code.
 */
package net.obsavex.fusion.data.service.impl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsRuleAutoCalculateElements;
import net.obsavex.fusion.data.service.ImDtsRuleAutoCalculateElementsService;
import net.obsavex.fusion.data.utils.ExpressionUtils;

import org.springframework.stereotype.Service;

/**
 * 自动计算元素规则数据层
 */
@Service("ImDtsRuleAutoCalculateElementsServiceImpl") public class
ImDtsRuleAutoCalculateElementsServiceImpl extends
				BaseServiceImpl<ImDtsRuleAutoCalculateElements>
		implements
			ImDtsRuleAutoCalculateElementsService
{
	@Override public List<ImDtsRuleAutoCalculateElements>
			findByRuleId(String ruleId)
	{
		// Sorting by elementOrder fixes the order in which initVariables inserts keys into its
		// map.
		String hql = " FROM ImDtsRuleAutoCalculateElements WHERE ruleId =:ruleId"
				+ " ORDER BY elementOrder";
		Map<String, Object> vs = new HashMap<String, Object>();
		vs.put("ruleId", ruleId);
		return find(hql, vs);
	}

	@Override public void deleteByRuleId(String ruleId)
	{
		// This is native SQL on the table name rather than HQL, so a rename of the mapped table
		// has to be repeated here.
		String sql = "DELETE FROM RULE_AUTO_CALCULATE_ELEMENTS WHERE RULE_ID =:ruleId";
		Map<String, Object> vs = new HashMap<String, Object>();
		vs.put("ruleId", ruleId);
		this.executeSql(sql, vs);
	}

	@Override
	public Map<String, Object> initVariables(String code, String ruleId)
	{
		// LinkedHashMap keeps keys in elementOrder. A repeated element code keeps its first
		// position but takes the later value. A null or empty list returns an empty map.
		Map<String, Object> var = new LinkedHashMap<String, Object>();
		List<ImDtsRuleAutoCalculateElements> list = findByRuleId(ruleId);
		if (list != null && list.size() > 0)
		{
			for (ImDtsRuleAutoCalculateElements ele : list)
			{
				// 判断做为校验公式的字符变量和数值变量类型
				if (!ExpressionUtils.checkElementDataString(code, ele.getElementCode()))
				{
					// This branch runs when the code is not judged a character variable; numeric
					// variables are seeded with the value 1.
					var.put(ele.getElementCode(), new BigDecimal(1));
				}
				else
				{
					var.put(ele.getElementCode(), "字符变量");
				}
			}
			return var;
		}
		return var;
	}
}
