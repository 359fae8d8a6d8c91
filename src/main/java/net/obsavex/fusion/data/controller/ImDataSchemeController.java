/*
 * Serves the web endpoints that list, fetch, save and delete data schemes, and that look up a
 * scheme's stored data config. Each handler reads plain request parameters and resolves the owning
 * entry through the entry service held by ImServicePack. It then calls the scheme or config
 * service and writes a map as JSON through the inherited writeJson. The paged list answers in the
 * shape LayuiUtils.data builds from a total and a row list. The other handlers answer with an
 * isSuccess flag plus either a message or the found object.
 */
package net.obsavex.fusion.data.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.obsavex.fusion.data.api.DataSchemeType;
import net.obsavex.fusion.data.api.DataSourceType;
import net.obsavex.fusion.data.model.ImDataConfig;
import net.obsavex.fusion.data.model.ImDataScheme;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.service.ImServicePack;
import net.obsavex.fusion.data.utils.EnumUtils;
import net.obsavex.fusion.data.utils.LayuiUtils;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ImDataSchemeController extends BaseController {

    /**
     * One injected holder supplies the entry, scheme and config services and the id generator used
     * for new schemes.
     */
    @Autowired
    private ImServicePack servicePack;


    @RequestMapping(value = "/im/im_data_scheme_list.do")
    public void imDataSchemeList(HttpServletRequest request,
                            HttpServletResponse response) {

        // These defaults survive when the parameter is absent or not a number, because
        // Integer.parseInt(null) also throws NumberFormatException, which is caught and only
        // printed.
        int page = 1;
        int limit = 10;
        try {
            page = Integer.parseInt(request.getParameter("page"));
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }

        try {
            limit = Integer.parseInt(request.getParameter("limit"));
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }

        String schemeName = request.getParameter("schemeName");
        String schemeType = request.getParameter("schemeType");
        String dataSourceType = request.getParameter("dataSourceType");
        String entryId = request.getParameter("entryId");
        ImEntry entry = null;
        // With no entryId the entry stays null and is passed on as an empty filter.
        if (StringUtils.isNotEmpty(entryId)) {
            entry = servicePack.getEntryService().getByEntryId(entryId);
        }
        DataSchemeType dataSchemeType = EnumUtils.getDataSchemeType(schemeType);
        DataSourceType dataSourceTypeValue = EnumUtils.getDataSourceType(dataSourceType);
        Long count = servicePack.getDataSchemeService().getCount(schemeName, entry, dataSchemeType,
                dataSourceTypeValue);
        // Steps back one page when the requested page starts at or past the total; for example
        // count 20, limit 10, page 3 gives offset 20, so page 2 is fetched, but it moves back by
        // one page only.
        if ((page - 1) * limit >= count) {
            page = page - 1;
        }

        @SuppressWarnings("rawtypes")
        List imDataSchemeList = servicePack.getDataSchemeService().getImDataSchemeList(schemeName, entry, dataSchemeType,
                dataSourceTypeValue, page, limit);
        // The total from getCount, not the size of the fetched page, is reported so the table can
        // draw its pager.
        writeJson(LayuiUtils.data(count.intValue(), imDataSchemeList), request, response);

    }
    
    @RequestMapping(value = "/im/im_data_scheme_all_list.do")
    public void imDataSchemeAllList(HttpServletRequest request,
                            HttpServletResponse response) {
        Map<String, Object> result = new HashMap<String, Object>();
        boolean isSuccess = false;
        String message = "";
        
        String entryId = request.getParameter("entryId");
        String templateId = request.getParameter("templateId");
        // If only templateId is given, the entry id is taken from the entry that template resolves
        // to, and the entry is then loaded again by that id below.
        if (!StringUtils.isEmpty(templateId) && StringUtils.isEmpty(entryId)) {
            entryId = servicePack.getEntryService().getEntry(templateId).getEntryId();
        }

        ImEntry entry = null;
        if (StringUtils.isNotEmpty(entryId)) {
            entry = servicePack.getEntryService().getByEntryId(entryId);
        }
        // Returns every scheme of the entry without paging; with no entry found the message says
        // the indicator system does not exist.
        if (entry != null) {
            @SuppressWarnings("rawtypes")
            List imDataSchemeList = servicePack.getDataSchemeService().getImDataSchemeList(entry);
            result.put("list", imDataSchemeList);
            isSuccess = true;
        } else {
            message = "指标体系不存在，请核对";
        }
        result.put("isSuccess", isSuccess);
        result.put("message", message);
        writeJson(result, request, response);

    }

    @RequestMapping(value = "/im/get_scheme_by_scheme_id.do")
    public void getSchemeBySchemeId(HttpServletRequest request, HttpServletResponse response) {
        boolean isSuccess = false;
        Map<String, Object> result = new HashMap<String, Object>();

        String schemeId = request.getParameter("schemeId");
        ImDataScheme imDataScheme = null;

        // An empty schemeId skips the lookup, so the reply holds only isSuccess false.
        if (StringUtils.isNotEmpty(schemeId)) {
            imDataScheme = servicePack.getDataSchemeService().getById(schemeId);
        }

        if (imDataScheme != null) {
            isSuccess = true;
            result.put("entity", imDataScheme);
        }

        result.put("isSuccess", isSuccess);
        writeJson(result, request, response);
    }

    @RequestMapping(value = "/im/get_scheme_his_data_config.do")
    public void getSchemeDataConfig(HttpServletRequest request, HttpServletResponse response) {
        boolean isSuccess = false;
        Map<String, Object> result = new HashMap<String, Object>();

        String schemeId = request.getParameter("schemeId");
        ImDataConfig imDataConfig = null;

        if (StringUtils.isNotEmpty(schemeId)) {
            @SuppressWarnings("rawtypes")
            List config = servicePack.getDataConfigService().getDatConfig(schemeId, schemeId);
            imDataConfig = config.size() > 0 ? (ImDataConfig) config.get(0) : null;
        }
        if (imDataConfig != null) {
            isSuccess = true;
            // Only the config's dataId is sent back, not the whole config.
            result.put("dataId", imDataConfig.getDataId());
        }

        result.put("isSuccess", isSuccess);
        writeJson(result, request, response);
    }

    @RequestMapping(value = "/im/save_or_update_im_data-scheme.do")
    public void saveOrUpdateImDataScheme(HttpServletRequest request, HttpServletResponse response) {

        boolean isSuccess = false;
        String message = "保存失败";
        Map<String, Object> result = new HashMap<String, Object>();

        // Create-or-update: a scheme is loaded by schemeId when one exists, otherwise a new one is
        // built, and in both cases every field below is overwritten from the request.
        String schemeId = request.getParameter("schemeId");
        String entryId = request.getParameter("entryId");
        String schemeName = request.getParameter("schemeName");
        String schemeType = request.getParameter("schemeType");
        String standardPeriods = request.getParameter("standardPeriods");
        String fetchOrder = request.getParameter("fetchOrder");
        String baseScheme = request.getParameter("baseScheme");
        String overrideValue = request.getParameter("overrideValue");
        String overrideEmpty = request.getParameter("overrideEmpty");
        String removeExtraTuples = request.getParameter("removeExtraTuples");
        String dataSourceType = request.getParameter("dataSourceType");
        String schemeCode = request.getParameter("schemeCode");
        String reportType = request.getParameter("reportType");
        String debugEnabled = request.getParameter("debugEnabled");

        String precondition = request.getParameter("precondition");

        try {
            ImEntry entry = null;
            if (StringUtils.isNotEmpty(entryId)) {
                entry = servicePack.getEntryService().getByEntryId(entryId);
            }

            // A missing entry writes its own failure reply and returns before the try block ends,
            // so the shared reply at the bottom is not written twice.
            if (entry == null) {
                result.put("isSuccess", false);
                result.put("message", "指标体系不存在，请核对");
                writeJson(result, request, response);
                return;
            }

            ImDataScheme imDataScheme = null;
            if (StringUtils.isNotEmpty(schemeId))
                imDataScheme = servicePack.getDataSchemeService().getById(schemeId);
            // An empty or unknown schemeId yields a new scheme whose id is the next generated
            // number as a string.
            if (imDataScheme == null) {
                imDataScheme = new ImDataScheme();
                imDataScheme.setSchemeId(servicePack.getNextId() + "");
            }
            imDataScheme.setBaseScheme(baseScheme);
            imDataScheme.setDataSourceType(EnumUtils.getDataSourceType(dataSourceType));
            imDataScheme.setEntry(entry);
            imDataScheme.setFetchOrder(fetchOrder);
            // These three flags are set only when their parameter is sent, so an omitted one keeps
            // the stored value; "1" means true and any other value false.
            if (StringUtils.isNotEmpty(overrideEmpty))
                imDataScheme.setOverrideEmpty("1".equals(overrideEmpty));
            if (StringUtils.isNotEmpty(overrideValue))
                imDataScheme.setOverrideValue("1".equals(overrideValue));
            if (StringUtils.isNotEmpty(removeExtraTuples))
                imDataScheme.setRemoveExtraTuples("1".equals(removeExtraTuples));
            // Name, type, periods, precondition and report type are set even when the parameter is
            // null, which clears the stored value on update.
            imDataScheme.setSchemeName(schemeName);
            imDataScheme.setSchemeType(EnumUtils.getDataSchemeType(schemeType));
            imDataScheme.setStandardPeriods(standardPeriods);
            imDataScheme.setPrecondition(precondition);
            imDataScheme.setReportType(reportType);
            // Unlike the flags above, debugEnabled is always written, so leaving it out turns
            // debugging off.
            imDataScheme.setDebugEnabled("1".equals(debugEnabled));
            // Falls back to the scheme name when no code is given.
            imDataScheme.setSchemeCode(StringUtils.isEmpty(schemeCode) ? schemeName : schemeCode);

            servicePack.getDataSchemeService().saveOrUpdate(imDataScheme);

            isSuccess = true;
            message = "保存成功";
        } catch (Exception e) {
            e.printStackTrace();
            message = "发生异常" + e.getMessage();
        }

        result.put("isSuccess", isSuccess);
        result.put("message", message);
        writeJson(result, request, response);
    }

    @RequestMapping(value = "/im/delete_im_data_scheme.do")
    public void deleteImDataScheme(HttpServletRequest request, HttpServletResponse response) {

        boolean isSuccess = false;
        String message = "删除失败";
        Map<String, Object> result = new HashMap<String, Object>();

        String schemeId = request.getParameter("schemeId");

        try {
            // Deletion goes ahead only when the config service reports the scheme as unused;
            // otherwise the message says the scheme is in use and cannot be deleted.
            if (servicePack.getDataConfigService().isSchemeUnused(schemeId)) {
                servicePack.getDataSchemeService().deleteScheme(schemeId);
                isSuccess = true;
                message = "删除成功";
            } else {
                isSuccess = false;
                message = "该取数方案已被使用，无法删除";
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = "发生异常：" + e.getMessage();
        }

        result.put("isSuccess", isSuccess);
        result.put("message", message);
        writeJson(result, request, response);
    }
}
