package net.obsavex.fusion.data.api;

import java.util.HashMap;

/**
 * Rowsets of the current query, keyed by table name (or tuple tag when there is no table name).
 */
public class RowsCache extends HashMap<String, TupleRowset> {

    private static final long serialVersionUID = 1L;
}
