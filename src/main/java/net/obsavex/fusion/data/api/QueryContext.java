package net.obsavex.fusion.data.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDataScheme;
import net.obsavex.xbrl.core.MsgLevel;

import org.apache.commons.lang.StringUtils;

/**
 * State of one query: DataBuilder.query creates it, setup fills it, and the pre- and
 * postprocessors and doQuery read it.
 */
public class QueryContext {

    private DataBuilder dataBuilder;

    private ReportContext reportContext;

    private QueryResult queryResult;

    private String tenantId;

    private String dtsId;

    /**
     * Id of the index system (entry).
     */
    private String indexSystem;

    private DataSchemeType dataSchemeType = DataSchemeType.DEFAULT;

    private ImDataScheme defaultScheme;

    private String schemeId;

    private SchemeFetchOrders fetchOrders;

    private List<SchemeContext> schemeContext;

    /**
     * DATAID to the scheme contexts that apply to that index alone.
     */
    private Map<String, List<SchemeContext>> indexSchmeContexts;

    private final DataSession session = new DataSession();

    private SchemeContext activeScheme;

    private DataHost dataSourceContext;

    private final List<StepLog> stepLogs = new ArrayList<>();

    public QueryContext() {
    }

    public DataBuilder getDataBuilder() {
        return dataBuilder;
    }

    public void setDataBuilder(DataBuilder dataBuilder) {
        this.dataBuilder = dataBuilder;
    }

    public ReportContext getReportContext() {
        return reportContext;
    }

    public void setReportContext(ReportContext reportContext) {
        this.reportContext = reportContext;
    }

    public QueryResult getQueryResult() {
        return queryResult;
    }

    public void setQueryResult(QueryResult queryResult) {
        this.queryResult = queryResult;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getDtsId() {
        return dtsId;
    }

    public void setDtsId(String dtsId) {
        this.dtsId = dtsId;
    }

    public String getIndexSystem() {
        return indexSystem;
    }

    public void setIndexSystem(String indexSystem) {
        this.indexSystem = indexSystem;
    }

    /**
     * DEFAULT unless set otherwise.
     */
    public DataSchemeType getDataSchemeType() {
        return dataSchemeType;
    }

    public void setDataSchemeType(DataSchemeType dataSchemeType) {
        this.dataSchemeType = dataSchemeType;
    }

    public ImDataScheme getDefaultScheme() {
        return defaultScheme;
    }

    public void setDefaultScheme(ImDataScheme defaultScheme) {
        this.defaultScheme = defaultScheme;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public SchemeFetchOrders getFetchOrders() {
        return fetchOrders;
    }

    public void setFetchOrders(SchemeFetchOrders fetchOrders) {
        this.fetchOrders = fetchOrders;
    }

    public List<SchemeContext> getSchemeContext() {
        return schemeContext;
    }

    public void setSchemeContext(List<SchemeContext> schemeContext) {
        this.schemeContext = schemeContext;
    }

    public Map<String, List<SchemeContext>> getIndexSchmeContexts() {
        return indexSchmeContexts;
    }

    public void setIndexSchmeContexts(Map<String, List<SchemeContext>> indexSchmeContexts) {
        this.indexSchmeContexts = indexSchmeContexts;
    }

    public DataSession getSession() {
        return session;
    }

    /**
     * The scheme being fetched at the moment; null outside a fetch.
     */
    public SchemeContext getActiveScheme() {
        return activeScheme;
    }

    public void setActiveScheme(SchemeContext activeScheme) {
        this.activeScheme = activeScheme;
    }

    /**
     * Id of the active scheme, or of the default scheme when none is active.
     */
    public String getActiveSchemeId() {
        if (activeScheme != null && activeScheme.getDataScheme() != null) {
            return activeScheme.getSchemeId();
        }
        return schemeId;
    }

    /**
     * The host of the connections; the data builder itself unless set otherwise.
     */
    public DataHost getDataSourceContext() {
        return dataSourceContext != null ? dataSourceContext : dataBuilder;
    }

    public void setDataSourceContext(DataHost dataSourceContext) {
        this.dataSourceContext = dataSourceContext;
    }

    public List<StepLog> getStepLogs() {
        return stepLogs;
    }

    /**
     * Adds a log. A log equal to one already present (same message and key) is not added again:
     * its count goes up and false is returned, so the caller can skip logging it twice.
     */
    public boolean addStepLog(MsgLevel level, String message, String key) {
        StepLog log = new StepLog(level, message, key);
        int i = stepLogs.indexOf(log);
        if (i >= 0) {
            stepLogs.get(i).incTrigger();
            return false;
        }
        stepLogs.add(log);
        return true;
    }

    public boolean addStepLog(MsgLevel level, String message) {
        return addStepLog(level, message, null);
    }

    /**
     * True when an error-level log with this key has been added.
     */
    public boolean hasError(String key) {
        String k = key != null ? key : "";
        for (StepLog log : stepLogs) {
            if (log.getLevel() == MsgLevel.Error && StringUtils.equals(log.getKey(), k)) {
                return true;
            }
        }
        return false;
    }
}
