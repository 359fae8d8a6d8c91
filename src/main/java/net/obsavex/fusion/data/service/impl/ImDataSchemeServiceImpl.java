/*
 * Reads and removes ImDataScheme records through the inherited HQL helpers of BaseServiceImpl.
 * Lookups by entry and scheme type return at most one scheme, return null when none matches and
 * throw DataException code 5 when several match. The paged list and the count build the same
 * optional filter chain, so a page and its total stay consistent. Fetch order is stored on each
 * scheme as a '|'-separated string, with the token $this used when none is set. Both delete paths
 * remove the rows keyed by the scheme id through ImServicePack services before deleting the scheme
 * itself.
 */
package net.obsavex.fusion.data.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.api.DataException;
import net.obsavex.fusion.data.api.DataSchemeType;
import net.obsavex.fusion.data.api.DataSourceType;
import net.obsavex.fusion.data.model.ImDataScheme;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.service.ImDataSchemeService;
import net.obsavex.fusion.data.service.ImServicePack;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 数据取数方案 ServiceImpl
 */
@Service
public class ImDataSchemeServiceImpl extends BaseServiceImpl<ImDataScheme> implements ImDataSchemeService {

    /**
     * Gives deleteScheme the data scheme, config, axis context and init parameter services.
     * deleteByEntryId uses the pack passed in as its argument rather than this field.
     */
    @Autowired
    private ImServicePack servicePack;
    /**
     * Returns the entry's single DEFAULT scheme, or null when the entry has none. It throws
     * DataException code 5 when two or more match, so a caller never gets an arbitrary pick among
     * duplicates.
     */
    @Override
    public ImDataScheme getDefaultScheme(String entryId) throws DataException {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("entryId", entryId);
        params.put("schemeType", DataSchemeType.DEFAULT);
        List<ImDataScheme> lst = super.find("from ImDataScheme where entry.entryId = :entryId and schemeType = :schemeType", params);
        // A null or empty result skips this block and reaches the null return below.
        if (lst != null && lst.size() != 0) {
            if (lst.size() > 1) {
                throw new DataException(5, "发现多个默认取数方案");
            } else {
                return lst.get(0);
            }
        }
        return null;
    }

    /**
     * Returns matching schemes as maps with the keys schemeId, schemeName, entryId and entryName,
     * where the entry values come from the joined entry.
     */
    @Override
    public List<Map> autoCompleteScheme(String queryStr) {
        // A null, empty or one-character query returns null rather than an empty list, so lookups
        // start at two characters.
        if (StringUtils.isEmpty(queryStr)) {
            return null;
        }
        if (2 > queryStr.length()) {
            return null;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // The query is wrapped in wildcards, so "ab" becomes "%ab%" and matches any scheme name
        // that contains it.
        params.put("name", (new StringBuilder("%")).append(queryStr).append("%").toString());
        return getBaseDao().findColumns("select new map(scheme.schemeId as schemeId, scheme.schemeName as schemeName, entry.entryId as entryId, entry.entryName as entryName ) from ImDataScheme scheme join scheme.entry entry where scheme.schemeName like :name", params);
    }

    /**
     * 根据条件获取取数方案集合
     */
    @Override
    public List<ImDataScheme> getImDataSchemeList(String schemeName, ImEntry entry,DataSchemeType schemeType,
                                                DataSourceType sourceType , int page, int rows){
        // The always-true 1=1 lets each optional filter below be appended with a leading and,
        // whichever of them are present.
        StringBuilder hql = new StringBuilder("from ImDataScheme where 1=1 ");
        Map<String,Object> params = new HashMap<String,Object>();
        // The name matches as a substring. The entry, scheme type and source type match exactly
        // and are left out when null.
        if (StringUtils.isNotEmpty(schemeName)) {
            hql.append(" and schemeName like :schemeName");
            params.put("schemeName", "%"+schemeName+"%");
        }
        if(entry != null){
        	hql.append(" and entry =:entry");
        	params.put("entry", entry);
        }
        if(schemeType != null){
        	hql.append(" and schemeType =:schemeType");
        	params.put("schemeType", schemeType);
        }
        if(sourceType != null){
        	hql.append(" and dataSourceType =:sourceType");
        	params.put("sourceType", sourceType);
        }
        // page and rows are passed unchanged to the inherited paged find.
        return  super.find(hql.toString(), params, page, rows);

    }

    /**
     * Builds the same filters as the paged getImDataSchemeList, so the total matches the rows that
     * list pages through. Any change to one filter chain has to be made in both.
     */
    @Override
    public Long getCount(String schemeName, ImEntry entry, DataSchemeType schemeType, DataSourceType sourceType){
        StringBuilder hql = new StringBuilder("select count(*) from ImDataScheme where 1=1 ");
        Map<String , Object> params = new HashMap<String, Object>();
        if (StringUtils.isNotEmpty(schemeName)){
            hql.append(" and schemeName like :schemeName");
            params.put("schemeName", "%"+schemeName +"%");
        }
        if (entry != null){
            hql.append(" and entry =:entry");
            params.put("entry", entry);
        }
        if(schemeType != null){
            hql.append(" and schemeType =:schemeType");
            params.put("schemeType", schemeType);
        }
        if(sourceType != null){
            hql.append(" and dataSourceType =:sourceType");
            params.put("sourceType", sourceType);
        }
        return super.count(hql.toString(), params);
    }

	/**
	 * Main schemes are those whose fetchOrder is exactly $this. A scheme with a null or empty
	 * fetchOrder is not returned here, even though getFetchOrderSchemes treats it as $this.
	 */
	@Override
	public List<ImDataScheme> getMainSchemeList() {
		return super.find("from ImDataScheme where fetchOrder = '$this'", null);
	}

	/**
	 * Returns an empty array for an unknown id and ["$this"] when fetchOrder is empty. Otherwise
	 * the string is split on '|', so "$this|S2" gives ["$this", "S2"], and commons-lang split
	 * drops empty pieces, so "a||b" gives ["a", "b"].
	 */
	@Override
	public String[] getFetchOrderSchemes(String schemeId) {
		ImDataScheme scheme = this.getById(schemeId);
		if(scheme == null) {
			return new String[]{};
		}
		String order = scheme.getFetchOrder();
		if (StringUtils.isEmpty(order)) {
			order = "$this";
		}
		return StringUtils.split(order, '|');
	}

	/**
	 * With a null entry every scheme is returned. Otherwise the entity parameter is compared by
	 * its identifier.
	 */
	@Override
	public List<ImDataScheme> getImDataSchemeList(ImEntry entry) {
		StringBuilder hql = new StringBuilder("from ImDataScheme where 1=1 ");
        Map<String,Object> params = new HashMap<String,Object>();
        if(entry != null){
        	hql.append(" and entry =:entry");
        	params.put("entry", entry);
        }
        return  super.find(hql.toString(), params);
	}

	/**
	 * A new ImEntry that holds only the id is enough as the query parameter, because the entity
	 * parameter is compared by identifier. For each scheme, its data configs and scheme orders are
	 * deleted by scheme id before the scheme row.
	 */
	@Override
	public void deleteByEntryId(String entryId, ImServicePack servicePack) {
		ImEntry entry = new ImEntry();
		entry.setEntryId(entryId);
		List<ImDataScheme> list = getImDataSchemeList(entry);
		if(list !=null && list.size() > 0){
			for(ImDataScheme dataScheme : list){
				String schemeId = dataScheme.getSchemeId();
				servicePack.getDataConfigService().deleteBySchemeId(schemeId);
				servicePack.getImSchemeOrderService().deleteBySchemeId(schemeId);
				super.delete(dataScheme);
			}
		}
	}

    /**
     * Applies the same single-result rule as getDefaultScheme to any scheme type. A null type is
     * looked up as DEFAULT, null comes back when nothing matches, and DataException code 5 is
     * thrown when several match.
     */
    @Override
    public ImDataScheme getDataScheme(String entryId, DataSchemeType schemeType) throws DataException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("entryId", entryId);
        params.put("schemeType", schemeType == null ? DataSchemeType.DEFAULT : schemeType);
        List<ImDataScheme> arrScheme = super.find("from ImDataScheme where entry.entryId = :entryId and schemeType = :schemeType", params);
        if ((arrScheme == null) || (arrScheme.size() == 0)) {
            return null;
        }
        if (arrScheme.size() > 1) {
            throw new DataException(5, (new StringBuilder("发现多个取数方案:")).append(schemeType).toString());
        }
        return arrScheme.get(0);
    }

    /**
     * Works like getDataScheme but returns every match, again treating a null type as DEFAULT, and
     * does not throw on duplicates.
     */
    @Override
    public List<ImDataScheme> getDataSchemes(String entryId, DataSchemeType schemeType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("entryId", entryId);
        params.put("schemeType", schemeType == null ? DataSchemeType.DEFAULT : schemeType);
        return super.find("from ImDataScheme where entry.entryId = :entryId and schemeType = :schemeType", params);
    }

    /**
     * Both filters are optional and the name must match exactly. With both arguments empty, every
     * scheme is returned.
     */
    @Override
    public List<ImDataScheme> getListBySchemeName(String entryId, String schemeName) {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuffer hql = new StringBuffer(" from ImDataScheme where 1=1 ");
        if (StringUtils.isNotEmpty(entryId)){
            hql.append(" and entry.entryId = :entryId ");
            params.put("entryId", entryId);
        }
        if (StringUtils.isNotEmpty(schemeName)){
            hql.append(" and schemeName =:schemeName ");
            params.put("schemeName", schemeName);
        }
        return this.find(hql.toString(), params);
    }

    /**
     * Throws IllegalAccessException when the id is empty or names no scheme. Otherwise the
     * configs, axis contexts and init parameters keyed by the scheme id are removed before the
     * scheme itself.
     */
    @Override
    public void deleteScheme(String schemeId) throws  IllegalAccessException{
        ImDataScheme scheme = null ;
        if (StringUtils.isNotEmpty(schemeId)){
            scheme = servicePack.getDataSchemeService().getById(schemeId);
        }
        if (scheme != null){
            servicePack.getDataConfigService().deleteBySchemeId(schemeId);
            servicePack.getImAxisCtxService().deleteBySchemeId(schemeId);
            servicePack.getImInitParamService().deleteBySchemeId(schemeId);
            this.delete(scheme);
        }else {
            throw new IllegalAccessException("要删除的方案不存在，请核对！");
        }
    }

	/**
	 * An empty code returns null rather than an empty list. entryId is bound as given, and a list
	 * is returned because a code can match more than one scheme of the entry.
	 */
	@Override
	public List<ImDataScheme> getByCode(String entryId, String schemeCode) throws DataException {
		if (StringUtils.isEmpty(schemeCode)) {
			return null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("entryId", entryId);
        params.put("schemeCode", schemeCode);
        return super.find("from ImDataScheme where entry.entryId = :entryId and schemeCode = :schemeCode", params);
	}
}
