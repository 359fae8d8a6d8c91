package net.obsavex.fusion.data.service.impl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsRuleValidateElements;
import net.obsavex.fusion.data.service.ImDtsRuleValidateElementsService;
import net.obsavex.fusion.data.utils.ExpressionUtils;

import org.springframework.stereotype.Service;

/**
 * 校验规则涉及元素数据层
 */
@Service("ImDtsRuleValidateElementsServiceImpl") public class
ImDtsRuleValidateElementsServiceImpl extends
				BaseServiceImpl<ImDtsRuleValidateElements>
		implements
			ImDtsRuleValidateElementsService
{
	@Override public List<ImDtsRuleValidateElements>
			findByRuleId(String ruleId)
	{
		// The elementOrder sort decides the key order of the map built in initVariables.
		String hql = " FROM ImDtsRuleValidateElements WHERE ruleId =:ruleId"
				+ " ORDER BY elementOrder";
		Map<String, Object> vs = new HashMap<String, Object>();
		vs.put("ruleId", ruleId);
		return find(hql, vs);
	}

	@Override public void deleteByRuleId(String ruleId)
	{
		// This native delete names the table directly, so it must follow any change to the
		// entity's table mapping.
		String sql = "DELETE FROM RULE_VALIDATE_ELEMENTS WHERE RULE_ID =:ruleId";
		Map<String, Object> vs = new HashMap<String, Object>();
		vs.put("ruleId", ruleId);
		this.executeSql(sql, vs);
	}

	@Override
	public Map<String, Object> initVariables(String code, String ruleId)
	{
		// Insertion order follows the query order. A duplicate element code overwrites its value
		// in place. No rows gives an empty map.
		Map<String, Object> var = new LinkedHashMap<String, Object>();
		List<ImDtsRuleValidateElements> list = findByRuleId(ruleId);
		if (list != null && list.size() > 0)
		{
			for (ImDtsRuleValidateElements ele : list)
			{
				// 判断做为校验公式的字符变量和数值变量类型
				if (!ExpressionUtils.checkElementDataString(code, ele.getElementCode()))
				{
					// Numeric variables get 1 so the formula has a number to work with.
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
