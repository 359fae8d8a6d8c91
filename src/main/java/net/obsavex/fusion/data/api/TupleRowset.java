/*
 * Holds the result rows fetched for one tuple and tracks which row is being processed. Moving to a
 * row with setAtiveRow drops entries in the owning DataBuilder's rows that were tied to the
 * previous row. These are the nested tables recorded by addNestedTable and the tables of any
 * rowsets stacked after this one in the builder's data context.
 */
package net.obsavex.fusion.data.api;

import java.util.ArrayList;
import java.util.List;

import net.obsavex.fusion.data.utils.RowSetDynaWrapper;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 元组对应结果集.
 */
public class TupleRowset extends ArrayList<DynaBean> implements Cloneable {
	private static final Logger logger = LoggerFactory.getLogger(TupleRowset.class);
	
	private final DataBuilder dataBuilder;
	
	private static final long serialVersionUID = 1L;

	final Object tuple;

	/**
	 * 对应的查询表名称.
	 */
	String tableName;

	private boolean debugSQL;

	/**
	 * @return the debugSQL
	 */
	public boolean isDebugSQL() {
		return debugSQL;
	}

	/**
	 * @param debugSQL the debugSQL to set
	 */
	public void setDebugSQL(boolean debugSQL) {
		this.debugSQL = debugSQL;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String name) {
		this.tableName = name;
	}

	/**
	 * 查询表对应的数据元组编号.
	 */
	private String[] hintTags;

	/**
	 * @return the hintTags
	 */
	public String[] getHintTags() {
		return hintTags;
	}

	/**
	 * @param hintTags
	 *            the hintTags to set
	 */
	public void setHintTags(String[] hintTags) {
		this.hintTags = hintTags;
	}

	public void addTupleContext(DynaBean row, Object tupleControl) {
		RowSetDynaWrapper.addTupleContext(row, tupleControl);
	}

	public Object getTupleContext(DynaBean row) {
		return RowSetDynaWrapper.getTupleContext(row);
	}

	/**
	 * True when the row's context is this exact object, or an array holding an equal element. Any
	 * other context, including a single different object, gives false.
	 */
	public boolean containsTupleContext(DynaBean row, Object tupleControl) {
		Object tupleContext = RowSetDynaWrapper.getTupleContext(row);
		if (tupleContext == tupleControl)
			return true;
		if (tupleContext instanceof Object[])
			return ArrayUtils.contains((Object[]) tupleContext, tupleControl);
		return false;
	}

	/**
	 * 该表的原始来源
	 */
	private DataSourceType sourceType;

	/**
	 * @return the sourceType
	 */
	public DataSourceType getSourceType() {
		return sourceType;
	}

	/**
	 * @param sourceType
	 *            the sourceType to set
	 */
	public void setSourceType(DataSourceType sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * Skips empty names, this rowset's own table and names already listed, creating the list on
	 * first use.
	 */
	public void addNestedTable(String nested) {
		if (StringUtils.isEmpty(nested))
			return;
		if (StringUtils.equals(nested, tableName))
			return;
		if (nestedTables == null) {
			this.nestedTables = new ArrayList<String>();
		}
		if (!nestedTables.contains(nested))
			nestedTables.add(nested);
	}

	public List<String> getNestedTables() {
		return this.nestedTables;
	}

	/**
	 * 用于管理当前rowset关联的表名称. 所有关联的表会在rowset获取下一行游标的时候被自动删除.
	 */
	List<String> nestedTables;

	public TupleRowset(DataBuilder dataBuilder, Object tuple, String tableName, List<DynaBean> rows) {
		this.dataBuilder = dataBuilder;
		this.tuple = tuple;
		this.tableName = tableName;
		super.addAll(rows);
		// The debug flag comes from the first row's dyna class alone; an empty row list keeps it
		// false.
		if (rows != null && !rows.isEmpty()) {
			DynaBean bean = rows.get(0);
			if (bean != null && bean.getDynaClass() instanceof RowSetDynaWrapper) {
				this.debugSQL = ((RowSetDynaWrapper) bean.getDynaClass()).isDebug();
			}
		}
	}

	/**
	 * 设置当前处理的行.
	 * 
	 * @param rowIndex
	 */
	public void setAtiveRow(int rowIndex) {
		activeRow = null;
		// rowIndex must not be negative; an index at or past the end leaves activeRow null.
		if (rowIndex < size())
			activeRow = get(rowIndex);
		if (nestedTables != null) {
			// These names are keys into dataBuilder.rows; the list is emptied so the next row
			// starts fresh.
			for (String s : nestedTables)
				dataBuilder.rows.remove(s);
			nestedTables.clear();
		}
		
		DataContext dataContext = dataBuilder != null ? dataBuilder.dataContext : null;
		if (dataContext != null) {
			//如果之前有添加，则回退时先删除
			int popCount = 0;
			boolean find = false;
			// Searches from the top for this rowset's last position. Example: context [A, this, C,
			// D] gives i = 1 and popCount = 4 - 2 = 2, so D and C are popped. If this is on top or
			// absent, nothing is popped.
			for (int i=dataContext.size()-1; i>-1; i--) {
				if (this == dataContext.get(i)) {
					popCount = dataContext.size() - (i + 1);
					find = true;
					break;
				}
			}
			if (find && popCount > 0) {
				for (int i=0; i<popCount; ++i) {
					TupleRowset rowset = dataContext.pop();
					if (rowset != null && !StringUtils.isEmpty(rowset.tableName)) {
						dataBuilder.rows.remove(rowset.tableName);
						logger.info(new StringBuilder().append("REMOVE: ").append(rowset.tableName).append(" - ").append(rowIndex).append("@").append(tableName).toString());
					}
				}
			}
		}
	}

	/**
	 * @return the activeRow
	 */
	public DynaBean getActiveRow() {
		return activeRow;
	}

	/**
	 * @param activeRow
	 *            the activeRow to set
	 */
	public void setActiveRow(DynaBean activeRow) {
		this.activeRow = activeRow;
	}

	/**
	 * 当前运行的行.
	 */
	DynaBean activeRow;

	@Override
	public TupleRowset clone() {
		// Rows are added by reference, so the clone and the original share the same row beans.
		TupleRowset rowset = new TupleRowset(dataBuilder, tuple, tableName, this);
		rowset.activeRow = this.activeRow;
		// Copies the nested list so that clearing it in one rowset leaves the other's intact.
		// hintTags are not copied and stay null in the clone.
		rowset.nestedTables = this.nestedTables != null ? new ArrayList<String>(this.nestedTables)
				: null;
		rowset.sourceType = this.sourceType;
		rowset.debugSQL = this.debugSQL;
		return rowset;
	}

}
