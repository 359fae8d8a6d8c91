/*
 * Declares operations on ImDataConfig records grouped by scheme: a default config, lists by scheme
 * and optionally by index id, paged searches with matching counts, deletion by scheme, and import
 * and export through XDM documents. Several queries return raw rows as maps instead of entities,
 * paged by page and rows.
 */
package net.obsavex.fusion.data.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDataConfig;

import system.qizx.xdm.XdmDocument;

public interface ImDataConfigService extends ImBaseService<ImDataConfig> {

    public ImDataConfig getDefaultConfig(String schemeId);

    public List<ImDataConfig> getDatConfig(String schemeId, String indexId);

    /**
     * 获取数据模式配置列表.
     * @param schemeId   数据模式ID
     * @return
     */
    public List<ImDataConfig> getDatConfig(String schemeId);

    public List<Map> getDatConfigByIndexId(String schemeId, String indexId, int page, int rows);

    /**
     * @param schemeId  数据模式ID
     * @param dataDesc
     * @param prodList
     */
    public List<ImDataConfig> getImDataConfigList(String schemeId, String dataDesc, String prodList, String indexId, String dataSourceId, int page, int rows);

    /**
     * Takes the same five filters as getImDataConfigList, without the paging arguments.
     */
    public Long getCount(String schemeId, String dataDesc, String prodList, String indexId, String dataSourceId);

    public void deleteBySchemeId(String schemeId);

    /**
     * 以XDM树导出指定的取数配置记录（ImDataConfig）.
     */
    public XdmDocument exportData(String entryId, String relationId) throws IOException;

    /**
     * 以XDM文件保存数据到数据库.
     * @param inputStream
     * @param entryId
     * @throws Exception
     */
    public List<String> saveData(InputStream inputStream, String entryId) throws Exception;

    public boolean isSchemeUnused(String schemeId);

    /**
     * 按期间数据模式获取指标与行业基础信息对照配置.
     * @param entryId   指标体系ID
     * @return
     */
    public List<Map<String, String>> getIndexLevelConfigList(String entryId);

    /**
     * 返回取数配置条数.
     * @param entryId
     * @return
     */
    public Long getCount(String entryId);

    /**
     * Returns raw rows as maps rather than entities, paged by page and rows.
     */
    public List<Map> getDatConfigByEntryId(String schemeId, String entryId, int page, int rows);
}
