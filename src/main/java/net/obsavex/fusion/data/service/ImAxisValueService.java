/*
 * Declares ImAxisValue operations: listing by example, a uniqueness check returning a list, values
 * for a context id, a count per axis, and deletion by context key.
 */
package net.obsavex.fusion.data.service;

import java.util.List;

import net.obsavex.fusion.data.model.ImAxisInfo;
import net.obsavex.fusion.data.model.ImAxisValue;

public interface ImAxisValueService extends ImBaseService<ImAxisValue>{

	public List<ImAxisValue> getAxisValueList(ImAxisValue obj);

	public List<ImAxisValue> checkUniqueValue(ImAxisValue obj);

	public List<ImAxisValue> getAxisContextValue(String contextId);

	public Long countByAxisInfo(ImAxisInfo obj);

	public void deleteByContextKey(String contextKey);

}
