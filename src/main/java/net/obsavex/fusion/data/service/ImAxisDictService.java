/*
 * Declares ImAxisInfo operations: paged listing and counting by filter object, an axis-type check,
 * autocomplete rows as maps, and deletion by entry id.
 */
package net.obsavex.fusion.data.service;

import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImAxisInfo;

public interface ImAxisDictService extends ImBaseService<ImAxisInfo> {

	public List<ImAxisInfo> getAxisList(ImAxisInfo pageInfo, int index, int size);

	public Long count(ImAxisInfo axisInfo);

	public boolean checkAxisType(String axisType);

	public List<Map> autoCompleteAxis(String name,String entryId);

	public void deleteByEntryId(String entryId);

}
