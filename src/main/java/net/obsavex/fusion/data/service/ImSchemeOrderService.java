package net.obsavex.fusion.data.service;

import java.util.List;

import net.obsavex.fusion.data.model.ImDataSchemeOrder;

/**
 * 数据方案输出Service接口
 * 
 */
public interface ImSchemeOrderService extends ImBaseService<ImDataSchemeOrder> {
	/**
	 * Returns the scheme's output orders, paged by page and rows.
	 */
	List<ImDataSchemeOrder> getSchemeOrderList(String schemeId, int page, int rows);

	void deleteBySchemeId(String schemeId);

	/**
	 * Bulk lookup by a list of ids.
	 */
	List<ImDataSchemeOrder> getSchemeOrderListByIds(List<String> orderIds);
}
