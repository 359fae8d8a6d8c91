/*
 * Manages validation rules stored in RULE_VALIDATE, along with each rule's element rows and
 * precondition rows, which the two injected services write and delete by rule ID. The listing and
 * duplicate-check queries build native SQL by appending AND clauses and binding each value under a
 * named parameter in a map that is passed to the inherited findBySql or countBySql. Saving
 * replaces a rule's children wholesale. The rule row is inserted or updated first; then the
 * elements and preconditions for that rule ID are deleted and inserted again with fresh UUIDs and
 * order numbers starting at 1. New rules and copies take their code from getNextRuleCode, which
 * reads the current highest code for the template.
 */
package net.obsavex.fusion.data.service.impl;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.obsavex.fusion.data.model.ImDtsRuleValidate;
import net.obsavex.fusion.data.model.ImDtsRuleValidateElements;
import net.obsavex.fusion.data.model.ImDtsRuleValidatePreconditions;
import net.obsavex.fusion.data.service.ImDtsRuleValidateElementsService;
import net.obsavex.fusion.data.service.ImDtsRuleValidatePreconditionsService;
import net.obsavex.fusion.data.service.ImDtsRuleValidateService;
import net.obsavex.fusion.data.service.impl.util.DataTablesUtil;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Rule-level operations built on the generic CRUD and query helpers inherited from
 * BaseServiceImpl, with child rows keyed by RULE_ID handled through the element and precondition
 * services.
 */
@Service("ImDtsRuleValidateServiceImpl")
public class ImDtsRuleValidateServiceImpl extends BaseServiceImpl<ImDtsRuleValidate>
		implements ImDtsRuleValidateService {

	@Autowired
	private ImDtsRuleValidateElementsService elementsService;
	@Autowired
	private ImDtsRuleValidatePreconditionsService preconditionsService;

	private static final Logger logger = LoggerFactory.getLogger(ImDtsRuleValidateServiceImpl.class);

	
	/**
	 * Delegates to the inherited getById, so the rule ID is used as the entity key.
	 */
	@Override
	public ImDtsRuleValidate findByRuleId(String ruleId) {
		return getById(ruleId);
	}
	/**
	 * The first entry of the returned list is a map holding only countAll, the total number of
	 * matching rows; the rule rows follow it, so callers must skip index 0 to reach the data. Each
	 * filter in paramsMap is applied only when its value is non-null and its string form is
	 * non-empty.
	 */
	@Override
	public List<Map> findRulesByParams(Map<String, Object> paramsMap) {

		List<Map > listResult = new ArrayList<Map>();
		Map<String, Object> map = new HashMap<String, Object>();

		// The count query and the data query share this FROM/WHERE tail, so both filter exactly
		// the same rows. WHERE 1 = 1 lets every optional filter begin with AND.
		String fixedSql = " FROM RULE_VALIDATE v"
				+ "\nINNER JOIN V_RULE_VALIDATE_PRECON vr ON v.RULE_ID = vr.RULE_ID"
				+ "\n WHERE 1 = 1 ";
		String hql = "";
		Object value = null;

		// outlineCsv takes precedence, and tagId is ignored whenever outlineCsv is present. For
		// example, "3,7" splits into ["3","7"] and is bound as a list to the IN clause.
		value = paramsMap.get("outlineCsv");
		if (value != null && !StringUtils.isEmpty(value.toString())) {
			List outlineIds = java.util.Arrays.asList(StringUtils.split(String.valueOf(value), ","));

			hql += "AND v.OUTLINEID IN (:outlineCsv) \n";
			map.put("outlineCsv", outlineIds);
		}
		else
		{
			value = paramsMap.get("tagId");
			if (value != null && !StringUtils.isEmpty(value.toString())) {
				hql += "AND v.RELATED_TUPLE_TAG = :tagId \n";
				map.put("tagId", value);			
			}
		}

		// The rule-name filter is URL-decoded before it is wrapped for a substring match. If
		// decoding throws, value keeps its undecoded form and is still used.
		value = paramsMap.get("code");
		if (value != null && !StringUtils.isEmpty(value.toString())) {
			
			
			try {
				value = URLDecoder.decode(value.toString(),"utf-8");
			} catch (UnsupportedEncodingException e) { 
				e.printStackTrace();
			}			
			
			hql += "AND v.RULE_NAME like :ruleName \n";
			map.put("ruleName", "%" + value + "%");
		}
		


		value = paramsMap.get("templateId");
		if (value != null && !StringUtils.isEmpty(value.toString())) {
			hql += "AND v.TEMPLATE_ID = :templateId \n";
			map.put("templateId", value);			
		}
		
		value = paramsMap.get("ruleType");
		if (value != null && !StringUtils.isEmpty(value.toString())) {
			hql += "AND v.RULE_TYPE = :ruleType \n";
			map.put("ruleType", value);			
		}
		
		value = paramsMap.get("reportSource");
		if (value != null && !StringUtils.isEmpty(value.toString())) {
			hql += "AND v.RULE_SOURCE = :reportSource \n";
			map.put("reportSource", value);			
		}
		
		// Wrapping the value in % on both sides matches it anywhere inside the PRODUCT_TYPES text.
		value = paramsMap.get("productType"); 
		if (value != null && !StringUtils.isEmpty(value.toString())) {
			
			hql += "AND v.PRODUCT_TYPES like :productType \n";
			map.put("productType", "%" + value + "%");			
		}
		
		// The pattern "%,v,%" matches only when v sits between two commas in REPORT_PERIODS. For
		// example, a stored ",01,02," matches a filter of 02, so the first and last entries match
		// only if the stored list starts and ends with a comma.
		value = paramsMap.get("reportPeriod");
		if (value != null && !StringUtils.isEmpty(value.toString())) {
			String reportPeriod = "%," + value + ",%";
			hql += "AND v.REPORT_PERIODS LIKE :reportPeriod \n";
			map.put("reportPeriod", reportPeriod);			
		}
		
		// Keeps only rules that have a precondition row of type JiJinLeiBie whose value equals the
		// given one.
		value =  paramsMap.get("jiJinLeiBie");
		if (value != null && !StringUtils.isEmpty(value.toString())) {			

			hql+=" AND v.RULE_ID IN ("
					+ "\n\tSELECT RULE_ID FROM RULE_VALIDATE_PRECON p WHERE p.PRECONDITION_TYPE = 'JiJinLeiBie' "
						+ "AND p.PRECONDITION_TYPE_VALUE = :jiJinLeiBie \n) ";
			
			map.put("jiJinLeiBie", value);
		}
		
		Map<String, Object> pageMap = new HashMap<String, Object>();
		
		 // The total is computed over the same filters and bound map before any paging, so
		 // countAll reports every match rather than the page size.
		 Integer countAll=countBySql("SELECT count(1) "+fixedSql + hql, map).intValue();
		 pageMap.put("countAll",countAll);
		 
		 
		String sql = "SELECT vr.RULE_ID,vr.RULE_CODE,vr.RULE_NAME,vr.RULE_DESC,vr.RULE_TYPE,vr.RULE_SOURCE,"
				+ "\nvr.PRODUCT_TYPES,vr.PRODUCT_TYPE_NAMES,vr.REPORT_PERIODS,vr.REPORT_PERIOD_NAMES,vr.TEMPLATE_ID,vr.RELATED_TUPLE,"
				+ "\nvr.RELATED_TUPLE_TAG,vr.MARGIN_RATE,vr.RULE_EXPRESSION_ORDER,"
				+ "\nvr.RULE_STATUS,vr.OUTLINEID,vr.FUND_TYPE,vr.FUND_TYPE3,vr.SUPPLEMENT_TYPE,vr.OVERVIEW_TYPE,vr.FENJI_TYPE,"
				+ "\nvr.REPORT_SCENARIO,vr.TRANSFER_TYPE,vr.SUIT_TYPE,vr.NOTSUIT_TYPE "
				+fixedSql + hql
				+ " ORDER BY v.RULE_CODE";
		
		List<Map> page = null; // 分页
		// Paging applies only when both iDisplayStart and iDisplayLength are present.
		// DataTablesUtil derives the page and row count from paramsMap; otherwise every matching
		// row is returned.
		if(paramsMap.get("iDisplayStart")!=null && paramsMap.get("iDisplayLength")!=null) {
			 page = findBySql(sql, map, DataTablesUtil.getPage(paramsMap), DataTablesUtil.getRows(paramsMap));
		}
		else
		{
			 page = findBySql(sql, map);
		} 
		 
		// The count map goes in first, ahead of the rows; this is the layout callers rely on.
		listResult.add(pageMap);
		listResult.addAll(page);
		
		return listResult;
	}

	/**
	 * Returns the same layout as findRulesByParams: a countAll map first, then the rules of the
	 * template.
	 */
	@Override
	public List<Map> findByTemplateId(String templateId) {
		Map <String, Object> map = new HashMap<String, Object>();
		map.put("templateId",templateId);		
		return this.findRulesByParams(map);
	}

	@Override
	public List<ImDtsRuleValidate> findByTemplateIdAndRelatedTuple(String templateId, String relatedTupleCode) {
		// Entity query ordered by ruleExpressionOrder, the value that saveUpateRuleVariables
		// assigns when it creates a rule.
		String hql = " FROM ImDtsRuleValidate WHERE templateId =:templateId AND relatedTuple =:relatedTupleCode ORDER BY ruleExpressionOrder";

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("templateId", templateId);
		map.put("relatedTupleCode", relatedTupleCode);
		return find(hql, map);
	}

	/**
	 * Codes are "XBJY" followed by a five-digit zero-padded number: the highest existing number
	 * for the template plus one. For example, a maximum of XBJY00042 strips to 42 and yields
	 * XBJY00043.
	 */
	@Override
	public String getNextRuleCode(String templateId, String outlineId) {
		int nextRuleNumber = 1;
		// MAX compares the codes as strings, which matches numeric order only while every code has
		// the same five-digit width.
		String sql = "SELECT MAX(v.RULE_CODE) as \"MAXRULE\" FROM RULE_VALIDATE v WHERE v.TEMPLATE_ID = :templateId";

		Map<String, String> map = new HashMap<String, String>();
		map.put("templateId", templateId);
		List<Map> lstResult = this.findBySql(sql, map);
		if (lstResult.size() > 0) {

			// A template with no rules gives one row whose MAXRULE is null, so numbering starts at
			// XBJY00001.
			if (lstResult.get(0).get("MAXRULE") == null) {
				nextRuleNumber = 1;
			} else {
				String strCurrentRule = lstResult.get(0).get("MAXRULE").toString().replace("XBJY", "");
				nextRuleNumber = Integer.parseInt(strCurrentRule) + 1;
			}
		}
		return "XBJY"+ String.format("%05d", nextRuleNumber);

	}

	/**
	 * Removes the precondition rows and element rows one at a time through their own services, and
	 * removes the rule row itself last.
	 */
	@Override
	public void deleteFacade(String ruleId) {
		ImDtsRuleValidate ruleValidate = findByRuleId(ruleId);
		 // 规则组装条件
		List<ImDtsRuleValidatePreconditions> preconditions = this.preconditionsService
				.findByRuleId(ruleId);
		for (ImDtsRuleValidatePreconditions imDtsRuleValidatePreconditions : preconditions) {
			this.preconditionsService.delete(imDtsRuleValidatePreconditions);
		}

		// 规则变量表
		List<ImDtsRuleValidateElements> elements = this.elementsService.findByRuleId(ruleId);
		for (ImDtsRuleValidateElements imDtsRuleValidateElements : elements) {
				this.elementsService.delete(imDtsRuleValidateElements);
		}

		this.delete(ruleValidate);
	}


	/**
	 * Returns the highest RULE_EXPRESSION_ORDER in the template, or 1 when the template has none.
	 * Because the save path adds 1, the first rule saved into an empty template gets order 2.
	 */
	@Override
	public int getCurrentRuleOrderByTemplateId(String templateId) {
		int result = 1;
		String sql = "SELECT MAX(v.RULE_EXPRESSION_ORDER) as \"maxValue\" FROM RULE_VALIDATE v "
				+ "\nWHERE v.TEMPLATE_ID = :templateId";

		Map<String, String> map = new HashMap<String, String>();
		map.put("templateId", templateId);

		// An aggregate query without GROUP BY always yields exactly one row, even when nothing
		// matches, so get(0) has a row to read.
		Map mResult = (Map) super.findBySql(sql, map).get(0);
		 
		Object objValue = mResult.get("maxValue");

		if (mResult.get("maxValue") == null) {
			result = 1;
		} else {
			// Depending on the column type, the JDBC driver may return MAX as a BigDecimal or as
			// an Integer, and both are converted to int.
			if(objValue instanceof BigDecimal) {
		        BigDecimal v = (BigDecimal) objValue;//强制类型装换
		        result =  v.intValue();
		    }
		    else{
		    	result= (Integer) mResult.get("maxValue");
		    } 
		}
		return result;
	}

	/**
	 * Inserts or updates the rule, then replaces all of its elements and preconditions with those
	 * in ruleVariables and ruleConditions. The outlineId argument is passed on only to
	 * getNextRuleCode.
	 */
	@Override
	public void saveUpateRuleVariables(String templateId, String outlineId, String ruleId,
			ImDtsRuleValidate ruleGroup, List<Map> ruleVariables, List<Map> ruleConditions, String userName) {
		String strRuleCode = "";
		int newExpressionOrder = 1;
		String oldTag = ruleGroup.getRelatedTupleTag();
		String oldOutlineId = ruleGroup.getOutlineId();
		String relatedTuple=ruleGroup.getRelatedTuple();
		String newTag = null;
		String newOutlineId = null;
		String elementParentName = null;
		// Only the first variable map is read for tagId, OUTLINEID and elementParentName, which
		// are used to retarget the rule group.
		if (ruleVariables != null && ruleVariables.size() > 0) {
			
			if(ruleVariables.get(0).containsKey("tagId")&& ruleVariables.get(0).get("tagId")!=null)
			{
				newTag = ruleVariables.get(0).get("tagId").toString();				
			}
			
			if(ruleVariables.get(0).containsKey("OUTLINEID")&& ruleVariables.get(0).get("OUTLINEID")!=null)
			{
				newOutlineId = ruleVariables.get(0).get("OUTLINEID").toString();				
			}
			
			
			if(ruleVariables.get(0).containsKey("elementParentName")&& ruleVariables.get(0).get("elementParentName")!=null)
			{
				elementParentName = ruleVariables.get(0).get("elementParentName").toString();				
			}
		}

		
		// The tag is replaced only when the rule group already has a non-null tag and the new one
		// differs. A null existing tag stays null even when a new tag is supplied, and the same
		// holds for the outline and the tuple below.
		if(oldTag!=null &&newTag!=null && !oldTag.equals(newTag)) {
			oldTag=newTag;
			ruleGroup.setRelatedTupleTag(oldTag);
		}
		
		if(oldOutlineId!=null && newOutlineId!=null &&!oldOutlineId.equals(newOutlineId))
		{
			oldOutlineId=newOutlineId;
			ruleGroup.setOutlineId(newOutlineId );
		}
		 
		if(relatedTuple!=null &&elementParentName!=null && !relatedTuple.equals(elementParentName)) {
			relatedTuple=elementParentName;
			ruleGroup.setRelatedTuple(relatedTuple);
		}
		
		
		/******************** 设置后台数据 *************************/
		
		boolean isNewRule = ((ruleId == null) || (StringUtils.isEmpty(ruleId))
				|| (StringUtils.isBlank(ruleId))) ? true : false;

		// A ruleId that is null, empty or only whitespace means a new rule is inserted; any other
		// value means the existing rule is updated.
		if (isNewRule) {
			
			// IDs are UUIDs with the dashes removed, giving 32 hex characters; the same format is
			// used for element and precondition IDs below.
			ruleId = java.util.UUID.randomUUID().toString().replaceAll("-", "");
			ruleGroup.setRuleId(ruleId);
			
			// Takes the next expression order and the next code from the current maxima for the
			// template before the new row is saved.
			newExpressionOrder = getCurrentRuleOrderByTemplateId(templateId) + 1;
			strRuleCode = getNextRuleCode(templateId, outlineId);
			ruleGroup.setRuleCode(strRuleCode);
			ruleGroup.setTemplateId(templateId);
			ruleGroup.setRuleExpressionOrder(newExpressionOrder);
			ruleGroup.setTemplateId(templateId);
			ruleGroup.setUpdatedName(userName);
			ruleGroup.setUpdatedDate(new Date());
			this.save(ruleGroup);
		} else {
			// The stored order is copied into ruleGroup first. Commons
			// BeanUtils.copyProperties(dest, orig) then overwrites currentData with ruleGroup's
			// properties, so the existing order survives. If the copy throws, the exception is
			// printed and the update goes ahead with whatever was copied.
			ImDtsRuleValidate currentData = this.getById(ruleId);
			ruleGroup.setRuleExpressionOrder(currentData.getRuleExpressionOrder());
			try {
				BeanUtils.copyProperties(currentData, ruleGroup);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
	

			// These values are set after the property copy, so they always take effect whatever
			// ruleGroup carried.
			currentData.setTemplateId(templateId); 
			currentData.setUpdatedName(userName);
			currentData.setUpdatedDate(new Date());
			this.update(currentData);

		}

		// Runs for both insert and update. With a null or empty ruleVariables list, the rule ends
		// up with no elements.
		this.elementsService.deleteByRuleId(ruleId);

		if (ruleVariables != null && ruleVariables.size() > 0) {
			for (int index = 0; index < ruleVariables.size(); index++) {

				// Each map is serialized to JSON with fastjson and parsed into the entity, so its
				// keys are matched to entity property names. ElementOrder is index + 1, which
				// means the first variable has order 1; the duplicate checks below filter on
				// ELEMENT_ORDER = 1.
				ImDtsRuleValidateElements ruleVariable = JSON.parseObject(JSON.toJSONString(ruleVariables.get(index)),
						ImDtsRuleValidateElements.class);
				String elementId = java.util.UUID.randomUUID().toString().replaceAll("-", "");
				ruleVariable.setRuleId(ruleId);
				ruleVariable.setElementId(elementId);
				ruleVariable.setElementOrder(index + 1);
				
			
				this.elementsService.save(ruleVariable);
			}
		}
		// Preconditions are replaced the same way, numbered from 1 in list order. The loop
		// variable named ruleVariable holds a precondition entity.
		this.preconditionsService.deleteByRuleId(ruleId);
		if (ruleConditions != null && ruleConditions.size() > 0) {
			for (int i = 0; i < ruleConditions.size(); i++) {

				ImDtsRuleValidatePreconditions ruleVariable = JSON.parseObject(JSON.toJSONString(ruleConditions.get(i)),
						ImDtsRuleValidatePreconditions.class);
				String preconditionId = java.util.UUID.randomUUID().toString().replaceAll("-", "");
				ruleVariable.setRuleId(ruleId);
				ruleVariable.setPreconditionId(preconditionId);
				ruleVariable.setPreconditionOrder(i + 1);
				this.preconditionsService.save(ruleVariable);
			}
		}
	}

	/**
	 * Finds active rules (RULE_STATUS 'true') in the template whose first element has the given
	 * ELEMENT_CODE and the same scenario, period reference, segments and global map. An empty
	 * ruleType simply drops that filter, but an empty value for any of the other four only matches
	 * a NULL column.
	 */
	@Override
	public List<Map> checkExistElementBeforeActive(String templateId, String ruleType,String firstElementId,String scenarioTransfer,String firstElementPeriodRef,String segments,String globalMap) {
		Map <String, String> paramMap = new HashMap<String, String>();
		paramMap.put("templateId", templateId); 
		paramMap.put("firstElementId",firstElementId); 
		
		String sql = "SELECT r.RULE_CODE,e.* FROM RULE_VALIDATE r "
				+ "\nINNER JOIN RULE_VALIDATE_ELEMENTS e ON r.RULE_ID = e.RULE_ID "
				+ "\nWHERE r.TEMPLATE_ID = :templateId AND r.RULE_STATUS = 'true'"
				+ "\nAND e.ELEMENT_CODE = :firstElementId "
				+ "\n";
		
		
		if (ruleType!=null && !StringUtils.isEmpty(ruleType)) {  
			sql += "AND r.RULE_TYPE = :ruleType \n";
			paramMap.put("ruleType", ruleType);			
		}
		
		if (scenarioTransfer!=null && !StringUtils.isEmpty(scenarioTransfer)) { 
			sql += "AND e.SCENARIO_TRANSFER = :scenarioTransfer \n";
			paramMap.put("scenarioTransfer", scenarioTransfer);			
		}
		else
		{
			// With no scenario given, only elements whose SCENARIO_TRANSFER is NULL match, not
			// elements with any scenario.
			sql += "AND e.SCENARIO_TRANSFER IS NULL \n";
		}
		
		if (firstElementPeriodRef!=null && !StringUtils.isEmpty(firstElementPeriodRef)) { 
			sql += "AND e.PERIOD_REF = :firstElementPeriodRef \n";
			paramMap.put("firstElementPeriodRef", firstElementPeriodRef);			
		}
		else
		{
			sql += "AND e.PERIOD_REF IS NULL \n";
		}
		
				
		if (segments!=null && !StringUtils.isEmpty(segments)) { 
			sql += "AND e.SEGMENTS = :segments \n";
			paramMap.put("segments", segments);			
		}
		else
		{
			sql += "AND e.SEGMENTS IS NULL \n";
		}
		
		if (globalMap!=null && !StringUtils.isEmpty(globalMap.toString())) { 
			sql += "AND e.GLOBAL_MAP = :globalMap \n";
			paramMap.put("globalMap", globalMap);			
		}
		else
		{
			sql += "AND e.GLOBAL_MAP IS NULL \n";
		}
		
		// ELEMENT_ORDER 1 is the first element as numbered by saveUpateRuleVariables.
		sql += "AND e.ELEMENT_ORDER = 1";		
		return super.findBySql(sql, paramMap);
	}
	
	/**
	 * Same as checkExistElementBeforeActive, but it reads from V_RULE_VALIDATE_PRECON and also
	 * requires the rule's combined precondition columns to equal a string built from
	 * paramRuleConditions.
	 */
	@Override
	public List<Map> checkExistElementBeforeActiveNew(String templateId, String ruleType, String firstElementId,
			String scenarioTransfer, String firstElementPeriodRef, String segments, String globalMap,
			List<Map> paramRuleConditions) {
		
		Map <String, String> paramMap = new HashMap<String, String>();
		paramMap.put("templateId", templateId); 
		paramMap.put("firstElementId",firstElementId); 
		
		String sql = "SELECT r.RULE_CODE,e.* FROM V_RULE_VALIDATE_PRECON r "
				+ "\nINNER JOIN RULE_VALIDATE_ELEMENTS e ON r.RULE_ID = e.RULE_ID "
				+ "\nWHERE r.TEMPLATE_ID = :templateId AND r.RULE_STATUS = 'true'"
				+ "\nAND e.ELEMENT_CODE = :firstElementId "
				+ "\n";
		
		
		if (ruleType!=null && !StringUtils.isEmpty(ruleType)) {  
			sql += "AND r.RULE_TYPE = :ruleType \n";
			paramMap.put("ruleType", ruleType);			
		}
		
		if (scenarioTransfer!=null && !StringUtils.isEmpty(scenarioTransfer)) { 
			sql += "AND e.SCENARIO_TRANSFER = :scenarioTransfer \n";
			paramMap.put("scenarioTransfer", scenarioTransfer);			
		}
		else
		{
			sql += "AND e.SCENARIO_TRANSFER IS NULL \n";
		}
		
		if (firstElementPeriodRef!=null && !StringUtils.isEmpty(firstElementPeriodRef)) { 
			sql += "AND e.PERIOD_REF = :firstElementPeriodRef \n";
			paramMap.put("firstElementPeriodRef", firstElementPeriodRef);			
		}
		else
		{
			sql += "AND e.PERIOD_REF IS NULL \n";
		}
		
				
		if (segments!=null && !StringUtils.isEmpty(segments)) { 
			sql += "AND e.SEGMENTS = :segments \n";
			paramMap.put("segments", segments);			
		}
		else
		{
			sql += "AND e.SEGMENTS IS NULL \n";
		}
		
		if (globalMap!=null && !StringUtils.isEmpty(globalMap.toString())) { 
			sql += "AND e.GLOBAL_MAP = :globalMap \n";
			paramMap.put("globalMap", globalMap);			
		}
		else
		{
			sql += "AND e.GLOBAL_MAP IS NULL \n";
		}
		
		String strJiJinLeiBie="";
		String strJiJinLeiXing="";
		
		String strSupplement="";
		String strOverview="";
		String strFenJi="";
		String strReportScenario="";
		String strGaiJiJin="";
		
		String strSuit="";
		String strNotSuit="";
		
		// Each condition map is sorted into a bucket by preconditionType. The first four types
		// append logicOperation followed by preconditionTypeValue, the other five append only the
		// value, and a comma follows each entry; unrecognised types are ignored. Each map must
		// contain preconditionType, and the keys its case reads, or toString throws.
		if(paramRuleConditions!=null && paramRuleConditions.size()>0)
		{
			 for (int i = 0; i < paramRuleConditions.size(); i++) {
				 
				 Map<String,String> mRuleTypeValue=paramRuleConditions.get(i);
				 
				 String strPreconditionType = mRuleTypeValue.get("preconditionType").toString();
				 switch (strPreconditionType) {
						case "JiJinLeiBie":{
							strJiJinLeiBie += mRuleTypeValue.get("logicOperation").toString() + mRuleTypeValue.get("preconditionTypeValue").toString() + ",";
							break;
						}
						case "JiJinLeiXing":{
							strJiJinLeiXing += mRuleTypeValue.get("logicOperation").toString() + mRuleTypeValue.get("preconditionTypeValue").toString() + ",";
							break;
						}
						case "SUPPLEMENT_TYPE":{
							strSupplement += mRuleTypeValue.get("logicOperation").toString() + mRuleTypeValue.get("preconditionTypeValue").toString() + ",";
							break;
						}
						case "PRODUCT_OVERVIEW":{
							strOverview += mRuleTypeValue.get("logicOperation").toString() + mRuleTypeValue.get("preconditionTypeValue").toString() + ",";
							break;
						}
						case "ShiFouFenJi":{
							strFenJi += mRuleTypeValue.get("preconditionTypeValue").toString() + ",";
							break;
						}
						case "REPORT_SCENARIO":{
							strReportScenario += mRuleTypeValue.get("preconditionTypeValue").toString() + ",";
							break;
						}
						case "GaiJiJinBaoGaoNeiShiFouZhuanXing":{
							strGaiJiJin += mRuleTypeValue.get("preconditionTypeValue").toString() + ",";
							break;
						}
						case "SUIT":{
							strSuit += mRuleTypeValue.get("preconditionTypeValue").toString() + ",";
							break;
						}
						case "UNSUIT":{
							strNotSuit += mRuleTypeValue.get("preconditionTypeValue").toString() + ",";
							break;
						} 
						default:{
							break;
						}
					} 
			}
		} 
		// Each non-empty bucket loses its trailing comma and is appended in a fixed order with no
		// separator between buckets. For example, JiJinLeiBie with operation o1 and value a1 plus
		// SUIT values s1 and s2 gives "o1a1" + "s1,s2" = "o1a1s1,s2".
		String strTotal = "";
		
		if(!StringUtils.isBlank(strJiJinLeiBie) && !StringUtils.isEmpty(strJiJinLeiBie))
		{
			strTotal+=strJiJinLeiBie.endsWith(",")?strJiJinLeiBie.substring(0, strJiJinLeiBie.length()-1):strJiJinLeiBie;	
		}
		
		if(!StringUtils.isBlank(strJiJinLeiXing) && !StringUtils.isEmpty(strJiJinLeiXing))
		{
			strTotal+=strJiJinLeiXing.endsWith(",")?strJiJinLeiXing.substring(0, strJiJinLeiXing.length()-1):strJiJinLeiXing;	 
		}
		
		if(!StringUtils.isBlank(strSupplement) && !StringUtils.isEmpty(strSupplement))
		{
			strTotal+=strSupplement.endsWith(",")?strSupplement.substring(0, strSupplement.length()-1):strSupplement;	 
			
		}
		
		if(!StringUtils.isBlank(strOverview) && !StringUtils.isEmpty(strOverview))
		{
			strTotal+=strOverview.endsWith(",")?strOverview.substring(0, strOverview.length()-1):strOverview;	 
			
		}

		if(!StringUtils.isBlank(strFenJi) && !StringUtils.isEmpty(strFenJi))
		{
			strTotal+=strFenJi.endsWith(",")?strFenJi.substring(0, strFenJi.length()-1):strFenJi;	 
			
		}		

		if(!StringUtils.isBlank(strReportScenario) && !StringUtils.isEmpty(strReportScenario))
		{
			strTotal+=strReportScenario.endsWith(",")?strReportScenario.substring(0, strReportScenario.length()-1):strReportScenario;	 
			
		}

		if(!StringUtils.isBlank(strGaiJiJin) && !StringUtils.isEmpty(strGaiJiJin))
		{
			strTotal+=strGaiJiJin.endsWith(",")?strGaiJiJin.substring(0, strGaiJiJin.length()-1):strGaiJiJin;	 
			
		}
		
		if(!StringUtils.isBlank(strSuit) && !StringUtils.isEmpty(strSuit))
		{
			strTotal+=strSuit.endsWith(",")?strSuit.substring(0, strSuit.length()-1):strSuit;	 
			
		}

		if(!StringUtils.isBlank(strNotSuit) && !StringUtils.isEmpty(strNotSuit))
		{
			strTotal+=strNotSuit.endsWith(",")?strNotSuit.substring(0, strNotSuit.length()-1):strNotSuit;	 
			
		}
		
		// With no recognised conditions, no precondition filter is added, so rules match
		// regardless of their precondition columns.
		if(!StringUtils.isBlank(strTotal) && !StringUtils.isEmpty(strTotal))
		{
			// The nine view columns are concatenated in the same order as the buckets: JiJinLeiBie
			// with FUND_TYPE, JiJinLeiXing with FUND_TYPE3, and so on through UNSUIT with
			// NOTSUIT_TYPE. A match therefore needs the view to hold its values formatted the way
			// the buckets build them.
			sql+=" AND CONCAT(r.FUND_TYPE,r.FUND_TYPE3,r.SUPPLEMENT_TYPE,r.OVERVIEW_TYPE,r.FENJI_TYPE,r.REPORT_SCENARIO,r.TRANSFER_TYPE,r.SUIT_TYPE,r.NOTSUIT_TYPE) = :conditionComplex";
			
			paramMap.put("conditionComplex", strTotal.endsWith(",")?strTotal.substring(0, strTotal.length()-1):strTotal);	 
			
		}
		
		sql += " AND e.ELEMENT_ORDER = 1";		
		return super.findBySql(sql, paramMap);
	}
	// 获取树结构数据 带条数
	@Override
	public List<Map> findOutlineCountByTemplateId(String templateId) {
		// Counts the rules per OUTLINEID and RELATED_TUPLE pair, then left-joins template tree
		// nodes whose TEXT equals the tuple name, so groups with no tree node still appear with a
		// null ID. The CAST sorts OUTLINEID numerically, so it must hold integer text.
		Map <String, String> paramMap = new HashMap<String, String>();
		paramMap.put("templateId",templateId);
		return super.findBySql("SELECT DISTINCT b.*,t.ID ,t.PARENT_ID AS \"parentId\" FROM "+ 
				"\n(\n"+ 
				"\tSELECT v.RELATED_TUPLE AS \"nodeText\",v.OUTLINEID,COUNT(v.RULE_ID) AS \"rowCount\" FROM RULE_VALIDATE v\n"+ 
				"                WHERE v.TEMPLATE_ID = :templateId \n"+ 
				"                GROUP BY v.OUTLINEID,v.RELATED_TUPLE\n"+ 
				") b LEFT JOIN CR_TEMPLATE_TREE t ON t.TEMPLATE_ID = :templateId AND t.\"TEXT\" = b.\"nodeText\" ORDER BY CAST(b.OUTLINEID AS INT),b.\"nodeText\"",paramMap);
	}
	
	/**
	 * Returns the OUTLINE_ID of an outline in the template whose text equals outlineName, or null
	 * when there is none. LIMIT 1 returns a single row even when several outlines share that text.
	 */
	private String findOutlineId(String templateId,String outlineName)
	{
		Map <String, String> paramMap = new HashMap<String, String>();
		paramMap.put("templateId", templateId);
		paramMap.put("nodeText", outlineName);
		List result= super.findBySql("SELECT o.OUTLINE_ID FROM CR_TEMPLATE_OUTLINE o "
				+ "\n WHERE o.TEMPLATE_ID = :templateId \n AND o.OUTLINE_TEXT =  :nodeText LIMIT 1", paramMap);
    	if(result != null && result.size() > 0) {
    		return ((Map)result.get(0)).get("OUTLINE_ID").toString();
    	}
		return null;
	}

	/**
	 * Returns every rule of the template as an entity, ordered by expression order, without the
	 * count entry that findRulesByParams adds.
	 */
	@Override
	public List<ImDtsRuleValidate> findList(String templateId) {

		String hql = " FROM ImDtsRuleValidate WHERE templateId =:templateId ORDER BY ruleExpressionOrder";
		
		  Map<String, Object> map = new HashMap<String, Object>();
		  map.put("templateId", templateId); 
		 
		return find(hql, map);
	}

	/**
	 * Returns null when the source rule does not exist. Otherwise it saves an inactive copy under
	 * a new ID and the next code, with the old code appended to the name; for example, "Name"
	 * copied from XBJY00007 becomes "Name(XBJY00007)". The copy's elements and preconditions are
	 * duplicated under new IDs.
	 */
	@Override
	public String copyRule(String ruleId) {

		final ImDtsRuleValidate rule = findByRuleId(ruleId);
		if (rule == null) {
			return null;
		}
		final String oldRuleCode = rule.getRuleCode();
		String ruleCode = getNextRuleCode(rule.getTemplateId(), null);
		String newRuleId = UUID.randomUUID().toString().replaceAll("-", "");
		final ImDtsRuleValidate newRule = new ImDtsRuleValidate();
		// Spring's copyProperties takes the source first, the reverse of the Commons call in
		// saveUpateRuleVariables. All properties, including expression order and template, carry
		// over before the overrides below.
		org.springframework.beans.BeanUtils.copyProperties(rule, newRule);

		newRule.setRuleStatus("false");
		newRule.setRuleId(newRuleId);
		newRule.setRuleCode(ruleCode);
		newRule.setRuleName(newRule.getRuleName() + "(" + oldRuleCode + ")");
		save(newRule);

		String elementsHql = " FROM ImDtsRuleValidateElements WHERE ruleId =:ruleId";
		Map<String, Object> elementsMap = new HashMap<String, Object>();
		elementsMap.put("ruleId", ruleId);
		final List<ImDtsRuleValidateElements> elementsList = elementsService.find(elementsHql, elementsMap);
		for (ImDtsRuleValidateElements element : elementsList) {

			ImDtsRuleValidateElements newElement = new ImDtsRuleValidateElements();
			// The element order and every other field are kept, so the copied rule's first element
			// still has ELEMENT_ORDER 1.
			org.springframework.beans.BeanUtils.copyProperties(element, newElement);

			String elementId = UUID.randomUUID().toString().replaceAll("-", "");
			newElement.setElementId(elementId); // 变量ID
			newElement.setRuleId(newRuleId);
			elementsService.save(newElement);

		}

		String preconditionsHql = " FROM ImDtsRuleValidatePreconditions WHERE ruleId =:ruleId";
		Map<String, Object> preconditionsMap = new HashMap<String, Object>();
		preconditionsMap.put("ruleId", ruleId);
		final List<ImDtsRuleValidatePreconditions> preconditionsList = preconditionsService.find(preconditionsHql,
				preconditionsMap);
		for (ImDtsRuleValidatePreconditions imDtsRuleValidatePreconditions : preconditionsList) {

			ImDtsRuleValidatePreconditions newPreconditions = new ImDtsRuleValidatePreconditions();
			org.springframework.beans.BeanUtils.copyProperties(imDtsRuleValidatePreconditions, newPreconditions);

			String preconditionId = UUID.randomUUID().toString().replaceAll("-", "");
			newPreconditions.setPreconditionId(preconditionId);
			newPreconditions.setRuleId(newRuleId);
			preconditionsService.save(newPreconditions);

		}

		// The message reports the source code and the newly assigned code.
		return String.format("复制%s成功，新规则为%s！", oldRuleCode, ruleCode);

	}

	/**
	 * Aliases the columns to camelCase keys; preconditionType, logicOperation and
	 * preconditionTypeValue are the keys that checkExistElementBeforeActiveNew reads. Rows are
	 * returned in PRECONDITION_ORDER, the order in which they were saved.
	 */
	@Override
	public List<Map> findPreconditionsByRuleId(String ruleId) {
		Map <String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ruleId",ruleId);
		return super.findBySql("SELECT  PRECONDITION_ID \"preconditionId\", RULE_ID \"ruleId\", PRECONDITION_TYPE \"preconditionType\", PRECONDITION_TYPE_DESC \"preconditionTypeDesc\", LOGIC_OPERATION \"logicOperation\", PRECONDITION_TYPE_VALUE \"preconditionTypeValue\", PRECONDITION_TYPE_VALUE_DESC \"preconditionTypeValueDesc\", ANDOR_RELATION \"andorRelation\", PRECONDITION_ORDER \"preconditionOrder\" FROM RULE_VALIDATE_PRECON WHERE RULE_ID =:ruleId ORDER BY PRECONDITION_ORDER", paramMap);
	}

	 

}
