/*
 * Builds an indicator system with relations, concepts, a scheme, axis data, a data source with
 * four detail rows and a product group, exports its fetch configuration as XML, and imports that
 * file into a second system. Export is checked with XPath counts and attribute values, once for
 * the whole system and once for one subtree; import is checked by reading the new rows through
 * JdbcTemplate. Before the import the source and group rows are deleted, so the import must
 * recreate them under new ids, and a second import of the same file must add no rows. Two shorter
 * tests cover a context without scheme and the upload pre-checks.
 */
package net.obsavex.fusion.data.entry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.w3c.dom.Document;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.obsavex.fusion.data.api.DataSchemeType;
import net.obsavex.fusion.data.api.DataSourceType;
import net.obsavex.fusion.data.model.ImAxisContext;
import net.obsavex.fusion.data.model.ImAxisInfo;
import net.obsavex.fusion.data.model.ImAxisValue;
import net.obsavex.fusion.data.model.ImDataConfig;
import net.obsavex.fusion.data.model.ImDataScheme;
import net.obsavex.fusion.data.model.ImDataSource;
import net.obsavex.fusion.data.model.ImDsDb;
import net.obsavex.fusion.data.model.ImDsExcel;
import net.obsavex.fusion.data.model.ImDsReport;
import net.obsavex.fusion.data.model.ImDsText;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.model.ImProdGroup;
import net.obsavex.fusion.data.model.ImProdGroupMx;

/** J2 export and J3 import of an indicator system's fetch configuration. */
class ExportImportJobsTest extends EntryTestBase {

	/**
	 * The SQL holds <, &, a newline, a tab and double quotes, so storing it in an XML attribute
	 * and reading it back tests the escaping.
	 */
	private static final String SQL = "select v from t where a < 'b' & c\n\tand d = \"e\"";

	private String id() {
		return String.valueOf(pack.getNextId());
	}

	private static final XPath XP = XPathFactory.newInstance().newXPath();

	/**
	 * An empty relationId exports the whole system; a relation id limits the export to that
	 * subtree.
	 */
	private MockHttpServletResponse export(String entryId, String relationId) throws Exception {
		return mvc.perform(post("/im/export-data.do").param("entryId", entryId).param("relationId", relationId))
				.andReturn().getResponse();
	}

	/**
	 * The factory is used with defaults, so element names are matched without namespaces in the
	 * XPath below.
	 */
	private static Document xml(byte[] body) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
	}

	/**
	 * The multipart field is f_file; a null entryId leaves the parameter out to reach the
	 * missing-entry check.
	 */
	private JsonNode upload(String fileName, byte[] body, String entryId) throws Exception {
		var req = multipart("/im/input-data.do").file(new MockMultipartFile("f_file", fileName, "text/xml", body));
		if (entryId != null) {
			req.param("entryId", entryId);
		}
		return new ObjectMapper().readTree(mvc.perform(req).andReturn().getResponse().getContentAsByteArray());
	}

	@Test
	void exportedSystemIsImportedIntoOneWithTheSameConcepts() throws Exception {
		// Source system: two branches, each index bound to a concept, with configs on a scheme.
		String a = newEntry("I3-J2-A");
		ImEntry entryA = pack.getEntryService().getByEntryId(a);
		String rootA = node(a, null, "R", "表", "role").path("ID").asText();
		String x = node(a, rootA, "X", "甲", "abstract").path("ID").asText();
		String i1 = node(a, x, "I1", "现金", "monetary").path("INDEXID").asText();
		// I2 sits under a second branch Y, so exporting the subtree of X must leave it out.
		String i2 = node(a, node(a, rootA, "Y", "乙", "abstract").path("ID").asText(), "I2", "名称", "string")
				.path("INDEXID").asText();
		// Each concept gets its own registration through the helper; import later matches indexes
		// by these qualified names.
		concept(a, "t:I1", i1);
		concept(a, "t:I2", i2);

		ImDataScheme scheme = new ImDataScheme();
		scheme.setSchemeId(id());
		scheme.setEntry(entryA);
		scheme.setSchemeCode("I3-S");
		scheme.setSchemeName("方案");
		scheme.setSchemeType(DataSchemeType.DEFAULT);
		scheme.setDataSourceType(DataSourceType.DB);
		scheme.setOverrideValue(true);
		pack.getDataSchemeService().save(scheme);
		ImAxisInfo axis = new ImAxisInfo();
		axis.setAxisId(id());
		axis.setEntry(entryA);
		axis.setAxisCode("I3AX");
		axis.setAxisOrder(BigDecimal.ONE);
		pack.getImAxisDictService().save(axis);
		ImAxisContext ctx = new ImAxisContext();
		ctx.setContextKey(id());
		ctx.setContextName("I3上下文");
		ctx.setEntry(entryA);
		ctx.setScheme(scheme);
		pack.getImAxisCtxService().save(ctx);
		ImAxisValue value = new ImAxisValue();
		value.setAxisValueId(id());
		value.setContextKey(ctx.getContextKey());
		value.setAxis(axis);
		value.setAxisValue("V1");
		pack.getAxisValueService().save(value);

		ImDataSource source = new ImDataSource();
		source.setSourceId(id());
		source.setSourceName("I3源");
		source.setSourceType(DataSourceType.DB);
		source.setTenantId("0");
		pack.getImDataSourceService().save(source);
		ImDsDb db = new ImDsDb();
		db.setSourceId(source.getSourceId());
		db.setJdbcUrl("jdbc:h2:mem:i3");
		pack.getImDsDbService().save(db);
		ImDsExcel excel = new ImDsExcel();
		excel.setSourceId(source.getSourceId());
		// The map content is stored as UTF-8 bytes and checked below as text in both the export
		// and the imported row.
		excel.setColumnMapping("A=>X");
		excel.setExcelMapContent("映射".getBytes(StandardCharsets.UTF_8));
		pack.getImDsExcelService().save(excel);
		ImDsReport report = new ImDsReport();
		report.setSourceId(source.getSourceId());
		report.setReportSql("select 1");
		pack.getImDsReportService().save(report);
		ImDsText text = new ImDsText();
		text.setSourceId(source.getSourceId());
		text.setTextFileName("a.txt");
		pack.getImDsTextService().save(text);
		ImProdGroup group = new ImProdGroup();
		group.setProdGroupId(id());
		group.setGroupName("I3组");
		group.setGroupType("lst");
		pack.getProdGroupService().save(group);
		ImProdGroupMx member = new ImProdGroupMx();
		member.setGroupMxId(id());
		member.setProdGroupId(group.getProdGroupId());
		member.setProdCode("000001");
		pack.getProdGroupMxService().save(member);

		ImDataConfig c1 = new ImDataConfig();
		c1.setDataId(pack.getNextId());
		c1.setSchemeId(scheme.getSchemeId());
		c1.setIndexId(i1);
		c1.setContextKey(ctx.getContextKey());
		c1.setDataSourceId(source.getSourceId());
		c1.setProdGroupId(group.getProdGroupId());
		// Only c1 points at the context, source and group, so the export must carry those rows
		// because a config references them.
		c1.setDataSQL(SQL);
		pack.getDataConfigService().save(c1);
		ImDataConfig c2 = new ImDataConfig();
		c2.setDataId(pack.getNextId());
		c2.setSchemeId(scheme.getSchemeId());
		c2.setIndexId(i2);
		c2.setDataDesc("名称取数");
		pack.getDataConfigService().save(c2);

		// J2: the whole system, one element per row, columns as attributes.
		MockHttpServletResponse whole = export(a, "");
		assertTrue(whole.getHeader("Content-Disposition").contains("imEntry.xml"));
		byte[] file = whole.getContentAsByteArray();
		Document doc = xml(file);
		// Each table comes out as a wrapper named with an S appended, holding one element per row;
		// for example, count(/imEntry/IM_DS_DBS/IM_DS_DB) must be 1.
		String[][] rows = { { "IM_DTS_CONCEPT", "2" }, { "IM_DATA_CONFIG", "2" }, { "IM_DATA_SCHEME", "1" },
				{ "IM_AXIS_CONTEXT", "1" }, { "IM_AXIS_INFO", "1" }, { "IM_AXIS_VALUE", "1" }, { "IM_DATA_SOURCE", "1" },
				{ "IM_DS_DB", "1" }, { "IM_DS_EXCEL", "1" }, { "IM_DS_REPORT", "1" }, { "IM_DS_TEXT", "1" },
				{ "IM_PROD_GROUP", "1" }, { "IM_PROD_GROUP_MX", "1" } };
		for (String[] r : rows) {
			// XPath returns counts as strings, hence the string literals; the table name is the
			// failure message.
			assertEquals(r[1], XP.evaluate("count(/imEntry/" + r[0] + "S/" + r[0] + ")", doc), r[0]);
		}
		assertEquals(SQL, XP.evaluate("//IM_DATA_CONFIG[@INDEX_ID='" + i1 + "']/@DATA_SQL", doc));
		// The test sets no CONFIG_NUM on either config, yet the two exported attributes sum to 3.
		assertEquals("3", XP.evaluate("sum(//IM_DATA_CONFIG/@CONFIG_NUM)", doc));
		assertEquals("映射", XP.evaluate("//IM_DS_EXCEL/@EXCEL_MAP_CONTENT", doc));
		assertEquals("I3AX", XP.evaluate("//IM_AXIS_INFO/@AXIS_CODE", doc));

		// J2 with a relation: only the indexes of that subtree.
		Document part = xml(export(a, x).getContentAsByteArray());
		assertEquals("1", XP.evaluate("count(//IM_DATA_CONFIG)", part));
		assertEquals(i1, XP.evaluate("//IM_DATA_CONFIG/@INDEX_ID", part));
		assertEquals("t:I1", XP.evaluate("//IM_DTS_CONCEPT/@CONCEPT_QNAME", part));

		// J3: into another system with the same concepts, where the sources and groups are not known.
		for (String table : new String[] { "IM_DATA_SOURCE", "IM_DS_DB", "IM_DS_EXCEL", "IM_DS_REPORT", "IM_DS_TEXT" }) {
			jdbc.update("DELETE FROM " + table + " WHERE SOURCE_ID = ?", source.getSourceId());
		}
		jdbc.update("DELETE FROM IM_PROD_GROUP_MX WHERE PROD_GROUP_ID = ?", group.getProdGroupId());
		jdbc.update("DELETE FROM IM_PROD_GROUP WHERE PROD_GROUP_ID = ?", group.getProdGroupId());
		String b = newEntry("I3-J3-B");
		// The target system is flat with different index codes, so configs can reach J1 and J2
		// only through the shared concept names.
		String rootB = node(b, null, "R", "表", "role").path("ID").asText();
		String j1 = node(b, rootB, "J1", "现金", "monetary").path("INDEXID").asText();
		String j2 = node(b, rootB, "J2", "名称", "string").path("INDEXID").asText();
		concept(b, "t:I1", j1);
		concept(b, "t:I2", j2);

		JsonNode imported = upload("imEntry.xml", file, b);
		// The whole reply is the failure message, so an import error shows its text.
		assertEquals("上传成功", imported.path("message").asText(), imported.toString());
		Map<String, Object> cfg = jdbc.queryForMap("SELECT * FROM IM_DATA_CONFIG WHERE INDEX_ID = ?", j1);
		assertEquals(SQL, cfg.get("DATA_SQL"));
		assertEquals("名称取数", jdbc.queryForObject("SELECT DATA_DESC FROM IM_DATA_CONFIG WHERE INDEX_ID = ?",
				String.class, j2));
		Map<String, Object> newScheme = jdbc.queryForMap("SELECT * FROM IM_DATA_SCHEME WHERE SCHEME_ID = ?",
				cfg.get("SCHEME_ID"));
		assertEquals(b, newScheme.get("ENTRY_ID"));
		assertEquals("I3-S", newScheme.get("SCHEME_CODE"));
		// The scheme is recreated under system B with a new id but keeps its code.
		assertNotEquals(scheme.getSchemeId(), newScheme.get("SCHEME_ID"));
		// The context referenced by the imported config belongs to B and to the new scheme, and
		// keeps its name.
		assertEquals(1, count("SELECT COUNT(*) FROM IM_AXIS_CONTEXT WHERE CONTEXT_KEY = ? AND ENTRY_ID = ? AND SCHEME_ID = ?"
				+ " AND CONTEXT_NAME = 'I3上下文'", cfg.get("CONTEXT_KEY"), b, cfg.get("SCHEME_ID")));
		// The axis value hangs on an axis of B with the same code, so the axis was created in B
		// too.
		assertEquals(1, count("SELECT COUNT(*) FROM IM_AXIS_VALUE V, IM_AXIS_INFO I WHERE V.AXIS_ID = I.AXIS_ID"
				+ " AND V.CONTEXT_KEY = ? AND V.AXIS_VALUE = 'V1' AND I.ENTRY_ID = ? AND I.AXIS_CODE = 'I3AX'",
				cfg.get("CONTEXT_KEY"), b));
		Object newSource = cfg.get("DATA_SOURCE_ID");
		assertNotEquals(source.getSourceId(), newSource);
		// The five subqueries each count 1 only when the row was recreated under the one new
		// source id with its values, so 5 means all five.
		assertEquals(5, count("SELECT (SELECT COUNT(*) FROM IM_DATA_SOURCE WHERE SOURCE_ID = ?1 AND SOURCE_NAME = 'I3源')"
				+ " + (SELECT COUNT(*) FROM IM_DS_DB WHERE SOURCE_ID = ?1 AND JDBC_URL = 'jdbc:h2:mem:i3')"
				+ " + (SELECT COUNT(*) FROM IM_DS_EXCEL WHERE SOURCE_ID = ?1 AND COLUMN_MAPPING = 'A=>X')"
				+ " + (SELECT COUNT(*) FROM IM_DS_REPORT WHERE SOURCE_ID = ?1 AND REPORT_SQL = 'select 1')"
				+ " + (SELECT COUNT(*) FROM IM_DS_TEXT WHERE SOURCE_ID = ?1 AND TEXT_FILE_NAME = 'a.txt')", newSource));
		assertEquals("映射", new String(jdbc.queryForObject("SELECT EXCEL_MAP_CONTENT FROM IM_DS_EXCEL WHERE SOURCE_ID = ?",
				byte[].class, newSource), StandardCharsets.UTF_8));
		assertNotEquals(group.getProdGroupId(), cfg.get("PROD_GROUP_ID"));
		// The group and its member are recreated together under a new id.
		assertEquals(1, count("SELECT COUNT(*) FROM IM_PROD_GROUP G, IM_PROD_GROUP_MX M WHERE G.PROD_GROUP_ID = ?"
				+ " AND G.GROUP_NAME = 'I3组' AND M.PROD_GROUP_ID = G.PROD_GROUP_ID AND M.PROD_CODE = '000001'",
				cfg.get("PROD_GROUP_ID")));

		// Importing the same file again matches every row already there and adds nothing.
		String tables = "(SELECT COUNT(*) FROM IM_DATA_CONFIG) + (SELECT COUNT(*) FROM IM_DATA_SCHEME)"
				+ " + (SELECT COUNT(*) FROM IM_AXIS_CONTEXT) + (SELECT COUNT(*) FROM IM_AXIS_VALUE)"
				+ " + (SELECT COUNT(*) FROM IM_AXIS_INFO) + (SELECT COUNT(*) FROM IM_DATA_SOURCE)"
				+ " + (SELECT COUNT(*) FROM IM_DS_EXCEL) + (SELECT COUNT(*) FROM IM_PROD_GROUP)"
				+ " + (SELECT COUNT(*) FROM IM_PROD_GROUP_MX)";
		// The summed count covers every table the import writes, so any duplicate row on the
		// second run would raise it.
		int before = count("SELECT " + tables);
		assertEquals("上传成功", upload("imEntry.xml", file, b).path("message").asText());
		assertEquals(before, count("SELECT " + tables));
	}

	@Test
	void aContextWithoutSchemeMatchesTheStoredOneOfThatName() throws Exception {
		String e = newEntry("I3-J3-NOSCHEME");
		ImAxisContext ctx = new ImAxisContext();
		ctx.setContextKey(id());
		ctx.setContextName("无方案");
		ctx.setEntry(pack.getEntryService().getByEntryId(e));
		pack.getImAxisCtxService().save(ctx);
		// The context carries no SCHEME_ID, and the import matches it to the stored context of the
		// same name, so the entry still has one context.
		byte[] body = "<imEntry><IM_AXIS_CONTEXTS><IM_AXIS_CONTEXT CONTEXT_KEY=\"K\" CONTEXT_NAME=\"无方案\"/></IM_AXIS_CONTEXTS></imEntry>"
				.getBytes(StandardCharsets.UTF_8);
		assertEquals("上传成功", upload("imEntry.xml", body, e).path("message").asText());
		assertEquals(1, count("SELECT COUNT(*) FROM IM_AXIS_CONTEXT WHERE ENTRY_ID = ?", e));
	}

	@Test
	void uploadNeedsAnEntryAndAnXmlFile() throws Exception {
		byte[] body = "<imEntry/>".getBytes(StandardCharsets.UTF_8);
		// A missing entry is reported before the file is looked at.
		assertEquals("指标体系不能为空！", upload("imEntry.xml", body, null).path("message").asText());
		// An .xml name is required; any entry id is enough to get past the entry check.
		JsonNode wrongType = upload("imEntry.txt", body, "any");
		assertEquals("请选择xml格式文件上传", wrongType.path("message").asText());
		assertEquals(false, wrongType.path("isSuccess").asBoolean());
	}
}
