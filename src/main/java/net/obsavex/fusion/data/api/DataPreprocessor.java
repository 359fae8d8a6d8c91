package net.obsavex.fusion.data.api;

/**
 * Runs after setup and before doQuery. It declares no checked exception, because DataBuilder.query
 * calls it outside its try block.
 */
public interface DataPreprocessor {

    void process(QueryContext queryContext);
}
