/*
 * Handles the entry endpoints: paged and full listing, lookup by id, saving with a per-tenant code
 * duplicate check, tenant-scoped delete, XML export as a download and XML import from an upload.
 * Every call goes through the injected service pack, and the tenant comes from the inherited
 * getTenantId. Export streams the XdmDocument from the data config service. Import hands the
 * upload to that service's saveData under a shared lock and reports any error lines it returns.
 */
package net.obsavex.fusion.data.controller;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.service.ImServicePack;
import net.obsavex.fusion.data.utils.LayuiUtils;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

import system.qizx.xdm.XdmDocument;

@Controller
public class ImEntryController extends BaseController {

	@Autowired
	private ImServicePack servicePack;

	/**
	 * Every request this controller instance serves shares this lock, so imports run one at a
	 * time.
	 */
	private final Object lock = new Object();

	@RequestMapping("/im/im_entry_list.do")
	public void imEntryList(HttpServletRequest request, HttpServletResponse response) {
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
		String entryName = request.getParameter("entryName");
		String entryCode = request.getParameter("entryCode");
		String entryType = request.getParameter("entryType");
		String tenantId = this.getTenantId(request);
		Long total = servicePack.getEntryService().getCount(entryCode, entryName, entryType, tenantId);
		// The page steps back once when its offset reaches the total. For example, total 20, limit
		// 10, page 3 gives 20 >= 20, so page 2 is fetched.
		if ((page - 1) * limit >= total) {
			page--;
		}
		List result = servicePack.getEntryService().getImEntryList(entryCode, entryName, entryType,
				tenantId, page, limit);
		writeJson(LayuiUtils.data(total.intValue(), result), request, response);
	}

	/**
	 * 获取所有的指标体系
	 */
	@RequestMapping("/im/im_entry_all_list.do")
	public void imEntryAllList(HttpServletRequest request, HttpServletResponse response) {
		List imEntryList = servicePack.getEntryService().getImEntryList();
		writeJson(imEntryList, request, response);
	}

	/**
	 * 通过指标体系id返回指标体系信息
	 */
	@RequestMapping("/im/get_entry_by_entry_id.do")
	public void getImEntryByEntryId(HttpServletRequest request, HttpServletResponse response) {
		boolean isSuccess = false;
		Map<String, Object> map = new HashMap<>();
		String entryId = request.getParameter("entryId");
		ImEntry entry = servicePack.getEntryService().getByEntryId(entryId);
		if (entry != null) {
			isSuccess = true;
			map.put("entry", entry);
		}
		map.put("isSuccess", isSuccess);
		writeJson(map, request, response);
	}

	/**
	 * 保存或者更新指标体系
	 */
	@RequestMapping("/im/save_or_update_im_entry.do")
	public void saveOrUpdateImEntry(HttpServletRequest request, HttpServletResponse response) {
		boolean isSuccess = false;
		String msg = "保存失败";
		Map<String, Object> result = new HashMap<>();
		String entryId = request.getParameter("entryId");
		String entryName = request.getParameter("entryName");
		String entryCode = request.getParameter("entryCode");
		String oldEntryCode = request.getParameter("oldEntryCode");
		String tenantId = this.getTenantId(request);
		String entryType = request.getParameter("entryType");
		try {
			boolean codeUnchanged = true;
			ImEntry entry = null;
			boolean isempty = StringUtils.isEmpty(entryId);
			// 用户点击编辑按钮，如果他对代码未做修改则不进行查重
			if (StringUtils.isNotEmpty(oldEntryCode)) {
				// The code is checked for duplicates in two cases. A new entry (empty entryId) is
				// always checked. An edit is checked only when oldEntryCode is sent and differs
				// ignoring case, so ABC to abc skips the check. An edit without oldEntryCode is
				// never checked.
				codeUnchanged = oldEntryCode.equalsIgnoreCase(entryCode);
			}
			if (!codeUnchanged || isempty) {
				entry = servicePack.getEntryService().getByCode(entryCode, tenantId);
			}
			// Any entry found by code counts as a clash, because the lookup runs only for a new
			// entry or a changed code.
			if (entry != null) {
				msg = "指标代码已经被占用，请核对！";
			} else {
				// 创建指标体系信息
				if (!isempty) {
					entry = servicePack.getEntryService().getByEntryId(entryId);
				}
				// An entryId that matches no record does not keep that id: a new entry is created
				// with the next id.
				if (entry == null) {
					entry = new ImEntry();
					entry.setEntryId(servicePack.getNextId());
				}
				entry.setEntryCode(entryCode);
				entry.setEntryName(entryName);
				entry.setTenantId(tenantId);
				entry.setEntryType(entryType);
				servicePack.getEntryService().saveOrUpdate(entry);

				isSuccess = true;
				msg = "保存成功";
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = "发生异常" + e.getMessage();
		}
		result.put("isSuccess", isSuccess);
		result.put("message", msg);
		writeJson(result, request, response);
	}

	/**
	 * 删除指标体系
	 */
	@RequestMapping("/im/delete_im_entry.do")
	public void deleteImEntry(HttpServletRequest request, HttpServletResponse response) {
		boolean isSuccess = false;
		String msg = "删除失败";
		Map<String, Object> result = new HashMap<>();
		String entryId = request.getParameter("entryId");
		try {
			// 根据id查询具体要删除的指标体系
			if (StringUtils.isNotEmpty(entryId)) {
				// Entries of another tenant are reported as not existing. An empty entryId returns
				// the initial failure message.
				ImEntry entry = servicePack.getEntryService().getByEntryId(entryId);
				// 只能删除本租户的指标体系
				if (entry != null && this.getTenantId(request).equals(entry.getTenantId())) {
					servicePack.getEntryService().deleteEntry(entry, servicePack);
					isSuccess = true;
					msg = "删除成功";
				} else {
					msg = "该指标体系不存在，请核对！";
				}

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
	 * 导出指标体系
	 */
	@RequestMapping("/im/export-data.do")
	public void exportData(HttpServletRequest request, HttpServletResponse response) {
		String entryId = request.getParameter("entryId");
		String relationId = request.getParameter("relationId");
		ByteArrayInputStream bis = null;
		ServletOutputStream os = null;
		try {
			// A missing entryId, an unknown entry or a null report leaves the response with no
			// body and no attachment header.
			if (StringUtils.isNotEmpty(entryId)) {
				ImEntry entry = servicePack.getEntryService().getByEntryId(entryId);
				if (entry != null) {

					XdmDocument report = servicePack.getDataConfigService().exportData(entry.getEntryId(), relationId);
					if (report != null) {
						String fileName = "imEntry.xml";
						String xml = report.getOuterXml();
						int byteread = 0;// 每次传送字节大小
						int buffsize = 65000;
						byte[] buff = new byte[buffsize];
						// The content length is the UTF-8 byte count rather than the character
						// count, so multibyte text is measured correctly.
						byte[] bytes = xml.getBytes("utf-8");
						bis = new ByteArrayInputStream(bytes);

						response.setContentType("application/octet-stream; charset=utf-8");
						response.setContentLength(bytes.length);
						// The file name's UTF-8 bytes are reread as ISO-8859-1 so the header
						// carries them one per character.
						response.setHeader("Content-Disposition",
								"attachment;filename=" + new String(fileName.getBytes("utf-8"), "ISO8859-1"));

						os = response.getOutputStream();
						response.setCharacterEncoding("utf-8");
						// The copy runs in 65000-byte chunks until read returns -1 at the end of
						// the array.
						while ((byteread = bis.read(buff, 0, buff.length)) > -1) {
							os.write(buff, 0, byteread);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 导入指标体系
	 */
	@RequestMapping("/im/input-data.do")
	public void inputData(HttpServletRequest request, HttpServletResponse response) {
		boolean isSuccess = false;
		String msg = "上传失败";
		Map<String, Object> result = new HashMap<>();
		// The cast requires a multipart request, with the upload in the f_file part.
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		String entryId = request.getParameter("entryId");
		MultipartFile multipartFile = multipartRequest.getFile("f_file");
		String fileName = multipartFile.getOriginalFilename();
		try {
			if (StringUtils.isEmpty(entryId)) {
				result.put("isSuccess", isSuccess);
				result.put("message", "指标体系不能为空！");
				writeJson(result, request, response);
				return;
			}
			// An empty name or an unreadable file runs neither branch and returns the initial
			// failure message.
			if (!StringUtils.isEmpty(fileName) && isReadable(multipartFile)) {
				if (StringUtils.endsWithIgnoreCase(fileName, ".xml")) {
					synchronized (lock) {
						List<String> errors = servicePack.getDataConfigService().saveData(multipartFile.getInputStream(),
								entryId);
						if (errors != null && errors.size() > 0) {
							// Non-empty errors are appended one per line after a tab. For example,
							// errors a, empty and b give the failure text followed by
							// :\n\ta\n\tb\n.
							msg += ":\n";
							// 汇总导入时返回的错误信息
							String errorinfo = "";
							for (int i = 0; i < errors.size(); i++) {
								String str = errors.get(i);
								if (!StringUtils.isEmpty(str)) {
									errorinfo += "\t" + str + "\n";
								}
							}
							msg += errorinfo;
						} else {
							isSuccess = true;
							msg = "上传成功";
						}
					}
				} else {
					isSuccess = false;
					msg = "请选择xml格式文件上传";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = "发生异常：" + e.getMessage();
		}
		result.put("isSuccess", isSuccess);
		result.put("message", msg);
		writeJson(result, request, response);
	}
}
