/*
 * Serves HTTP endpoints under /im/ that page through, fetch, create or update, and delete
 * ImInitParam records. Each one hands storage to the injected ImInitParamService and sends its
 * reply through writeJson inherited from BaseController. The list endpoint returns a
 * LayuiUtils.data payload built from one page of rows plus the total count for the same filter.
 * The other three reply with a map whose isSuccess flag is set only after the service call
 * returns. The handlers keep no state between requests apart from the shared service reference, so
 * they can be called in any order.
 */
package net.obsavex.fusion.data.controller;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.obsavex.fusion.data.model.ImInitParam;
import net.obsavex.fusion.data.service.ImInitParamService;
import net.obsavex.fusion.data.utils.LayuiUtils;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ImInitParamController extends BaseController {
    @Autowired
    private ImInitParamService imInitParamService;

    @RequestMapping(value = "/im/im_init_param_list.do")
    public void imInitParamList(HttpServletRequest request, HttpServletResponse response) {
        // Integer.parseInt throws NumberFormatException both for a missing parameter (null) and
        // for text such as "abc". The catch then leaves page at 1 and limit at 10, and the request
        // still goes ahead.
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
        String initName = request.getParameter("initName");
        // The row query and getCount receive the same initName and null arguments, differing only
        // in the paging values, so the total refers to the same filter as the page.
        List<ImInitParam> list = imInitParamService.getImInitParamList(initName, null, page, limit);
        Long count = imInitParamService.getCount(initName, null);
        writeJson(LayuiUtils.data(count.intValue(), list), request, response);
    }

    @RequestMapping(value = "/im/get_init_param_id.do")
    public void getImInitParamByinitId(HttpServletRequest request, HttpServletResponse response) {
        // When no record is found, isSuccess stays false and no "param" key is added, so callers
        // must check the flag before reading the record.
        boolean isSuccess = false;
        Map<String, Object> map = new HashMap<String, Object>();
        String initId = request.getParameter("initId");
        ImInitParam imInitParam = imInitParamService.getById(initId);
        if (imInitParam != null) {
            isSuccess = true;
            map.put("param", imInitParam);
        }
        map.put("isSuccess", isSuccess);
        writeJson(map, request, response);
    }

    @RequestMapping(value = "/im/save_or_update_im_init_param.do")
    public void saveOrUpdateImInitParam(HttpServletRequest request, HttpServletResponse response) {
        boolean isSuccess = false;
        String message = "保存失败";
        Map<String, Object> map = new HashMap<String, Object>();

        String initId = request.getParameter("initId");
        String schemeId = request.getParameter("schemeId");
        String initOrder = request.getParameter("initOrder");
        String initName = request.getParameter("initName");
        String initDesc = request.getParameter("initDesc");
        String initSQL = request.getParameter("initSQL");
        String initParams = request.getParameter("initParams");
        try {
        	// A lookup that finds nothing leads to the insert branch with a fresh 32-character id,
        	// which is a random UUID with its four hyphens removed. A found record is updated in
        	// place and keeps its id.
        	ImInitParam imInitParam = imInitParamService.getById(initId);
            if (imInitParam == null) {
            	imInitParam = new ImInitParam();
            	imInitParam.setInitId(UUID.randomUUID().toString().replaceAll("-", ""));
            	imInitParam.setSchemeId(schemeId);
            	// new BigDecimal throws for a missing or non-numeric initOrder, which skips the
            	// save. The reply then carries isSuccess false and the exception text after the
            	// failure prefix.
            	imInitParam.setInitOrder(new BigDecimal(initOrder));
            	imInitParam.setInitName(initName);
            	imInitParam.setInitDesc(initDesc);
            	imInitParam.setInitSQL(initSQL);
            	imInitParam.setInitParams(initParams);
                imInitParamService.saveOrUpdate(imInitParam);
            }else{
            	imInitParam.setSchemeId(schemeId);
            	// This is the same parse as in the insert branch, so a bad initOrder leaves the
            	// loaded record unsaved.
            	imInitParam.setInitOrder(new BigDecimal(initOrder));
            	imInitParam.setInitName(initName);
            	imInitParam.setInitDesc(initDesc);
            	imInitParam.setInitSQL(initSQL);
            	imInitParam.setInitParams(initParams);
                imInitParamService.saveOrUpdate(imInitParam);
            }
            // Reached only if saveOrUpdate returned without throwing. Any exception above instead
            // replaces the message with its own text and leaves isSuccess false.
            isSuccess = true;
            message = "保存成功";
        } catch (Exception e) {
            e.printStackTrace();
            message = "发生异常" + e.getMessage();
        }
        map.put("isSuccess", isSuccess);
        map.put("message", message);
        writeJson(map, request, response);
    }

    @RequestMapping(value = "/im/delete_im_init_param.do")
    public void deleteImInitParam(HttpServletRequest request, HttpServletResponse response) {
        boolean isSuccess = false;
        String message = "删除失败";
        Map<String, Object> map = new HashMap<String, Object>();
        String initId = request.getParameter("initId");
        try {
            // An empty or absent initId skips the lookup entirely, so the reply keeps the default
            // failure message rather than the not-found message.
            if (StringUtils.isNotEmpty(initId)) {
                ImInitParam imInitParam = imInitParamService.getById(initId);
                if (imInitParam != null) {
                    imInitParamService.delete(imInitParam);
                    isSuccess = true;
                    message = "删除成功";
                } else {
                    message = "该数据源信息不存在，请核对！";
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
