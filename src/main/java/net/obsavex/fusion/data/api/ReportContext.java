package net.obsavex.fusion.data.api;

/**
 * The report being filled, as handed to DataBuilder.query by its caller.
 */
public interface ReportContext {

    String getTenantId();

    void setTenantId(String tenantId);

    /**
     * Code of the index system (entry); when empty, the DTS entry is used to find it.
     */
    String getIndexSystemCode();

    /**
     * URL of the DTS entry point.
     */
    String getDTSEntry();

    String getEntityCode();

    /**
     * Compared with a data config's product type.
     */
    String getEntityType();

    /**
     * Compared with a data config's business category.
     */
    String getEntityCategory();

    /**
     * A named report parameter such as "PROD_CODE", or null.
     */
    Object getParam(String name);
}
