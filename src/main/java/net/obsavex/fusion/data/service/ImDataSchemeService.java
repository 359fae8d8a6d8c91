package net.obsavex.fusion.data.service;

import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.api.DataException;
import net.obsavex.fusion.data.api.DataSchemeType;
import net.obsavex.fusion.data.api.DataSourceType;
import net.obsavex.fusion.data.model.ImDataScheme;
import net.obsavex.fusion.data.model.ImEntry;

public interface ImDataSchemeService extends ImBaseService<ImDataScheme> {

	/**
	 * 获取默认 数据模式 Scheme
	 * 
	 * @param entryId
	 * @return
	 */
	public ImDataScheme getDefaultScheme(String entryId) throws DataException;

	/**
	 * Declares DataException like getDefaultScheme; the list variant getDataSchemes does not.
	 */
	public ImDataScheme getDataScheme(String entryId, DataSchemeType type) throws DataException;

	/**
	 * 根据模式类型获取模式信息 models
	 * @param type 模式类型
	 * @return 模式信息列表
	 */
	public List<ImDataScheme> getDataSchemes(String entryId, DataSchemeType type);

	/**
	 * 返回取数方案名称列表.
	 * @param entryId
	 * @param schemeCode
	 * @return
	 */
	public List<ImDataScheme> getByCode(String entryId, String schemeCode) throws DataException;

	/**
	 * Returns raw rows as maps rather than ImDataScheme entities.
	 */
	public List<Map> autoCompleteScheme(String entryId);

	/**
	 * 获取主模式列表.
	 */
	public List<ImDataScheme> getMainSchemeList();

	/**
	 * 返回二级(主)模式和次级模式对应关系.
	 * @param schemeId 传入二级模式id
	 * @return 返回数组, [0] 要查询的二级模式  [1]二级模式对应的三级模式 [2] 四级模式
	 */
	public String[] getFetchOrderSchemes(String schemeId);

	/**
	 * Paged by page and rows. getCount takes the same scheme name, entry, scheme type and source
	 * type filters.
	 */
	public List<ImDataScheme> getImDataSchemeList(final String schemeName, final ImEntry entry, final DataSchemeType schemeType, final DataSourceType sourceType, final int page, final int rows);

	/**
	 * Gives the total for getImDataSchemeList; it has no paging arguments.
	 */
	public Long getCount(String schemeName, ImEntry entry, DataSchemeType schemeType, DataSourceType sourceType);

	/**
	 * @param entry  根据机构获取列表
	 */
	public List<ImDataScheme> getImDataSchemeList(ImEntry entry);

	/**
	 * 根据机构ID删除已有的数据模式
	 * @param entryId
	 * @param servicePack
	 */
	public void deleteByEntryId(String entryId, ImServicePack servicePack);

	/**
	 * 根据模式名称，判断是否存在相同的模式名称
	 * @param schemeName ：模式名称
	 * @return
	 */
	public List<ImDataScheme> getListBySchemeName(String entryId,String schemeName);

	/**
	 * 根据模块ID删除数据模式记录.
	 */
	public void deleteScheme(final String schemeId) throws IllegalAccessException;


}
