package net.obsavex.fusion.data.api;

import java.io.Closeable;
import java.io.IOException;
import java.sql.Connection;

/**
 * Base of the data readers. The connection it is given belongs to the caller and is not closed
 * here.
 */
public class DataReader implements Closeable {

    protected final Connection connection;

    public DataReader() {
        this(null);
    }

    public DataReader(Connection connection) {
        this.connection = connection;
    }

    /**
     * Nothing to release in the base class; subclasses release what they opened or borrowed.
     */
    @Override
    public void close() throws IOException {
    }
}
