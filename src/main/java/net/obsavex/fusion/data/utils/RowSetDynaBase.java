package net.obsavex.fusion.data.utils;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;

/**
 * A DynaClass describing the result set columns that also holds the copied rows as DynaBeans.
 */
public class RowSetDynaBase extends JDBCDynaClass implements Serializable,
		DynaClass {

	private static final long serialVersionUID = 1L;

	// ----------------------------------------------------------- Constructors

	/**
	 * <p>
	 * Construct a <code>DynaClass</code> instance for the specified
	 * <code>ResultSet</code>.
	 * </p>
	 *
	 * @param resultSet
	 *            <code>ResultSet</code> for which to construct a
	 *            <code>DynaClass</code>
	 *
	 * @exception SQLException
	 *                if a database access error occurs
	 */
	public RowSetDynaBase(ResultSet resultSet) throws SQLException {
		this(resultSet, true, -1);
	}

	public RowSetDynaBase(ResultSet resultSet, int limit) throws SQLException {
		this(resultSet, true, limit);
	}

	/**
	 * <p>
	 * Construct a <code>DynaClass</code> instance for the specified
	 * <code>ResultSet</code>, optionally transforming any column names to lower
	 * case.
	 * </p>
	 *
	 * @param resultSet
	 *            <code>ResultSet</code> for which to construct a
	 *            <code>DynaClass</code>
	 * @param lowerCase
	 *            Should column names be converted to lower case?
	 *
	 * @exception SQLException
	 *                if a database access error occurs
	 */
	public RowSetDynaBase(ResultSet resultSet, boolean lowerCase)
			throws SQLException {
		this(resultSet, lowerCase, -1);
	}

	public RowSetDynaBase(ResultSet resultSet, boolean lowerCase, int limit)
			throws SQLException {
		this(resultSet, lowerCase, limit, false);
	}

	public RowSetDynaBase(ResultSet resultSet, boolean lowerCase,
			boolean useColumnLabel) throws SQLException {
		this(resultSet, lowerCase, -1, useColumnLabel);
	}

	/**
	 * limit is assigned before copy runs because copy reads it. A null result set leaves no rows.
	 */
	public RowSetDynaBase(ResultSet resultSet, boolean lowerCase, int limit,
			boolean useColumnLabel) throws SQLException {
		this.lowerCase = lowerCase;
		this.limit = limit;
		this.setUseColumnLabel(useColumnLabel);
		if (resultSet != null) {
			introspect(resultSet);
			copy(resultSet);
		}
	}

	// ----------------------------------------------------- Instance Variables
	protected int limit = -1;
	/**
	 * <p>
	 * The list of <code>DynaBean</code> instances corresponding to the rows in
	 * the <code>RowSet</code> from which this <code>DynaClass</code> was
	 * constructed.
	 * </p>
	 */
	protected List<DynaBean> rows = new ArrayList<DynaBean>();

	/**
	 * Returns the live list, so add and clear change what earlier callers hold.
	 */
	public List<DynaBean> getRows() {
		return rows;
	}

	protected void copy(ResultSet resultSet) throws SQLException {
		if (resultSet == null)
			return;
		DynaBean bean = null;
		String name = null;
		int cn = 0;
		// A negative limit copies every row, while limit 2 copies two and 0 copies none. next()
		// runs before the limit test, so the cursor advances one row past the last copied row.
		while (resultSet.next() && (limit < 0 || cn++ < limit)) {
			bean = createDynaBean();
			for (int i = 0; i < properties.length; i++) {
				name = properties[i].getName();
				bean.set(name, getObject(resultSet, name));
			}
			rows.add(bean);
		}
	}

	public void add(DynaBean bean) {
		rows.add(bean);
	}

	public void clear() {
		rows.clear();
	}

	/**
	 * Rows are plain BasicDynaBean instances, not DynaBeanImpl.
	 */
	protected DynaBean createDynaBean() {
		return new BasicDynaBean(this);
	}

}
