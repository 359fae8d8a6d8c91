package net.obsavex.fusion.data.api;

/**
 * Where a scheme or table takes its data from. Stored by name in 10-character columns, so no name
 * is longer than 10 characters.
 */
public enum DataSourceType {
    DB,
    EXCEL,
    TXT,
    REPORT,
    QVIEW,
    TXTCONTENT,
    TXTMAIN
}
