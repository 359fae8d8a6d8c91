/*
 * Serves the JSON endpoints that register, list, look up and delete DTS registry records, each
 * binding an entry location (dtsEntryURL) to one entry (entryId). Each handler reads plain request
 * parameters and calls the registry, entry, view or concept services through the service pack or
 * the directly injected registry service. It answers through writeJson, mostly as a map with
 * isSuccess and message keys. Saving reuses any record already holding the URL, binds the location
 * through saveDtsBinding, and only then persists the record. Deleting is refused while views or
 * concepts still exist for the record.
 */
package net.obsavex.fusion.data.controller;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.obsavex.fusion.data.model.ImDtsRegistry;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.service.ImDtsRegistryService;
import net.obsavex.fusion.data.service.ImServicePack;
import net.obsavex.fusion.data.utils.LayuiUtils;
import net.obsavex.xbrl.core.XbrlUrlResolver;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
public class ImDtsRegistryController extends BaseController {
	@Autowired
	private ImServicePack servicePack;
	@Autowired
	private ImDtsRegistryService dtsRegistryService;

	@RequestMapping("/im/im_dts_registry_list.do")
	public void imDtsRegistryList(HttpServletRequest request, HttpServletResponse response) {
		// These defaults are kept when page or limit is missing or not a number: parseInt throws
		// NumberFormatException for null as well as for bad text, and the catch leaves the
		// default.
		int page = 1;
		int limit = 10;
		try {
			page = Integer.parseInt(request.getParameter("page"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			limit = Integer.parseInt(request.getParameter("limit"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String entryId = request.getParameter("entryId");
		String dtsName = request.getParameter("dtsName");
		String entryUrl = request.getParameter("dtsEntryURL");
		Long total = servicePack.getDtsRegistryService().getCount(entryId, dtsName, entryUrl);
		// When the requested page starts at or past the last record, the page steps back once. For
		// example, total 25, limit 10, page 4 gives offset 30 >= 25, so page 3 is fetched. With
		// total 0 and page 1, page 0 is passed on.
		if ((page - 1) * limit >= total) {
			page--;
		}
		List result = servicePack.getDtsRegistryService().getImEntryList(entryId, dtsName,
				entryUrl, page, limit);
		writeJson(LayuiUtils.data(total.intValue(), result), request, response);
	}

	/**
	 * 通过分类标准id返回分类标准的信息
	 */
	@RequestMapping("/im/get_dts_by_dts_id.do")
	public void getDtsByDtsId(HttpServletRequest request, HttpServletResponse response) {
		// When no record matches dtsId, isSuccess stays false and no entity key is written.
		boolean isSuccess = false;
		Map<String, Object> map = new HashMap<>();
		String dtsId = request.getParameter("dtsId");
		ImDtsRegistry dts = servicePack.getDtsRegistryService().getById(dtsId);
		if (dts != null) {
			isSuccess = true;
			map.put("entity", dts);
		}
		map.put("isSuccess", isSuccess);
		writeJson(map, request, response);
	}

	/**
	 * 通过指标体系id返回绑定的分类标准入口信息
	 */
	@RequestMapping("/im/get_dts_by_entry_id.do")
	public void getDtsByEntryId(HttpServletRequest request, HttpServletResponse response) {
		String entryId = request.getParameter("entryId");
		List<ImDtsRegistry> list = servicePack.getDtsRegistryService().findByEntryId(entryId);
		// A null result becomes an empty list, so the client always receives a JSON array.
		if (list == null) {
			list = Collections.EMPTY_LIST;
		}
		writeJson(list, request, response);
	}

	/**
	 * 保存或者更新分类标准信息
	 */
	@ResponseBody
	@RequestMapping("/im/save_or_update_im_dts_registry.do")
	public void saveOrUpdateImDtsRegistry(HttpServletRequest request, HttpServletResponse response) {
		boolean isSuccess = false;
		String msg = "绑定失败";
		Map<String, Object> result = new HashMap<>();
		String entryId = request.getParameter("entryId");
		String entryUrl = request.getParameter("dtsEntryURL");
		// Each of the two required parameters has its own message, returned before any service
		// call.
		if (StringUtils.isEmpty(entryId)) {
			result.put("isSuccess", isSuccess);
			result.put("message", "指标体系不能为空！");
			writeJson(result, request, response);
			return;
		}
		if (StringUtils.isEmpty(entryUrl)) {
			result.put("isSuccess", isSuccess);
			result.put("message", "分类标准入口地址不能为空！");
			writeJson(result, request, response);
			return;
		}
		try {
			ImDtsRegistry dtsRegistry = null;
			String dtsId = "";
			if (StringUtils.isNotEmpty(entryUrl)) {
				// A URL that is already registered reuses its record and dtsId, so saving it again
				// updates rather than inserts. Only the first match is used.
				List<ImDtsRegistry> list = servicePack.getDtsRegistryService().findByDtsEntryURL(entryUrl);
				if (list != null && list.size() > 0) {
					dtsRegistry = list.get(0);
					dtsId = dtsRegistry.getDtsId();
					String boundEntryId = dtsRegistry.getEntryId();
					// A record is rejected when it is bound to a different non-empty entryId, and
					// the message quotes that entry's code. A record with an empty entryId is
					// taken over by this entry.
					if (StringUtils.isNotEmpty(boundEntryId) && !entryId.equals(boundEntryId)) {
						ImEntry entry = servicePack.getEntryService().getById(boundEntryId);
						result.put("isSuccess", isSuccess);
						result.put("message", "该分类标准入口地址被指标代码是\"" + entry.getEntryCode() + "\"的分类标准使用了，不可重复使用");
						writeJson(result, request, response);
						return;
					}
				}

			}
			// New bindings get the next id from the service pack as a string. saveDtsBinding then
			// runs before the record is written, so if binding throws, the catch reports it and no
			// record is saved.
			if (StringUtils.isEmpty(dtsId)) {
				dtsId = servicePack.getNextId() + "";
			}
			// 保存分类标准数据
			servicePack.getDtsRegistryService().saveDtsBinding(entryId, dtsId, entryUrl, new XbrlUrlResolver());
			if (dtsRegistry == null) {
				dtsRegistry = new ImDtsRegistry();
			}
			dtsRegistry.setDtsId(dtsId);
			dtsRegistry.setEntryId(entryId);
			// 截取加载路径的最后一层文件夹或者文件的名称作为分类标准的名称
			int lastIndex = entryUrl.lastIndexOf("\\");
			// A backslash is tried first, and a slash only when there is no backslash. For
			// example, dir/sub/entry.xsd gives entry.xsd, a\b/c.xsd gives b/c.xsd, and a value
			// with neither is used whole.
			if (lastIndex == -1) {
				lastIndex = entryUrl.lastIndexOf("/");
			}
			if (lastIndex != -1) {
				dtsRegistry.setDtsName(entryUrl.substring(lastIndex + 1));
			} else {
				dtsRegistry.setDtsName(entryUrl);
			}
			dtsRegistry.setDtsEntryURL(entryUrl);
			servicePack.getDtsRegistryService().saveOrUpdate(dtsRegistry);
			isSuccess = true;
			msg = "绑定成功";
		} catch (Exception e) {
			e.printStackTrace();
			msg = "发生异常：" + e.getMessage();
		}
		result.put("isSuccess", isSuccess);
		result.put("message", msg);
		writeJson(result, request, response);
	}

	/**
	 * 校验上传的分类标准文件是否为zip格式
	 */
	@RequestMapping("/im/save_or_update_im_dts_registry_e.do")
	public void saveOrUpdateImDtsRegistryE(HttpServletRequest request, HttpServletResponse response) {
		boolean isSuccess = false;
		String msg = "绑定成功";
		Map<String, Object> result = new HashMap<>();
		// The cast requires a multipart request, with the upload in the f_file part.
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		String entryId = request.getParameter("entryId");
		request.getParameter("dtsName");
		MultipartFile multipartFile = multipartRequest.getFile("f_file");
		String fileName = multipartFile.getOriginalFilename();
		try {
			if (StringUtils.isEmpty(entryId)) {
				result.put("isSuccess", isSuccess);
				result.put("message", "指标体系不能为空！");
				writeJson(result, request, response);
				return;
			}
			// The upload is only validated here and nothing is stored. If the name is empty or
			// isReadable is false, isSuccess stays false while msg keeps its initial text.
			if (!StringUtils.isEmpty(fileName) && isReadable(multipartFile)) {
				if (!StringUtils.endsWithIgnoreCase(fileName, ".zip")) {
					isSuccess = false;
					msg = "请选择zip格式文件上传";
				} else {
					isSuccess = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			msg = "发生异常：" + e.getMessage();
		}
		result.put("isSuccess", isSuccess);
		result.put("message", msg);
		writeJson(result, request, response);
	}

	/**
	 * 删除分类标准
	 */
	@RequestMapping("/im/delete_im_dts_registry.do")
	public void deleteImDtsRegistry(HttpServletRequest request, HttpServletResponse response) {
		boolean isSuccess = false;
		String msg = "删除失败";
		Map<String, Object> result = new HashMap<>();
		String dtsId = request.getParameter("dtsId");
		// Checks run in order: existence, then views, then concepts. Each refusal returns before
		// delete, and an empty dtsId skips them all.
		try {
			// 根据id查询具体要删除的分类标准
			if (StringUtils.isNotEmpty(dtsId)) {
				ImDtsRegistry dts = servicePack.getDtsRegistryService().getById(dtsId);
				if (dts == null) {
					result.put("isSuccess", false);
					result.put("message", "该分类标准不存在，请核对！");
					writeJson(result, request, response);
					return;
				}
				// 在删除之前先检查分类标准下是否存在视图，如有就不能删
				List viewList = servicePack.getDtsViewService().findByDtsId(dtsId);
				if (viewList != null && viewList.size() > 0) {
					result.put("isSuccess", false);
					result.put("message", "删除失败：该分类标准下含有视图，不能删除");
					writeJson(result, request, response);
					return;
				}
				// 先检查该分类标准下是否存在元素，如有就不能删
				List conceptList = servicePack.getDtsConceptService().getConcepts(dtsId);
				if (conceptList != null && conceptList.size() > 0) {
					result.put("isSuccess", false);
					result.put("message", "删除失败：该分类标准下含有元素，不能删除");
					writeJson(result, request, response);
					return;
				}
				// Deletion uses the directly injected registry service, while the lookups above
				// use the service pack.
				dtsRegistryService.delete(dts);
				isSuccess = true;
				msg = "删除成功";
			} else {
				msg = "要删除的分类标准ID不能为空！";
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = "发生异常 ： " + e.getMessage();
		}
		result.put("isSuccess", isSuccess);
		result.put("message", msg);
		writeJson(result, request, response);
	}

	/**
	 * 返回分类标准下拉框所需信息
	 */
	@RequestMapping("/im/dts_all_list.do")
	public void dtsList(HttpServletRequest request, HttpServletResponse response) {
		List dtsList = null;
		try {
			// The aliases rename DTS_ID and DTS_KEY to DTSID and DTSNAME in this fixed query.
			String getDtsSql = " SELECT DTS_ID DTSID,DTS_KEY DTSNAME FROM XDB_DTS_INFO ";
			dtsList = dtsRegistryService.findBySql(getDtsSql);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the status becomes 500, but an empty JSON array is still written.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}

		if (dtsList == null) {
			dtsList = Collections.EMPTY_LIST;
		}
		writeJson(dtsList, request, response);
	}

	/**
	 * 根据分类标准id解析其xsd文件并返回结果
	 */
	@RequestMapping("/im/dts_by_dts_id.do")
	public void dtsByDtsId(HttpServletRequest request, HttpServletResponse response) {
		String dtsId = request.getParameter("dtsId");
		List xsdItems = null;
		try {
			// An IOException likewise gives status 500 together with an empty array.
			xsdItems = dtsRegistryService.processXsdFile(dtsId);
		} catch (IOException e) {
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		if (xsdItems == null) {
			xsdItems = Collections.EMPTY_LIST;
		}
		writeJson(xsdItems, request, response);
	}

}
