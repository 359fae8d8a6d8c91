package net.obsavex.fusion.data.api;

/**
 * Outcome of DataBuilder.query: holds the DataException that stopped the query, if any.
 */
public class QueryResult {

    private DataException exception;

    public QueryResult() {
    }

    public DataException getException() {
        return exception;
    }

    public void setException(DataException exception) {
        this.exception = exception;
    }
}
