/*
 * Looks up the relational-database details of a data source, stored as ImDsDb, by their sourceId
 * property, and inherits all other persistence from BaseServiceImpl.
 */
package net.obsavex.fusion.data.service.impl;

import java.util.HashMap;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDsDb;
import net.obsavex.fusion.data.service.ImDsDbService;

import org.springframework.stereotype.Service;

/**
 *存储关系型数据库数据源信息 ServiceImpl
 */
@Service
public class ImDsDbServiceImpl extends BaseServiceImpl<ImDsDb> implements ImDsDbService {

        @Override
        public ImDsDb getByDsDbSourceId(String sourceId) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sourceId", sourceId);
            return super.getByHql("from ImDsDb where sourceId = :sourceId", params);
        }
}
