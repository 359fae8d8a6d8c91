package net.obsavex.fusion.data.api;

import java.sql.Connection;

/**
 * Supplies database connections to a JdbcDataReader.
 */
public interface DataHost {

    /**
     * The default connection, used when no data source is named. It stays owned by the host.
     */
    Connection getHostConnection();

    /**
     * Lends the connection of a named data source, or null when there is none. The reader gives
     * it back through returnConnection when it is closed.
     */
    Connection getConnection(String dataSource);

    void returnConnection(String dataSource, Connection connection);
}
