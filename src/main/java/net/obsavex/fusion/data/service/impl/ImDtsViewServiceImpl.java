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
		return null;
	}

	@Override
    public List<ImDtsView> findByDtsId(String dtsId)
	{
		
		return null;
	}

	@Override
	public void deleteByDtsId(String dtsId) 
	{
		Map<String,Object> queryParams = new HashMap<String,Object>();
		queryParams.put("dtsId", dtsId);
		// Native SQL that removes every view row belonging to the given DTS id in a single
		// statement.
		this.executeSql(" DELETE FROM IM_DTS_VIEW WHERE DTS_ID =:dtsId", queryParams);

	}

}
