/*
 * Builds report data through a fixed pipeline. query() creates a QueryContext, and setup()
 * resolves the index system, the default data scheme and the ordered sub-scheme contexts through
 * the service pack. Registered preprocessors then run, the subclass's doQuery fills the data, and
 * postprocessors run. DataExceptions from setup and doQuery are stored on the returned QueryResult
 * instead of being thrown. Lookups of concepts, data configs, axis values, product groups and code
 * conversions are cached in the query's DataSession under string keys. One lazily created
 * JdbcDataReader runs item SQL and also probes for platform tables, which decides between full
 * index-system setup and a built-in QVIEW default.
 */
package net.obsavex.fusion.data.api;

import java.io.Closeable;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.obsavex.fusion.data.model.ImAxisValue;
import net.obsavex.fusion.data.model.ImDataConfig;
import net.obsavex.fusion.data.model.ImDataScheme;
import net.obsavex.fusion.data.model.ImDataSchemeOrder;
import net.obsavex.fusion.data.model.ImDsDb;
import net.obsavex.fusion.data.model.ImDsReport;
import net.obsavex.fusion.data.model.ImDtsConcept;
import net.obsavex.fusion.data.model.ImDtsRegistry;
import net.obsavex.fusion.data.model.ImDtsView;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.service.ImDataSchemeService;
import net.obsavex.fusion.data.service.ImServicePack;
import net.obsavex.fusion.data.utils.RowSetDynaBase;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import system.util.IdBuilder;

/**
 * Subclasses must override getQueryParams: the base version throws, and getParam, getDataReader,
 * getSingleItemIndexValue and getHistoryReportId all call it. Through DataParamGetter, getParam
 * and get also supply named parameters to the JDBC reader. close() releases that reader.
 */
public abstract class DataBuilder implements Closeable, DataHost, DataParamGetter {

    /**
     * Source of every configuration lookup. On the index-query path setup throws a system-config
     * DataException when it is null, so it must be assigned before query() is called.
     */
    protected ImServicePack imServicePack;

    protected DataContext dataContext;

    /**
     * When true, setup logs the resolved index system, the default scheme and each sub-scheme with
     * its override flags, all tagged with the thread's trace id.
     */
    protected boolean debugMode;

    /**
     * When true, setup does not try to resolve the DTS id from the registries of an entry found by
     * code.
     */
    protected boolean indexQuery;

    /**
     * Per-builder row cache; reset() empties it between queries.
     */
    protected RowsCache rows = new RowsCache();

    private static final Logger log = LoggerFactory.getLogger(DataBuilder.class);

    /**
     * Per-thread, so builders running on different threads log different ids. On pooled threads
     * the value stays into the next task unless clearTraceId is called.
     */
    private static ThreadLocal<Long> traceId = new ThreadLocal<>();

    /**
     * Drops per-query state so the builder can be reused. The JDBC reader and the cached
     * table-probe results are not cleared here, so they carry over to the next query.
     */
    protected void reset() {
        dataContext = null;
        xQueryEval = null;
        rows.clear();
        postprocessors.clear();
        preprocessors.clear();
        queryContext = null;
    }

    /**
     * Replaces any id the current thread already held with a fresh system id.
     */
    public static long nextTraceId() {
        long id = IdBuilder.nextSystemId();
        traceId.set(id);
        return id;
    }

    /**
     * Creates an id on first use, so log lines never show a null trace id.
     */
    public static long currentTraceId() {
        Long v = traceId.get();
        if (v == null) {
            return nextTraceId();
        }
        return v;
    }

    public static void clearTraceId() {
        traceId.remove();
    }

    public ImDataSchemeService getDataSchemeService() {
        return imServicePack.getDataSchemeService();
    }

    /**
     * 保存查询参数，并设置取数方案
     */
    protected void setup(final QueryContext queryContext) throws DataException {
        // Without the IM_ENTRY table no index system can be resolved. If the topic table exists,
        // the built-in QVIEW and history defaults are installed. Otherwise setup returns without
        // setting any schemes.
        if (!isSupportIndexQuery()) {
            if (isSupportTopicView()) {
                setupDefaultSchemes(queryContext);
            }
            return;
        }

        if (imServicePack == null) {
            throw DataException.systemConfigError("setup imServicePack first.");
        }
        // Tenant comes from the query context, else from the report context, else "0". The "0" is
        // written to both so later tenant-scoped lookups agree.
        if (StringUtils.isEmpty(queryContext.getTenantId())) {
            String tenantId = queryContext.getReportContext().getTenantId();
            if (!StringUtils.isEmpty(tenantId)) {
                queryContext.setTenantId(tenantId);
            } else {
                queryContext.setTenantId("0");
                queryContext.getReportContext().setTenantId("0");
            }
        }

        // This block resolves the entry id and the DTS id. With an index system code, the entry is
        // looked up by code and tenant. Without one, the report's DTS entry URL is matched first
        // against registries and then against views. Any error with code 1 falls back to the QVIEW
        // scheme in the catch below.
        try {
            String entryCode = queryContext.getReportContext().getIndexSystemCode();
            if (StringUtils.isEmpty(entryCode)) {
                String dtsEntry = queryContext.getReportContext().getDTSEntry();
                if (StringUtils.isEmpty(dtsEntry)) {
                    throw DataException.systemConfigError("dts entry location is not defined.");
                }
                String id = null;
                // Exactly one registry for the URL gives both the entry id and the DTS id. Several
                // are a configuration error. None sends the search on to the DTS views.
                List<ImDtsRegistry> registries = imServicePack.getDtsRegistryService().findByDtsEntryURL(dtsEntry);
                if (registries.size() > 1) {
                    throw DataException.systemConfigError("more than one im-dts-registry records found for : " + dtsEntry);
                } else if (registries.size() == 1) {
                    id = registries.get(0).getEntryId();
                    queryContext.setDtsId(registries.get(0).getDtsId());
                } else {
                    List<ImDtsView> views = imServicePack.getDtsViewService().findByDtsEntryURL(dtsEntry);
                    // A missing or empty view list is raised as code 1, so the catch below
                    // installs the QVIEW fallback instead of failing the query.
                    if (views == null) {
                        throw new DataException(1, "指标体系未找到！" + dtsEntry);
                    }

                    if (views.size() > 1) {
                        throw DataException.systemConfigError("more than one im-dts-view records found for : " + dtsEntry);
                    } else if (views.size() == 1) {
                        // The matched view only carries a DTS id; the entry id is read from that
                        // DTS's registry record.
                        id = imServicePack.getDtsRegistryService().getById(views.get(0).getDtsId()).getEntryId();
                        queryContext.setDtsId(views.get(0).getDtsId());
                    } else {
                        throw new DataException(1, "指标体系未找到！");
                    }
                }

                // A registry or view without an entry id is also treated as "index system not
                // found" (code 1), which triggers the fallback.
                if (StringUtils.isEmpty(id)) {
                    throw new DataException(1, "指标体系未找到！");
                }

                ImEntry entry = imServicePack.getEntryService().getById(id);
                if (entry == null) {
                    throw new DataException(1, "指标体系未找到:" + id);
                }
                entryCode = entry.getEntryCode();
                queryContext.setIndexSystem(id);
            } else {
                // An unknown entry code likewise raises code 1 and leads to the QVIEW fallback.
                ImEntry entry = imServicePack.getEntryService().getByCode(entryCode, queryContext.getTenantId());
                if (entry == null) {
                    throw new DataException(1, "指标体系未找到(code):" + entryCode);
                }
                queryContext.setIndexSystem(entry.getEntryId());

                // The DTS id is only resolved here when none was preset and this is not an index
                // query. A single registry for the entry is used directly. With zero or several
                // registries, the report's DTS entry URL is matched against the registry URLs
                // first.
                if (StringUtils.isEmpty(queryContext.getDtsId()) && !indexQuery) {
                    List<ImDtsRegistry> registries = imServicePack.getDtsRegistryService().findByEntryId(entry.getEntryId());
                    if (registries.size() != 1) {
                        String dtsEntry = queryContext.getReportContext().getDTSEntry();
                        for (ImDtsRegistry ir : registries) {
                            if (StringUtils.equals(ir.getDtsEntryURL(), dtsEntry)) {
                                queryContext.setDtsId(ir.getDtsId());
                                break;
                            }
                        }
                        // 再从分类标准视图中查找
                        if (StringUtils.isEmpty(queryContext.getDtsId())) {
                            // The break leaves only the inner view loop, so the outer loop keeps
                            // going. When views of several registries match, the last registry
                            // checked wins.
                            for (ImDtsRegistry ir : registries) {
                                List<ImDtsView> vs = imServicePack.getDtsViewService().findByDtsId(ir.getDtsId());
                                for (ImDtsView v : vs) {
                                    if (StringUtils.equals(dtsEntry, v.getDtsEntryURL())) {
                                        queryContext.setDtsId(ir.getDtsId());
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        queryContext.setDtsId(registries.get(0).getDtsId());
                    }
                    // Failure is raised only when registries exist but none matched. With zero
                    // registries, dtsId stays empty and setup continues.
                    if (StringUtils.isEmpty(queryContext.getDtsId()) && registries.size() > 0) {
                        throw new DataException(6, "注册分类标准未找到！");
                    }
                }
            }

            if (debugMode) {
                ImEntry indexEntry = imServicePack.getEntryService().getByEntryId(queryContext.getIndexSystem());
                log.info("[{}] 指标体系：{} - {}", currentTraceId(), indexEntry.getEntryCode(), indexEntry.getEntryName());
            }

            ImDataScheme scheme = null;
            // filterSchemes removes schemes whose report type or precondition does not apply. It
            // also drops generic schemes when conditional ones remain, so normally at most one
            // survives.
            List<ImDataScheme> schemes = imServicePack.getDataSchemeService()
                    .getDataSchemes(queryContext.getIndexSystem(), this.queryContext.getDataSchemeType());
            filterSchemes(schemes);
            // Ambiguity is code 5, so the catch rethrows it rather than falling back. Scheme names
            // are joined with "、", e.g. A and B give "A、B".
            if (schemes.size() > 1) {
                StringBuilder ts = new StringBuilder();
                for (ImDataScheme ids : schemes) {
                    if (ts.length() != 0) {
                        ts.append("、");
                    }
                    ts.append(ids.getSchemeName());
                }
                throw new DataException(5, "发现多个取数方案（"+this.queryContext.getDataSchemeType()+"）： " +
                        ts.toString());
            }

            if (!schemes.isEmpty()) {
                scheme = schemes.get(0);
            }

            // No applicable scheme raises code 2, which also propagates to query() and ends up on
            // the QueryResult.
            if (scheme == null) {
                throw new DataException(2, "取数方案未找到(code):" + entryCode + ":" + this.queryContext.getDataSchemeType());
            }

            queryContext.setDefaultScheme(scheme);
            queryContext.setSchemeId(scheme.getSchemeId());
            if (debugMode) {
                log.info("[{}] 默认取数方案：{} - {}", currentTraceId(), scheme.getSchemeCode(), scheme.getSchemeName());
            }

            SchemeFetchOrders schemeFetchOrders = null;
            // The fetch order is a '|'-separated list of scheme codes. "$this" or the default
            // scheme's own code means the default scheme. Other codes add every scheme with that
            // code in the index system, each with override flags from its record (null counts as
            // false). For example, "$this|HIST" gives the default scheme first, then all HIST
            // schemes. Unknown codes are logged and skipped.
            if (!StringUtils.isEmpty(scheme.getFetchOrder())) {
                schemeFetchOrders = new SchemeFetchOrders();
                for (String code : StringUtils.split(scheme.getFetchOrder(), '|')) {
                    List<ImDataScheme> list = null;
                    if ("$this".equals(code) || code.equals(scheme.getSchemeCode())) {
                        list = new ArrayList();
                        list.add(scheme);
                    } else {
                        list = getDataSchemeService().getByCode(queryContext.getIndexSystem(), code);
                    }

                    if (list != null && list.size() > 0) {
                        for (ImDataScheme ids : list) {
                            SchemeFetchOrder o = new SchemeFetchOrder();
                            o.setScheme(ids);
                            o.setSchemeCode(code);
                            o.setOverride(ids.getOverrideValue() == null ? false : ids.getOverrideValue());
                            o.setOverrideClearContent(ids.getOverrideEmpty() == null ? false : ids.getOverrideEmpty());
                            o.setRemoveExtraTuples(ids.getRemoveExtraTuples() == null ? false : ids.getRemoveExtraTuples());
                            schemeFetchOrders.add(o);
                        }
                    } else {
                        log.error("[{}] scheme not found:{}  @indexSystem = {}", currentTraceId(), code,
                                queryContext.getIndexSystem());
                    }
                }
            } else {
                // Without a fetch order, the default scheme alone fetches and overrides existing
                // values, empty values and nulls.
                schemeFetchOrders = new SchemeFetchOrders();
                SchemeFetchOrder o = new SchemeFetchOrder();
                o.setSchemeCode("$this");
                o.setOverride(true);
                o.setOverrideClearContent(true); // 如果对已有值进行覆盖时，默认处理值为空时也进行覆盖
                o.setIsOverrideNullValue(true); // 默认对null值覆盖
                o.setScheme(scheme);
                schemeFetchOrders.add(o);
            }
            queryContext.setFetchOrders(schemeFetchOrders);
        } catch (DataException e) {
            // Fallback for code 1: a synthetic QVIEW scheme with id "qview" that removes extra
            // tuples and overrides everything. Unlike the normal path, no default scheme or scheme
            // id is set on the context here.
            if (e.getCode() == 1) {
                // 默认取数方案
                ImDataScheme s = new ImDataScheme();
                s.setDataSourceType(DataSourceType.QVIEW);
                s.setRemoveExtraTuples(true);
                s.setSchemeId("qview");
                s.setSchemeType(DataSchemeType.DEFAULT);

                SchemeFetchOrders schemeFetchOrders = new SchemeFetchOrders();
                SchemeFetchOrder o = new SchemeFetchOrder();
                o.setSchemeCode("$this");
                o.setOverride(true);
                o.setOverrideClearContent(true); // 如果对已有值进行覆盖时，默认处理值为空时也进行覆盖
                o.setIsOverrideNullValue(true); // 默认对null值覆盖
                o.setScheme(s);
                schemeFetchOrders.add(o);
                queryContext.setFetchOrders(schemeFetchOrders);
                log.info("[{}] 指标体系未找到，采用默认QVIEW方案", currentTraceId());
            } else {
                throw e;
            }
        } catch (Throwable e) {
            log.error("[{}] 获取取数方案异常", currentTraceId(), e);
            throw new DataException("获取取数方案异常: " + e.getMessage());
        }

        //重新获取子方案及顺序
        List<ImDataSchemeOrder> orders = imServicePack.getImSchemeOrderService().
                getSchemeOrderList(this.queryContext.getSchemeId(), 1, 1000);
        // filterSchemeOrder narrows the scheme orders to the single most specific applicable one.
        // Only its scheme list is used to adjust the override flags below.
        filterSchemeOrder(queryContext, orders);
        ImDataSchemeOrder imDataSchemeOrder = orders.isEmpty() ? null : orders.get(0);
        ImDataScheme[] imDataSchemes = imDataSchemeOrder != null ? imDataSchemeOrder.getSchemes() : null;

        List<SchemeContext> schemeContexts = new ArrayList<>();
        // Each fetch order becomes one SchemeContext in fetch order. If the chosen scheme order
        // lists a scheme with the same code, its four flags overwrite the fetch order's flags.
        // That object is shared with the fetch-order list, so the change shows there too.
        for (SchemeFetchOrder fo : this.queryContext.getFetchOrders()) {
            ImDataScheme ds = fo.getScheme();
            SchemeContext sc = new SchemeContext();
            sc.setDataScheme(ds);

            if (imDataSchemes != null) {
                // 按方案顺序中的设置重新设置覆盖规则
                for (ImDataScheme dataScheme : imDataSchemes) {
                    if (org.apache.commons.lang.StringUtils.equals(dataScheme.getSchemeCode(), fo.getSchemeCode())) {
                        fo.setOverride(dataScheme.getOverrideValue() == null ? false : dataScheme.getOverrideValue());
                        fo.setOverrideClearContent(dataScheme.getOverrideEmpty() == null ? false : dataScheme.getOverrideEmpty());
                        fo.setIsOverrideNullValue(dataScheme.getOverrideNull() == null ? false : dataScheme.getOverrideNull());
                        fo.setRemoveExtraTuples(dataScheme.getRemoveExtraTuples() == null ? false : dataScheme.getRemoveExtraTuples());
                    }
                }
            }

            sc.setSchemeAttribute(fo);
            schemeContexts.add(sc);
        }
        // Drops contexts whose scheme is not applicable and removes their fetch orders as well,
        // keeping both lists aligned.
        filterSchemeContexts(queryContext, schemeContexts);
        queryContext.setSchemeContext(schemeContexts);

        // 处理单指标多方案
        setupIndexSchemeContexts();

        // Logs the final sub-schemes numbered from 1 in the order they will be fetched.
        if (debugMode) {
            int i = 0;
            for (SchemeContext schemeContext : schemeContexts) {
                ImDataScheme ids = schemeContext.getDataScheme();
                SchemeFetchOrder o = schemeContext.getSchemeAttribute();
                log.info("[{}] 子方案[{}]：{} - {}  == 覆盖内容：{}, 覆盖为空：{}, 删除多余行：{}", currentTraceId(), ++i,
                        ids.getSchemeCode(), ids.getSchemeName(), o.isOverride(), o.isOverrideClearContent(), o.isRemoveExtraTuples());
            }
        }
    }

    /**
     * Concatenates the contexts built from every given order. It replaces the context's scheme
     * list only when at least one context resulted.
     */
    private void applySchemeOrders(List<ImDataSchemeOrder> orders) {
        if (orders != null && orders.size() > 0) {
            List<SchemeContext> list = new ArrayList<>();
            for (ImDataSchemeOrder o : orders) {
                list.addAll(buildSchemeContexts(o));
            }
            if (list.size() > 0) {
                queryContext.setSchemeContext(list);
            }
        }
    }

    /**
     * Keeps orders whose scheme level is "1" and narrows them to the most specific applicable one.
     * Returns null, not an empty list, for null or empty input.
     */
    private List<ImDataSchemeOrder> filterLevelOneOrders(List<ImDataSchemeOrder> orders) {
        List<ImDataSchemeOrder> schemeList = null;
        if (orders != null && orders.size() > 0) {
            schemeList = orders.stream().filter(o -> StringUtils.equals(o.getSchemeLevel(), "1"))
                    .collect(Collectors.toList());
            filterSchemeOrder(queryContext, schemeList);
        }

        return schemeList;
    }

    private void filterSchemes(final List<ImDataScheme> schemes) {
        // Iterates backwards so that removing index i does not shift elements not yet visited.
        for (int i = schemes.size() - 1; i > -1; i--) {
            ImDataScheme s = schemes.get(i);
            if (!isSchemeApplicable(s)) {
                schemes.remove(i);
            }
        }
        // A scheme is generic when it has neither a report type nor a precondition. For example,
        // [generic G, typed T] keeps only T. If all remaining schemes are generic, all are kept,
        // and setup then reports them as ambiguous.
        if (schemes.size() > 1) {
            // 多个方案时，若同时存在通用方案和带条件的方案，去掉通用方案
            boolean generic = false, other = false;
            for (ImDataScheme x : schemes) {
                if (StringUtils.isEmpty(x.getReportType()) && StringUtils.isEmpty(x.getPrecondition())) {
                    generic = true;
                } else {
                    other = true;
                }
            }
            if (generic && other) {
                for (int i = schemes.size() - 1; i > -1; i--) {
                    ImDataScheme x = schemes.get(i);
                    if (StringUtils.isEmpty(x.getReportType()) && StringUtils.isEmpty(x.getPrecondition())) {
                        schemes.remove(i);
                    }
                }
            }
        }
    }

    protected void filterSchemeOrder(QueryContext queryContext, List<ImDataSchemeOrder> schemes) {
        String entityCode = queryContext.getReportContext().getEntityCode();
        String stockCode = getStockCode();
        // An order is removed when its '|'-separated report types exclude the current one, when
        // its product list rejects both entity and stock code, or when its product group contains
        // neither code. A missing product group set also removes it.
        for (int i = schemes.size() - 1; i > -1; i--) {
            ImDataSchemeOrder s = schemes.get(i);
            if (!StringUtils.isEmpty(s.getReportType())) {
                String[] values = StringUtils.split(s.getReportType(), '|');
                if (!ArrayUtils.contains(values, getReportType())) {
                    schemes.remove(i);
                    continue;
                }
            }

            // 产品适用性
            if (!s.inProdList(entityCode, stockCode)) {
                schemes.remove(i);
                continue;
            }

            if (!StringUtils.isEmpty(s.getProdGroupId())) {
                Set<String> prodList = getProdList(s.getProdGroupId());
                if (prodList == null || (!prodList.contains(entityCode) && !prodList.contains(stockCode))) {
                    schemes.remove(i);
                }
            }
        }

        // 多个方案时
        if (schemes.size() > 1) {
            // Specificity scores: report type 100, product list 10, product group 1. Because of
            // >=, ties go to the later order. For example, an order with a type only (100) beats
            // one with a list and a group (11), and of two orders scoring 100 the second is kept.
            int max = 0;
            ImDataSchemeOrder last = null;
            for (int i = 0; i < schemes.size(); i++) {
                ImDataSchemeOrder s = schemes.get(i);
                int xlevel = 0;
                if (!StringUtils.isEmpty(s.getReportType())) {
                    xlevel += 100;
                }
                if (!StringUtils.isEmpty(s.getProdList())) {
                    xlevel += 10;
                }
                if (!StringUtils.isEmpty(s.getProdGroupId())) {
                    xlevel += 1;
                }
                if (xlevel >= max) {
                    last = s;
                    max = xlevel;
                }
            }
            // Removes by identity every order except the winner, so exactly one remains.
            for (int i = schemes.size() - 1; i > -1; i--) {
                ImDataSchemeOrder s = schemes.get(i);
                if (s != last) {
                    schemes.remove(i);
                }
            }
        }
    }

    private void filterSchemeContexts(QueryContext queryContext, List<SchemeContext> schemes) {
        // Iterates backwards for safe index removal. The matching fetch order is removed from this
        // context's fetch orders by equality.
        for (int i = schemes.size() - 1; i > -1; i--) {
            SchemeContext s = schemes.get(i);
            if (!isSchemeApplicable(s.getDataScheme())) {
                schemes.remove(i);
                queryContext.getFetchOrders().remove(s.getSchemeAttribute());
            }
        }
    }

    /**
     * A report type restriction is a '|'-separated list that must contain the REPORT_TYPE
     * parameter. A precondition starting with "#XQuery!" (any case) has the rest evaluated by the
     * XQuery evaluator, e.g. "#xquery!expr" passes "expr". Other preconditions go to
     * filterSchemePrecondition.
     */
    private boolean isSchemeApplicable(ImDataScheme s) {
        if (!StringUtils.isEmpty(s.getReportType())) {
            String[] values = StringUtils.split(s.getReportType(), '|');
            if (!ArrayUtils.contains(values, getReportType())) {
                return false;
            }
        }

        String p = s.getPrecondition();
        if (StringUtils.isEmpty(p)) {
            return true;
        }

        String prefix = "#XQuery!";
        if (p.length() >= prefix.length() && p.substring(0, prefix.length()).equalsIgnoreCase(prefix)) {
            if (!filterSchemePreconditionXQuery(p.substring(prefix.length()))) {
                return false;
            }
        } else {
            if (!filterSchemePrecondition(p)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 过滤子类实现使用表达式判断
     */
    protected boolean filterSchemePrecondition(String schemePrecondition) {
        // With the base evalExpressionAsBoolean, a plain precondition always evaluates to false.
        // Such schemes are therefore dropped unless a subclass overrides one of these methods.
        return evalExpressionAsBoolean(schemePrecondition, false);
    }

    /**
     * 由子类实现表达式求值
     */
    public boolean evalExpressionAsBoolean(String schemePrecondition, boolean defaultValue) {
        // The base version performs no evaluation and always returns the caller's default.
        return defaultValue;
    }

    /**
     * 使用xquery判断表达式
     */
    protected boolean filterSchemePreconditionXQuery(String schemePrecondition) {
        return getXQueryEval().evalAsBoolean(schemePrecondition, false);
    }

    public String getReportType() {
        // Read through getParam, so query params take precedence over get(). A non-string value is
        // returned as its toString.
        Object o = getParam("REPORT_TYPE");
        return o != null ? o.toString() : null;
    }

    public String getReportEndDate() {
        Object o = getParam("REPORT_END_DATE");
        return o != null ? o.toString() : null;
    }

    public String getStockCode() {
        Object o = getParam("STOCK_CODE");
        return o != null ? o.toString() : null;
    }

    /**
     * Names are upper-cased, so "stock_code" looks up "STOCK_CODE"; query-param keys must be
     * stored in upper case to match. A null value in the query params falls through to get().
     */
    public Object getParam(String name) {
        /* 忽略大小写 */
        if (name == null) {
            return null;
        }
        name = name.toUpperCase();

        if (getQueryParams() != null) {
            Object ov = getQueryParams().get(name);
            if (ov != null) {
                return ov;
            }
        }
        return get(name);
    }

    /**
     * Installs two fetch orders. The QVIEW default comes first and overrides everything. The
     * REPORT history scheme follows and keeps existing values, but overrides nulls. Both schemes
     * use id "-1", and the index system is set to "-1".
     */
    private void setupDefaultSchemes(QueryContext queryContext) {
        if (StringUtils.isEmpty(queryContext.getTenantId())) {
            String tenantId = queryContext.getReportContext().getTenantId();
            if (!StringUtils.isEmpty(tenantId)) {
                queryContext.setTenantId(tenantId);
            } else {
                queryContext.setTenantId("0");
                queryContext.getReportContext().setTenantId("0");
            }
        }
        queryContext.setIndexSystem("-1");

        ImDataScheme scheme = new ImDataScheme();
        scheme.setSchemeId("-1");
        scheme.setSchemeName("QVIEW取数默认方案");
        scheme.setSchemeType(DataSchemeType.DEFAULT);
        scheme.setDataSourceType(DataSourceType.QVIEW);

        queryContext.setSchemeId(scheme.getSchemeId());
        queryContext.setDefaultScheme(scheme);
        
        SchemeFetchOrders schemeFetchOrders = new SchemeFetchOrders();
        SchemeFetchOrder o = new SchemeFetchOrder();
        o.setSchemeCode("$this");
        o.setOverride(true);
        o.setOverrideClearContent(true); // 如果对已有值进行覆盖时，默认处理值为空时也进行覆盖
        o.setIsOverrideNullValue(true); // 默认对null值覆盖
        o.setScheme(scheme);
        schemeFetchOrders.add(o);
        
        ImDataScheme historyScheme = new ImDataScheme();
        historyScheme.setSchemeId("-1");
        historyScheme.setSchemeName("历史报告默认方案");
        historyScheme.setSchemeType(DataSchemeType.OTHER);
        historyScheme.setDataSourceType(DataSourceType.REPORT);
        
        SchemeFetchOrder historySchemeFetchOrder = new SchemeFetchOrder();
        historySchemeFetchOrder.setOverride(false);
        historySchemeFetchOrder.setOverrideClearContent(false);
        historySchemeFetchOrder.setIsOverrideNullValue(true);
        historySchemeFetchOrder.setScheme(historyScheme);
        historySchemeFetchOrder.setSchemeCode(historyScheme.getSchemeCode());
        schemeFetchOrders.add(historySchemeFetchOrder);
        
        queryContext.setFetchOrders(schemeFetchOrders);
        
        List<SchemeContext> schemeContexts = new ArrayList<>();
        for (SchemeFetchOrder fo : this.queryContext.getFetchOrders()) {
            ImDataScheme ds = fo.getScheme();
            SchemeContext sc = new SchemeContext();
            sc.setDataScheme(ds);
            sc.setSchemeAttribute(fo);
            schemeContexts.add(sc);
        }
        
        queryContext.setSchemeContext(schemeContexts);
    }

    @Override
    public void close() {
        if (dataReader != null) {
            try {
                dataReader.close();
            } catch (IOException e) {
                log.error("close", e);
            }
        }
    }

    /**
     * Run in registration order after setup and before doQuery. Unlike postprocessors, the same
     * instance can be added twice.
     */
    private final List<DataPreprocessor> preprocessors = new ArrayList<>();

    public void addPreprocessor(DataPreprocessor dp) {
        if (dp != null) {
            preprocessors.add(dp);
        }
    }

    public void removePreprocessor(DataPreprocessor dp) {
        if (dp != null) {
            preprocessors.remove(dp);
        }
    }

    private final List<DataPostprocessor> postprocessors = new ArrayList<>();

    protected QueryContext queryContext;
    private JdbcDataReader dataReader; //数据源
    private Boolean topicViewSupported;
    private Boolean indexQuerySupported;

    public void addPostprocessor(DataPostprocessor dp) {
        // Null and already-registered postprocessors (by equals) are ignored. Postprocessors run
        // in registration order after a successful doQuery.
        if (dp != null && !postprocessors.contains(dp)) {
            postprocessors.add(dp);
        }
    }

    public void removePostprocessor(DataPostprocessor dp) {
        if (dp != null) {
            postprocessors.remove(dp);
        }
    }

    /**
     * 获取产品组产品列表
     */
    public Set<String> getProdList(String prodGroupId) {
        // Cached per session under "prod-group-mx". A missing or non-Set entry triggers a service
        // load whose result is stored. A null result is cached but fails the Set check, so it is
        // fetched again on every call.
        DataSession dataSession = getQueryContext().getSession();
        Object o = dataSession.get("prod-group-mx", prodGroupId);
        if (o == null || !(o instanceof Set)) {
            Set<String> set = imServicePack.getProdGroupMxService().getProdGroupMx(prodGroupId);
            dataSession.put("prod-group-mx", prodGroupId, set);
            return set;
        }
        return (Set<String>) o;
    }
    
    /**
     * Maps a subclass-specific item to its data config. A null result makes
     * getSingleItemIndexValue return null.
     */
    protected abstract ImDataConfig convertAsDataIndex(Object item);

    protected List<ImDtsConcept> getConceptDataIndex(String concept) {
        // Cached per session under "dts-concept". Without a DTS id it returns null and caches
        // nothing.
        DataSession dataSession = getQueryContext().getSession();
        Object o = dataSession.get("dts-concept", concept);
        if (o == null || !(o instanceof List)) {
            String dtsId = queryContext.getDtsId();
            if (StringUtils.isEmpty(dtsId)) {
                return null;
            }
            List<ImDtsConcept> list = imServicePack.getDtsConceptService().getConcepts(dtsId, concept);
            dataSession.put("dts-concept", concept, list);
            return list;
        }
        return (List<ImDtsConcept>) o;
    }
    
    protected String getConceptIndexId(String concept) {
        // The concept-to-index-id map for the DTS is loaded once per session, even when the
        // concept argument is null.
        DataSession dataSession = getQueryContext().getSession();
        
        if(dataSession.getConceptIndexId() == null) {
            dataSession.setConceptIndexId(imServicePack.getDtsConceptService().getConceptIndexId(queryContext.getDtsId()));
        }
        
        if(concept != null) {
            return dataSession.getConceptIndexId().get(concept);
        }
        
        return null;
    }
    
    

    protected List<ImDataConfig> getDataConfig(String indexid) {
        // The cache is keyed by index id, then by the active scheme id, so one index can hold
        // configs for several schemes. For example, index X cached for S1 and queried under S2
        // loads S2 and adds it to the same map.
        String schemeId = getQueryContext().getActiveSchemeId();
        DataSession dataSession = getQueryContext().getSession();
        Object o = dataSession.get("data-index-config", indexid);
        Map<String, List<ImDataConfig>> cfg = null;
        
        if (o != null && o instanceof Map) {
            cfg = (Map<String, List<ImDataConfig>>) o;
            List<ImDataConfig> list = cfg.get(schemeId);
            if (list != null) {
                return list;
            }
        }
        // 会话中已加载全部取数配置时不再单独查询
        if (dataSession.isDataConfigLoaded()) {
            return Collections.EMPTY_LIST;
        }

        List<ImDataConfig> list = imServicePack.getDataConfigService().getDatConfig(schemeId, indexid);
        if (cfg == null) {
            cfg = new HashMap<>();
        }
        cfg.put(schemeId, list);
        dataSession.put("data-index-config", indexid, cfg);
        return list;
    }

    protected List<ImAxisValue> getAxisValue(String contextKey) {
        // Cached per session under "axis-value". Values are only fetched when a DTS id is set;
        // otherwise null is returned uncached.
        DataSession dataSession = getQueryContext().getSession();
        Object o = dataSession.get("axis-value", contextKey);
        if (o == null || !(o instanceof List)) {
            if (StringUtils.isEmpty(queryContext.getDtsId())) {
                return null;
            }
            List<ImAxisValue> list = imServicePack.getAxisValueService().getAxisContextValue(contextKey);
            dataSession.put("axis-value", contextKey, list);
            return list;
        }
        return (List<ImAxisValue>) o;
    }

    /**
     * 查询构建数据方法
     */
    public QueryResult query(ReportContext reportContext) {
        // The field is assigned before setup because isSupportIndexQuery, isSupportTopicView and
        // getDataReader read this.queryContext, not the parameter. A builder therefore holds one
        // query at a time.
        QueryContext queryContext = new QueryContext();
        this.queryContext = queryContext;
        queryContext.setDataBuilder(this);
        queryContext.setReportContext(reportContext);

        QueryResult qr = new QueryResult();
        queryContext.setQueryResult(qr);
        try {
            setup(queryContext);
        } catch (DataException e) {
            qr.setException(e);
            log.info(String.format("[%s] Setup [%s]", currentTraceId(), e.getMessage()));
            return qr;
        }

        for (DataPreprocessor dp : preprocessors) {
            dp.process(queryContext);
        }

        // A DataException from doQuery or a postprocessor ends the run and is stored on the
        // result. Other exceptions propagate to the caller.
        try {
            doQuery(queryContext);
            for (DataPostprocessor dp : postprocessors) {
                dp.process(queryContext);
            }
        } catch (DataException e) {
            qr.setException(e);
        }
        return qr;
    }

    /**
     * 子类实现查询构建数据方法
     */
    protected abstract void doQuery(QueryContext queryContext) throws DataException;

    protected Object getSingleItemIndexValue(Object item, QueryContext queryContext) {
        // Runs the config's effective SQL with the query params on its data source and reads only
        // the first row. One column returns its value, two columns return the second, and more are
        // logged and give null. No SQL or no rows also give null.
        ImDataConfig cfg = convertAsDataIndex(item);
        if (cfg == null) {
            return null;
        }

        String sql = cfg.getEffectiveSQL();
        if (!StringUtils.isEmpty(sql)) {
            RowSetDynaBase rs = getDataReader().queryByParams(sql, getQueryParams(), cfg.getDataSourceId());
            if (rs != null && rs.getRows().size() > 0) {
                DynaBean row = rs.getRows().get(0);
                DynaProperty[] props = row.getDynaClass().getDynaProperties();
                if (props.length == 1) {
                    return row.get(props[0].getName());
                }
                if (props.length == 2) {
                    // 两列时取第二列的值
                    return row.get(props[1].getName());
                }
                log.error("[{}] item " + item + "return more than 2 columns: " + props.length, currentTraceId());
                return null;
            }
        }
        return null;
    }

    public QueryContext getQueryContext() {
        return queryContext;
    }

    protected JdbcDataReader getDataReader() {
        // Created once per builder from the current context's data source context. The global
        // params are set only at creation, so later calls reuse the reader without setting them
        // again.
        if (dataReader == null) {
            dataReader = new JdbcDataReader(queryContext.getDataSourceContext(), this);
            dataReader.setParamGetter(this); // 参数取上层
            dataReader.setGlobalParams(getQueryParams()); // 全局参数
        }
        return dataReader;
    }

    /**
     * Base fallback for getParam. Returning null means only query params are visible unless a
     * subclass overrides this.
     */
    @Override
    public Object get(String name) {
        // 由子类重写
        return null;
    }

    protected boolean isSupportTopicView() {
        // The probe query has a false WHERE clause, so it returns no rows and only checks that the
        // table exists. Only success is cached. A missing connection or an SQLException leaves the
        // flag null, so the probe repeats on the next call and returns false meanwhile.
        if (topicViewSupported == null) {
            if (queryContext == null) {
                throw new IllegalStateException("call when queryContext has setted.");
            }
            JdbcDataReader dr = getDataReader();
            if (dr.getConnection() != null) {
                Statement st = null;
                try {
                    st = dr.getConnection().createStatement();
                    ResultSet rs = st.executeQuery("select 1 from xdb2_topics where 1 = 2");
                    rs.close();
                    topicViewSupported = true;
                } catch (SQLException e) {
                } finally {
                    if (st != null) {
                        try {
                            st.close();
                        } catch (SQLException e) {
                        }
                    }
                }
            }
        }
        return topicViewSupported != null ? topicViewSupported : false;
    }

    /**
     * 判断是否支持平台查询
     */
    protected boolean isSupportIndexQuery() {
        // Same probe as isSupportTopicView, against IM_ENTRY. A true result enables index-system
        // setup, history report lookup and JDBC source lookup.
        if (indexQuerySupported == null) {
            if (queryContext == null) {
                throw new IllegalStateException("call when queryContext has setted.");
            }
            JdbcDataReader dr = getDataReader();
            if (dr.getConnection() != null) {
                Statement st = null;
                try {
                    st = dr.getConnection().createStatement();
                    ResultSet rs = st.executeQuery("select 1 from IM_ENTRY where 1 = 2");
                    rs.close();
                    indexQuerySupported = true;
                } catch (SQLException e) {
                } finally {
                    if (st != null) {
                        try {
                            st.close();
                        } catch (SQLException e) {
                        }
                    }
                }
            }
        }
        return indexQuerySupported != null ? indexQuerySupported : false;
    }

    /**
     * 增量覆盖规则
     */
    protected Object getOverrideValue(Object oldValue, Object newValue, SchemeContext scheme) {
        // Merges successive scheme results. A null new value clears the old one only with
        // overrideClearContent, otherwise the old value stays. A missing old value takes the new
        // one. An empty string follows overrideClearContent, and any other value follows override.
        // For example, old "5" with new "" and clear-content off stays "5"; new "7" with override
        // on gives "7".
        if (newValue == null && scheme.getSchemeAttribute().isOverrideClearContent()) {
            return newValue;
        } else if (newValue == null) {
            return oldValue;
        }
        if (oldValue == null) {
            return newValue;
        } else if (oldValue != null && newValue != null) {
            if (newValue instanceof String) {
                if (((String) newValue).length() == 0) {
                    return scheme.getSchemeAttribute().isOverrideClearContent() ? newValue : oldValue;
                }

                return scheme.getSchemeAttribute().isOverride() ? newValue : oldValue;
            } else {
                return scheme.getSchemeAttribute().isOverride() ? newValue : oldValue;
            }
        }
        if (oldValue instanceof IScriptContext) {
            overrideScriptValue((IScriptContext) oldValue);
        }
        return newValue;
    }

    /**
     * Hook for subclasses; the base does nothing.
     */
    protected void overrideScriptValue(IScriptContext ictx) {
        // 由子类重写
    }

    protected TupleRowset getOverrideTuple(TupleRowset oldValue, TupleRowset newValue, SchemeContext scheme) {
        // A null new rowset keeps the old one, and a null old one takes the new. When both exist,
        // the override flag alone decides.
        if (newValue == null) {
            return oldValue;
        } else if (oldValue == null) {
            return newValue;
        } else if (oldValue != null && newValue != null) {
            return scheme.getSchemeAttribute().isOverride() ? newValue : oldValue;
        }
        return newValue;
    }

    protected Map<String, Object> getQueryParams() {
        // Must be overridden; the base throws so that a builder without parameters fails fast.
        throw new IllegalStateException("子类实现返回程序参数");
    }

    protected String getHistoryReportId(SchemeContext sc) throws DataException {
        // Returns null without a scheme or the platform tables. It first runs the scheme's
        // default-config SQL, and exactly one row with a non-null first column gives the id.
        // Failing that, the config's data source id is looked up as a report archive entry whose
        // SQL is run with the same one-row rule. A found id also records the config on the scheme
        // context.
        ImDataScheme scheme = sc.getDataScheme();
        if (scheme == null) {
            return null;
        }

        if (!isSupportIndexQuery()) {
            return null;
        }

        ImDataConfig config = imServicePack.getDataConfigService()
                .getDefaultConfig(scheme.getSchemeId());
        if (config != null) {
            if (!StringUtils.isEmpty(config.getEffectiveSQL())) {
                JdbcDataReader reader = getDataReader();
                RowSetDynaBase rs = reader.queryByParams(config.getEffectiveSQL(),
                        getQueryParams(), config.getDataSourceId());
                if (rs != null && rs.getRows().size() == 1) {
                    Object row = rs.getRows().get(0);
                    if (row instanceof DynaBean) {
                        DynaBean bean = (DynaBean) row;
                        Object value = bean.get(bean.getDynaClass().getDynaProperties()[0].getName());
                        if (value != null) {
                            sc.setHistoryConfig(config);
                            return value.toString();
                        }
                    }
                }
            }
            // 从档案库里找
            if (!StringUtils.isEmpty(config.getDataSourceId())) {
                ImDsReport rp = imServicePack.getImDsReportService()
                        .getById(config.getDataSourceId());
                if (rp != null) {
                    if (!StringUtils.isEmpty(rp.getReportSql())) {
                        JdbcDataReader reader = getDataReader();
                        RowSetDynaBase rs = reader.queryByParams(rp.getReportSql(),
                                getQueryParams(), rp.getRefDbSource());
                        if (rs != null && rs.getRows().size() == 1) {
                            Object row = rs.getRows().get(0);
                            if (row instanceof DynaBean) {
                                DynaBean bean = (DynaBean) row;
                                Object value = bean.get(bean.getDynaClass().getDynaProperties()[0].getName());
                                if (value != null) {
                                    sc.setHistoryConfig(config);
                                    return value.toString();
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据代码从档案库里找jdbc连接信息
     */
    protected ImDsDb getJdbcSource(String idsJdbcSource) {
        // Only looked up when an id is given and the platform tables exist; otherwise null.
        if (!StringUtils.isEmpty(idsJdbcSource) && isSupportIndexQuery()) {
            return imServicePack.getImDsDbService().getById(idsJdbcSource);
        }
        return null;
    }

    /**
     * 档案ID转换
     */
    protected Object processDictConvert(Object value, ImDataConfig cfg) {
        // The conversion map for a block id is loaded once per session under "idx-convert-dict".
        // It maps source block codes to target block codes whose parent is that block id. Rows
        // with either code empty are skipped, and duplicate sources keep the last target. With
        // {A→B}, "A" becomes "B" and "C" is returned unchanged.
        if (cfg != null && !StringUtils.isEmpty(cfg.getStkBlockId())) {
            Map<String, String> imap = null;

            Object o = queryContext.getSession().get("idx-convert-dict", cfg.getStkBlockId());
            if (o instanceof Map) {
                imap = (Map<String, String>) o;
            }
            if (imap == null) {
                imap = new HashMap<>();
                String sql = "SELECT c.BLOCK_CODE as \"src_code\", b.block_code AS \"dst_code\" FROM stk_conver_dict c, stk_block_dict b WHERE b.pid = :CONVERT_DICT AND c.STK_BLOCK_ID = b.block_id";
                Map<String, Object> params = new HashMap<>();
                params.put("CONVERT_DICT", cfg.getStkBlockId());
                List<Map<String, Object>> list = imServicePack.getDataConfigService().findBySql(sql, params);
                for (Map m : list) {
                    String src = (String) m.get("src_code");
                    String dst = (String) m.get("dst_code");
                    if (!StringUtils.isEmpty(src) && !StringUtils.isEmpty(dst)) {
                        imap.put(src, dst);
                    }
                }
                queryContext.getSession().put("idx-convert-dict", cfg.getStkBlockId(), imap);
            }

            // Looked up with the raw value, so a non-string value never matches a key and passes
            // through unchanged.
            String dst = imap.get(value);
            if (dst != null) {
                return dst;
            }
            return value;
        }
        return value;
    }

    /**
     * Created on first use and bound to this builder; reset() discards it so the next query gets a
     * fresh evaluator.
     */
    private XQueryEval xQueryEval;

    public XQueryEval getXQueryEval() {
        if (xQueryEval == null) {
            xQueryEval = new XQueryEval(this);
        }
        return xQueryEval;
    }

    /**
     * Base version evaluates nothing and returns null; subclasses may override.
     */
    public String evalExpressionAsString(String expr) {
        return null;
    }

    private void setupIndexSchemeContexts() {
        // Builds per-index scheme overrides. Each index-level config row pairs a DATAID with a
        // SCHEMEORDERID. The distinct orders are loaded, only level "0" orders are kept, and each
        // DATAID maps to the contexts built from its order. A later row for the same DATAID
        // replaces an earlier one. The map is always set, even when empty.
        Map<String, List<SchemeContext>> indexSchemeContexts = new HashMap<>();
        String entryId = queryContext.getIndexSystem();
        List<Map<String, String>> indexConfig = imServicePack.getDataConfigService().getIndexLevelConfigList(entryId);
        if (indexConfig != null && indexConfig.size() > 0) {
            List<String> schemeOrderIds = indexConfig.stream().map(map -> map.get("SCHEMEORDERID")).distinct().collect(Collectors.toList());
            List<ImDataSchemeOrder> orders = imServicePack.getImSchemeOrderService().getSchemeOrderListByIds(schemeOrderIds);
            if (orders != null && orders.size() > 0) {
                List<ImDataSchemeOrder> orderList = orders.stream().filter(order -> org.apache.commons.lang.StringUtils.equals(order.getSchemeLevel(), "0"))
                        .collect(Collectors.toList());
                indexConfig.forEach(config -> {
                    String schemeOrderId = config.get("SCHEMEORDERID");
                    String dataId = config.get("DATAID");
                    orderList.forEach(order -> {
                        if (org.apache.commons.lang.StringUtils.equals(schemeOrderId, order.getOrderId())) {
                            indexSchemeContexts.put(dataId, buildSchemeContexts(order));
                        }
                    });
                });
            }
        }

        queryContext.setIndexSchmeContexts(indexSchemeContexts);
    }

    private List<SchemeContext> buildSchemeContexts(ImDataSchemeOrder order) {
        // Returns null only for a null order. An order without schemes gives an empty list. Flags
        // come from the order's own scheme entries (null counts as false), and "$this" means the
        // builder's current default scheme.
        List<SchemeContext> schemeContexts = null;
        if (order != null) {
            schemeContexts = new ArrayList<>();
            ImDataScheme[] imDataSchemes = order != null ? order.getSchemes() : null;
            try {
                SchemeFetchOrders schemeFetchOrders = new SchemeFetchOrders();
                // A throwaway context receives these fetch orders, so filterSchemeContexts removes
                // entries there and never touches the builder's own fetch-order list.
                QueryContext queryContext = new QueryContext();

                if (imDataSchemes != null && imDataSchemes.length > 0) {
                    for (ImDataScheme scheme : imDataSchemes) {
                        String code = scheme.getSchemeCode();
                        List<ImDataScheme> list = null;
                        if ("$this".equals(code)) {
                            list = new ArrayList();
                            list.add(this.queryContext.getDefaultScheme());
                        } else {
                            list = getDataSchemeService().getByCode(this.queryContext.getIndexSystem(), code);
                        }

                        if (list != null && list.size() > 0) {
                            for (ImDataScheme imDataScheme : list) {
                                SchemeContext c = new SchemeContext();
                                SchemeFetchOrder o = new SchemeFetchOrder();
                                c.setDataScheme(imDataScheme);
                                o.setScheme(imDataScheme);
                                o.setSchemeCode(code);
                                o.setOverride(scheme.getOverrideValue() == null ? false : scheme.getOverrideValue());
                                o.setOverrideClearContent(scheme.getOverrideEmpty() == null ? false : scheme.getOverrideEmpty());
                                o.setIsOverrideNullValue(scheme.getOverrideNull() == null ? false : scheme.getOverrideNull());
                                o.setRemoveExtraTuples(scheme.getRemoveExtraTuples() == null ? false : scheme.getRemoveExtraTuples());
                                schemeFetchOrders.add(o);
                                c.setSchemeAttribute(o);
                                schemeContexts.add(c);
                            }
                        }
                    }
                    queryContext.setFetchOrders(schemeFetchOrders);
                    filterSchemeContexts(queryContext, schemeContexts);
                    queryContext.setSchemeContext(schemeContexts);
                    return schemeContexts;
                }
            } catch (DataException e) {
                // A DataException while building is printed, and the contexts gathered so far are
                // returned.
                e.printStackTrace();
            }
        }
        return schemeContexts;
    }

}
