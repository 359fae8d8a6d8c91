package net.obsavex.fusion.data.service;

import java.util.List;

import net.obsavex.fusion.data.model.ImEntry;

/**
 * 实体入口 Service类
 * 
 */
public interface ImEntryService extends ImBaseService<ImEntry> {
	/**
	 * 根据编码和所有者ID获取实体
	 * 
	 * @param entryCode
	 * @param tenantId
	 * @return
	 */
	ImEntry getByCode(String entryCode, String tenantId);

	/**
	 * 根据实体入口ID获取实体
	 * 
	 * @param entryId
	 * @return
	 */
	ImEntry getByEntryId(String entryId);

	/**
	 * Paged list filtered by entryCode, entryName, entryType and tenantId. getCount takes the same filters,
	 * so change both together.
	 */
	List<ImEntry> getImEntryList(String entryCode, String entryName, String entryType, String tenantId, int page, int rows);

	/**
	 * Returns all entries with no filter.
	 */
	List<ImEntry> getImEntryList();

	Long getCount(String entryCode, String entryName, String entryType, String tenantId);

	void deleteEntry(ImEntry imEntry, ImServicePack imSp);

	ImEntry getEntry(String templateId);
}
