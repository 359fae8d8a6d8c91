/*
 * Declares registry operations over ImDtsRegistry: finds by entry URL, entry id or template id, a
 * paged search with its matching count, binding a dts to an entry through an XbrlUrlResolver,
 * reading a stored package into rows of string maps, and deletion by entry id.
 */
package net.obsavex.fusion.data.service;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsRegistry;
import net.obsavex.xbrl.core.XbrlUrlResolver;

public interface ImDtsRegistryService extends ImBaseService<ImDtsRegistry> {

	public List<ImDtsRegistry> findByDtsEntryURL(String strUrl);

	public List<ImDtsRegistry> findByEntryId(String entryId);

	public List<ImDtsRegistry> getImEntryList(final String entryId, final String dtsName, final String dtsEntryURL, final int page, final int rows);

	public Long getCount(String entryId, String dtsName, String dtsEntryURL);

	public void saveDtsBinding(String entryId, String dtsId, String dtsURL, XbrlUrlResolver resolver);

	/**
	 * Reads the stored package of dtsId, so I/O failures surface as IOException.
	 */
	public List<Map<String, String>> processXsdFile(String dtsId) throws IOException;

	/**
	 * 根据机构ID删除机构关联的注册.
	 * @param entryId
	 */
	public void deleteByEntryId(String entryId);
	
	public List<ImDtsRegistry> getByTemplateId(String templateId);
}
