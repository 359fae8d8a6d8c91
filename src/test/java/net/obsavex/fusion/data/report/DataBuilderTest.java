/*
 * Runs report queries through TestReportBuilder over configuration saved with Fixtures and checks
 * the QueryContext the query left behind: index system, DTS, default scheme, fetch orders, scheme
 * contexts and the values the body filled. Each test sets b.body to the work done inside the
 * query, runs it with query, which closes the builder, and then reads getQueryContext, values and
 * queried from the same object. setUp leaves T8_VALUES with code 600000 holding KIND A = 10 and
 * KIND B = 20, so a filled value of 10 means scheme A's SQL won and 20 means scheme B's. Failures
 * are read from QueryResult.getException and its numeric code.
 */
package net.obsavex.fusion.data.report;

import static org.assertj.core.api.Assertions.assertThat;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import net.obsavex.fusion.data.api.DataSchemeType;
import net.obsavex.fusion.data.api.DataSourceType;
import net.obsavex.fusion.data.api.QueryContext;
import net.obsavex.fusion.data.api.QueryResult;
import net.obsavex.fusion.data.api.SchemeContext;
import net.obsavex.fusion.data.model.ImAxisInfo;
import net.obsavex.fusion.data.model.ImAxisValue;
import net.obsavex.fusion.data.model.ImDataConfig;
import net.obsavex.fusion.data.model.ImDataScheme;
import net.obsavex.fusion.data.model.ImDataSchemeOrder;
import net.obsavex.fusion.data.model.ImDtsConcept;
import net.obsavex.fusion.data.model.ImDtsRegistry;
import net.obsavex.fusion.data.model.ImDtsView;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.model.ImIndex;
import net.obsavex.fusion.data.model.ImProdGroupMx;
import net.obsavex.fusion.data.service.ImServicePack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * J26 DataBuilder.query and J28 XQuery preconditions, with a builder that does the report
 * program's part.
 */
@SpringBootTest
class DataBuilderTest {

	@Autowired
	ImServicePack pack;
	@Autowired
	DataSource dataSource;
	@Autowired
	JdbcTemplate jdbc;

	/**
	 * Rebuilt for every test in setUp.
	 */
	Fixtures fx;

	/**
	 * Creates the table when absent and resets its rows, so each test sees exactly the two values
	 * 10 and 20.
	 */
	@BeforeEach
	void setUp() {
		fx = new Fixtures(pack);
		jdbc.execute("CREATE TABLE IF NOT EXISTS T8_VALUES (CODE VARCHAR(20), KIND VARCHAR(5), VAL INT)");
		jdbc.update("DELETE FROM T8_VALUES");
		jdbc.update("INSERT INTO T8_VALUES VALUES ('600000','A',10), ('600000','B',20)");
	}

	/**
	 * A fresh builder per query, since each one is closed after it runs.
	 */
	TestReportBuilder builder() {
		return new TestReportBuilder(pack, dataSource);
	}

	/**
	 * The try-with-resources closes the builder once the query returns, yet the caller still reads
	 * its context and values afterwards. The report carries the index-system code and no DTS URL.
	 */
	QueryResult query(TestReportBuilder b, String code) {
		try (TestReportBuilder x = b) {
			return x.query(new TestReportBuilder.Report(code, null));
		}
	}

	/** Scheme A (default, fetch order $this|B|NOPE, overrides) and B (other, keeps old values). */
	ImDataScheme[] twoSchemes(ImEntry e, ImIndex i) {
		ImDataScheme a = fx.scheme(e, "A", null, null, null);
		// NOPE names no scheme of the entry, and the fetch orders checked later keep only $this
		// and B.
		a.setFetchOrder("$this|B|NOPE");
		a.setOverrideValue(true);
		pack.getDataSchemeService().update(a);
		ImDataScheme b = fx.scheme(e, "B", DataSchemeType.OTHER, null, null);
		b.setOverrideValue(false);
		pack.getDataSchemeService().update(b);
		// :STOCK_CODE is bound from the builder's parameters, so both configs read the 600000
		// rows, A giving 10 and B 20.
		fx.config(a, i.getIndexId(), "select VAL from T8_VALUES where CODE = :STOCK_CODE and KIND = 'A'", null);
		fx.config(b, i.getIndexId(), "select VAL from T8_VALUES where CODE = :STOCK_CODE and KIND = 'B'", null);
		return new ImDataScheme[] { a, b };
	}

	@Test
	void queryBuildsReportDataFromTheConfiguration() {
		ImEntry e = fx.entry("T8MAIN");
		ImDtsRegistry r = fx.registry(e, "http://example.com/t8/main.xsd");
		ImIndex i = fx.index(e);
		twoSchemes(e, i);
		// Maps t8:Cash to index i under the registry's DTS, which indexIdOf returns below.
		ImDtsConcept c = new ImDtsConcept();
		c.setConceptId(fx.id());
		c.setDtsId(r.getDtsId());
		c.setConceptQName("t8:Cash");
		c.setIndexId(i.getIndexId());
		pack.getDtsConceptService().save(c);
		ImAxisInfo axis = new ImAxisInfo();
		axis.setAxisId(fx.id());
		axis.setEntry(e);
		axis.setAxisCode("T8AX");
		pack.getImAxisDictService().save(axis);
		ImAxisValue av = new ImAxisValue();
		av.setAxisValueId(fx.id());
		av.setAxis(axis);
		av.setContextKey("T8CTX");
		av.setAxisValue("v1");
		pack.getAxisValueService().save(av);
		// Group T8GRP holds the single product P1.
		ImProdGroupMx mx = new ImProdGroupMx();
		mx.setGroupMxId(fx.id());
		mx.setProdGroupId("T8GRP");
		mx.setProdCode("P1");
		pack.getProdGroupMxService().save(mx);
		// MERGE ... KEY upserts in H2, so a rerun against the same database does not duplicate the
		// block row.
		jdbc.update("MERGE INTO STK_BLOCK_DICT (BLOCK_ID, BLOCK_CODE, PID) KEY (BLOCK_ID) VALUES ('T8B1', 'DST', 'T8DICT')");
		jdbc.update("DELETE FROM STK_CONVER_DICT WHERE STK_BLOCK_ID = 'T8B1'");
		// SRC maps to block T8B1, whose code is DST and parent is T8DICT, so convert("SRC", dict)
		// with dict pointing at T8DICT yields DST.
		jdbc.update("INSERT INTO STK_CONVER_DICT (BLOCK_CODE, STK_BLOCK_ID) VALUES ('SRC', 'T8B1')");
		ImDataConfig dict = new ImDataConfig();
		dict.setStkBlockId("T8DICT");

		List<String> steps = new ArrayList<>();
		TestReportBuilder b = builder().param("STOCK_CODE", "600000");
		b.addPreprocessor(ctx -> steps.add("pre"));
		b.addPostprocessor(ctx -> steps.add("post"));
		// The body runs between the preprocessors and the postprocessors, which steps confirms as
		// pre, query, post.
		b.body = (x, ctx) -> {
			steps.add("query");
			x.fill(i.getIndexId());
			assertThat(x.indexIdOf("t8:Cash")).isEqualTo(i.getIndexId());
			assertThat(x.axisValues("T8CTX")).extracting(ImAxisValue::getAxisValue).containsExactly("v1");
			assertThat(x.getProdList("T8GRP")).containsExactly("P1");
			assertThat(x.convert("SRC", dict)).isEqualTo("DST");
		};
		QueryResult qr = query(b, "T8MAIN");

		assertThat(qr.getException()).isNull();
		assertThat(steps).containsExactly("pre", "query", "post");
		QueryContext ctx = b.getQueryContext();
		// "0" is the tenant that Fixtures.entry stores on every entry.
		assertThat(ctx.getTenantId()).isEqualTo("0");
		assertThat(ctx.getIndexSystem()).isEqualTo(e.getEntryId());
		assertThat(ctx.getDtsId()).isEqualTo(r.getDtsId());
		assertThat(ctx.getFetchOrders()).extracting(o -> o.getSchemeCode()).containsExactly("$this", "B");
		// A overrides, B only fills what A left empty.
		assertThat(b.values.get(i.getIndexId())).isEqualTo(10);
	}

	@Test
	void schemeOrdersOverrideTheFetchOrderFlags() {
		ImEntry e = fx.entry("T8ORD");
		ImIndex i = fx.index(e);
		ImDataScheme a = twoSchemes(e, i)[0];
		// One order for A limited to report type 1 and one with no report type; both list only B,
		// with override true and false.
		order(a.getSchemeId(), "1", "1", true);
		order(a.getSchemeId(), null, "1", false);
		ImDataScheme own = fx.scheme(e, "OWN", DataSchemeType.OTHER, null, null);
		ImDataConfig cfg = fx.config(own, i.getIndexId(), null, null);
		// OWN's config points at an order with no scheme, level 0, listing B with override.
		cfg.setSchemeOrderId(order(null, null, "0", true).getOrderId());
		pack.getDataConfigService().update(cfg);

		// The order for report type 1 beats the generic one: B now overrides A.
		TestReportBuilder b = builder().param("STOCK_CODE", "600000").param("REPORT_TYPE", "1");
		b.body = (x, ctx) -> x.fill(i.getIndexId());
		assertThat(query(b, "T8ORD").getException()).isNull();
		// 20 is B's value, so with report type 1 B's override replaced A's 10.
		assertThat(b.values.get(i.getIndexId())).isEqualTo(20);
		// The contexts kept for OWN's config hold only B, with the override flag from its own
		// order.
		List<SchemeContext> own0 = b.getQueryContext().getIndexSchmeContexts().get(cfg.getDataId());
		assertThat(own0).extracting(sc -> sc.getDataScheme().getSchemeCode()).containsExactly("B");
		assertThat(own0.get(0).getSchemeAttribute().isOverride()).isTrue();

		// For report type 2 only the generic order applies: B keeps A's value.
		b = builder().param("STOCK_CODE", "600000").param("REPORT_TYPE", "2");
		b.body = (x, ctx) -> x.fill(i.getIndexId());
		query(b, "T8ORD");
		// For report type 2 B does not override, so A's 10 stays.
		assertThat(b.values.get(i.getIndexId())).isEqualTo(10);
	}

	/**
	 * Builds and saves a scheme order whose fetch-order JSON lists only scheme B with the given
	 * override flag; null scheme id or report type leaves that field unset.
	 */
	ImDataSchemeOrder order(String schemeId, String reportType, String level, boolean overrideB) {
		ImDataSchemeOrder o = new ImDataSchemeOrder();
		o.setOrderId(fx.id());
		o.setSchemeId(schemeId);
		o.setReportType(reportType);
		o.setSchemeLevel(level);
		o.setFetchOrder("[{\"schemeCode\":\"B\",\"overrideValue\":" + overrideB + "}]");
		pack.getImSchemeOrderService().save(o);
		return o;
	}

	@Test
	void indexSystemIsResolvedByCodeOrDtsEntryElseQView() {
		ImEntry e = fx.entry("T8DTS");
		ImDtsRegistry r = fx.registry(e, "http://example.com/t8/dts.xsd");
		fx.scheme(e, "D", null, null, null);
		ImDtsView v = new ImDtsView();
		v.setViewId(fx.id());
		v.setDtsId(r.getDtsId());
		v.setDtsEntryURL("http://example.com/t8/view.xsd");
		pack.getDtsViewService().save(v);

		for (String url : new String[] { r.getDtsEntryURL(), v.getDtsEntryURL() }) {
			TestReportBuilder b = builder();
			try (TestReportBuilder x = b) {
				assertThat(x.query(new TestReportBuilder.Report(null, url)).getException()).isNull();
			}
			assertThat(b.getQueryContext().getIndexSystem()).isEqualTo(e.getEntryId());
			assertThat(b.getQueryContext().getDtsId()).isEqualTo(r.getDtsId());
			assertThat(b.getQueryContext().getDefaultScheme().getSchemeCode()).isEqualTo("D");
		}

		// An unknown index system falls back to one QVIEW scheme, and doQuery reads QViews.
		jdbc.update("MERGE INTO xdb2_topics (qview_name, content_clob, data_source) KEY (qview_name) VALUES ('T8_QV', ?, null)",
				"select VAL from T8_VALUES where KIND = :KIND");
		TestReportBuilder q = builder().param("KIND", "B");
		// Runs the QView's SQL with KIND bound to B, which matches one row of T8_VALUES, and
		// stores that row count.
		q.body = (x, ctx) -> x.values.put("qv", x.reader().queryByParams(x.reader().findQView("T8_QV").getSql(), x.params).getRows().size());
		assertThat(query(q, "T8-UNKNOWN").getException()).isNull();
		assertThat(q.getQueryContext().getFetchOrders()).hasSize(1);
		SchemeContext sc = q.getQueryContext().getSchemeContext().get(0);
		// The fallback has a single fetch order, and its context carries the scheme id "qview" and
		// the QVIEW source type.
		assertThat(sc.getSchemeId()).isEqualTo("qview");
		assertThat(sc.getDataSourceType()).isEqualTo(DataSourceType.QVIEW);
		// A context without a scheme is not in debug mode and still prints.
		assertThat(new SchemeContext().isDebugEnabled()).isFalse();
		assertThat(new SchemeContext().toString()).isNotNull();
		assertThat(q.values.get("qv")).isEqualTo(1);

		// Found but without a scheme: code 2, and doQuery does not run.
		fx.entry("T8EMPTY");
		TestReportBuilder n = builder();
		assertThat(query(n, "T8EMPTY").getException().getCode()).isEqualTo(2);
		assertThat(n.queried).isFalse();
		// Neither code nor DTS entry: a configuration error, not the fallback.
		assertThat(query(builder(), null).getException().getCode()).isNotEqualTo(1);
	}

	@Test
	void withoutIndexTablesOnlyTheTopicViewDefaultsApply() throws SQLException {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so
		// the builder's data source still sees the table.
		String url = "jdbc:h2:mem:t8plain;DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS xdb2_topics (qview_name VARCHAR(200))");
		}
		TestReportBuilder b = new TestReportBuilder(pack, new DriverManagerDataSource(url, "sa", ""));
		assertThat(query(b, "T8MAIN").getException()).isNull();
		assertThat(b.queried).isTrue();
		// With no index tables the index system becomes "-1" and only a QVIEW and a REPORT context
		// are set up.
		assertThat(b.getQueryContext().getIndexSystem()).isEqualTo("-1");
		List<SchemeContext> scs = b.getQueryContext().getSchemeContext();
		assertThat(scs).extracting(SchemeContext::getDataSourceType).containsExactly(DataSourceType.QVIEW, DataSourceType.REPORT);
		// The history report only fills null values.
		assertThat(scs.get(1).getSchemeAttribute().isOverride()).isFalse();
		assertThat(scs.get(1).getSchemeAttribute().isOverrideNullValue()).isTrue();
	}

	@Test
	void severalSchemesAreNarrowedByReportType() {
		ImEntry e = fx.entry("T8MANY");
		fx.scheme(e, "G1", null, null, null);
		fx.scheme(e, "G2", null, null, null);
		assertThat(query(builder(), "T8MANY").getException().getCode()).isEqualTo(5);

		ImEntry t = fx.entry("T8TYPE");
		fx.scheme(t, "GEN", null, null, null);
		fx.scheme(t, "T13", null, "1|3", null);
		assertThat(defaultScheme(builder().param("REPORT_TYPE", "3"), "T8TYPE")).isEqualTo("T13");
		assertThat(defaultScheme(builder().param("REPORT_TYPE", "2"), "T8TYPE")).isEqualTo("GEN");
	}

	/**
	 * Runs the query, requires it to succeed, and returns the chosen default scheme's code.
	 */
	String defaultScheme(TestReportBuilder b, String code) {
		QueryResult qr = query(b, code);
		assertThat(qr.getException()).isNull();
		return b.getQueryContext().getDefaultScheme().getSchemeCode();
	}

	@Test
	void xqueryPreconditionsDecideByTheReportParameters() {
		ImEntry e = fx.entry("T8XQ");
		ImDataScheme s1 = fx.scheme(e, "S1", null, null, "#XQuery!$REPORT_TYPE = '1'");
		s1.setFetchOrder("$this|SUB");
		pack.getDataSchemeService().update(s1);
		fx.scheme(e, "GEN", null, null, null);
		fx.scheme(e, "SUB", DataSchemeType.OTHER, null, "#XQuery!$STOCK_CODE='600000'");

		TestReportBuilder b = builder().param("REPORT_TYPE", "1").param("STOCK_CODE", "600000");
		assertThat(defaultScheme(b, "T8XQ")).isEqualTo("S1");
		assertThat(codes(b)).containsExactly("S1", "SUB");
		// With stock code 000001 SUB's precondition fails, so only S1 remains and the fetch orders
		// shrink to one.
		b = builder().param("REPORT_TYPE", "1").param("STOCK_CODE", "000001");
		assertThat(defaultScheme(b, "T8XQ")).isEqualTo("S1");
		assertThat(codes(b)).containsExactly("S1");
		assertThat(b.getQueryContext().getFetchOrders()).hasSize(1);
		// Report type 2 fails S1's precondition, so the scheme without one, GEN, is chosen.
		assertThat(defaultScheme(builder().param("REPORT_TYPE", "2"), "T8XQ")).isEqualTo("GEN");

		// Dates bind as dates; a precondition that is not XQuery needs the subclass's evaluator.
		ImEntry d = fx.entry("T8XQD");
		// The prefix is matched in lower case as well.
		fx.scheme(d, "END", null, null, "#xquery!$REPORT_END_DATE = '2023-12-31' and $REPORT_TYPE = '1'");
		fx.scheme(d, "PLAIN", null, null, "REPORT_TYPE == 1");
		assertThat(defaultScheme(builder().param("REPORT_TYPE", "1").param("REPORT_END_DATE", "2023-12-31"), "T8XQD"))
				.isEqualTo("END");
		// On a different end date END fails, PLAIN is not chosen, and the query ends with code 2.
		assertThat(query(builder().param("REPORT_TYPE", "1").param("REPORT_END_DATE", "2024-06-30"), "T8XQD")
				.getException().getCode()).isEqualTo(2);
	}

	/**
	 * Scheme codes of the query's scheme contexts, in their order.
	 */
	List<String> codes(TestReportBuilder b) {
		return b.getQueryContext().getSchemeContext().stream().map(sc -> sc.getDataScheme().getSchemeCode())
				.collect(Collectors.toList());
	}
}
