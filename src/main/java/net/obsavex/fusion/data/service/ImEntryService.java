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
	 * @param ownerId
	 * @return
	 */
	ImEntry getByCode(String entryCode, String ownerId);

	/**
	 * 根据实体入口ID获取实体
	 * 
	 * @param entryId
	 * @return
	 */
	ImEntry getByEntryId(String entryId);

	/**
	 * Paged list filtered by owner, attach, status and entryCode. getCount takes the same filters,
	 * so change both together.
	 */
	List<ImEntry> getImEntryList(String ownerID, String attach, String status, String entryCode, int from, int toNum);

	/**
	 * Returns all entries with no filter.
	 */
	List<ImEntry> getImEntryList();

	Long getCount(String ownerID, String attach, String status, String entryCode);

	void deleteEntry(ImEntry imEntry, ImServicePack imSp);

	ImEntry getEntry(String entryId);
}
