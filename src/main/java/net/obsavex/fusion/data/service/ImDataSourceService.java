/*
 * Declares data-source operations: a paged search by name, source type and tenant id, getCount
 * taking the same three filters, and a lookup by data-source id.
 */
package net.obsavex.fusion.data.service;

import java.util.List;

import net.obsavex.fusion.data.api.DataSourceType;
import net.obsavex.fusion.data.model.ImDataSource;

public interface ImDataSourceService extends ImBaseService<ImDataSource> {

    public List<ImDataSource> getImDataList(String sourceName, DataSourceType sourceType, String tenantId, int page, int rows);

    public Long getCount(String sourceName, DataSourceType sourceType, String tenantId);

    /**
     * 获取数据源对象.
     */
    public ImDataSource getByDataSourceId(String id);

}
