/*
 * Queries ImDataSource records in three ways: a list that is paged or unpaged, a count with the
 * same three optional filters, and a single lookup by source id. Source name and tenant id match
 * exactly and are left out when empty, and the source type is left out when null.
 */
package net.obsavex.fusion.data.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.api.DataSourceType;
import net.obsavex.fusion.data.model.ImDataSource;
import net.obsavex.fusion.data.service.ImDataSourceService;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 数据源（ImDataSource） ServiceImpl
 */
@Service
public class ImDataSourceServiceImpl extends BaseServiceImpl<ImDataSource> implements ImDataSourceService{

    /**
     * A rows value of zero returns every matching source without paging, and page is then ignored.
     * Any other rows value pages the result with page and rows.
     */
    @Override
    public List<ImDataSource> getImDataList(String sourceName, DataSourceType sourceType , String tenantId, int page, int rows) {
        StringBuilder hql = new StringBuilder("from ImDataSource where 1=1 ");
        Map<String,Object> params = new HashMap<String,Object>();
        if (StringUtils.isNotEmpty(sourceName)) {
            hql.append("  and sourceName = :sourceName ");
            params.put("sourceName",sourceName);
        }
        if (sourceType != null) {
            hql.append("  and sourceType = :sourceType ");
            params.put("sourceType", sourceType);
        }
        if (StringUtils.isNotEmpty(tenantId)) {
        	hql.append(" and tenantId = :tenantId");
        	params.put("tenantId",tenantId);
        }
        if(rows != 0 )
        	return  super.find(hql.toString(), params, page, rows);
        else 
        	return  super.find(hql.toString(), params);
    }

    /**
     * Applies the filters in a different order from getImDataList, which does not change the
     * result. The count therefore matches the unpaged list for the same arguments.
     */
    @Override
    public Long getCount(String sourceName, DataSourceType sourceType , String tenantId) {
        StringBuilder hql = new StringBuilder("select count(*) from ImDataSource where 1=1 ");
        Map<String,Object> params = new HashMap<String,Object>();
        if (sourceType != null) {
            hql.append(" and sourceType = :sourceType ");
            params.put("sourceType", sourceType);
        }
        if (StringUtils.isNotEmpty(sourceName)) {
            hql.append("  and sourceName = :sourceName ");
            params.put("sourceName", sourceName);
        }
        if (StringUtils.isNotEmpty(tenantId)) {
        	hql.append(" and tenantId = :tenantId");
        	params.put("tenantId",tenantId);
        }
        return  super.count(hql.toString(), params);
    }

    /**
     * Looks up the source through the inherited getByHql helper by matching the sourceId property
     * exactly.
     */
    @Override
    public ImDataSource getByDataSourceId(String sourceId){
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("sourceId", sourceId);
        return super.getByHql("from ImDataSource where sourceId = :sourceId", params);
    }
}
