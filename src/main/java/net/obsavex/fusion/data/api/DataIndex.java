package net.obsavex.fusion.data.api;

/**
 * An index as seen by the query side; ImIndex is the persisted implementation.
 */
public interface DataIndex {

    String getIndexCode();
}
