package net.obsavex.fusion.data.api;

/**
 * Marker for a history report attached to a scheme context (REPORT data source).
 */
public interface IHistoryReport {
}
