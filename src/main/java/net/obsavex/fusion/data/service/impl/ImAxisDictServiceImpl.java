/*
 * Builds and runs HQL queries over ImAxisInfo records. A private builder turns each non-empty
 * field of an example object into a condition and fills the named-parameter map as it goes. The
 * list and count methods both reuse that builder, so a page total is counted under the same
 * filters as the rows listed. The other methods check a type name against EnumAxisType, suggest
 * axes by name within one entry, and delete an entry's axes with native SQL.
 */
package net.obsavex.fusion.data.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.EnumAxisType;
import net.obsavex.fusion.data.model.ImAxisInfo;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.service.ImAxisDictService;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ImAxisDictServiceImpl extends BaseServiceImpl<ImAxisInfo>
		implements ImAxisDictService {

	/**
	 * Each condition appends a named placeholder and puts the matching key into param, so the
	 * caller must run the query with that same map. Starting with "where 1=1" lets every condition
	 * begin with " and". Example: axisName "pr" adds "axis.axisName like :name" with the value
	 * "%pr%"; id and type are exact matches.
	 */
	private StringBuilder buildWhereClause(ImAxisInfo ic,
			Map<String, Object> param) {
		StringBuilder where = new StringBuilder(" from ImAxisInfo axis ");
		where.append(" where 1=1 ");
		if (StringUtils.isNotEmpty(ic.getAxisId())) {
			where.append(" and axis.axisId = :id ");
			param.put("id", ic.getAxisId());
		}
		if (StringUtils.isNotEmpty(ic.getAxisName())) {
			where.append(" and axis.axisName like :name ");
			param.put("name", "%" + ic.getAxisName() + "%");
		}
		if (StringUtils.isNotEmpty(ic.getAxisCode())) {
			where.append("  and axis.axisCode like :code ");
			param.put("code", "%" + ic.getAxisCode() + "%");
		}
		if (StringUtils.isNotEmpty(ic.getAxisValueType())) {
			where.append(" and axis.axisValueType = :type");
			param.put("type", ic.getAxisValueType());
		}
		if (StringUtils.isNotEmpty(ic.getAxisDesc())) {
			where.append("  and axis.axisDesc like :desc ");
			param.put("desc", "%" + ic.getAxisDesc() + "%");
		}
		// The two entry filters are considered only when an entry object is set, and each of its
		// fields is tested on its own.
		if (ic.getEntry() != null) {
			if (!StringUtils.isEmpty(ic.getEntry().getEntryName())) {
				where.append(" and entry.entryName like :entryName");
				param.put("entryName", "%" + ic.getEntry().getEntryName() + "%");
			}
			if (!StringUtils.isEmpty(ic.getEntry().getEntryId())) {
				where.append(" and entry.entryId = :entryId");
				param.put("entryId", ic.getEntry().getEntryId());
			}
		}
		return where;
	}

	@Override
	public List<ImAxisInfo> getAxisList(ImAxisInfo ic, int page, int rows) {
		Map<String, Object> param = new HashMap<String, Object>();
		StringBuilder where = buildWhereClause(ic, param);
		where.append(" order by entry.entryId, axisOrder");
		// A rows value of 0 turns paging off, so every matching row is returned and page is
		// ignored.
		if (rows != 0) {
			return super.find(where.toString(), param, page, rows);
		} else {
			return super.find(where.toString(), param);
		}
	}

	@Override
	public Long count(ImAxisInfo ic) {
		Map<String, Object> param = new HashMap<String, Object>();
		// Putting "select count(*) " in front turns the same from/where text into a count query
		// with identical parameters; no order by is added.
		StringBuilder where = buildWhereClause(ic, param);
		where.insert(0, "select count(*) ");
		return super.count(where.toString(), param);
	}

	@Override
	public boolean checkAxisType(String axisTypeStr) {
		// A null or empty string returns false without consulting the enum.
		if (StringUtils.isEmpty(axisTypeStr)) {
			return false;
		}

		// Upper-casing makes the lookup case-insensitive, so "string" is looked up as "STRING".
		String axisTypeStrUpper = StringUtils.upperCase(axisTypeStr);
		EnumAxisType at = null;
		// valueOf throws for any name not in EnumAxisType; the exception is swallowed, at stays
		// null, and the method returns false.
		try {
			at = EnumAxisType.valueOf(axisTypeStrUpper);
		} catch (Exception e) {

		}

		if (at != null) {
			return true;
		}

		return false;
	}

	/**
	 * Prints two sample checks using an instance built directly with new, outside any Spring
	 * container.
	 */
	public static void main(String[] args) {
		ImAxisDictService d = new ImAxisDictServiceImpl();
		System.out.println("check axis type : "
				+ d.checkAxisType("string"));
		System.out.println("check axis type : "
				+ d.checkAxisType("boolean"));
	}
	
	@Override
	public List<Map> autoCompleteAxis(String name, String entryid) {
		// Returns null, not an empty list, when either argument is empty or the name is shorter
		// than two characters: "a" gives null, while "ab" runs the query.
		if (StringUtils.isEmpty(name)) {
			return null;
		}
		if (StringUtils.isEmpty(entryid)) {
			return null;
		}
		if (2 > name.length()){
			return null;
		}
		Map param = new HashMap();
		param.put("name", "%" + name +"%");
		// The entry is matched as an entity, so a new ImEntry holding only the id is bound to
		// :entry.
		ImEntry entry = new ImEntry();
		entry.setEntryId(entryid);
		param.put("entry", entry);
		// "select new map" yields one map per row, keyed axisCode and axisName.
		String sql = "select new map(axisCode as axisCode, axisName as axisName) from ImAxisInfo"
				+" where axisName like :name and entry =:entry ";
		 return super.getBaseDao().findColumns(sql, param);
	}

	@Override
	public void deleteByEntryId(String entryId) {
		Map param = new HashMap();
		param.put("entryId", entryId);
		
		// Native SQL on IM_AXIS_INFO by its ENTRY_ID column, outside the entity mapping.
		String sql = " DELETE FROM IM_AXIS_INFO WHERE ENTRY_ID = :entryId ";
		super.executeSql(sql, param);
	}
	
}
