package net.obsavex.fusion.data.api;

/**
 * A data scheme as seen by the query side; ImDataScheme is the persisted implementation.
 */
public interface DataScheme {

    String getSchemeId();

    String getSchemeName();

    DataSchemeType getSchemeType();
}
