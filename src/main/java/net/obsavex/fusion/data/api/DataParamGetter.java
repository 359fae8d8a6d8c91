package net.obsavex.fusion.data.api;

/**
 * Fallback source of SQL parameter values; names are upper case.
 */
public interface DataParamGetter {

    /**
     * Returns the value of the parameter, or null when it is unknown.
     */
    Object get(String name);
}
