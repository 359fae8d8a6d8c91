/*
 * Saves and returns the report settings of a data source, made up of a referenced database source
 * and a report SQL text keyed by the source id. The save handler creates or updates the record
 * with the request values, and the get handler returns the stored record. Both reply with an
 * isSuccess flag written as JSON through the inherited writeJson.
 */
package net.obsavex.fusion.data.controller;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.obsavex.fusion.data.model.ImDsReport;
import net.obsavex.fusion.data.service.ImDsReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ImDsReportController extends BaseController {

    @Autowired
    private ImDsReportService reportService;

    @RequestMapping(value = "/im/save_or_update_im_ds_report.do")
    public void saveOrUpdateImDsReport(HttpServletRequest request, HttpServletResponse response) {

        boolean isSuccess = false;
        String message = "保存失败";
        Map<String, Object> result = new HashMap<String, Object>();

        String sourceId = request.getParameter("sourceId");
        String refDbSource = request.getParameter("refDbSource");
        String reportSql = request.getParameter("reportSql");

        try {

            // Looks the record up by sourceId; a new record takes that id, while an existing one
            // keeps it, and both branches then overwrite the database source and SQL with the
            // request values, nulls included.
            ImDsReport report = reportService.getById(sourceId);
            if (report == null) {
                report = new ImDsReport();
                report.setSourceId(sourceId);
                report.setRefDbSource(refDbSource);
                report.setReportSql(reportSql);
                
                reportService.saveOrUpdate(report);
            } else {
                report.setRefDbSource(refDbSource);
                report.setReportSql(reportSql);
                
                reportService.saveOrUpdate(report);
            }

            isSuccess = true;
            message = "保存成功";
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception isSuccess stays false and the message carries the exception text
            // after a fixed prefix.
            message = "发生异常" + e.getMessage();
        }

        result.put("isSuccess", isSuccess);
        result.put("message", message);
        writeJson(result, request, response);
    }

    @RequestMapping(value = "/im/get_ds_report_source_id.do")
    public void getImDsReportBySourceId(HttpServletRequest request, HttpServletResponse response) {
        boolean isSuccess = false;
        Map<String, Object> result = new HashMap<String, Object>();

        String sourceId = request.getParameter("sourceId");
        // Reads through getByDsReportSourceId, whereas the save handler looks the record up
        // through getById.
        ImDsReport report = reportService.getByDsReportSourceId(sourceId);

        // When nothing is found the reply holds only isSuccess false, with no report key.
        if (report != null) {
            isSuccess = true;
            result.put("report", report);
        }

        result.put("isSuccess", isSuccess);
        writeJson(result, request, response);
    }
}
