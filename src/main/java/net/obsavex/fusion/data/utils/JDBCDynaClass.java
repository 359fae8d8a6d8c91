package net.obsavex.fusion.data.utils;

import java.io.Serializable;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;

/**
 * A DynaClass whose properties are the columns of a JDBC result set. Public counterpart of the
 * package-private JDBCDynaClass of Apache Commons BeanUtils (Apache License 2.0), so that
 * RowSetDynaBase can extend it.
 */
public abstract class JDBCDynaClass implements DynaClass, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Whether column names are turned to lower case to make the property names.
     */
    protected boolean lowerCase = true;

    /**
     * Whether property names come from the column labels (the AS names) instead of the column
     * names.
     */
    private boolean useColumnLabel;

    protected DynaProperty[] properties = null;

    protected Map<String, DynaProperty> propertiesMap = new HashMap<String, DynaProperty>();

    /**
     * Property name to column name, for properties whose name differs from the column name.
     */
    private Map<String, String> columnNameXref;

    @Override
    public String getName() {
        return getClass().getName();
    }

    /**
     * Returns null for an unknown name.
     */
    @Override
    public DynaProperty getDynaProperty(String name) {
        if (name == null) {
            throw new IllegalArgumentException("No property name specified");
        }
        return propertiesMap.get(name);
    }

    @Override
    public DynaProperty[] getDynaProperties() {
        return properties;
    }

    /**
     * Rows are made from a result set, never from nothing.
     */
    @Override
    public DynaBean newInstance() throws IllegalAccessException, InstantiationException {
        throw new UnsupportedOperationException("newInstance() not supported");
    }

    public void setUseColumnLabel(boolean useColumnLabel) {
        this.useColumnLabel = useColumnLabel;
    }

    /**
     * Loads a column class with the context class loader, falling back to this class's loader.
     */
    protected Class<?> loadClass(String className) throws SQLException {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) {
                cl = getClass().getClassLoader();
            }
            return Class.forName(className, false, cl);
        } catch (Exception e) {
            throw new SQLException("Cannot load column class '" + className + "': " + e);
        }
    }

    /**
     * The property for column i (1-based). DATE, TIME and TIMESTAMP columns get the java.sql
     * type; others the class the driver reports, or Object when it reports none.
     */
    protected DynaProperty createDynaProperty(ResultSetMetaData metadata, int i)
            throws SQLException {
        String columnName = useColumnLabel ? metadata.getColumnLabel(i) : metadata.getColumnName(i);
        String name = lowerCase ? columnName.toLowerCase() : columnName;
        if (!name.equals(columnName)) {
            if (columnNameXref == null) {
                columnNameXref = new HashMap<String, String>();
            }
            columnNameXref.put(name, columnName);
        }

        String className = null;
        try {
            switch (metadata.getColumnType(i)) {
            case Types.DATE:
                return new DynaProperty(name, Date.class);
            case Types.TIME:
                return new DynaProperty(name, Time.class);
            case Types.TIMESTAMP:
                return new DynaProperty(name, Timestamp.class);
            default:
                className = metadata.getColumnClassName(i);
            }
        } catch (SQLException e) {
            // Some drivers do not report the column type; the property then holds any Object.
        }
        Class<?> type = className != null ? loadClass(className) : Object.class;
        return new DynaProperty(name, type);
    }

    /**
     * Builds the properties from the result set's columns.
     */
    protected void introspect(ResultSet resultSet) throws SQLException {
        List<DynaProperty> list = new ArrayList<DynaProperty>();
        ResultSetMetaData metadata = resultSet.getMetaData();
        int n = metadata.getColumnCount();
        for (int i = 1; i <= n; i++) {
            DynaProperty property = createDynaProperty(metadata, i);
            if (property != null) {
                list.add(property);
            }
        }

        properties = list.toArray(new DynaProperty[list.size()]);
        for (DynaProperty property : properties) {
            propertiesMap.put(property.getName(), property);
        }
    }

    /**
     * Reads the value of the named property from the current row of the result set. Date, time
     * and timestamp properties are read with their own getters.
     */
    protected Object getObject(ResultSet resultSet, String name) throws SQLException {
        DynaProperty property = getDynaProperty(name);
        if (property == null) {
            throw new IllegalArgumentException("Invalid name '" + name + "'");
        }
        String columnName = getColumnName(name);
        Class<?> type = property.getType();
        if (type.equals(Date.class)) {
            return resultSet.getDate(columnName);
        }
        if (type.equals(Timestamp.class)) {
            return resultSet.getTimestamp(columnName);
        }
        if (type.equals(Time.class)) {
            return resultSet.getTime(columnName);
        }
        return resultSet.getObject(columnName);
    }

    /**
     * The column name behind a property name.
     */
    protected String getColumnName(String name) {
        if (columnNameXref != null && columnNameXref.containsKey(name)) {
            return columnNameXref.get(name);
        }
        return name;
    }
}
