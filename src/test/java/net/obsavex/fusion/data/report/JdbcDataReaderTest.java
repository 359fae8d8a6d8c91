/*
 * Runs JdbcDataReader through TestReportBuilder against the application database and a second
 * in-memory H2 database. Before each test, setUp reseeds T8_READ on the host with exactly four
 * rows and upserts one SRC_VALUES row in the second database. Each test puts its work in the
 * builder's body, which query runs through doQuery. The body stores results in b.values, and the
 * assertions read them after try-with-resources has closed the builder.
 */
package net.obsavex.fusion.data.report;

import static org.assertj.core.api.Assertions.assertThat;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import net.obsavex.fusion.data.api.JdbcDataReader;
import net.obsavex.fusion.data.api.QueryResult;
import net.obsavex.fusion.data.model.ImDataScheme;
import net.obsavex.fusion.data.model.ImDsDb;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.service.ImServicePack;
import net.obsavex.fusion.data.utils.QViewConfigure;
import net.obsavex.fusion.data.utils.RowSetDynaWrapper;

import org.apache.commons.beanutils.DynaBean;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * J27 JdbcDataReader: configured SQL, QViews and procedures, on the host connection, a lent one or
 * a JDBC source from IM_DS_DB.
 */
@SpringBootTest
public class JdbcDataReaderTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after setUp closes its
	 * connection, so SRC_VALUES is still there when the reader later connects through the IM_DS_DB
	 * row.
	 */
	static final String SOURCE_URL = "jdbc:h2:mem:t8source;DB_CLOSE_DELAY=-1";

	@Autowired
	ImServicePack pack;
	@Autowired
	DataSource dataSource;
	@Autowired
	JdbcTemplate jdbc;

	@BeforeEach
	void setUp() throws SQLException {
		jdbc.execute("CREATE TABLE IF NOT EXISTS T8_READ (CODE VARCHAR(20), KIND VARCHAR(5), VAL INT)");
		// CREATE IF NOT EXISTS keeps rows from earlier tests, and the procedure test adds a 'P'
		// row, so the table is emptied before the four rows go in.
		jdbc.update("DELETE FROM T8_READ");
		jdbc.update("INSERT INTO T8_READ VALUES ('600000','A',1), ('600001','A',2), ('600002','A',3), ('600001','B',4)");
		try (Connection c = DriverManager.getConnection(SOURCE_URL, "sa", ""); Statement st = c.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS SRC_VALUES (CODE VARCHAR(20), VAL INT)");
			// MERGE keyed on CODE leaves a single row for 600000 however often setUp runs.
			st.execute("MERGE INTO SRC_VALUES KEY (CODE) VALUES ('600000', 77)");
		}
	}

	@Test
	void configuredSqlRunsOnTheHostALentConnectionOrItsJdbcSource() {
		Fixtures fx = new Fixtures(pack);
		ImEntry e = fx.entry("T8JDBC");
		ImDataScheme s = fx.scheme(e, "J", null, null, null);
		String host = fx.index(e).getIndexId(), source = fx.index(e).getIndexId(), lent = fx.index(e).getIndexId();
		ImDsDb db = new ImDsDb();
		db.setSourceId("T8SRC_X");
		db.setJdbcDriver("org.h2.Driver");
		db.setJdbcUrl(SOURCE_URL);
		db.setJdbcUserName("sa");
		db.setJdbcPassword("");
		// Saved under T8SRC_X, the id the second config below resolves to once [REGION] is
		// replaced by X.
		pack.getImDsDbService().save(db);
		// Two columns give the second; the source id takes [REGION] from the report parameters.
		fx.config(s, host, "select CODE, VAL from T8_READ where CODE = :STOCK_CODE", null);
		fx.config(s, source, "select VAL from SRC_VALUES where CODE = :stock_code", "T8SRC_[REGION]");
		// HOST2 is the one name TestReportBuilder.getConnection lends; count(*) over the four rows
		// is expected back as the Long 4.
		fx.config(s, lent, "select count(*) from T8_READ", "HOST2");

		// STOCK_CODE 600000 matches one row, ('600000','A',1), so the host item becomes 1.
		TestReportBuilder b = new TestReportBuilder(pack, dataSource).param("STOCK_CODE", "600000").param("REGION", "X");
		b.body = (x, ctx) -> {
			x.fill(host);
			x.fill(source);
			x.fill(lent);
		};
		QueryResult qr;
		try (TestReportBuilder x = b) {
			qr = x.query(new TestReportBuilder.Report("T8JDBC", null));
		}
		assertThat(qr.getException()).isNull();
		assertThat(b.values).containsEntry(host, 1).containsEntry(source, 77).containsEntry(lent, 4L);
		// Only the lent HOST2 connection goes through returnConnection; the host connection and
		// the IM_DS_DB source are not recorded there.
		assertThat(b.returned).containsExactly("HOST2");
	}

	@Test
	void sqlParametersBindByNameListAndText() {
		TestReportBuilder b = new TestReportBuilder(pack, dataSource);
		b.variables.put("TAB", "T8_READ");
		b.variables.put("OTHER", "A");
		Map<String, Object> values = new HashMap<>();
		// The SQL spells these names in another case (:codes?, :other, [tab], :REPORT_MARK_DATE),
		// so the test expects name lookup to ignore case.
		values.put("codes?", Arrays.asList("600000", "600001"));
		values.put("report_end_date", "2023-12-31");
		b.body = (x, ctx) -> {
			JdbcDataReader r = x.reader();
			// :NAME? expands a list, [NAME] is spliced in, names missing here come from the builder,
			// and REPORT_MARK_DATE falls back to REPORT_END_DATE.
			RowSetDynaWrapper rs = r.queryByParams("--debug\nselect VAL from [tab] where CODE in (:codes?) and KIND = :other"
					+ " and :REPORT_MARK_DATE = '2023-12-31' order by VAL", values);
			// Rows are DynaBeans, and the VAL column is read under the lower-case property "val".
			x.values.put("vals", rs.getRows().stream().map(o -> ((DynaBean) o).get("val")).toArray());
			x.values.put("debug", rs.isDebug());
			x.values.put("contains", ((DynaBean) rs.getRows().get(0)).contains("nope", "x"));
			// A failing statement gives no rows and a step log on the context.
			x.values.put("bad", r.queryByParams("select NOPE from T8_READ", values, null, ctx));
		};
		try (TestReportBuilder x = b) {
			x.query(new TestReportBuilder.Report("T8-NONE", null));
		}
		// Codes 600000 and 600001 with KIND A give VAL 1 and 2; the ('600001','B',4) row fails the
		// KIND test.
		assertThat((Object[]) b.values.get("vals")).containsExactly(1, 2);
		assertThat(b.values.get("debug")).isEqualTo(true);
		assertThat(b.values.get("contains")).isEqualTo(false);
		assertThat(b.values.get("bad")).isNull();
		assertThat(b.getQueryContext().getStepLogs()).extracting(l -> l.getMessage()).anyMatch(m -> m.startsWith("SQLE-0001:"));
	}

	/**
	 * Static target of the H2 alias T8_PROC. H2 fills a leading Connection parameter with the
	 * calling connection, so the SQL call passes only code and val, and the row is inserted with
	 * KIND 'P'.
	 */
	public static void t8Proc(Connection c, String code, int val) throws SQLException {
		try (Statement st = c.createStatement()) {
			st.execute("INSERT INTO T8_READ VALUES ('" + code + "','P'," + val + ")");
		}
	}

	@Test
	void proceduresQViewsAndConceptsRunOnTheHost() {
		jdbc.execute("CREATE ALIAS IF NOT EXISTS T8_PROC FOR 'net.obsavex.fusion.data.report.JdbcDataReaderTest.t8Proc'");
		jdbc.update("MERGE INTO xdb2_topics (qview_name, content, data_source, description) KEY (qview_name)"
				+ " VALUES ('T8_QV_TEXT', 'select 1', 'null', '先执行{T8_A,t8_b}')");
		// Concept id 8001 for t8:Cash, which getConcepts is expected to return as the Long 8001.
		jdbc.update("MERGE INTO cr_concept_id KEY (concept_id) VALUES (8001, 't8:Cash')");
		TestReportBuilder b = new TestReportBuilder(pack, dataSource);
		b.body = (x, ctx) -> {
			JdbcDataReader r = x.reader();
			Map<String, Object> p = new HashMap<>();
			p.put("code", "T8P");
			// Keys "code" and "VAL" bind :CODE and :VAL, again regardless of case.
			p.put("VAL", 9);
			x.values.put("proc", r.callProcedure("T8_PROC(:CODE, :VAL)", p));
			x.values.put("qview", r.findQView("T8_QV_TEXT"));
			x.values.put("names", r.findInitViewName("T8_QV%"));
			x.values.put("concepts", r.getConcepts());
		};
		try (TestReportBuilder x = b) {
			x.query(new TestReportBuilder.Report("T8-NONE", null));
		}
		assertThat(b.values.get("proc")).isEqualTo(true);
		assertThat(jdbc.queryForObject("select VAL from T8_READ where CODE = 'T8P'", Integer.class)).isEqualTo(9);
		QViewConfigure qv = (QViewConfigure) b.values.get("qview");
		assertThat(qv.getSql()).isEqualTo("select 1");
		// The text 'null' stored in data_source comes back as a Java null.
		assertThat(qv.getDataSource()).isNull();
		// The braced list in the description becomes the prefetch names, lower-cased and kept in
		// order.
		assertThat(qv.getPrefetch()).containsExactly("t8_a", "t8_b");
		// findInitViewName takes a LIKE pattern, here T8_QV%.
		assertThat((String[]) b.values.get("names")).contains("T8_QV_TEXT");
		assertThat((Map<String, Long>) b.values.get("concepts")).containsEntry("t8:Cash", 8001L);
	}
}
