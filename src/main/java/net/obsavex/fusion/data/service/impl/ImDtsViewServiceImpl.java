package net.obsavex.fusion.data.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsView;
import net.obsavex.fusion.data.service.ImDtsViewService;

import org.springframework.stereotype.Service;

@Service public class
ImDtsViewServiceImpl extends
		BaseServiceImpl<ImDtsView>
		implements
			ImDtsViewService
{

	@Override
    public List<ImDtsView> findByDtsEntryURL(String entryURL)
	{
		Map<String,Object> queryParams = new HashMap<String,Object>();
		queryParams.put("entryURL", entryURL);
		// An exact match on dtsEntryURL; several views may share one URL, so a list is returned.
		return this.find(" FROM ImDtsView WHERE dtsEntryURL = :entryURL", queryParams);
	}

	@Override
    public List<ImDtsView> findByDtsId(String dtsId)
	{
		Map<String,Object> queryParams = new HashMap<String,Object>();
		queryParams.put("dtsId", dtsId);
		return this.find(" FROM ImDtsView WHERE dtsId = :dtsId", queryParams);
	}

	@Override
	public void deleteByDtsId(String dtsId) 
	{
		Map<String,Object> queryParams = new HashMap<String,Object>();
		queryParams.put("dtsId", dtsId);
		// Native SQL on the table name, so this must change along with the entity's table mapping.
		this.executeSql(" DELETE FROM IM_DTS_VIEW WHERE DTS_ID =:dtsId", queryParams);

	}

}
