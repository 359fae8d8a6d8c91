/*
 * Looks up report-type data source records (ImDsReport) by their sourceId property through the
 * inherited getByHql helper, and inherits all other persistence from BaseServiceImpl.
 */
package net.obsavex.fusion.data.service.impl;

import java.util.HashMap;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDsReport;
import net.obsavex.fusion.data.service.ImDsReportService;

import org.springframework.stereotype.Service;

/**
 * 存储报告类型数据源表 ServiceImpl
 */
@Service
public class ImDsReportServiceImpl extends BaseServiceImpl<ImDsReport> implements ImDsReportService {
    @Override
    public ImDsReport getByDsReportSourceId(String sourceId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sourceId", sourceId);
        return super.getByHql("from ImDsReport where sourceId = :sourceId", params);
    }
}
