/*
 * Serves HTTP endpoints under /im/ for product-group records (ImProdGroup) and their detail rows
 * (ImProdGroupMx): paged listing, lookup, save, cascading delete and several read-only lists. A
 * group's type is compared against two fixed values held in lstGroupType and sqlGroupType. A group
 * of the "sql" type must carry non-empty SQL text before it is saved, and the two type-specific
 * list endpoints pass these same constants to getInvGroupList. Deleting a group first removes
 * every detail row returned for its id through ImProdGroupMxService, then the group itself. Each
 * reply goes out through writeJson from BaseController.
 */
package net.obsavex.fusion.data.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.obsavex.fusion.data.model.ImProdGroup;
import net.obsavex.fusion.data.model.ImProdGroupMx;
import net.obsavex.fusion.data.service.ImProdGroupMxService;
import net.obsavex.fusion.data.service.ImProdGroupService;
import net.obsavex.fusion.data.utils.LayuiUtils;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ImProdGroupController extends BaseController {

    /**
     * These type codes are compared with the groupType request parameter and passed to the
     * services. Save checks against sqlGroupType, and the two list endpoints at the end filter by
     * one value each.
     */
    private final String lstGroupType = "lst";
    private final String sqlGroupType = "sql";
    @Autowired
    private ImProdGroupService imProdGroupService;
    @Autowired
    private ImProdGroupMxService imProdGroupMxService;

    @RequestMapping(value = "/im/im_prod_group_list.do")
    public void imProdGroupList(HttpServletRequest request, HttpServletResponse response) {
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
        // The group-name and tenant filters come from the parameters named tenantname and
        // tenantid, not from groupName.
        String groupName = request.getParameter("tenantname");
        String tenantId = request.getParameter("tenantid");
        String groupType = request.getParameter("groupType");//产品组类型
        // The count is taken before the page query so the requested page can be checked against
        // it.
        Long count = imProdGroupService.getCount(groupName, tenantId, groupType);

        // Steps back exactly one page when the requested page starts at or past the last record.
        // With 20 records and limit 10, page 3 starts at offset 20, so page 2 is fetched instead.
        // Page 5 would become 4, which still lies past the end, and with 0 records page 1 becomes
        // 0.
        if ((page - 1) * limit >= count) {
            page = page - 1;
        }
        List<ImProdGroup> list = imProdGroupService.getImProdGroupList(groupName, tenantId, groupType, page, limit);
        writeJson(LayuiUtils.data(count.intValue(), list), request, response);
    }

    @RequestMapping(value = "/im/get_prod_group_id.do")
    public void getImProdGroupByProdGroupId(HttpServletRequest request, HttpServletResponse response) {
        boolean isSuccess = false;
        Map<String, Object> map = new HashMap<String, Object>();
        String prodGroupId = request.getParameter("prodGroupId");
        ImProdGroup imProdGroup = imProdGroupService.getByProdGroupId(prodGroupId);
        if (imProdGroup != null) {
            isSuccess = true;
            map.put("improdGroup", imProdGroup);
        }
        map.put("isSuccess", isSuccess);
        writeJson(map, request, response);
    }

    @RequestMapping(value = "/im/save_or_update_im_prod_group.do")
    public void saveOrUpdateImProdGroup(HttpServletRequest request, HttpServletResponse response) {
        boolean isSuccess = false;
        String message = "保存失败";
        Map<String, Object> map = new HashMap<String, Object>();

        String prodGroupId = request.getParameter("prodGroupId");
        String groupName = request.getParameter("groupName");
        String groupType = request.getParameter("groupType");
        String groupSql = request.getParameter("groupSql");

        try {
            // A "sql" group with empty or missing SQL is rejected before any lookup. The reply is
            // written here and the method returns, so the shared reply at the end is not reached.
            // Other types, including a null groupType, skip this check.
            if (sqlGroupType.equals(groupType) && StringUtils.isEmpty(groupSql)) {
                map.put("isSuccess", isSuccess);
                map.put("message", "SQL不可以为空");
                writeJson(map, request, response);
                return;
            }
            // An unknown id creates a new group with a random UUID minus its hyphens; otherwise
            // the loaded group is overwritten. In both cases name, type and SQL are replaced with
            // the request values, even when those are null.
            ImProdGroup imProdGroup = imProdGroupService.getByProdGroupId(prodGroupId);
            if (imProdGroup == null) {
                imProdGroup = new ImProdGroup();
                imProdGroup.setProdGroupId(UUID.randomUUID().toString().replaceAll("-", ""));
            }
            imProdGroup.setGroupName(groupName);
            imProdGroup.setGroupType(groupType);
            imProdGroup.setGroupSql(groupSql);
            // sqlGroupType is passed as a fixed second argument whatever the group's own type is.
            imProdGroupService.saveOrUpdate(imProdGroup, sqlGroupType);
            isSuccess = true;
            message = "保存成功";
        } catch (Throwable e) {
            e.printStackTrace();
            message = "发生异常" + e.getMessage();
        }
        map.put("isSuccess", isSuccess);
        map.put("message", message);
        writeJson(map, request, response);
    }

    @RequestMapping(value = "im/delete_im_prod_group.do")
    public void deleteImProdGroup(HttpServletRequest request, HttpServletResponse response) {
        boolean isSuccess = false;
        String message = "删除失败";
        Map<String, Object> map = new HashMap<String, Object>();
        String prodGroupId = request.getParameter("prodGroupId");
        try {
            if (StringUtils.isNotEmpty(prodGroupId)) {
                ImProdGroup imProdGroup = imProdGroupService.getByProdGroupId(prodGroupId);
                // The detail rows are loaded before the group's existence is checked, and each is
                // deleted one at a time ahead of the group. If a detail delete throws, the loop
                // stops, the group delete is not reached, and the reply reports the exception
                // text.
                List<ImProdGroupMx> imProdGroupMxs = imProdGroupMxService.getByProdGroupId(prodGroupId);
                if (imProdGroup != null) {
                    if (!imProdGroupMxs.isEmpty()) {
                        for (int i = 0; i < imProdGroupMxs.size(); i++) {
                            imProdGroupMxService.delete(imProdGroupMxs.get(i));
                        }
                    }
                    imProdGroupService.delete(imProdGroup);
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
    @RequestMapping(value = "/im/report_periods.do")
    public void getReportPeriods(HttpServletRequest request, HttpServletResponse response) {
        // This fixed query takes no request input. It returns name and code pairs from
        // STK_BLOCK_DICT rows whose type is reportPeriod, ordered by disp_order, and writes them
        // out exactly as findBySql returns them.
        String sql = "select block_name, block_code from STK_BLOCK_DICT where BLOCK_TYPE = 'reportPeriod' order by disp_order";
        writeJson(imProdGroupMxService.findBySql(sql), request, response);
    }

    @RequestMapping(value = "/im/all_prod_group_list.do")
    public void getImProdGroup(HttpServletRequest request, HttpServletResponse response) {
        // Returns every group with no paging or filtering, unlike the list endpoint above.
        List<ImProdGroup> imProdGroups = imProdGroupService.find();
        writeJson(imProdGroups, request, response);
    }
    @RequestMapping(value = "/im/prod_group_lst_list.do")
    public void getImProdGroupLst(HttpServletRequest request, HttpServletResponse response) {
        // Same lookup as the sql variant below, differing only in the type constant passed.
        writeJson(imProdGroupService.getInvGroupList(lstGroupType), request, response);
    }
    @RequestMapping(value = "/im/prod_group_sql_list.do")
    public void getImProdGroupSql(HttpServletRequest request, HttpServletResponse response) {
        writeJson(imProdGroupService.getInvGroupList(sqlGroupType), request, response);

    }

}
