/*
 * Serves the JSON and page endpoints under /imeta for axis values that belong to an axis context:
 * listing the values of a context, opening an edit page, adding, updating and deleting. Add and
 * update both call validateValue first. It checks the context and axis references against their
 * services and replaces the submitted axis with the stored one. Any problem text it collects stops
 * the save. Each JSON reply goes through writeJson from BaseController.
 */
package net.obsavex.fusion.data.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.obsavex.fusion.data.model.ImAxisContext;
import net.obsavex.fusion.data.model.ImAxisInfo;
import net.obsavex.fusion.data.model.ImAxisValue;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.service.ImAxisCtxService;
import net.obsavex.fusion.data.service.ImAxisDictService;
import net.obsavex.fusion.data.service.ImAxisValueService;
import net.obsavex.fusion.data.service.ImServicePack;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * im-axis-value控制器类。
 */
@Controller
@RequestMapping(value = "/imeta")
public class ImAxisValueController extends BaseController {
	@Autowired
	private ImAxisDictService axisDictService;
	@Autowired
	private ImAxisCtxService axisCtxService;
	@Autowired
	private ImAxisValueService axisValueService;
	
	@Autowired
	private ImServicePack servicePack;
	
	@RequestMapping(value = "/axis_ctx_value.do")
	public void ctxValues(@RequestParam(name = "id", required = true) String id, HttpServletRequest request,
			HttpServletResponse response) {
		// The context key is the only filter set on the query object, so the list holds the values
		// of that one context.
		ImAxisValue query = new ImAxisValue();
		query.setContextKey(id);
		List lst = this.axisValueService.getAxisValueList(query);
		super.writeJson(lst, request, response);
	}
	
	@RequestMapping(value = "/del_axis_ctx_value.do")
	public void deleteCtxValue(@RequestParam(name = "id", required = true) String id, HttpServletRequest request,
			HttpServletResponse response) {
		// A value id that matches nothing is skipped, and the reply still says the delete
		// succeeded; only a thrown exception turns it into a failure.
		boolean success = true;
		String message = "删除成功";
		try {
			ImAxisValue axisValue = this.axisValueService.getById(id);
			if (axisValue != null)
				this.axisValueService.delete(axisValue);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
			message = "删除失败";
		} finally {
			Map ret = new HashMap();
			ret.put("success", success);
			ret.put("message", message);
			super.writeJson(ret, request, response);
		}
	}
	
	@RequestMapping(value = "/open_axis_value.do")
	public ModelAndView openCtxValue(@RequestParam(name = "id", required = true) String id, HttpServletRequest request,
			HttpServletResponse response) {
		String entryId = request.getParameter("entryId");
		// The id is first tried as a value id. When nothing matches, the same id is taken as a
		// context key, so the page opens a blank value for that context.
		ImAxisValue entity = this.axisValueService.getById(id);
		if (entity == null) {
			entity = new ImAxisValue();
			entity.setContextKey(id);
		}
		ImAxisContext ctx = servicePack.getImAxisCtxService().getById(entity.getContextKey());
		ImEntry entry = new ImEntry();
		entry.setEntryId(entryId);
		ImAxisInfo info = new ImAxisInfo();
		info.setEntry(entry);
		// The axis list is filtered by the entryId request parameter, which is passed through the
		// entry inside the info object.
		List lst = this.axisDictService.getAxisList(info, 10, 0);
		ModelAndView model = new ModelAndView();
		model.addObject("bean", entity);
		model.addObject("context", ctx);
		model.addObject("infos", lst);
		model.addObject("entryId", entryId);
		model.setViewName(this.urlPrefix + "/im-ctx-value");
		return model;
	}

	/**
	 * Appends one message for each failed check, so an empty builder afterwards means the entity
	 * passed. When the axis is found, the submitted axis, which may carry only an id, is replaced
	 * by the loaded record.
	 */
	private void validateValue(ImAxisValue entity, StringBuilder message) {
		// 验证维度上下文是否为空
		if (StringUtils.isEmpty(entity.getContextKey()))
			message.append("维度上下文不能为空。");
		else {
			ImAxisContext ctx = this.axisCtxService.getById(entity.getContextKey());
			if (ctx == null)
				message.append("维度上下文不存在。");
		}
		// 验证维度配置是否为空
		if (entity.getAxis() != null && !StringUtils.isEmpty(entity.getAxis().getAxisId())) {
			ImAxisInfo info = this.axisDictService.getById(entity.getAxis().getAxisId());
			if (info == null)
				message.append("维度配置不存在。");
			else
				entity.setAxis(info);
		} else
			message.append("维度配置不能为空。");
	}
	
  
	@RequestMapping(value = "/add_axis_value.do")
	public void addValue(HttpServletRequest request, HttpServletResponse response, ImAxisValue form) {
		Map ret = new HashMap();
		boolean success = false;
		try {
			StringBuilder sb = new StringBuilder();
			validateValue(form, sb);
			if (sb.length() > 0)
				ret.put("message", sb.toString());
			else {
				// A caller-supplied id is kept; only a missing one gets a fresh id from getNextId.
				if (StringUtils.isEmpty(form.getAxisValueId()))
					form.setAxisValueId(servicePack.getNextId() + "");
				this.axisValueService.save(form);
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret.put("message", e.getMessage());
			// The finally block still runs after this return, so the client gets success false
			// with the exception message.
			return;
		} finally {
			ret.put("success", success);
			super.writeJson(ret, request, response);
		}
	}

  
	@RequestMapping(value = "/update_axis_value.do")
	public void updateValue(HttpServletRequest request, HttpServletResponse response, ImAxisValue form) {
		boolean success = true;
		String message = "修改成功";
		try {
			StringBuilder sb = new StringBuilder();
			// 验证数据
			validateValue(form, sb);
			ImAxisValue entity = null;
			if (StringUtils.isEmpty(form.getAxisValueId())) {
				sb.append("维度取值信息不能为空。");
			} else {
				entity = this.axisValueService.getById(form.getAxisValueId());
				if (entity == null)
					sb.append("维度取值信息不能匹配。");
			}
			// Validation and lookup messages are gathered into one exception, so the catch block
			// reports them all as a single message. This also guarantees that entity is non-null
			// below.
			if (sb.length() > 0)
				throw new IllegalArgumentException(sb.toString());
			// Only the axis and the value are copied onto the stored entity, and its context key
			// stays as loaded. The axis here is the record that validateValue loaded.
			entity.setAxis(form.getAxis());
			entity.setAxisValue(form.getAxisValue());
			this.axisValueService.update(entity);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
			message = e.getMessage();
		} finally {
			Map ret = new HashMap();
			ret.put("success", success);
			ret.put("message", message);
			super.writeJson(ret, request, response);
		}
	}
}
