/*
 * Queries and deletes ImAxisValue rows, each of which pairs a context key with an axis. A private
 * builder joins the axis only when the example object has one and adds filters in step with the
 * parameter map. Listing reuses that builder. A uniqueness check requires both keys and returns
 * every row that shares them. The remaining methods fetch values by one or several context keys,
 * count values per axis, and delete by context key with native SQL.
 */
package net.obsavex.fusion.data.service.impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImAxisInfo;
import net.obsavex.fusion.data.model.ImAxisValue;
import net.obsavex.fusion.data.service.ImAxisValueService;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ImAxisValueServiceImpl extends BaseServiceImpl<ImAxisValue>
		implements ImAxisValueService {

	/**
	 * The axisCode filter sits behind the same null check as the join, so the dict alias is only
	 * referenced when it has been declared.
	 */
	private StringBuilder buildWhereClause(ImAxisValue inObj,
			Map<String, Object> param) {
		StringBuilder where = new StringBuilder(" from ImAxisValue value ");
		if (inObj.getAxis() != null) {
			where.append(" join value.axis dict ");
		}
		where.append(" where 1 = 1 ");
		if (!StringUtils.isEmpty(inObj.getContextKey())) {
			where.append(" and value.contextKey = :contextKey ");
			param.put("contextKey", inObj.getContextKey());
		}
		if (inObj.getAxis() != null
				&& !StringUtils.isEmpty(inObj.getAxis().getAxisCode())) {
			where.append(" and dict.axisCode = :axisCode ");
			param.put("axisCode", inObj.getAxis().getAxisCode());
		}
		return where;
	}

	@Override
	public List<ImAxisValue> getAxisValueList(ImAxisValue inObj) {
		Map<String, Object> param = new HashMap<String, Object>();
		StringBuilder where = buildWhereClause(inObj, param);
		where.append(" order by value.contextKey, axis.axisCode ");
		return super.find(where.toString(), param);
	}

	@Override
	public List<ImAxisValue> checkUniqueValue(ImAxisValue inObj) {
		Map<String, Object> param = new HashMap<String, Object>();
		// Both required keys are validated before any query runs; a missing one throws
		// IllegalArgumentException.
		if (StringUtils.isEmpty(inObj.getContextKey())) {
			throw new IllegalArgumentException("维度上下文不能为空。");
		}
		param.put("contextKey", inObj.getContextKey());
		if (inObj.getAxis() == null
				|| StringUtils.isEmpty(inObj.getAxis().getAxisCode())) {
			throw new IllegalArgumentException("维度编码不能为空。");
		}
		param.put("axisCode", inObj.getAxis().getAxisCode());
		StringBuilder where = new StringBuilder(" from ImAxisValue value ");
		where.append(" join value.axis dict ");
		where.append(" where value.contextKey = :contextKey and dict.axisCode = :axisCode ");
		// Returns the matching rows rather than a boolean; an empty list means no value exists yet
		// for this context key and axis code.
		return super.find(where.toString(), param);
	}

	@Override
	public List<ImAxisValue> getAxisContextValue(String context) {
		Map<String, Object> param = new HashMap<String, Object>();
		String sql;
		// A comma switches to an IN query: "a,b" binds the list [a, b], and StringUtils.split
		// drops empty tokens, so "a,,b" also gives [a, b]. Otherwise the match is exact. A null
		// context throws NullPointerException here.
		if (context.contains(",")) {
			sql = "from ImAxisValue where contextKey in (:contextKey)";
			param.put("contextKey", Arrays.asList(StringUtils.split(context, ',')));
		} else {
			sql = "from ImAxisValue where contextKey = :contextKey";
			param.put("contextKey", context);
		}
		return super.find(sql, param);
	}

	@Override
	public Long countByAxisInfo(ImAxisInfo inObj) {
		Map<String, Object> param = new HashMap<String, Object>();
		// Binds the whole ImAxisInfo entity, so the count matches on the axis association.
		param.put("axis", inObj);
		return super.count("select count(*) from ImAxisValue where axis = :axis ", param);
	}

	@Override
	public void deleteByContextKey(String contextKey) {
		Map param = new HashMap();
		param.put("contextKey", contextKey);
		
		// Native SQL on IM_AXIS_VALUE by its CONTEXT_KEY column.
		String sql = " DELETE FROM IM_AXIS_VALUE WHERE CONTEXT_KEY = :contextKey ";
		super.executeSql(sql, param);
	}
}
