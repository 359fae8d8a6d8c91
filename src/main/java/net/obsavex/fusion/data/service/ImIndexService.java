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
     * 根据indexCode和entryId过滤重复
     *
     * @param indexCode
     * @param entryId
     * @return
     */
    ImIndex getByIndexCode(String indexCode, String entryId);

    /**
     * Paged by page and rows. getCount takes the same four filters, so keep the two in step.
     */
    List<ImIndex> getImIndexList(String entryId, String indexCode, String indexName, String dataType, int page, int rows);

    Long getCount(String entryId, String indexCode, String indexName, String dataType);

    /**
     * Returns every index for one entry, with no paging.
     */
    List<ImIndex> getImIndexList(String entryId);

    void deleteIndexByEntryId(String entryId);

    /**
     * Number of indexes of entryId whose code is indexCode, returned as a Long.
     */
    Long countByIndexCode(String entryId, String indexCode);

    /**
     * Searches by codeOrName, scoped by entryId.
     */
    List<ImIndex> getListByCodeOrName(String entryId, String codeOrName);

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
