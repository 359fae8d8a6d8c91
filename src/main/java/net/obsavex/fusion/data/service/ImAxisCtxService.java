/*
 * Declares axis-context operations on top of the generic ImBaseService ones: listing against a
 * filter object with or without index and size paging, counting, a name-uniqueness check that
 * returns a list, deletion of one context, and bulk deletion by entry id or scheme id.
 */
package net.obsavex.fusion.data.service;

import java.util.List;

import net.obsavex.fusion.data.model.ImAxisContext;

public interface ImAxisCtxService extends ImBaseService<ImAxisContext> {

	public List<ImAxisContext> getCtxList(ImAxisContext ctx, int index, int size);

	public Long count(ImAxisContext ctx);

	public List<ImAxisContext> checkCtxNameUnique(ImAxisContext obj);

	@Override
	public void delete(ImAxisContext obj);

	public List<ImAxisContext> getCtxList(ImAxisContext ctx);

	public void deleteByEntryId(String entryId);

	public void deleteBySchemeId(String schemeId);

	/**
	 * 根据指标维度上下文名称获取维度上下文列表
	 * @param contextName 上下文名称
	 * @param entryId     机构代码
	 * @return
	 */
	public List<ImAxisContext> getCtxListByContextName(String contextName,String entryId);
}
