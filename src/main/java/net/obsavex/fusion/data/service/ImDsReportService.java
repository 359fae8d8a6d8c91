/*
 * Adds a lookup of ImDsReport by source id to the base operations.
 */
package net.obsavex.fusion.data.service;

import net.obsavex.fusion.data.model.ImDsReport;

/**
 * Report 数据源.
 * 
 */
public interface ImDsReportService extends ImBaseService<ImDsReport> {
    public ImDsReport getByDsReportSourceId(String sourceId);
}
