/*
 * Manages automatic calculation rules, together with each rule's ordered calculation elements and
 * preconditions, held in the RULE_AUTO_CALCULATE tables and joined to template outline and tag
 * tables. Saving, copying and deleting a rule always touch the rule and both child sets, through
 * the two injected child services, and the children are keyed by the rule's id. Listing builds SQL
 * filters from a request map and returns a count row followed by data rows. Other lookups find
 * active rules whose first element and precondition set match a candidate, and work out the next
 * rule code and expression order within a template.
 */
package net.obsavex.fusion.data.service.impl;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.obsavex.fusion.data.model.ImDtsRuleAutoCalculate;
import net.obsavex.fusion.data.model.ImDtsRuleAutoCalculateElements;
import net.obsavex.fusion.data.model.ImDtsRuleAutoCalculatePreconditions;
import net.obsavex.fusion.data.service.ImDtsRuleAutoCalculateElementsService;
import net.obsavex.fusion.data.service.ImDtsRuleAutoCalculatePreconditionsService;
import net.obsavex.fusion.data.service.ImDtsRuleAutoCalculateService;
import net.obsavex.fusion.data.service.impl.util.DataTablesUtil;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Rule service registered under an explicit bean name; the inherited base class supplies getById,
 * save, update, delete, find (entity queries) and findBySql/countBySql (native SQL with named
 * parameters returning row maps).
 */
@SuppressWarnings("rawtypes")
@Service("ImDtsRuleAutoCalculateServiceImpl")
public class ImDtsRuleAutoCalculateServiceImpl extends BaseServiceImpl<ImDtsRuleAutoCalculate> implements
		ImDtsRuleAutoCalculateService {
	/**
	 * Reads, deletes and re-creates the calculation elements of a rule, always keyed by ruleId.
	 */
	@Autowired
	private ImDtsRuleAutoCalculateElementsService elementsService;
	/**
	 * Reads, deletes and re-creates the preconditions of a rule, keyed by ruleId the same way as
	 * the elements.
	 */
	@Autowired
	private ImDtsRuleAutoCalculatePreconditionsService preconditionsService;

	/**
	 * Loads a rule by its primary key, ruleId; copyRule treats a null result as "no such rule".
	 */
	@Override
	public ImDtsRuleAutoCalculate findByRuleId(String ruleId) {
		return this.getById(ruleId);
	}

	/**
	 * 获取自动生成规则
	 */
	@SuppressWarnings("unchecked")
	@Override
	public java.util.List<Map> findRulesByParams(Map<String, Object> params) {
		// The query fragment is shared by the count query and the row query below, so countAll
		// reflects every filter but not paging.
		String sqlQuery = "";
		List<Map> results = new ArrayList<Map>();
		Map<String, Object> values = new HashMap<String, Object>();
		sqlQuery = " FROM RULE_AUTO_CALCULATE v\n" + 
				"INNER JOIN V_RULE_AUTO_CALCULATE_PRECON vr ON v.RULE_ID = vr.RULE_ID\n" + 
				" WHERE 1 = 1 ";
		// A non-empty outlineCsv takes precedence over tagId: when outline ids are given, the tag
		// filter is not applied at all.
		if (params.get("outlineCsv") != null && StringUtils.isNotEmpty(params.get("outlineCsv").toString())) {
			String outlineCsv = params.get("outlineCsv").toString();
			// A comma list such as "3,7" becomes ["3","7"] and is bound as a collection for the IN
			// clause.
			List<String> outlineIds = Arrays.asList(StringUtils.split(outlineCsv, ","));

			sqlQuery += "AND v.OUTLINEID IN (:outlineCsv) \n";
			values.put("outlineCsv", outlineIds);

		} else {
			if (params.get("tagId") != null && StringUtils.isNotEmpty(params.get("tagId").toString())) {
				Object value = params.get("tagId");
				sqlQuery += "AND v.RELATED_TUPLE_TAG = :tagId \n";
				values.put("tagId", value);
			}
		}
		// The rule-name filter arrives URL-encoded; it is decoded as UTF-8 and matched as a
		// substring, so "cash" matches any name containing it.
		if (params.get("code") != null && StringUtils.isNotEmpty(params.get("code").toString())) {
			Object value = params.get("code");
			try {
				value = URLDecoder.decode(value.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sqlQuery += "AND v.RULE_NAME like :ruleName \n";
			values.put("ruleName", "%" + value + "%");
		}
		if (params.get("templateId") != null && StringUtils.isNotEmpty(params.get("templateId").toString())) {
			Object value = params.get("templateId");
			sqlQuery += "AND v.TEMPLATE_ID = :templateId \n";
			values.put("templateId", value);
		}
		if (params.get("outlineCsv") != null && StringUtils.isNotEmpty(params.get("outlineCsv").toString())) {
			Object value = params.get("outlineCsv");
			sqlQuery += "AND v.OUTLINEID in (:outlineCsv) \n";
			values.put("outlineCsv", Arrays.asList(value.toString().split(",")));
		}

		if (params.get("ruleType") != null && StringUtils.isNotEmpty(params.get("ruleType").toString())) {
			Object value = params.get("ruleType");
			sqlQuery += "AND v.RULE_TYPE = :ruleType \n";
			values.put("ruleType", value);
		}
		if (params.get("reportSource") != null && StringUtils.isNotEmpty(params.get("reportSource").toString())) {
			Object value = params.get("reportSource");
			sqlQuery += "AND v.RULE_SOURCE = :reportSource \n";
			values.put("reportSource", value);
		}
		// Product types are matched as a substring of the stored PRODUCT_TYPES text.
		if (params.get("productType") != null && StringUtils.isNotEmpty(params.get("productType").toString())) {
			Object value = params.get("productType");
			sqlQuery += "AND v.PRODUCT_TYPES like :productType \n";
			values.put("productType", "%" + value + "%");
		}
		if (params.get("reportPeriod") != null && StringUtils.isNotEmpty(params.get("reportPeriod").toString())) {
			// The period is wrapped in commas, so it only matches a whole comma-bounded entry:
			// period 3 becomes "%,3,%", which matches ",1,3," but not ",13,".
			Object value = "%," + params.get("reportPeriod") + ",%";
			sqlQuery += "AND v.REPORT_PERIODS LIKE :reportPeriod \n";
			values.put("reportPeriod", value);
		}
		// conditionType
		if (params.get("jiJinLeiBie") != null && StringUtils.isNotEmpty(params.get("jiJinLeiBie").toString())) {
			Object value = params.get("jiJinLeiBie");
			// Keeps only rules that have a JiJinLeiBie precondition whose value equals the given
			// one.
			sqlQuery += " AND v.RULE_ID IN (\n" + 
					"\tSELECT RULE_ID FROM RULE_AUTO_CALCULATE_PRECON p WHERE p.PRECONDITION_TYPE = 'JiJinLeiBie' AND p.PRECONDITION_TYPE_VALUE = :jiJinLeiBie \n" 
					+ 
					") ";
			values.put("jiJinLeiBie", value);
		}
		// The first element of the returned list is this map, holding the total under "countAll";
		// callers must skip it to reach the data rows.
		Map mapCount = new HashMap<Object, Object>();

		mapCount.put("countAll", this.countBySql("SELECT count(1) " + sqlQuery, values));
		// 2.组织列
		String sql = "SELECT vr.RULE_ID,vr.RULE_CODE,vr.RULE_NAME,vr.RULE_DESC,vr.RULE_TYPE,vr.RULE_SOURCE,\n" + 
				"vr.PRODUCT_TYPES,vr.PRODUCT_TYPE_NAMES,vr.REPORT_PERIODS,vr.REPORT_PERIOD_NAMES,vr.TEMPLATE_ID,vr.RELATED_TUPLE,\n" + 
				"vr.RELATED_TUPLE_TAG,vr.MARGIN_RATE,vr.RULE_EXPRESSION_ORDER,\n" + 
				"vr.RULE_STATUS,vr.OUTLINEID,vr.FUND_TYPE,vr.FUND_TYPE3,vr.SUPPLEMENT_TYPE,vr.OVERVIEW_TYPE,vr.FENJI_TYPE,\n" + 
				"vr.REPORT_SCENARIO,vr.TRANSFER_TYPE,vr.SUIT_TYPE,vr.NOTSUIT_TYPE";

		StringBuilder sbuffer = new StringBuilder();
		sbuffer.append(sql);
		sbuffer.append(sqlQuery);
		sbuffer.append(" ORDER BY v.RULE_CODE");
		List<Map> rows = new ArrayList<Map>();
		// Paging is applied only when both DataTables keys are present; otherwise every matching
		// row is returned.
		if (params.get("iDisplayStart") != null && params.get("iDisplayLength") != null) {
			rows = this.findBySql(sbuffer.toString(), values, DataTablesUtil.getPage(params),
					DataTablesUtil.getRows(params));
		} else {
			rows = this.findBySql(sbuffer.toString(), values);
		}
		// 3.组织结果

		results.add(mapCount);
		results.addAll(rows);

		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	public java.util.List<Map> findByTemplateId(String templateId) {
		// Reuses the filtered listing with only a template filter, so the result also starts with
		// the count map and has no paging.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("templateId", templateId);
		return this.findRulesByParams(params);
	}

	@Override
	public List<ImDtsRuleAutoCalculate> findByTemplateIdAndRelatedTuple(String templateId,
			final String relatedTupleCode) {
		// Entity query returning the rules of one template bound to one related tuple, in
		// expression order.
		String queryString = " FROM ImDtsRuleAutoCalculate WHERE templateId =:templateId AND relatedTuple =:relatedTupleCode ORDER BY ruleExpressionOrder";
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("templateId", templateId);
		values.put("relatedTupleCode", relatedTupleCode);
		return this.find(queryString, values);
	}

	@SuppressWarnings("unchecked")
	@Override
	public String getNextRuleCode(String templateId, String tabFlag) {
		// Computes the next code from the highest existing code in the template: "XBJS00042" is
		// stripped to 42, incremented to 43 and formatted as "XBJS00043"; with no rules MAX yields
		// null and the result is "XBJS00001".
		int maxCode = 1;
		String ruleCodePrefix = "";
		// MAX compares codes as text, which gives the numeric maximum because every code is the
		// same prefix followed by five zero-padded digits.
		String sqlMax = "SELECT MAX(v.RULE_CODE) as \"MAXRULE\" FROM RULE_AUTO_CALCULATE v WHERE v.TEMPLATE_ID = :templateId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("templateId", templateId);
		List<Map> queryResult = this.findBySql(sqlMax, params);
		if (queryResult.size() > 0) {
			final Map<String, Object> map = queryResult.get(0);

			final Object value = map.get("MAXRULE");
			if (value == null) {
				maxCode = 1;
			} else {
				maxCode = Integer.parseInt(value.toString().replace("XBJS", "")) + 1;
			}
		}
		return "XBJS" + String.format("%05d", maxCode);
	}

	@Override
	public void deleteFacade(final String ruleId) {
		// The rule is loaded before its children are removed, and deleted last, so no element or
		// precondition is left pointing at a missing rule id.
		final ImDtsRuleAutoCalculate domain = this.findByRuleId(ruleId);

		List<ImDtsRuleAutoCalculatePreconditions> preconditionList = preconditionsService.findByRuleId(ruleId);
		for (ImDtsRuleAutoCalculatePreconditions element : preconditionList) {
			preconditionsService.delete(element);
		}

		List<ImDtsRuleAutoCalculateElements> elementList = elementsService.findByRuleId(ruleId);
		for (ImDtsRuleAutoCalculateElements element : elementList) {
			elementsService.delete(element);
		}

		this.delete(domain);
	}

	@SuppressWarnings("unchecked")
	@Override
	public int getCurrentRuleOrderByTemplateId(String templateId) {
		List<Map> rows = new ArrayList<Map>();
		// Returns the highest RULE_EXPRESSION_ORDER in the template, or 1 when the template has no
		// rules; saveUpateRuleVariables adds one, so a template holding orders up to 5 gets 6 for
		// its next rule.
		String sql = "SELECT MAX(v.RULE_EXPRESSION_ORDER) as \"maxValue\" FROM RULE_AUTO_CALCULATE v \n" + 
				"WHERE v.TEMPLATE_ID = :templateId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("templateId", templateId);
		rows = super.findBySql(sql, params);
		// MAX without GROUP BY always yields exactly one row, null when nothing matches, so get(0)
		// is reached even for an empty template.
		Map map = rows.get(0);
		if (map.get("maxValue") == null) {
			return 1;
		}
		return (Integer) map.get("maxValue");
	}

	@Override
	public void saveUpateRuleVariables(String templateId, String tabFlag, String ruleId, ImDtsRuleAutoCalculate ruleJson,
                                       List<Map> mapElements, List<Map> mapPreconditions, String userName) {
        //修复关联Tag，为配置中的Tag；以配置计算元素中的Tag为准
        String oldTag = ruleJson.getRelatedTupleTag();
        String outlineId = ruleJson.getOutlineId();
        String relatedTuple = ruleJson.getRelatedTuple();
        String newTag = null;
        String newOutlineId = null;
        String elementParentName = null;
        if (mapElements != null && mapElements.size() > 0) {
            if (mapElements.get(0).containsKey("tagId") && mapElements.get(0).get("tagId") != null) {
                newTag = mapElements.get(0).get("tagId").toString();
            }
            if (mapElements.get(0).containsKey("OUTLINEID") && mapElements.get(0).get("OUTLINEID") != null) {
                newOutlineId = mapElements.get(0).get("OUTLINEID").toString();
            }
            if (mapElements.get(0).containsKey("elementParentName") && mapElements.get(0).get("elementParentName") != null) {
                elementParentName = mapElements.get(0).get("elementParentName").toString();
            }
        }
        if (oldTag != null && newTag != null && !oldTag.equals(newTag)) {
            ruleJson.setRelatedTupleTag(newTag);
        }
        if (outlineId != null && newOutlineId != null && !outlineId.equals(newOutlineId)) {
            ruleJson.setOutlineId(newOutlineId);
        }
        if (relatedTuple != null && elementParentName != null && !relatedTuple.equals(elementParentName)) {
            ruleJson.setRelatedTuple(elementParentName);
        }
        // A null, empty or whitespace-only ruleId means a new rule; anything else is treated as
        // the id of an existing rule to update.
        boolean isNewAdd = ruleId != null && !StringUtils.isEmpty(ruleId) && !StringUtils.isBlank(ruleId) ? false : true;
        if (isNewAdd) {
            // New rules get a 32-character hex id (a UUID without dashes), the next code in the
            // template and an expression order one above the current maximum.
            ruleId = UUID.randomUUID().toString().replaceAll("-", "");
            ruleJson.setRuleId(ruleId);
            int currentRuleOrderByTemplateId = this.getCurrentRuleOrderByTemplateId(templateId);
            ruleJson.setRuleCode(this.getNextRuleCode(templateId, tabFlag));
            ruleJson.setTemplateId(templateId);
            ruleJson.setRuleExpressionOrder(currentRuleOrderByTemplateId + 1);
            ruleJson.setTemplateId(templateId);
            ruleJson.setUpdatedName(userName);
            ruleJson.setUpdatedDate(new Date());
            this.save(ruleJson);
        } else {
            ImDtsRuleAutoCalculate rule = new ImDtsRuleAutoCalculate();
            rule = this.getById(ruleId);
            // The stored expression order is put onto the incoming object before the copy, so an
            // update never changes the rule's position.
            ruleJson.setRuleExpressionOrder(rule.getRuleExpressionOrder());
            try {
                // Commons BeanUtils takes (destination, source): properties flow from the incoming
                // ruleJson into the loaded entity, which is then updated.
                BeanUtils.copyProperties(rule, ruleJson);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            rule.setTemplateId(templateId);
            rule.setUpdatedName(userName);
            rule.setUpdatedDate(new Date());
            this.update(rule);
        }
        //更新计算元素
        elementsService.deleteByRuleId(ruleId);
        if (mapElements != null && mapElements.size() > 0) {
            for (int i = 0; i < mapElements.size(); i++) {
                // fastjson round-trips the map through JSON text to bind its keys onto the element
                // entity's properties.
                ImDtsRuleAutoCalculateElements element = JSON.parseObject(JSON.toJSONString(mapElements.get(i)), ImDtsRuleAutoCalculateElements.class);
                String elementId = UUID.randomUUID().toString().replaceAll("-", "");
                element.setRuleId(ruleId);
                element.setElementId(elementId);
                element.setElementOrder(i + 1);
                elementsService.save(element);
            }
        }


        //更新前置条件
        preconditionsService.deleteByRuleId(ruleId);
        if (mapPreconditions != null && mapPreconditions.size() > 0) {
            for (int i = 0; i < mapPreconditions.size(); i++) {
                ImDtsRuleAutoCalculatePreconditions element = JSON.parseObject(JSON.toJSONString(mapPreconditions.get(i)), ImDtsRuleAutoCalculatePreconditions.class);
                String elementId = UUID.randomUUID().toString().replaceAll("-", "");
                element.setRuleId(ruleId);
                element.setPreconditionId(elementId);
                element.setPreconditionOrder(i + 1);
                preconditionsService.save(element);
            }

        }
    }

	@SuppressWarnings("unchecked")
	@Override
	public List<Map> checkExistElementBeforeActive(String templateId, String ruleType, String firstElementId,
			String scenarioTransfer, String firstElementPeriodRef, String segments, String globalMap) {
		// Finds active rules (RULE_STATUS 'true') in the template whose first element
		// (ELEMENT_ORDER 1) has the given element code and the same scenario transfer, period
		// reference, segments and global map; an empty argument requires the column to be NULL
		// rather than dropping the filter, while an empty ruleType adds no rule-type filter.
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("templateId", templateId);
		values.put("firstElementId", firstElementId);
		String sql = "SELECT r.RULE_CODE,e.* FROM RULE_AUTO_CALCULATE r \n" + 
				"INNER JOIN RULE_AUTO_CALCULATE_ELEMENTS e ON r.RULE_ID = e.RULE_ID \n" + 
				"WHERE r.TEMPLATE_ID = :templateId AND r.RULE_STATUS = 'true'\n" + 
				"AND e.ELEMENT_CODE = :firstElementId \n";
		if (ruleType != null && !StringUtils.isEmpty(ruleType)) {
			sql += "AND r.RULE_TYPE = :ruleType \n";
			values.put("ruleType", ruleType);
		}
		if (scenarioTransfer != null && !StringUtils.isEmpty(scenarioTransfer)) {
			sql += "AND e.SCENARIO_TRANSFER = :scenarioTransfer \n";
			values.put("scenarioTransfer", scenarioTransfer);
		} else {
			sql += "AND e.SCENARIO_TRANSFER IS NULL \n";
		}

		if (firstElementPeriodRef != null && !StringUtils.isEmpty(firstElementPeriodRef)) {
			sql += "AND e.PERIOD_REF = :firstElementPeriodRef \n";
			values.put("firstElementPeriodRef", firstElementPeriodRef);
		} else {
			sql += "AND e.PERIOD_REF IS NULL \n";
		}
		if (segments != null && !StringUtils.isEmpty(segments)) {
			sql += "AND e.SEGMENTS = :segments \n";
			values.put("segments", segments);
		} else {
			sql += "AND e.SEGMENTS IS NULL \n";
		}

		if (globalMap != null && !StringUtils.isEmpty(globalMap.toString())) {
			sql += "AND e.GLOBAL_MAP = :globalMap \n";
			values.put("globalMap", globalMap);
		} else {
			sql += "AND e.GLOBAL_MAP IS NULL \n";
		}
		sql += "AND e.ELEMENT_ORDER = 1";
		return this.findBySql(sql, values);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Map> checkExistElementBeforeActiveNew(String templateId, String ruleType, String firstElementId,
			String scenarioTransfer, String firstElementPeriodRef, String segments, String globalMap,
			List<Map> ruleConditions) {
		// Same match as checkExistElementBeforeActive, but read from the precondition view and
		// further narrowed to rules whose precondition summary equals the candidate's
		// ruleConditions.
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("templateId", templateId);
		values.put("firstElementId", firstElementId);
		String sql = "SELECT r.RULE_CODE,e.* FROM V_RULE_AUTO_CALCULATE_PRECON r \n" + 
				"INNER JOIN RULE_AUTO_CALCULATE_ELEMENTS e ON r.RULE_ID = e.RULE_ID \n" + 
				"WHERE r.TEMPLATE_ID = :templateId AND r.RULE_STATUS = 'true'\n" + 
				"AND e.ELEMENT_CODE = :firstElementId \n";
        if (ruleType != null && !StringUtils.isEmpty(ruleType)) {
            sql += "AND r.RULE_TYPE = :ruleType \n";
            values.put("ruleType", ruleType);
        }
        if (scenarioTransfer != null && !StringUtils.isEmpty(scenarioTransfer)) {
            sql += "AND e.SCENARIO_TRANSFER = :scenarioTransfer \n";
            values.put("scenarioTransfer", scenarioTransfer);
        } else {
            sql += "AND e.SCENARIO_TRANSFER IS NULL \n";
        }

        if (firstElementPeriodRef != null && !StringUtils.isEmpty(firstElementPeriodRef)) {
            sql += "AND e.PERIOD_REF = :firstElementPeriodRef \n";
            values.put("firstElementPeriodRef", firstElementPeriodRef);
        } else {
            sql += "AND e.PERIOD_REF IS NULL \n";
        }
        if (segments != null && !StringUtils.isEmpty(segments)) {
            sql += "AND e.SEGMENTS = :segments \n";
            values.put("segments", segments);
        } else {
            sql += "AND e.SEGMENTS IS NULL \n";
        }

        if (globalMap != null && !StringUtils.isEmpty(globalMap.toString())) {
            sql += "AND e.GLOBAL_MAP = :globalMap \n";
            values.put("globalMap", globalMap);
        } else {
            sql += "AND e.GLOBAL_MAP IS NULL \n";
        }
        ///////////////////以下是判断规则是否有相同的前置条件，这里需要拼接各个条件，且值必须相同
        String condition1 = "";//'JiJinLeiBie'
        String condition2 = "";//'JiJinLeiXing'
        String condition3 = "";//'SUPPLEMENT_TYPE'
        String condition4 = "";//'PRODUCT_OVERVIEW'
        String condition5 = "";
        String condition6 = "";
        String condition7 = "";
        String condition8 = "";
        String condition9 = "";
        if (ruleConditions != null && ruleConditions.size() > 0) {
            for (int i = 0; i < ruleConditions.size(); i++) {
                Map conditions = ruleConditions.get(i);
                // Each condition map must carry preconditionType and preconditionTypeValue, plus
                // logicOperation for the first four types; these are the camelCase keys produced
                // by findPreconditionsByRuleId.
                String type = conditions.get("preconditionType").toString();
                switch (type) {
                    case "JiJinLeiBie":
                        // The first four types record operator plus value and the other five the
                        // value alone; two JiJinLeiBie entries with operator "=" and values "A"
                        // and "B" build "=A,=B,".
                        condition1 += conditions.get("logicOperation").toString() + conditions.get("preconditionTypeValue").toString() + ",";
                        break;
                    case "JiJinLeiXing":
                        condition2 += conditions.get("logicOperation").toString() + conditions.get("preconditionTypeValue").toString() + ",";
                        break;
                    case "SUPPLEMENT_TYPE":
                        condition3 += conditions.get("logicOperation").toString() + conditions.get("preconditionTypeValue").toString() + ",";
                        break;
                    case "PRODUCT_OVERVIEW":
                        condition4 += conditions.get("logicOperation").toString() + conditions.get("preconditionTypeValue").toString() + ",";
                        break;
                    case "ShiFouFenJi":
                        condition5 += conditions.get("preconditionTypeValue").toString() + ",";
                        break;
                    case "REPORT_SCENARIO":
                        condition6 += conditions.get("preconditionTypeValue").toString() + ",";
                        break;
                    case "GaiJiJinBaoGaoNeiShiFouZhuanXing":
                        condition7 += conditions.get("preconditionTypeValue").toString() + ",";
                        break;
                    case "SUIT":
                        condition8 += conditions.get("preconditionTypeValue").toString() + ",";
                        break;
                    case "UNSUIT":
                        condition9 += conditions.get("preconditionTypeValue").toString() + ",";
                        break;
                    default:
                        break;
                }
            }
        }
        // Each non-empty group loses its trailing comma and the groups are joined with no
        // separator, so "=A,=B," followed by a SUIT group "X," gives "=A,=BX".
        String conditionComplex = "";
        if (!StringUtils.isBlank(condition1) && !StringUtils.isEmpty(condition1)) {
            conditionComplex += condition1.endsWith(",") ? condition1.substring(0, condition1.length() - 1) : condition1;

        }
        if (!StringUtils.isBlank(condition2) && !StringUtils.isEmpty(condition2)) {
            conditionComplex += condition2.endsWith(",") ? condition2.substring(0, condition2.length() - 1) : condition2;
        }
        if (!StringUtils.isBlank(condition3) && !StringUtils.isEmpty(condition3)) {
            conditionComplex += condition3.endsWith(",") ? condition3.substring(0, condition3.length() - 1) : condition3;
        }
        if (!StringUtils.isBlank(condition4) && !StringUtils.isEmpty(condition4)) {
            conditionComplex += condition4.endsWith(",") ? condition4.substring(0, condition4.length() - 1) : condition4;
        }
        if (!StringUtils.isBlank(condition5) && !StringUtils.isEmpty(condition5)) {
            conditionComplex += condition5.endsWith(",") ? condition5.substring(0, condition5.length() - 1) : condition5;
        }
        if (!StringUtils.isBlank(condition6) && !StringUtils.isEmpty(condition6)) {
            conditionComplex += condition6.endsWith(",") ? condition6.substring(0, condition6.length() - 1) : condition6;
        }
        if (!StringUtils.isBlank(condition7) && !StringUtils.isEmpty(condition7)) {
            conditionComplex += condition7.endsWith(",") ? condition7.substring(0, condition7.length() - 1) : condition7;
        }
        if (!StringUtils.isBlank(condition8) && !StringUtils.isEmpty(condition8)) {
            conditionComplex += condition8.endsWith(",") ? condition8.substring(0, condition8.length() - 1) : condition8;
        }
        if (!StringUtils.isBlank(condition9) && !StringUtils.isEmpty(condition9)) {
            conditionComplex += condition9.endsWith(",") ? condition9.substring(0, condition9.length() - 1) : condition9;
        }
        // With no recognised conditions no precondition filter is added, so rules match regardless
        // of their preconditions.
        if (!StringUtils.isBlank(conditionComplex) && !StringUtils.isEmpty(conditionComplex)) {
            // The nine summary columns of the view are concatenated in the same order as the
            // groups above and must equal the built string exactly.
            sql += " AND CONCAT(r.FUND_TYPE,r.FUND_TYPE3,r.SUPPLEMENT_TYPE,r.OVERVIEW_TYPE,r.FENJI_TYPE,r.REPORT_SCENARIO,r.TRANSFER_TYPE,r.SUIT_TYPE,r.NOTSUIT_TYPE) = :conditionComplex";
            values.put("conditionComplex", conditionComplex.endsWith(",") ? conditionComplex.substring(0, conditionComplex.length() - 1) : conditionComplex);
        }

		sql += " AND e.ELEMENT_ORDER = 1";
		return this.findBySql(sql, values);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Map> findByTemplateOutlineByText(String templateId, String pTitle) {
		// Returns at most one template tree node whose TEXT equals the given title.
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("templateId", templateId);
		values.put("text", pTitle);
		String sql = "SELECT * FROM CR_TEMPLATE_TREE a WHERE a.TEMPLATE_ID = :templateId AND a.\"TEXT\" =:text LIMIT 1";
		return this.findBySql(sql, values);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Map> findTreeNodeByTagAndTemplateId(String gMapTag, String templateId) {
		// Returns at most one template tag row for the tag and template.
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("tag", gMapTag);
		values.put("templateId", templateId);
		String sql = "SELECT * FROM CR_TEMPLATE_TAG t \n" + 
				" WHERE t.TAG = :tag \n" + 
				" AND t.TEMPLATE_ID =  :templateId LIMIT 1";
		return this.findBySql(sql, values);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Map> findOutlineCountByTemplateId(String templateId) {
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("templateId", templateId);
		// Counts rules per outline id and related tuple in the template, then left-joins the tree
		// node with the same text to add its ID and parent id; groups without a matching node keep
		// null ids.
		String sql = "SELECT DISTINCT b.*,t.ID ,t.PARENT_ID AS \"parentId\" FROM \n" + 
				"(\n" + 
				"\tSELECT v.RELATED_TUPLE AS \"nodeText\",v.OUTLINEID,COUNT(v.RULE_ID) AS \"rowCount\" FROM RULE_AUTO_CALCULATE v\n" + 
				"                WHERE v.TEMPLATE_ID = :templateId \n" + 
				"                GROUP BY v.OUTLINEID,v.RELATED_TUPLE\n" + 
				") b LEFT JOIN CR_TEMPLATE_TREE t ON t.TEMPLATE_ID = :templateId AND t.\"TEXT\" = b.\"nodeText\" ORDER BY CAST(b.OUTLINEID AS INT),b.\"nodeText\"";

		return this.findBySql(sql, values);
	}

	@SuppressWarnings("unchecked")
	private String findOutlineId(String templateId, String nodeText) {
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("templateId", templateId);
		values.put("nodeText", nodeText);
		String sql = "SELECT o.OUTLINE_ID FROM CR_TEMPLATE_OUTLINE o \n" + 
				" WHERE o.TEMPLATE_ID = :templateId \n" + 
				" AND o.OUTLINE_TEXT =  :nodeText LIMIT 1";
		List<Map> maps = super.findBySql(sql, values);
		if (maps != null && maps.size() > 0) {
			return maps.get(0).get("OUTLINE_ID").toString();
		}
		return null;
	}

    @Override
    public List<ImDtsRuleAutoCalculate> findList(String templateId) {
        // Entity query for all rules of a template in expression order.
        String queryString = " FROM ImDtsRuleAutoCalculate WHERE templateId =:templateId ORDER BY ruleExpressionOrder";
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("templateId", templateId);
        return this.find(queryString, values);
    }

    @Override
    public List<ImDtsRuleAutoCalculate> findListByType(String reportType) {
        // Joins rules to their templates and keeps those whose template's report type id matches,
        // ordered by the template's report mark date.
        String queryString = "select rac FROM ImDtsRuleAutoCalculate rac, CrTemplate ct WHERE rac.templateId = ct.id AND ct.reportType.id = :reportType order by ct.reportMarkDate";
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("reportType", reportType);
        return this.find(queryString, values);
    }

    /**
     * 获取规则最新修改时间
     */
    @SuppressWarnings("unchecked")
	@Override
    public Date getLastUpdateDate(String reportType) {
        // The latest UPDATED_DATE over all rules of templates of the report type; the unquoted
        // alias is read back below under the upper-case key UPDATEDATE.
        String hql = "select max(rac.UPDATED_DATE) as updateDate FROM RULE_AUTO_CALCULATE rac, CR_TEMPLATE ct WHERE rac.TEMPLATE_ID = ct.TEMPLATE_ID AND ct.REPORT_TYPE = :reportType";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("reportType",reportType);
        List<Map> list = super.getBaseDao().findBySql(hql, param);
        // An empty result gives null; with no matching rules MAX yields a single row whose value
        // is null.
        if (!CollectionUtils.isEmpty(list)) return (Date) list.get(0).get("UPDATEDATE");
        return null;
    }

    @Override
    public String copyRule(String ruleId) {
        ImDtsRuleAutoCalculate oldRule = this.findByRuleId(ruleId);
        if (oldRule == null) return null;
        String ruleCode = oldRule.getRuleCode();
        // The new code is the next free code in the source rule's template, so the copy stays in
        // the same template.
        String newRuleCode = this.getNextRuleCode(oldRule.getTemplateId(),null);
        String newRuleId = UUID.randomUUID().toString().replaceAll("-", "");
        //复制规则
        ImDtsRuleAutoCalculate newRule = new ImDtsRuleAutoCalculate();
        // Spring BeanUtils takes (source, target), the reverse of the commons call in
        // saveUpateRuleVariables; every property, including expression order, is copied before the
        // overrides below.
        org.springframework.beans.BeanUtils.copyProperties(oldRule,newRule);
        newRule.setRuleStatus("false");//默认未启用
        newRule.setRuleId(newRuleId);
        newRule.setRuleCode(newRuleCode);
        // The copy's name gets the source code appended, so "Net asset" from XBJS00007 becomes
        // "Net asset(XBJS00007)".
        newRule.setRuleName(newRule.getRuleName()+"("+ruleCode+")");
        this.save(newRule);
        //复制计算元素
        String elementsHql = " FROM ImDtsRuleAutoCalculateElements WHERE ruleId =:ruleId";
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("ruleId", ruleId);
        List<ImDtsRuleAutoCalculateElements> elementsList = elementsService.find(elementsHql,values);
        // Each element keeps its order and other fields and receives only a new id and the new
        // rule id.
        for(ImDtsRuleAutoCalculateElements element:elementsList){
            ImDtsRuleAutoCalculateElements newElement = new ImDtsRuleAutoCalculateElements();
            org.springframework.beans.BeanUtils.copyProperties(element,newElement);
            newElement.setElementId(UUID.randomUUID().toString().replaceAll("-", ""));
            newElement.setRuleId(newRuleId);
            elementsService.save(newElement);
        }

        //复制前置条件
        String preconditionsHql = " FROM ImDtsRuleAutoCalculatePreconditions WHERE ruleId =:ruleId";
        Map<String, Object> preconditionValues = new HashMap<String, Object>();
        preconditionValues.put("ruleId", ruleId);
        List<ImDtsRuleAutoCalculatePreconditions> preconditionsList = preconditionsService.find(preconditionsHql,preconditionValues);
        // Preconditions are copied like the elements, keeping their order.
        for(ImDtsRuleAutoCalculatePreconditions preconditions:preconditionsList){
        	ImDtsRuleAutoCalculatePreconditions newPrecondition = new ImDtsRuleAutoCalculatePreconditions();
            org.springframework.beans.BeanUtils.copyProperties(preconditions,newPrecondition);
            newPrecondition.setPreconditionId(UUID.randomUUID().toString().replaceAll("-", ""));
            newPrecondition.setRuleId(newRuleId);
            preconditionsService.save(newPrecondition);
        }
        return String.format("复制%s成功，新规则为%s！",ruleCode,newRuleCode);
    }

	@Override
	public List<Map> findPreconditionsByRuleId(String ruleId) {
		// Returns a rule's preconditions in order, with columns aliased to the camelCase keys that
		// checkExistElementBeforeActiveNew reads from its ruleConditions maps.
		Map<String,Object> param = new HashMap<>();
		param.put("ruleId",ruleId);
		return super.findBySql(
				"SELECT  PRECONDITION_ID \"preconditionId\", RULE_ID \"ruleId\", PRECONDITION_TYPE \"preconditionType\", PRECONDITION_TYPE_DESC \"preconditionTypeDesc\", LOGIC_OPERATION \"logicOperation\", PRECONDITION_TYPE_VALUE \"preconditionTypeValue\", PRECONDITION_TYPE_VALUE_DESC \"preconditionTypeValueDesc\", ANDOR_RELATION \"andorRelation\", PRECONDITION_ORDER \"preconditionOrder\" FROM RULE_AUTO_CALCULATE_PRECON WHERE RULE_ID =:ruleId ORDER BY PRECONDITION_ORDER"
				,param);
	}

}
