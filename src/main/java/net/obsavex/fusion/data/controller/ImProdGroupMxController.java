/*
 * Serves HTTP endpoints under /im/ for ImProdGroupMx detail rows, each of which links a product
 * code to a product group through prodGroupId. Listing pages through rows filtered by group and
 * code and returns them with the matching total via LayuiUtils.data. Lookup, save and delete all
 * locate a row by its groupMxId through ImProdGroupMxService. Saving creates a row when the id is
 * not found and otherwise changes only its product code, so this endpoint never moves an existing
 * row to another group. Replies go out through writeJson from BaseController.
 */
package net.obsavex.fusion.data.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.obsavex.fusion.data.model.ImProdGroupMx;
import net.obsavex.fusion.data.service.ImProdGroupMxService;
import net.obsavex.fusion.data.utils.LayuiUtils;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ImProdGroupMxController extends BaseController {
    @Autowired
    private ImProdGroupMxService imProdGroupMxService;

    @RequestMapping(value = "/im/im_prod_group_mx_list.do")
    public void imProdGroupMxList(HttpServletRequest request, HttpServletResponse response) {
        int page = 1;
        int limit = 10;
        try {
            // Missing or non-numeric page and limit values fall back to 1 and 10, since
            // Integer.parseInt throws NumberFormatException for null as well as for bad text.
            page = Integer.parseInt(request.getParameter("page"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            limit = Integer.parseInt(request.getParameter("limit"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String prodGroupId = request.getParameter("prodGroupId");//指标体系
        // The code filter is read from the parameter spelled ProdCode with a capital P, whereas
        // the save endpoint reads prodCode.
        String prodCode = request.getParameter("ProdCode");//指标代码
        // Unlike the group list, the page is not checked against the count, so a page past the end
        // is queried as requested.
        List<ImProdGroupMx> list = imProdGroupMxService.getImProdGroupMxList(prodGroupId, prodCode, page, limit);
        Long count = imProdGroupMxService.getCount(prodGroupId, prodCode);
        writeJson(LayuiUtils.data(count.intValue(), list), request, response);
    }

    @RequestMapping(value = "/im/get_prod_group_mx_id.do")
    public void getImProdGroupMxByProdGroupMxId(HttpServletRequest request, HttpServletResponse response) {
        boolean isSuccess = false;
        Map<String, Object> map = new HashMap<String, Object>();
        String groupMxId = request.getParameter("groupMxId");
        ImProdGroupMx imProdGroupMx = imProdGroupMxService.getByGroupMxId(groupMxId);
        if (imProdGroupMx != null) {
            isSuccess = true;
            map.put("improdGroupMx", imProdGroupMx);
        }
        map.put("isSuccess", isSuccess);
        writeJson(map, request, response);
    }

    @RequestMapping(value = "/im/save_or_update_im_prod_group_mx.do")
    public void saveOrUpdateImProdGroupMx(HttpServletRequest request, HttpServletResponse response) {
        boolean isSuccess = false;
        String message = "保存失败";
        Map<String, Object> map = new HashMap<String, Object>();
        String prodGroupId = request.getParameter("prodGroupId");
        String groupMxId = request.getParameter("groupMxId");
        String prodCode = request.getParameter("prodCode");
        try {
            // A row that is not found is created with a 32-character id (a random UUID with its
            // hyphens removed) and takes both prodGroupId and prodCode from the request.
            ImProdGroupMx imProdGroupMx = imProdGroupMxService.getByGroupMxId(groupMxId);
            if (imProdGroupMx == null) {
                imProdGroupMx = new ImProdGroupMx();
                imProdGroupMx.setGroupMxId(UUID.randomUUID().toString().replaceAll("-", ""));
                imProdGroupMx.setProdGroupId(prodGroupId);
                imProdGroupMx.setProdCode(prodCode);
                imProdGroupMxService.saveOrUpdate(imProdGroupMx);
                isSuccess = true;
                message = "保存成功";
            } else {
                // For an existing row the request's prodGroupId is ignored and only the code is
                // replaced.
                imProdGroupMx.setProdCode(prodCode);
                imProdGroupMxService.saveOrUpdate(imProdGroupMx);
                isSuccess = true;
                message = "保存成功";
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = "发生异常" + e.getMessage();
        }
        map.put("isSuccess", isSuccess);
        map.put("message", message);
        writeJson(map, request, response);
    }

    @RequestMapping(value = "im/delete_im_prod_group_mx.do")
    public void deleteImProdGroupMx(HttpServletRequest request, HttpServletResponse response) {
        boolean isSuccess = false;
        String message = "删除失败";
        Map<String, Object> map = new HashMap<String, Object>();
        String groupMxId = request.getParameter("groupMxId");
        try {
            // An empty or absent groupMxId skips the lookup, so the reply keeps the default
            // failure message rather than the not-found message.
            if (StringUtils.isNotEmpty(groupMxId)) {
                ImProdGroupMx imProdGroupMx = imProdGroupMxService.getByGroupMxId(groupMxId);
                if (imProdGroupMx != null) {
                    imProdGroupMxService.delete(imProdGroupMx);
                    isSuccess = true;
                    message = "删除成功";
                } else {
                    message = "该指标体系不存在，请核对！";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = "发生异常 ： " + e.getMessage();
        }
        map.put("isSuccess", isSuccess);
        map.put("message", message);
        writeJson(map, request, response);
    }
}
