/*
 * Serves JSON endpoints for ImIndex records: a paged and filtered list, the full list of one
 * entry, a single record by id, save-or-update and delete. Each handler reads request parameters,
 * calls ImIndexService and writes a map or list through writeJson. ImIndexRelationService is asked
 * only whether any relation references an index; the single-record lookup then adds a "disabled"
 * flag, and delete refuses to remove that index.
 */
package net.obsavex.fusion.data.controller;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.obsavex.fusion.data.model.ImIndex;
import net.obsavex.fusion.data.service.ImIndexRelationService;
import net.obsavex.fusion.data.service.ImIndexService;
import net.obsavex.fusion.data.utils.LayuiUtils;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ImIndexController extends BaseController{
	
	@Autowired
	private ImIndexService indexService;
	
	@Autowired
	private ImIndexRelationService indexRelationService;
	

	@RequestMapping("/im/im_index_list.do")
	public void imIndexList(HttpServletRequest req, HttpServletResponse resp){
		
		// These defaults stay when "page" or "limit" is missing or not a number, because
		// Integer.parseInt throws NumberFormatException on null as well as on bad text.
		int pageNumber = 1;
		int pageSize = 10;
		
		try {
			pageNumber = Integer.parseInt(req.getParameter("page"));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		
		try {
			pageSize = Integer.parseInt(req.getParameter("limit"));
		} catch (NumberFormatException e2) {
			e2.printStackTrace();
		}
		
		String entryId = req.getParameter("entryId");
		String indexCode = req.getParameter("indexCode");
		String indexName = req.getParameter("indexName");
		String dataType = req.getParameter("dataType");
		
		// The count is taken with the same filters before paging, so the page can be pulled back
		// when it starts past the end. With total 25, limit 10 and page 4, (4-1)*10 = 30 >= 25
		// gives page 3. The step is one page only, and with total 0 and page 1 the page becomes 0.
		Long total = indexService.getCount(entryId, indexCode, indexName, dataType);
		
		//防止修改pageSize后，造成当前页和数据不对应的问题
		if ( (pageNumber-1)*pageSize >= total ) 
			pageNumber -= 1;
		
		List<ImIndex> result = indexService.getImIndexList(entryId, indexCode, indexName, dataType, pageNumber, pageSize);
		writeJson(LayuiUtils.data(total.intValue(), result), req, resp);
		
	}
	
	/**
	 * 获取指定EntryId 下所有指标
	 */
	@RequestMapping("/im/im_index_all_list.do")
	public void imIndexAllList(HttpServletRequest req, HttpServletResponse resp)
	{
		String entryId= req.getParameter("entryId");
		List<ImIndex> result = indexService.getImIndexList(entryId);
		writeJson(result,req,resp);
	}
	
	@RequestMapping("/im/get_index_by_index_id.do")
	public void getImIndexByIndexId(HttpServletRequest req, HttpServletResponse resp){
		
		boolean isSuccess = false;
		
		Map<String, Object> result = new HashMap<String, Object>();
		
		String indexId = req.getParameter("indexId");
		
		ImIndex imIndex = indexService.getByIndexId(indexId);
		
		if (imIndex != null) {
			
			//根据指标Id查询是否有对应的指标关系记录，如有则标记为disabled
			List<?> list = indexRelationService.getEntityListByIndex(indexId);
			// Any referencing relation marks the record "disabled"; without one the key is absent
			// rather than false.
			if (list != null && list.size() > 0 )
				result.put("disabled", "disabled");
			
			isSuccess = true;
			result.put("entity", imIndex);
			
		}
		// isSuccess is always written, but "entity" only when the id matched a record.
		result.put("isSuccess", isSuccess);
		
		writeJson(result, req, resp);
		
	}
	
	@RequestMapping("/im/save_or_update_im_index.do")
	public void saveOrUpdateImIndex(HttpServletRequest req, HttpServletResponse resp){
		
		boolean isSuccess = false;
		String message = "保存失败";
		Map<String, Object> result = new HashMap<String, Object>();
		
		ImIndex imIndex = null;
		
		String indexId = req.getParameter("indexId");
		String entryId = req.getParameter("entryId");
		String oEntryId = req.getParameter("oldEntryId");
		String indexCode = req.getParameter("indexCode");
		String indexName = req.getParameter("indexName");
		String oIndexCode = req.getParameter("oldIndexCode");
		String dataType = req.getParameter("dataType");
		
		try {
			
			imIndex = null;
			
			//指标代码或指标体系被修改了，或是新增时，才需要校验编码是否被占用
			boolean unchanged = true;
			// An empty or missing indexId means a new record; otherwise the request edits an
			// existing one.
			boolean isAdd = StringUtils.isEmpty(indexId);
			
			// unchanged stays true only when each old value that was sent equals
			// the new one. An old value that is absent counts as unchanged.
			if ( StringUtils.isNotEmpty(oIndexCode) ) 
				unchanged = oIndexCode.equals(indexCode);
			
			if ( StringUtils.isNotEmpty(oEntryId) && unchanged) 
				unchanged = oEntryId.equals(entryId);
			
			// The code lookup runs only for an add or when the code or entry changed, so saving an
			// unchanged record does not find itself as a conflict. For example, old code "A" and
			// new code "B" looks up "B" in the new entry.
			if ( !unchanged || isAdd ) 
				imIndex = indexService.getByIndexCode(indexCode,entryId);
			
			// At this point imIndex is non-null only if that lookup found a record with the same
			// code and entry.
			if (imIndex != null) {
				message = "该指标体系下的指标编码已经被占用，请核对！";
			}else{
				
				//如果是新增的话，indexId为空，如果是修改indexId不为空
				if (!isAdd) 
					imIndex = indexService.getByIndexId(indexId);
				
				// An edit whose indexId matches nothing also lands here and is saved as a new
				// record with a fresh id, not the id sent.
				if (imIndex == null) {
					imIndex = new ImIndex();
					// The fresh id is a random UUID with its hyphens removed, 32 hex characters.
					imIndex.setIndexId(UUID.randomUUID().toString().replaceAll("-", ""));
				} 
				
				imIndex.setEntryId(entryId);
				imIndex.setIndexCode(indexCode);
				imIndex.setIndexName(indexName);
				imIndex.setDataType(dataType);
				imIndex.setUpdateTime(new Date());
				
				indexService.saveOrUpdate(imIndex);
				
				isSuccess = true;
				message = "保存成功";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception becomes a failed JSON reply that carries its message.
			message = "发生异常" + e.getMessage();
		}
		
		result.put("isSuccess", isSuccess);
		result.put("message", message);
		writeJson(result, req, resp);
		
	}
	
	@RequestMapping("/im/delete_im_index.do")
	public void deleteImIndex(HttpServletRequest req, HttpServletResponse resp){
		
		boolean isSuccess = false;
		String message = "删除失败";
		Map<String, Object> result = new HashMap<String, Object>();
		
		String indexId = req.getParameter("indexId");
		
		try {
			// With an empty indexId nothing is looked up, and the reply keeps isSuccess false with
			// the default failure message.
			if (StringUtils.isNotEmpty(indexId)) {
				ImIndex imIndex = indexService.getByIndexId(indexId);
				if (imIndex != null) {
					//校验是否可以删除
					List<?> list = indexRelationService.getEntityListByIndex(indexId);
					
					// Deletion goes ahead only when no relation references the index; otherwise
					// the record stays and the reply says it is still referenced.
					if (list == null || list.size() ==0) {
						indexService.delete(imIndex);
						isSuccess = true;
						message = "删除成功";
					}else{
						message = "删除失败，指标关系中已经被引用，不能删除，请先删除指标关系";
					}
					
				}else{
					message = "该指标元数据不存在，请核对！";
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
