/*
 * Spring service for axis contexts. It serves filtered and paged lists, counts, name lookups and
 * deletes. The list and count queries share one filter builder, which fills the parameter map in
 * step with the HQL clause it writes. Each delete first removes the axis values bound to a
 * context's key through the value service, and only then removes the context rows.
 */
package net.obsavex.fusion.data.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImAxisContext;
import net.obsavex.fusion.data.service.ImAxisCtxService;
import net.obsavex.fusion.data.service.ImAxisValueService;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ImAxisCtxServiceImpl extends BaseServiceImpl<ImAxisContext>
		implements ImAxisCtxService {

	/**
	 * Used only to remove the axis values tied to a context key before that context is deleted.
	 */
	@Autowired
	private ImAxisValueService axisValueService;

	/**
	 * Builds the shared HQL from-and-filter part and fills param with one named value per added
	 * condition, so the list and count queries filter alike. Scheme name matches as a substring;
	 * context name, scheme id and entry id match exactly. Null or empty fields add no condition.
	 */
	private StringBuilder buildWhereClause(ImAxisContext ctx, Map<String, Object> param) {
		// The left join keeps contexts without a scheme in the result when no scheme condition is
		// added. The alias "scheme" is what the scheme conditions below refer to.
		StringBuilder where = new StringBuilder(" from ImAxisContext ctx left join ctx.scheme scheme ");
		where.append(" where 1=1 ");
		if (StringUtils.isNotEmpty(ctx.getContextName())) {
			where.append(" and ctx.contextName = :contextName ");
			param.put("contextName", ctx.getContextName());
		}
		if (ctx.getScheme() != null) {
			if (StringUtils.isNotEmpty(ctx.getScheme().getSchemeName())) {
				where.append(" and scheme.schemeName like :schemeName ");
				// For example, the name "方案" becomes "%方案%", so any scheme whose name contains it
				// matches.
				param.put("schemeName", "%" + ctx.getScheme().getSchemeName() + "%");
			}
			if (StringUtils.isNotEmpty(ctx.getScheme().getSchemeId())) {
				where.append(" and scheme.schemeId = :schemeId ");
				param.put("schemeId", ctx.getScheme().getSchemeId());
			}
		}
		if (ctx.getEntry() != null && StringUtils.isNotEmpty(ctx.getEntry().getEntryId())) {
			where.append(" and ctx.entry.entryId = :entryId ");
			param.put("entryId", ctx.getEntry().getEntryId());
		}
		return where;
	}

	/** The list query by name; fills param as buildWhereClause does. */
	private String listQuery(ImAxisContext ctx, Map<String, Object> param) {
		// The builder starts at "from", so the select goes in front. The order by goes only on the
		// list query, because the count query reuses the same clause without it.
		return buildWhereClause(ctx, param).insert(0, "select ctx ").append(" order by ctx.contextName").toString();
	}

	@Override
	public List<ImAxisContext> getCtxList(ImAxisContext ctx, int index, int size) {
		Map<String, Object> param = new HashMap<String, Object>();
		// A fresh map per call; listQuery fills it before find runs, because Java evaluates
		// arguments left to right.
		return super.find(listQuery(ctx, param), param, index, size);
	}

	@Override
	public List<ImAxisContext> getCtxList(ImAxisContext ctx) {
		Map<String, Object> param = new HashMap<String, Object>();
		return super.find(listQuery(ctx, param), param);
	}

	@Override
	public Long count(ImAxisContext ctx) {
		Map<String, Object> param = new HashMap<String, Object>();
		// Same filter and parameters as the list, so the count matches the number of rows the list
		// query would return unpaged.
		StringBuilder where = buildWhereClause(ctx, param);
		where.insert(0, "select count(*) ");
		return super.count(where.toString(), param);
	}

	/** Contexts of the same scheme that carry the given name. */
	@Override
	public List<ImAxisContext> checkCtxNameUnique(ImAxisContext obj) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("contextName", obj.getContextName());
		param.put("scheme", obj.getScheme());
		// Every context with this name in this scheme is returned, including the given context
		// itself if it is already saved under that name. Deciding whether a match is a conflict is
		// left to the caller.
		return super.find("from ImAxisContext where contextName = :contextName and scheme = :scheme", param);
	}

	@Override
	public void delete(ImAxisContext obj) {
		// The values go first, looked up by this context's key; then the context itself.
		axisValueService.deleteByContextKey(obj.getContextKey());
		super.delete(obj);
	}

	/** Removes the axis values of every context that the HQL condition selects. */
	private void deleteValues(String condition, Map<String, Object> param) {
		// Each matching context is loaded only for its key, and there is one value delete per
		// context.
		for (ImAxisContext ctx : super.find("from ImAxisContext where " + condition, param)) {
			axisValueService.deleteByContextKey(ctx.getContextKey());
		}
	}

	@Override
	public void deleteByEntryId(String entryId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("entryId", entryId);
		// The values must be removed while the contexts still exist, since their keys are found
		// through them; the native SQL then drops all matching context rows in one statement.
		deleteValues("entry.entryId = :entryId", param);
		super.executeSql(" DELETE FROM IM_AXIS_CONTEXT WHERE ENTRY_ID = :entryId ", param);
	}

	@Override
	public void deleteBySchemeId(String schemeId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("schemeId", schemeId);
		// Same order as deleteByEntryId: values first by context key, then the rows by scheme
		// column.
		deleteValues("scheme.schemeId = :schemeId", param);
		super.executeSql(" DELETE FROM IM_AXIS_CONTEXT WHERE SCHEME_ID = :schemeId ", param);
	}

	@Override
	public List<ImAxisContext> getCtxListByContextName(String contextName, String entryId) {
		Map<String, Object> param = new HashMap<String, Object>();
		// Substring match on the name. A null name becomes the literal "%null%" by string
		// concatenation.
		param.put("contextName", "%" + contextName + "%");
		param.put("entryId", entryId);
		return super.find("from ImAxisContext where contextName like :contextName and entry.entryId = :entryId", param);
	}
}
