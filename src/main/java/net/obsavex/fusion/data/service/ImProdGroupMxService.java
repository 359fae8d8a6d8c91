package net.obsavex.fusion.data.service;

import java.util.List;
import java.util.Set;

import net.obsavex.fusion.data.model.ImProdGroupMx;

/**
 * 数据组合维度明细 Service类
 * 
 */
public interface ImProdGroupMxService extends ImBaseService<ImProdGroupMx> {
	/**
	 * Returns a Set, so repeated detail values collapse into one.
	 */
	Set<String> getProdGroupMx(String prodGroupId);

	/**
	 * Paged by page and rows. getCount must use the same filters.
	 */
	List<ImProdGroupMx> getImProdGroupMxList(String prodGroupId, String prodCode, int page, int rows);

	Long getCount(String prodGroupId, String prodCode);

	ImProdGroupMx getByGroupMxId(String groupMxId);

	/**
	 * 根据 数据组合id区查询组合明细
	 * 
	 * @param prodGroupId
	 * @return
	 */
	List<ImProdGroupMx> getByProdGroupId(String prodGroupId);

}
