package net.obsavex.fusion.data.service;

import java.util.List;

import net.obsavex.fusion.data.model.ImDataSchemeOrder;

/**
 * 数据方案输出Service接口
 * 
 */
public interface ImSchemeOrderService extends ImBaseService<ImDataSchemeOrder> {
	/**
	 * Returns the scheme's output orders within a from/to window.
	 */
	List<ImDataSchemeOrder> getSchemeOrderList(String schemeId, int from, int to);

	void deleteBySchemeId(String schemeId);

	/**
	 * Bulk lookup by a list of ids.
	 */
	List<ImDataSchemeOrder> getSchemeOrderListByIds(List<String> entryIds);
}
