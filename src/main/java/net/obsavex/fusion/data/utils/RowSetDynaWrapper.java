package net.obsavex.fusion.data.utils;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.beanutils.DynaBean;

/**
 * The rows of a query as DynaBeanImpl beans, which can carry the tuple controls they were bound
 * to. Property names come from the column labels, so "select X as C0" gives a property "c0" (or
 * "C0") on every driver.
 */
public class RowSetDynaWrapper extends RowSetDynaBase {

    private static final long serialVersionUID = 1L;

    /**
     * Whether the query that produced the rows asked for debug output.
     */
    private boolean debug;

    public RowSetDynaWrapper(ResultSet resultSet, boolean lowerCase) throws SQLException {
        super(resultSet, lowerCase, true);
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Called while the rows are copied, from the superclass constructor.
     */
    @Override
    protected DynaBean createDynaBean() {
        return new DynaBeanImpl(this);
    }

    /**
     * Binds a tuple control to the row; does nothing unless the row is a DynaBeanImpl.
     */
    public static void addTupleContext(DynaBean row, Object tupleControl) {
        if (row instanceof DynaBeanImpl) {
            ((DynaBeanImpl) row).addTupleContext(tupleControl);
        }
    }

    /**
     * The tuple control (or array of controls) bound to the row; null unless the row is a
     * DynaBeanImpl.
     */
    public static Object getTupleContext(DynaBean row) {
        if (row instanceof DynaBeanImpl) {
            return ((DynaBeanImpl) row).getTupleContext();
        }
        return null;
    }
}
