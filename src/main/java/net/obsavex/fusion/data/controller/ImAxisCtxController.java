/*
 * Handles the /imeta endpoints that list, look up, create, edit and delete axis contexts, each of
 * which ties a context name to a data scheme and an entry. Page views return a ModelAndView. The
 * data endpoints write a JSON map through writeJson from BaseController, carrying a success flag
 * and, on failure, the exception message. Add and update both run validateContext first, which
 * replaces the submitted scheme and entry with the records loaded by their ids, so the later
 * name-uniqueness check and the save work on loaded objects.
 */
package net.obsavex.fusion.data.controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.obsavex.fusion.data.model.ImAxisContext;
import net.obsavex.fusion.data.model.ImDataScheme;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.service.ImAxisCtxService;
import net.obsavex.fusion.data.service.ImDataSchemeService;
import net.obsavex.fusion.data.service.ImEntryService;
import net.obsavex.fusion.data.service.ImServicePack;
import net.obsavex.fusion.data.utils.LayuiUtils;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * 提供维度上下文维护服务。
 *
 */
@Controller
@RequestMapping("/imeta")
public class ImAxisCtxController extends BaseController {

	/**
	 * Injected by Spring; servicePack is used here only to generate the key of a new context.
	 */
	@Autowired
	private ImAxisCtxService axisCtxService;

	@Autowired
	private ImEntryService entryService;

	@Autowired
	private ImDataSchemeService dataSchemeService;

	@Autowired
	private ImServicePack servicePack;

	/**
	 * 维度上下文查询列表。
	 *
	 * @param request
	 * @param response
	 */
	@RequestMapping("/axis_ctx_list.do")
	public void ctxList(HttpServletRequest request, HttpServletResponse response) {
		// These defaults stay when page or limit is missing or not numeric, because parseInt
		// throws NumberFormatException for null too; for example, a request with no page parameter
		// keeps pageNo at 1.
		int pageNo = 1;
		int limit = 10;
		try {
			pageNo = Integer.parseInt(request.getParameter("page"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			limit = Integer.parseInt(request.getParameter("limit"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		List<ImAxisContext> list = null;
		ImAxisContext queryBean = new ImAxisContext();
		String schemeName = request.getParameter("schemeName");
		// Filters are attached only for non-empty parameters, and the scheme and entry filters are
		// bare objects that carry just the name or id.
		if (!StringUtils.isEmpty(schemeName)) {
			queryBean.setScheme(new ImDataScheme());
			queryBean.getScheme().setSchemeName(schemeName);
		}
		String contextName = request.getParameter("contextName");
		if (!StringUtils.isEmpty(contextName)) {
			queryBean.setContextName(contextName);
		}
		String entryId = request.getParameter("entryId");
		if (!StringUtils.isEmpty(entryId)) {
			queryBean.setEntry(new ImEntry());
			queryBean.getEntry().setEntryId(entryId);
		}
		// The count is fetched first so that the paged query runs only when at least one row
		// matches; a zero count replies with an empty list.
		Long count = this.axisCtxService.count(queryBean);
		if (count == null || 0L == count.longValue()) {
			list = Collections.emptyList();
		} else {
			list = this.axisCtxService.getCtxList(queryBean, pageNo, limit);
		}
		// The reply carries the total match count, not the size of the returned page.
		writeJson(LayuiUtils.data(count.intValue(), list), request, response);
	}

	/**
	 * 取数方案关键字自动完成。
	 *
	 * @param keyWord
	 *            关键字
	 * @param limit
	 *            返回数量限制
	 * @param request
	 * @param response
	 */
	@RequestMapping("/auto_scheme.do")
	public void autoCompleteScheme(@RequestParam(name = "q", required = false) String keyWord,
			@RequestParam(name = "limit", required = false) Integer limit, HttpServletRequest request,
			HttpServletResponse response) {
		Map<String, Object> data = new HashMap<String, Object>();
		// A keyword shorter than two characters skips the lookup and replies success with no data
		// key.
		if (!StringUtils.isEmpty(keyWord) && 2 <= keyWord.length()) {
			try {
				List<Map> list = this.dataSchemeService.autoCompleteScheme(keyWord);
				data.put("success", true);
				data.put("data", list);
			} catch (Exception e) {
				data.put("success", false);
				e.printStackTrace();
			} finally {
				// Writing in finally sends exactly one reply whether the lookup succeeded or
				// threw.
				super.writeJson(data, request, response);
			}
		} else {
			data.put("success", true);
			super.writeJson(data, request, response);
		}
	}

	/**
	 * 新增/编辑维度上下文对话框。
	 *
	 * @param id
	 *            编码
	 * @param entryId
	 *            所属体系
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/open_axis_ctx.do")
	public ModelAndView openCtxView(@RequestParam(name = "id", required = false) String id,
			@RequestParam(name = "entryId", required = false) String entryId, HttpServletRequest request,
			HttpServletResponse response) {
		ImAxisContext bean = null;
		// With no id the view receives a null bean, and the scheme list is still loaded for the
		// given entryId.
		if (!StringUtils.isEmpty(id)) {
			bean = this.axisCtxService.getById(id);
		}
		ModelAndView mav = new ModelAndView();
		mav.addObject("bean", bean);

		// 将体系下属方案加载之
		ImEntry entry = new ImEntry();
		entry.setEntryId(entryId);
		List<ImDataScheme> schemes = this.dataSchemeService.getImDataSchemeList(entry);
		mav.addObject("schemes", schemes);
		mav.setViewName(urlPrefix + "/im-ctx");
		return mav;
	}

	/**
	 * 逻辑检查。
	 *
	 * @param form
	 * @param builder
	 */
	private void validateContext(ImAxisContext form, StringBuilder builder) {
		// Errors are appended rather than thrown, so callers can add their own checks and report
		// every problem at once.
		if (StringUtils.isEmpty(form.getContextName())) {
			builder.append("维度上下文名称不能为空。");
		}
		if (form.getScheme() == null || StringUtils.isEmpty(form.getScheme().getSchemeId())) {
			builder.append("取数方案不能为空!");
		}

		// The scheme is reloaded by id and written back to the form; an id that matches no record
		// leaves the scheme null without adding a message here.
		ImDataScheme scheme = null;
		if (form.getScheme() != null && !StringUtils.isEmpty(form.getScheme().getSchemeId())) {
			scheme = this.dataSchemeService.getById(form.getScheme().getSchemeId());
		}
		form.setScheme(scheme);
		ImEntry entry = null;
		if (form.getEntry() != null && !StringUtils.isEmpty(form.getEntry().getEntryId())) {
			entry = this.entryService.getById(form.getEntry().getEntryId());
		}
		// If no entry is found by id, the loaded scheme's entry is used instead, so a form that
		// names only a scheme still ends up with an entry.
		if (entry == null) {
			if (scheme != null) {
				entry = scheme.getEntry();
			}
		}
		form.setEntry(entry);
		// Added only when no earlier error exists; since a missing scheme id already adds a
		// message, this fires when a scheme id was given but matched no record and no entry was
		// found.
		if (form.getScheme() == null && form.getEntry() == null && builder.length() == 0) {
			builder.append("指标体系、取数方案不能同时为空");
		}
	}

	/**
	 * 新增维度上下文信息。
	 *
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/add_axis_ctx.do")
	public void addCtx(HttpServletRequest request, HttpServletResponse response, ImAxisContext form) {
		boolean success = false;
		Map<String, Object> data = new HashMap<String, Object>();

		try {
			StringBuilder message = new StringBuilder();
			this.validateContext(form, message);
			// All validation messages are thrown together as one exception, which the catch below
			// turns into the reply's message field.
			if (message.length() > 0) {
				throw new IllegalArgumentException(message.toString());
			}
			// Uniqueness is checked by name within the resolved scheme, and any existing match
			// rejects the add.
			ImAxisContext queryBean = new ImAxisContext();
			queryBean.setContextName(form.getContextName());
			queryBean.setScheme(form.getScheme());
			List<ImAxisContext> checkRef = this.axisCtxService.checkCtxNameUnique(queryBean);

			if (!CollectionUtils.isEmpty(checkRef)) {
				throw new IllegalArgumentException(
						new StringBuilder("取数方案范围内，上下文名称[").append(form.getContextName()).append("]不唯一。").toString());
			}

			// A new key is assigned only after every check has passed.
			form.setContextKey(this.servicePack.getNextId());
			this.axisCtxService.save(form);
			success = true;
		} catch (Exception e) {
			// 非法参数
			e.printStackTrace();
			data.put("message", e.getMessage());
		} finally {
			// success is set in finally so that every reply carries it; it stays false unless the
			// save completed.
			data.put("success", success);
			super.writeJson(data, request, response);
		}
	}

	/**
	 * 编辑维度上下文信息。
	 *
	 * @param request
	 * @param response
	 * @param form
	 */
	@RequestMapping("/update_axis_ctx.do")
	public void updateCtx(HttpServletRequest request, HttpServletResponse response, ImAxisContext form) {
		boolean success = false;
		String message = "";
		Map<String, Object> data = new HashMap<String, Object>();

		try {
			StringBuilder builder = new StringBuilder();
			this.validateContext(form, builder);
			ImAxisContext bean = null;
			// Key problems are appended after validateContext's messages, so a single reply can
			// list several errors.
			if (StringUtils.isEmpty(form.getContextKey())) {
				builder.append("维度上下文不能为空。");
			} else {
				bean = this.axisCtxService.getById(form.getContextKey());
				if (bean == null) {
					builder.append("维度上下文不能匹配。");
				}
			}
			// The name check runs only when everything so far is valid.
			if (builder.length() == 0) {
				ImAxisContext queryBean = new ImAxisContext();
				queryBean.setContextName(form.getContextName());
				queryBean.setScheme(form.getScheme());
				List<ImAxisContext> results = this.axisCtxService.checkCtxNameUnique(queryBean);

				if (!CollectionUtils.isEmpty(results)) {
					// More than one match means the name is already duplicated. A single match is
					// allowed only if it is this same context: renaming context A to a name held
					// by B fails, while saving A under its own name passes.
					if (1 < results.size()) {
						builder.append(new StringBuilder("取数方案范围内，上下文名称[").append(form.getContextName()).append("]不唯一。")
								.toString());
					} else {
						ImAxisContext match = results.get(0);
						if (!match.getContextKey().equals(form.getContextKey())) {
							builder.append(new StringBuilder("取数方案范围内，上下文名称[").append(form.getContextName())
									.append("]被占用。").toString());
						}
					}
				}
			}
			if (builder.length() > 0) {
				throw new IllegalArgumentException(builder.toString());
			}

			// bean is non-null here, because a missing record adds a message and throws above.
			// Only the name, entry and scheme are copied onto the stored record.
			bean.setContextName(form.getContextName());
			bean.setEntry(form.getEntry());
			bean.setScheme(form.getScheme());
			this.axisCtxService.update(bean);
			success = true;
		} catch (Exception e) {
			// 非法参数
			e.printStackTrace();
			message = e.getMessage();
		} finally {
			data.put("success", success);
			// message stays empty on success.
			data.put("message", message);
			super.writeJson(data, request, response);
		}
	}

	/**
	 * 删除维度上下文信息。
	 *
	 * @param id
	 *            编码
	 * @param request
	 * @param response
	 */
	@RequestMapping("/del_axis_ctx.do")
	public void deleteCtx(@RequestParam(name = "id", required = true) String id, HttpServletRequest request,
			HttpServletResponse response) {
		// Starts as success, so an id that matches no record also reports success; only an
		// exception turns it into failure.
		boolean success = true;
		String message = "删除成功";
		try {
			ImAxisContext bean = this.axisCtxService.getById(id);
			if (bean != null) {
				this.axisCtxService.delete(bean);
			}
		} catch (Exception e) {
			success = false;
			message = "删除失败";
			e.printStackTrace();
		} finally {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("success", success);
			data.put("message", message);
			super.writeJson(data, request, response);
		}
	}

	/**
	 * 取维度上下文信息列表
	 *
	 * @param request
	 * @param response
	 */
	@RequestMapping("/im_axis_context_all_list.do")
	public void imAxisContextAllList(HttpServletRequest request, HttpServletResponse response) {
		String entryId = request.getParameter("entryId");
		String schemeId = request.getParameter("schemeId");
		ImAxisContext query = new ImAxisContext();
		if (StringUtils.isNotEmpty(entryId)) {
			query.setEntry(new ImEntry());
			query.getEntry().setEntryId(entryId);
		}
		if (StringUtils.isNotEmpty(schemeId)) {
			query.setScheme(new ImDataScheme());
			query.getScheme().setSchemeId(schemeId);
		}

		// This call passes no page number or limit, and each result is reduced to its key and
		// name; the reply is an empty array when nothing matches.
		List<ImAxisContext> result = this.axisCtxService.getCtxList(query);
		List<Object> data = new ArrayList<Object>();
		if (null != result && 0 < result.size()) {
			for (int i = 0; i < result.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				ImAxisContext infoBean = result.get(i);
				map.put("contextKey", infoBean.getContextKey());
				map.put("contextName", infoBean.getContextName());
				data.add(map);
			}
		}
		writeJson(data, request, response);
	}

}
