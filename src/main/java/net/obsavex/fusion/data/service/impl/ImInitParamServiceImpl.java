/*
 * Lists, counts and bulk-deletes init parameters, filtered by init name and scheme. The list and
 * count apply the same optional exact-match filters, so a caller can page through results and show
 * a matching total.
 */
package net.obsavex.fusion.data.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImInitParam;
import net.obsavex.fusion.data.service.ImInitParamService;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ImInitParamServiceImpl extends BaseServiceImpl<ImInitParam> implements ImInitParamService {

	@Override
	public List<ImInitParam> getImInitParamList(String initName,String schemeId,int pageNo, int rows) {
		StringBuilder hql = new StringBuilder("from ImInitParam where 1=1 ");
		Map<String, Object> params = new HashMap<String, Object>();
		if(StringUtils.isNotEmpty(initName)){
			// An empty initName or schemeId adds no condition at all, so a call with neither
			// filter returns every parameter.
			hql.append("  and initName = :initName ");
			params.put("initName", initName);
		}
		if(StringUtils.isNotEmpty(schemeId)){
			hql.append("  and schemeId = :schemeId ");
			params.put("schemeId", schemeId);
		}
		return super.find(hql.toString(), params, pageNo, rows);
	}

	@Override
	public Long getCount(String initName, String schemeId) {
		StringBuilder hql = new StringBuilder("select count(*) from ImInitParam where 1=1 ");
		Map<String, Object> params = new HashMap<String, Object>();
		if(StringUtils.isNotEmpty(initName)){
			hql.append(" and initName = :initName ");
			params.put("initName", initName);
		}
		if(StringUtils.isNotEmpty(schemeId)){
			hql.append("  and schemeId = :schemeId ");
			params.put("schemeId", schemeId);
		}
		return super.count(hql.toString(), params);
	}

	@Override
	public void deleteBySchemeId(String schemeId) {
		StringBuffer hql = new StringBuffer();
		// A bulk HQL delete that removes all of the scheme's parameters in one statement, without
		// loading them first.
		hql.append(" DELETE FROM ImInitParam where schemeId =:schemeId ");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("schemeId", schemeId);
		this.executeHql(hql.toString(), params);
	}
}
