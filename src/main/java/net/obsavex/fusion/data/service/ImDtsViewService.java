package net.obsavex.fusion.data.service;

import java.util.List;

import net.obsavex.fusion.data.model.ImDtsView;

/**
 * DTS视图 Service类
 *
 */
public interface ImDtsViewService extends ImBaseService<ImDtsView> {

	/**
	 * 根据入口文档URL获取DTS View列表
	 * @param entryUrl
	 * @return
	 */
	List<ImDtsView> findByDtsEntryURL(String entryUrl);

	/**
	 * 根据DTSID获取DTS View列表
	 * @param dtsId
	 * @return
	 */
	List<ImDtsView> findByDtsId(String dtsId);

	/**
	 * Removes the DTS views for one dtsId, the counterpart of findByDtsId.
	 */
	void deleteByDtsId(String dtsId);

}
