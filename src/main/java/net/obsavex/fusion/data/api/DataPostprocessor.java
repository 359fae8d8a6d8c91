package net.obsavex.fusion.data.api;

/**
 * Runs after doQuery. A DataException it throws ends up in the query result.
 */
public interface DataPostprocessor {

    void process(QueryContext queryContext) throws DataException;
}
