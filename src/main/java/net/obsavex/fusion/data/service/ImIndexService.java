package net.obsavex.fusion.data.service;

import java.util.List;

import net.obsavex.fusion.data.model.ImIndex;

/**
 * 索引 Service类
 *
 */
public interface ImIndexService extends ImBaseService<ImIndex> {
    /**
     * 根据索引ID获取ImIndex
     *
     * @param indexId
     * @return
     */
    ImIndex getByIndexId(String indexId);

    /**
     * 根据scopeId和indexCode过滤重复
     *
     * @param scopeId
     * @param indexCode
     * @return
     */
    ImIndex getByIndexCode(String scopeId, String indexCode);

    /**
     * Paged by from and to. getCount takes the same four filters, so keep the two in step.
     */
    List<ImIndex> getImIndexList(String dtsEntryId, String indexName, String attach, String entryId, int from, int to);

    Long getCount(String dtsEntryId, String indexName, String attach, String entryId);

    /**
     * Returns every index for one entry, with no paging.
     */
    List<ImIndex> getImIndexList(String entryId);

    void deleteIndexByEntryId(String entryId);

    /**
     * Largest index code within scopeId and attach, returned as a Long.
     */
    Long getMaxIndexCode(String scopeId, String attach);

    /**
     * Searches by code or name, scoped by attach.
     */
    List<ImIndex> getListByCodeOrName(String typeIdenty, String attach);

    /**
     * 根据entryId和indexName判断是否存在同名index
     *
     * @param entryId   entryId
     * @param indexName indexName
     * @return List<ImIndex>
     */
    List<ImIndex> getListByIndexName(String entryId, String indexName);

    /**
     * 根据entryId和indexCode判断是否存在同名indexCode
     *
     * @param entryId   entryId
     * @param indexCode indexCode
     * @return List<ImIndex>
     */
    List<ImIndex> getListByIndexCode(String entryId, String indexCode);
}
