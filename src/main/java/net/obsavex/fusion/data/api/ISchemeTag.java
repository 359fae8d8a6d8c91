package net.obsavex.fusion.data.api;

/**
 * Constants of the scheme hint tags.
 */
public interface ISchemeTag {

    /**
     * No hint tags at all; shared, so callers must not write into it.
     */
    String[] NO_HINT = new String[0];
}
