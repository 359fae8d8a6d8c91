package net.obsavex.fusion.data.api;

import java.io.Closeable;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A result set together with the statement that produced it; close releases both.
 */
public class JdbcResult implements Closeable {

    private Statement statement;

    private ResultSet rows;

    public JdbcResult() {
    }

    public void setStatement(Statement statement) {
        this.statement = statement;
    }

    public ResultSet getRows() {
        return rows;
    }

    public void setRows(ResultSet rows) {
        this.rows = rows;
    }

    /**
     * Closes the result set, then the statement, even when the first close fails. The first
     * SQLException is rethrown as an IOException.
     */
    @Override
    public void close() throws IOException {
        SQLException failure = null;
        if (rows != null) {
            try {
                rows.close();
            } catch (SQLException e) {
                failure = e;
            }
            rows = null;
        }
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                if (failure == null) {
                    failure = e;
                }
            }
            statement = null;
        }
        if (failure != null) {
            throw new IOException(failure.getMessage(), failure);
        }
    }
}
