/*
 * Manages a tree of ImIndexRelation records, each linking an ImIndex to an entry and to a parent
 * relation, and answers every call with JSON through writeJson. Endpoints list or search the
 * relations of an entry, list children, re-parent a node, return a relation merged with its index
 * fields, create or edit an index together with its relation, delete a relation with its children,
 * and toggle a "K" mark in a relation's index flag. All service access goes through ImServicePack,
 * which also hands out new numeric ids. Save applies a series of checks in order, and each failing
 * check writes its own reply and returns.
 */
package net.obsavex.fusion.data.controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.model.ImIndex;
import net.obsavex.fusion.data.model.ImIndexRelation;
import net.obsavex.fusion.data.service.ImServicePack;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ImIndexRelationController extends BaseController {
	
	@Autowired
	private ImServicePack servicePack;

	@RequestMapping("/im/im_index_relation_list.do")
	public void imIndexRelationList(HttpServletRequest req, HttpServletResponse resp){
		
		String entryId = req.getParameter("entryId");
		String relationId = req.getParameter("ID");
		String search =req.getParameter("codeOrName");
		
		// The empty list is only a starting value, because one of the two branches below always
		// replaces it. codeOrName "abc" with ID "7" still uses the entry and ID lookup, since
		// search applies only when no ID is given.
		List<Map> list = Collections.emptyList();
		//codeOrName 为指标名称或者代码的查询条件，只有在未指定ID时才按其查询
		if ( StringUtils.isNotEmpty(search) && StringUtils.isEmpty(relationId)) 
			list = servicePack.getIndexRelationService().getListByCodeOrName(entryId, search);
		else
			list = servicePack.getIndexRelationService().getEntityListByEntry(entryId,relationId);
		
		writeJson(list, req, resp);
	}
	
	@RequestMapping("/im/get_child_list_by_parent_index_id.do")
	public void getChildListByParentIndexId(HttpServletRequest req, HttpServletResponse resp){
		
		String parentIndexId = req.getParameter("parentIndexId");
		// A missing parent id becomes the empty string, so the service is asked for children under
		// "" rather than null.
		if (StringUtils.isEmpty(parentIndexId)) 
			parentIndexId = "";
		
		List<ImIndexRelation> list = servicePack.getIndexRelationService().getChildListByParentRelationId(parentIndexId);
		
		writeJson(list, req, resp);
	}
	
	@RequestMapping("/im/move_im_index_relation.do")
	public void moveImIndexRelation(HttpServletRequest req, HttpServletResponse resp){
		
		Map<String, Object> result = new HashMap<String, Object>();
		
		boolean isSuccess = false;
		String message = "移动失败！";
		
		String relationId = req.getParameter("relationId"); 	//正在移动的节点的id；
		String parentIndexId = req.getParameter("parentIndexId");	//新移动到的父节点id
		
		ImIndexRelation target = servicePack.getIndexRelationService().getEntityByRelationID(relationId);
		
		if (target != null) {
			// The parentIndexId parameter is stored as the new parent relation id exactly as sent,
			// without being looked up first.
			target.setParentRelationId(parentIndexId);
			servicePack.getIndexRelationService().saveOrUpdate(target);
			
			isSuccess = true;
			message = "移动成功";
		}else{
			message = "要移动的指标关系不存在！";
		}
		
		result.put("isSuccess", isSuccess);
		result.put("message", message);
		
		writeJson(result, req, resp);
	}
	
	/**
	 * 修改指标，所查询指标信息需要从关联表与指标表中查询出来
	 */
	@RequestMapping("/im/get_im_index_relation_by_id.do")
	public void getImIndexRelationById(HttpServletRequest req, HttpServletResponse resp){
		
		Map<String, Object> result = new HashMap<String, Object>();
		
		boolean isSuccess = false;
		String message = "";
		
		String relationId = req.getParameter("relationId");
		
		ImIndexRelation target = servicePack.getIndexRelationService().getEntityByRelationID(relationId);
		
		if (target != null) {
			String indexId = target.getIndexId();
			ImIndex entity = servicePack.getIndexService().getById(indexId);
			// A relation whose index is missing gets its own failure reply and returns before any
			// of the fields below are added.
			if (entity == null) {
				result.put("isSuccess", isSuccess);
				result.put("message", "要修改的指标不存在，请核对");
				writeJson(result, req, resp);
				return;
			}
			
			// Index fields are copied into top-level keys next to the relation itself, so one
			// reply carries both.
			result.put("cnName", entity.getIndexName());
			result.put("indexExpr", entity.getIndexExpr());
			result.put("indexType", entity.getIndexType());
			result.put("indexCode", entity.getIndexCode());
			result.put("indexDesc", entity.getIndexDesc());
			result.put("dataType",entity.getDataType());
			 
			result.put("entity", target);
			isSuccess = true;
			
		}else{
			message = "要修改的指标关系不存在！";
		}
		
		result.put("isSuccess", isSuccess);
		result.put("message", message);
		writeJson(result, req, resp);
		
	}
	
	@RequestMapping("/im/save_or_update_im_index_relation.do")
	public void saveOrUpdateImIndexRelation(HttpServletRequest req, HttpServletResponse resp){
		
		Map<String, Object> result = new HashMap<String, Object>();
		
		boolean isSuccess = false;
		String message = "保存失败";
		
		String indexCode = req.getParameter("indexCode");
		String oldIndexCode = req.getParameter("oIndexCode");
		String indexName = req.getParameter("cnName");
		String indexType = req.getParameter("indexType");
		String dataType = req.getParameter("dataType");
		String oldDataType = req.getParameter("oDataType");
		String indexExpr = req.getParameter("indexExpr");
		String indexDesc = req.getParameter("indexDesc");
		String parentRelationId = req.getParameter("parentRelationId");
		
		String relationId = req.getParameter("relationId");
		String entryId = req.getParameter("entryId");
		
		ImIndex target = null;
		ImIndexRelation relation = null;
		
		ImEntry entry = null;
		
		try {
		
			// Required fields are checked first, then that the entry exists, then code uniqueness,
			// and only then the tree rules; each check runs only once the earlier ones have
			// passed.
			if (StringUtils.isEmpty(indexCode)) {
				result.put("isSuccess", isSuccess);
				result.put("message", "指标代码不能为空，请核对");
				writeJson(result, req, resp);
				return;
			}
			
			if (StringUtils.isEmpty(dataType)) {
				result.put("isSuccess", isSuccess);
				result.put("message", "数据类型不能为空，请修改");
				writeJson(result, req, resp);
				return;
			}
			
			if (StringUtils.isNotEmpty(entryId)) {
				entry = servicePack.getEntryService().getByEntryId(entryId);
			}
			
			if (entry == null) {
				result.put("isSuccess", isSuccess);
				result.put("message", "指标体系可能已经被删除，请核对");
				writeJson(result, req, resp);
				return;
			}
			
			// The uniqueness count runs for a new or changed code, compared ignoring case. Old
			// "abc" and new "ABC" skips the count, while old "abc" and new "abd" counts "abd" in
			// the entry and refuses any match.
			if (StringUtils.isEmpty(oldIndexCode) || !oldIndexCode.equalsIgnoreCase(indexCode)) {
				Long count = servicePack.getIndexService().countByIndexCode(entryId, indexCode);
				if (count != null && count > 0) {
					result.put("isSuccess", isSuccess);
					result.put("message", "指标代码已经被占用，请重试");
					writeJson(result, req, resp);
					return;
				}
			}
			
			//校验dataType
			
			List<String> hasChildrenTypes = new ArrayList<String>();
			// These are the data types that may hold child relations; they drive both the
			// type-change check and where a new child is attached.
			hasChildrenTypes.add("abstract");
			hasChildrenTypes.add("role");
			hasChildrenTypes.add("tuple");
			
			if (StringUtils.isNotEmpty(relationId)) {
				
				//修改
				relation = servicePack.getIndexRelationService().getById(relationId);
				if (relation == null) {
					result.put("isSuccess", isSuccess);
					result.put("message", "要修改的指标关系对象不存在，请核对");
					writeJson(result, req, resp);
					return;
				}
				
				//校验修改的指标类型是否正确
				if (StringUtils.isNotEmpty(relation.getParentRelationId())) {
					// On edit, a relation with a parent may not be "role", and a relation without
					// one must be "role".
					if ("role".equals(dataType)) {
						result.put("isSuccess", isSuccess);
						result.put("message", "只有顶层指标的数据类型可以使role，请修改");
						writeJson(result, req, resp);
						return;
					}
				}else{
					if (!"role".equals(dataType)) {
						result.put("isSuccess", isSuccess);
						result.put("message", "顶层指标的数据类型只能是role，请修改");
						writeJson(result, req, resp);
						return;
					}
				}
				
				// A type change is refused only when it leaves this set while the relation has
				// children. "tuple" to "string" with two children fails, while "tuple" to
				// "abstract", or any change on a relation without children, passes.
				if (StringUtils.isNotEmpty(oldDataType) && !oldDataType.equals(dataType) ) {
					if (StringUtils.isNotBlank(oldDataType) && hasChildrenTypes.contains(oldDataType) 
							&& StringUtils.isNotBlank(dataType) && !hasChildrenTypes.contains(dataType)) {
						List<ImIndexRelation> list = servicePack.getIndexRelationService().getChildListByParentRelationId(relationId);
						if (list != null && list.size() > 0) {
							result.put("isSuccess", isSuccess);
							result.put("message", "该指标下有子集指标，不能改变成除abstract;role;tuple外的其他类型");
							writeJson(result, req, resp);
							return;
						}
					}
				}
				
				String indexId = relation.getIndexId();
				
				if (StringUtils.isNotEmpty(indexId)) {
					target = servicePack.getIndexService().getById(indexId);
					if (target == null) {
						result.put("isSuccess", isSuccess);
						result.put("message", "要修改的指标不存在，请核对");
						writeJson(result, req, resp);
						return;
					}
				}
				
			}else{
				//新增
				
				ImIndexRelation parentRelation = null ; 
				
				// The new index id is drawn before the type checks below, so getNextId is called
				// even when the add is then refused.
				Long indexId = servicePack.getNextId();
				
				if (StringUtils.isNotEmpty(parentRelationId)) {
					
					// This applies the same role rule as on edit, judged by the parentRelationId
					// sent, before any redirection below.
					if ("role".equals(dataType)) {
						result.put("isSuccess", isSuccess);
						result.put("message", "只有顶层指标的数据类型可以使role，请修改");
						writeJson(result, req, resp);
						return;
					}
					
					//使用父指标Id查询父指标关系
					parentRelation = servicePack.getIndexRelationService().getById(parentRelationId);
					
				}else{
					
					if (!"role".equals(dataType)) {
						result.put("isSuccess", isSuccess);
						result.put("message", "顶级节点类型只能是role，请修改");
						writeJson(result, req, resp);
						return;
					}
					
				}
				
				target = new ImIndex();
				target.setIndexId(indexId);
				target.setEntryId(entryId);
				
				//使用溯源查parentRealtionId
				//如果当前指标父指标为abstract、role和tuple，可以存在parentRelationId,否则，父指标使用父指标的父指标，所有参数不用更改
				if (parentRelation != null) {
					String parentIndexId = parentRelation.getIndexId();
					ImIndex parentIndex = servicePack.getIndexService().getByIndexId(parentIndexId);
					// A parent whose index type is not in hasChildrenTypes passes the new node up
					// one level. If parent P has type "string" and parent G, the new relation is
					// created under G. If the parent relation or its index is not found, the
					// parentRelationId sent is kept.
					if (parentIndex != null && !hasChildrenTypes.contains(parentIndex.getDataType()) ) {
						parentRelationId = parentRelation.getParentRelationId();
					}
						
				}
				
				relation = new ImIndexRelation();
				// The relation gets its own id from a second getNextId call, separate from the
				// index id.
				relation.setRelationId(servicePack.getNextId());
				relation.setIndexId(indexId);
				relation.setEntryId(entryId);
				// The order is computed against the final parent, after any redirection above.
				relation.setIndexOrder(servicePack.getIndexRelationService().getNextIndexOrder(parentRelationId));
				relation.setParentRelationId(parentRelationId);
			}
			
			relation.setUpdateTime(new Date());
			
			// Request values overwrite every editable index field, on edit as on add, so a
			// parameter left out of the request is written as null.
			target.setDataType(dataType);
			target.setIndexName(indexName);
			target.setUpdateTime(new Date());
			target.setIndexDesc(indexDesc);
			target.setIndexType(indexType);
			target.setIndexExpr(indexExpr);
			target.setIndexCode(indexCode);
			
			servicePack.getIndexRelationService().saveOrUpdate(entry, target, relation, null);
			
			// The reply repeats the saved node's code, ids, name, parent and type under upper-case
			// keys.
			result.put("CODE", target.getIndexCode());
			result.put("ID", relation.getRelationId());
			result.put("INDEXID",relation.getIndexId());
			result.put("NAME", target.getIndexName());
			result.put("PID", relation.getParentRelationId());
			result.put("TYPE", target.getDataType());
			
			isSuccess = true;
			message = "更新成功";
			
		} catch (Throwable e) {
			e.printStackTrace();
			message = "发生异常：" + e.getMessage();
		}
		
		result.put("isSuccess", isSuccess);
		result.put("message", message);
		writeJson(result, req, resp);
		
	}
	
	@RequestMapping("/im/delete_im_index_relation.do")
	public void deleteImIndexRelation(HttpServletRequest req, HttpServletResponse resp){
		
		boolean isSuccess = false;
		String message = "删除失败";
		Map<String, Object> result = new HashMap<String, Object>();
		
		String relationId = req.getParameter("relationId");
		
		try {
			if (StringUtils.isNotEmpty(relationId)) {
				ImIndexRelation imIndexRelation = servicePack.getIndexRelationService().getEntityByRelationID(relationId);
				if (imIndexRelation != null) {
					// The count returned by deleteByParentRelation is only printed to standard
					// output; success does not depend on it, so zero rows still reports success.
					int count =  servicePack.getIndexRelationService().deleteByParentRelation(imIndexRelation);
					System.out.println("指标关系删除" + count + "行子集，父级ID：" + relationId);
					isSuccess = true; 
					message = "删除成功";
				}else{
					message = "该指标关系不存在，请核对！";
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
			message = "发生异常 ： " + e.getMessage();
		}
		
		result.put("isSuccess", isSuccess);
		result.put("message", message);
		writeJson(result, req, resp);
	}
	
	
	/**
	 * 修改指标关系的索引值（主键，取反）
	 */
	@RequestMapping("/im/switch_index_pk.do")
	public void switchIndexPrimaryKey(HttpServletRequest req, HttpServletResponse resp){
		
		boolean isSuccess = false;
		String message = "切换失败";
		Map<String, Object> result = new HashMap<String, Object>();
		
		String relationId = req.getParameter("relationId");
		
		try {
			if (StringUtils.isNotEmpty(relationId)) {
				ImIndexRelation imIndexRelation = servicePack.getIndexRelationService().getEntityByRelationID(relationId);
				if (imIndexRelation != null) {
					
					// A null flag is treated as empty, so the toggle below always works on a
					// string.
					String indexFlag = imIndexRelation.getIndexFlag() == null ? "" : imIndexRelation.getIndexFlag();
					
					// The toggle removes every "K" when one is present and appends one otherwise:
					// null becomes "K", "K" becomes "", and "AK" becomes "A".
					if ( indexFlag.contains("K") ) {
						indexFlag = StringUtils.replace(indexFlag, "K", "");
					}else{
						indexFlag = indexFlag + "K";
					}
					
					// An empty result is stored as null, so clearing the only mark leaves the flag
					// unset.
					indexFlag = indexFlag.length() == 0 ? null : indexFlag;
					
					imIndexRelation.setIndexFlag(indexFlag);
					servicePack.getIndexRelationService().save(imIndexRelation);
					isSuccess = true; 
					message = "切换成功";
				}else{
					message = "该指标关系不存在，请核对！";
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
			message = "发生异常 ： " + e.getMessage();
		}
		
		result.put("isSuccess", isSuccess);
		result.put("message", message);
		writeJson(result, req, resp);
	}
}
