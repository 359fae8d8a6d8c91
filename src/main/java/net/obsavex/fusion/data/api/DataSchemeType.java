package net.obsavex.fusion.data.api;

/**
 * Kind of a data scheme. Stored by name in the 10-character column SCHEME_TYPE; EnumUtils maps
 * text to these constants.
 */
public enum DataSchemeType {
    DEFAULT,
    CMP,
    TEST,
    BASE,
    OTHER
}
