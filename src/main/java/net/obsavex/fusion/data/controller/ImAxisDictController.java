/*
 * Serves the /imeta endpoints for the axis dictionary: a list page, a paged JSON query, an edit
 * dialog, add, update, delete, and code autocompletion. Every service is reached through
 * ImServicePack, which also supplies new ids. Add and update share validateAxisInfo, which assigns
 * an id when none is set, resolves the entry by id and checks the axis type. Each of them then
 * checks that the axis code is not already used within the entry. Delete refuses while axis values
 * still reference the record.
 */
package net.obsavex.fusion.data.controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.obsavex.fusion.data.model.EnumAxisType;
import net.obsavex.fusion.data.model.ImAxisInfo;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.service.ImServicePack;
import net.obsavex.fusion.data.utils.LayuiUtils;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/imeta")
public class ImAxisDictController extends BaseController {

	@Autowired
	private ImServicePack servicePack;

	/**
	 * Builds the axis type options from the enum for the list page and passes the entryId request
	 * parameter through.
	 */
	@RequestMapping("/open_axis_dict_list.do")
	public ModelAndView openDictView(HttpServletRequest request, HttpServletResponse response) {

		ModelAndView mav = new ModelAndView();
		mav.addObject("types", this.listAxisTypes());
		mav.addObject("entryId", request.getParameter("entryId"));
		mav.setViewName(urlPrefix + "/im-axis-dict-list");

		return mav;
	}

	@RequestMapping("/axis_dict_list.do")
	public void dictList(HttpServletRequest request, HttpServletResponse response) {
		// The defaults stay when page or limit is missing or not numeric, since parseInt throws
		// NumberFormatException for null as well.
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
		List<ImAxisInfo> list = null;
		ImAxisInfo queryBean = new ImAxisInfo();

		String axisCode = request.getParameter("axisCode");
		if (!StringUtils.isEmpty(axisCode)) {
			queryBean.setAxisCode(axisCode);
		}
		String axisName = request.getParameter("axisName");
		if (!StringUtils.isEmpty(axisName)) {
			queryBean.setAxisName(axisName);
		}
		String axisType = request.getParameter("axisType");
		if (!StringUtils.isEmpty(axisType)) {
			queryBean.setAxisValueType(axisType);
		}
		String axisDesc = request.getParameter("axisDesc");
		if (!StringUtils.isEmpty(axisDesc)) {
			queryBean.setAxisDesc(axisDesc);
		}
		String entryId = request.getParameter("entryId");
		if (!StringUtils.isEmpty(entryId)) {
			queryBean.setEntry(new ImEntry());
			queryBean.getEntry().setEntryId(entryId);
		}
		// A null or zero count skips the paged query, and a null count is reported as a total of
		// 0.
		Long count = this.servicePack.getImAxisDictService().count(queryBean);
		if (count == null || 0L == count.longValue()) {
			list = Collections.emptyList();
		} else {
			list = this.servicePack.getImAxisDictService().getAxisList(queryBean, pageNo, limit);
		}
		writeJson(LayuiUtils.data(count == null ? 0 : count.intValue(), list), request, response);
	}

	/**
	 * Each enum constant becomes a name/value pair; for example, the constant ENUM gives name ENUM
	 * and value enum.
	 */
	private List<Map<String, String>> listAxisTypes() {
		List<Map<String, String>> types = new ArrayList<Map<String, String>>();
		Map<String, String> data = null;
		for (EnumAxisType type : EnumAxisType.values()) {
			data = new HashMap<String, String>();
			data.put("name", type.name());
			data.put("value", type.name().toLowerCase());
			types.add(data);
		}
		return types;
	}

	/**
	 * Loads the record only when an id is given, along with the type options and the full entry
	 * list for the dialog.
	 */
	@RequestMapping("/open_axis_dict.do")
	public ModelAndView openDictView(@RequestParam(name = "id", required = false) String id,
			@RequestParam(name = "entryId", required = false) String entryId, HttpServletRequest request,
			HttpServletResponse response) {

		ImAxisInfo bean = null;
		if (!StringUtils.isEmpty(id)) {
			bean = this.servicePack.getImAxisDictService().getById(id);
		}
		List<Map<String, String>> types = listAxisTypes();
		List<ImEntry> entrys = servicePack.getEntryService().find();

		ModelAndView mav = new ModelAndView();
		mav.addObject("bean", bean);
		mav.addObject("types", types);
		mav.addObject("entryId", entryId);
		mav.addObject("entries", entrys);
		mav.setViewName(urlPrefix + "/im-axis-dict");
		return mav;
	}

	private void validateAxisInfo(ImAxisInfo form, StringBuilder message) {
		// A missing id is filled before any check runs, so an add that fails validation has still
		// drawn an id from the service pack.
		if (StringUtils.isEmpty(form.getAxisId())) {
			form.setAxisId(servicePack.getNextId());
		}
		if (StringUtils.isEmpty(form.getAxisCode())) {
			message.append("维度编码不能为空。");
		}
		if (StringUtils.isEmpty(form.getAxisName())) {
			message.append("维度名称不能为空。");
		}
		ImEntry entry = null;
		// When the entry is found, the form's bare entry is replaced by the loaded record, which
		// the duplicate-code queries then use.
		if (form.getEntry() == null || StringUtils.isEmpty(form.getEntry().getEntryId())) {
			message.append("指标体系不能为空。");
		} else {
			entry = servicePack.getEntryService().getById(form.getEntry().getEntryId());
			if (entry == null) {
				message.append("指标体系不存在。");
			} else {
				form.setEntry(entry);
			}
		}

		// A non-empty type must also pass the service's type check.
		if (StringUtils.isEmpty(form.getAxisValueType())) {
			message.append("维度类型不能为空。");
		} else if (!servicePack.getImAxisDictService().checkAxisType(form.getAxisValueType())) {
			message.append("维度类型不能匹配。");
		}

		// Values are required only when the trimmed type, upper-cased, equals the ENUM constant
		// name; for example, type " enum " with no values is rejected.
		if (StringUtils.isEmpty(form.getAxisEnumValues())) {
			String _axisType = StringUtils.trimToEmpty(form.getAxisValueType());
			if (!StringUtils.isEmpty(_axisType) && EnumAxisType.ENUM.name().equals(StringUtils.upperCase(_axisType))) {
				message.append("维度类型是enum是，需要指定维度可选取值。");
			}
		}
	}

	@RequestMapping("/add_axis_dict.do")
	public void addDict(HttpServletRequest request, HttpServletResponse response, ImAxisInfo form) {
		boolean success = false;
		Map<String, Object> data = new HashMap<String, Object>();
		try {
			StringBuilder message = new StringBuilder();
			this.validateAxisInfo(form, message);
			ImAxisInfo queryBean = new ImAxisInfo();
			queryBean.setAxisCode(form.getAxisCode());
			queryBean.setEntry(form.getEntry());
			// Called with page and limit of 0; any row returned for the same code and entry counts
			// as a duplicate, and its message joins the validation messages before the single
			// throw.
			List<ImAxisInfo> result = servicePack.getImAxisDictService().getAxisList(queryBean, 0, 0);
			if (result != null && result.size() > 0) {
				message.append("维度编码已存在。");
			}
			if (message.length() > 0) {
				throw new IllegalArgumentException(message.toString());
			}

			this.servicePack.getImAxisDictService().save(form);
			success = true;
		} catch (Exception e) {
			// 非法参数
			e.printStackTrace();
			data.put("message", e.getMessage());
		} finally {
			data.put("success", success);
			super.writeJson(data, request, response);
		}

	}

	@RequestMapping("/update_axis_dict.do")
	public void updateDict(HttpServletRequest request, HttpServletResponse response, ImAxisInfo form) {
		boolean success = false;
		Map<String, Object> data = new HashMap<String, Object>();

		try {
			StringBuilder message = new StringBuilder();
			this.validateAxisInfo(form, message);
			ImAxisInfo bean = this.servicePack.getImAxisDictService().getById(form.getAxisId());
			if (null == bean) {
				message.append("维度字典信息不存在！");
			}
			// 维度编码相同且指标体系不变可以过，否则就要判断是否重复
			String oldEntryId = bean == null || bean.getEntry() == null ? null : bean.getEntry().getEntryId();
			String newEntryId = form.getEntry() == null ? null : form.getEntry().getEntryId();
			// The duplicate lookup runs only when the stored record has a code. Changing code A1
			// to A2 in the same entry queries for A2, while keeping A1 in the same entry skips the
			// query.
			if (bean != null && StringUtils.isNotEmpty(bean.getAxisCode())
					&& (!bean.getAxisCode().equals(form.getAxisCode()) || !StringUtils.equals(oldEntryId, newEntryId))) {
				ImAxisInfo queryBean = new ImAxisInfo();
				queryBean.setAxisCode(form.getAxisCode());
				queryBean.setEntry(form.getEntry());
				List<ImAxisInfo> result = servicePack.getImAxisDictService().getAxisList(queryBean, 0, 0);
				if (result != null && result.size() > 0) {
					message.append("维度编码已存在。");
				}
			}
			if (message.length() > 0) {
				throw new IllegalArgumentException(message.toString());
			}

			// bean is non-null here, since a missing record adds a message and throws above. Every
			// editable field, including the entry, is copied from the form.
			bean.setAxisCode(form.getAxisCode());
			bean.setAxisName(form.getAxisName());
			bean.setAxisOrder(form.getAxisOrder());
			bean.setAxisValueType(form.getAxisValueType());
			bean.setAxisEnumValues(form.getAxisEnumValues());
			bean.setAxisDesc(form.getAxisDesc());
			bean.setEntry(form.getEntry());

			this.servicePack.getImAxisDictService().update(bean);
			success = true;
		} catch (Exception e) {
			// 非法参数
			e.printStackTrace();
			data.put("message", e.getMessage());
		} finally {
			data.put("success", success);
			super.writeJson(data, request, response);
		}
	}

	@RequestMapping("/del_axis_dict.do")
	public void delDict(@RequestParam(name = "id", required = true) String id, HttpServletRequest request,
			HttpServletResponse response) {
		// An unknown id still reports success. A record still referenced by axis values is kept
		// and reported as a failure without any exception.
		boolean success = true;
		String message = "删除成功";
		try {
			ImAxisInfo bean = this.servicePack.getImAxisDictService().getById(id);
			if (bean != null) {
				Long count = this.servicePack.getAxisValueService().countByAxisInfo(bean);
				if (count != null && count.longValue() > 0) {
					success = false;
					message = "删除失败，数据在维度中被使用，不可以删除！";
				} else {
					this.servicePack.getImAxisDictService().delete(bean);
				}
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
	 * 下拉自动完成。
	 *
	 * @param keyWord
	 *            关键字
	 * @param limit
	 *            返回数量限制
	 * @param request
	 * @param response
	 */
	@RequestMapping("/auto_axisCode.do")
	public void autoCompleteAxis(@RequestParam(name = "q", required = false) String keyWord,
			@RequestParam(name = "limit", required = false) Integer limit, HttpServletRequest request,
			HttpServletResponse response) {
		String entryId = request.getParameter("entryId");
		Map<String, Object> data = new HashMap<String, Object>();
		// Needs at least two characters, and results are cut to limit when it is given; for
		// example, 15 matches with a limit of 10 return the first 10.
		if (!StringUtils.isEmpty(keyWord) && 2 <= keyWord.length()) {
			try {
				List<Map> list = this.servicePack.getImAxisDictService().autoCompleteAxis(keyWord, entryId);
				if (list != null && limit != null && list.size() > limit) {
					list = list.subList(0, limit);
				}
				data.put("success", true);
				data.put("data", list);
			} catch (Exception e) {
				data.put("success", false);
				e.printStackTrace();
			} finally {
				super.writeJson(data, request, response);
			}
		} else {
			data.put("success", true);
			super.writeJson(data, request, response);
		}
	}

}
