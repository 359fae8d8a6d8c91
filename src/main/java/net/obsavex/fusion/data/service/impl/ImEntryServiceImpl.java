package net.obsavex.fusion.data.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.service.ImEntryService;
import net.obsavex.fusion.data.service.ImServicePack;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service public class
ImEntryServiceImpl extends
		BaseServiceImpl<ImEntry>
		implements
			ImEntryService
{
	
	@Override public ImEntry getByCode(String entryCode,String tenantId)
	{
		Map<String,Object> paramsMap = new HashMap<String,Object>();
		StringBuffer sb = new StringBuffer("");
		// The "1=1" lets each optional filter be appended with "and" no matter which filters are
		// present.
		sb.append(" from ImEntry where 1=1 ");
		// An empty code or tenant adds no condition. If both are empty, the query has no filter
		// beyond 1=1.
		if(StringUtils.isNotEmpty(entryCode)) {
			sb.append(" and entryCode = :code  ");
			paramsMap.put("code", entryCode);
		}
		if(StringUtils.isNotEmpty(tenantId)) {
			sb.append(" and tenantId = :tenantId ");
			paramsMap.put("tenantId", tenantId);
		}
		return super.getByHql(sb.toString(),paramsMap);
	}

	@Override
	public List<ImEntry> getImEntryList(String entryCode, String entryName, String entryType,String tenantId,
			int page, int rows) {
		StringBuilder builder = new StringBuilder("from ImEntry where 1=1 ");
		Map<String,Object> paramMap = new HashMap<String,Object>();
		if(StringUtils.isNotEmpty(entryCode)) {
			builder.append(" and entryCode = :code ");
			paramMap.put("code", entryCode);
		}
		if( StringUtils.isNotEmpty(entryName)) {
			builder.append("  and entryName like :name ");
			// The name is wrapped for a contains match; for example, "abc" becomes "%abc%".
			paramMap.put("name",  new StringBuilder("%").append(entryName).append("%").toString());
		}
		if(StringUtils.isNotEmpty(entryType)) {
			builder.append(" and entryType = :type ");
			paramMap.put("type", entryType);
		}
		if(StringUtils.isNotEmpty(tenantId)) {
			builder.append(" and tenantId = :tenantId");
			paramMap.put("tenantId", tenantId);
		}
		// The page and rows arguments are passed to the inherited find together with the filters.
		return super.find(builder.toString(), paramMap,page,rows);
	}

	@Override
	public List<ImEntry> getImEntryList() {
		return super.find();
	}

	@Override
	public Long getCount(String entryCode, String entryName, String entryType, String tenantId) {
		// The filters here must stay identical to those in getImEntryList, or the count and the
		// paged list will disagree.
		StringBuilder builder = new StringBuilder("select count(*) from ImEntry where 1=1 ");
		Map<String,Object> paramMap = new HashMap<String,Object>();
		if(StringUtils.isNotEmpty(entryCode)) {
			builder.append(" and entryCode = :code ");
			paramMap.put("code", entryCode);
		}
		if( StringUtils.isNotEmpty(entryName)) {
			builder.append("  and entryName like :name ");
			paramMap.put("name",  new StringBuilder("%").append(entryName).append("%").toString());
		}
		if(StringUtils.isNotEmpty(entryType)) {
			builder.append(" and entryType = :type ");
			paramMap.put("type", entryType);
		}
		if(StringUtils.isNotEmpty(tenantId)) {
			builder.append(" and tenantId = :tenantId");
			paramMap.put("tenantId", tenantId);
		}
		return super.count(builder.toString(), paramMap);
	}
	
	@Override
	public ImEntry getByEntryId(String entryId) {
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("entryId", entryId);
		return super.getByHql("from ImEntry where entryId = :entryId", paramMap);
	}

	@Override
	public void deleteEntry(ImEntry entry, ImServicePack servicePack) {
		// 1.删除上下文信息
		servicePack.getImAxisCtxService().deleteByEntryId(entry.getEntryId());
		// 2.删除公用维表信息
		servicePack.getImAxisDictService().deleteByEntryId(entry.getEntryId());
		// 3.删除dts入口信息
		servicePack.getDtsRegistryService().deleteByEntryId(entry.getEntryId());
		// 4.删除元数据信息
		servicePack.getDataSchemeService().deleteByEntryId(entry.getEntryId(), servicePack);
		// 5.删除索引关联信息
		servicePack.getIndexRelationService().deleteByEntryId(entry.getEntryId());
		// 6.删除索引信息
		servicePack.getIndexService().deleteIndexByEntryId(entry.getEntryId());
		// 7.删除入口信息
		super.delete(entry);
	}
	
	@Override
	public ImEntry getEntry(String templateId) {
		// This joins the entry through its DTS registry URL, the template concept config and the
		// report type to the template id.
		String sql = "SELECT ie.* FROM IM_ENTRY ie , IM_DTS_REGISTRY idr, TEMPLATE_CONCEPT_CONFIG tcc, CR_TEMPLATE ct "
				+ "WHERE ie.ENTRY_ID = idr.ENTRY_ID AND idr.DTS_ENTRY_URL = tcc.DTS "
				+ "AND tcc.REPORT_TYPE = ct.REPORT_TYPE AND ct.TEMPLATE_ID = :templateId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("templateId", templateId);
		List<Map<String, String>> list = super.findBySql(sql, params);
		// Only the first row's ENTRY_ID is used. The entity is then reloaded by that id, and no
		// rows gives null.
		if(!CollectionUtils.isEmpty(list)) {
			return getById(list.get(0).get("ENTRY_ID"));
		}
		return null;
	}
}
