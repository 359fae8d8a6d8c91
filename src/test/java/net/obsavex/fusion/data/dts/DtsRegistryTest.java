/*
 * Drives the taxonomy-registry endpoints through MockMvc on a Spring Boot context and checks what
 * they leave in the database through JdbcTemplate. The binding test creates an entry through the
 * controller, binds it to URL, and reads back the registry, concept, index and relation rows. It
 * rebuilds the relation tree as a string with the recursive tree helper, so nesting and order are
 * compared in one assertion. Other tests seed registrations through ImServicePack services or raw
 * inserts, then cover listing, lookup, deletion guards, lookup by template, the upload pre-check
 * and the listing of stored packages. Each test uses its own entry codes and URLs.
 */
package net.obsavex.fusion.data.dts;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

import net.obsavex.fusion.data.model.ImDtsConcept;
import net.obsavex.fusion.data.model.ImDtsRegistry;
import net.obsavex.fusion.data.model.ImDtsView;
import net.obsavex.fusion.data.service.ImServicePack;

@SpringBootTest
@AutoConfigureMockMvc
class DtsRegistryTest {
	/** The fixture taxonomy in src/test/resources/taxonomy; the explicit port keeps this URL apart from other tests' bindings. */
	private static final String URL = "http://example.com:80/t/entry.xsd";

	@Autowired
	private MockMvc mvc;
	@Autowired
	private JdbcTemplate jdbc;
	@Autowired
	private ImServicePack servicePack;

	/**
	 * Fails the test unless the save reply reports success, then reads the generated id back by
	 * code; queryForObject throws unless exactly one row matches, so each call needs a code no
	 * other row uses.
	 */
	private String newEntry(String code) throws Exception {
		mvc.perform(post("/im/save_or_update_im_entry.do").param("entryCode", code).param("entryName", code)
				.param("entryType", "1")).andExpect(jsonPath("$.isSuccess").value(true));
		return jdbc.queryForObject("SELECT ENTRY_ID FROM IM_ENTRY WHERE ENTRY_CODE = ?", String.class, code);
	}

	/**
	 * Checks both the flag and the exact message, so a refusal is told apart by its text and not
	 * only by isSuccess.
	 */
	private void bind(String entryId, boolean ok, String message) throws Exception {
		mvc.perform(post("/im/save_or_update_im_dts_registry.do").param("entryId", entryId).param("dtsEntryURL", URL))
				.andExpect(jsonPath("$.isSuccess").value(ok)).andExpect(jsonPath("$.message").value(message));
	}

	/**
	 * The table name is concatenated into the SQL; only the id is bound as a parameter.
	 */
	private int count(String table, String entryId) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE ENTRY_ID = ?", Integer.class, entryId);
	}

	/** The relation tree as code[child,child] in index order, roots in creation order of their relation ids. */
	private String tree(String entryId, String parentId) {
		// Roots are relations without a parent, ordered by RELATION_ID; children are ordered by
		// INDEX_ORDER. Only the child query has a second placeholder, so the argument array
		// changes with the branch.
		List<Map<String, Object>> rows = jdbc.queryForList("SELECT r.RELATION_ID, i.INDEX_CODE FROM IM_INDEX_RELATION r"
				+ " JOIN IM_INDEX i ON i.INDEX_ID = r.INDEX_ID WHERE r.ENTRY_ID = ? AND "
				+ (parentId == null ? "r.PARENT_RELATION_ID IS NULL ORDER BY r.RELATION_ID" : "r.PARENT_RELATION_ID = ? ORDER BY r.INDEX_ORDER"),
				parentId == null ? new Object[] { entryId } : new Object[] { entryId, parentId });
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> row : rows) {
			// Recurses on each row's own relation id; a leaf gives the empty string and so gets no
			// brackets.
			String children = tree(entryId, (String) row.get("RELATION_ID"));
			// The comma goes only between siblings. For example, A with children C and B gives
			// 000001[000003,000002].
			sb.append(sb.length() > 0 ? "," : "").append(row.get("INDEX_CODE")).append(children.isEmpty() ? "" : "[" + children + "]");
		}
		return sb.toString();
	}

	@Test
	void bindingBuildsRegistryConceptsIndexesAndTreeOnceAndRefusesAnotherEntry() throws Exception {
		String entryId = newEntry("DTS4BIND");
		bind(entryId, true, "绑定成功");

		// DTS_NAME is the last path segment of the URL, and the row is found by entry id, which
		// this test keeps at one registry.
		Map<String, Object> reg = jdbc.queryForMap("SELECT * FROM IM_DTS_REGISTRY WHERE ENTRY_ID = ?", entryId);
		assertThat(reg).containsEntry("DTS_NAME", "entry.xsd").containsEntry("DTS_ENTRY_URL", URL);
		// Concepts of the entry schema (t:D is no concept), coded by their documentation label.
		assertThat(jdbc.queryForList("SELECT CONCEPT_QNAME || '=' || COALESCE(CONCEPT_CODE, '') FROM IM_DTS_CONCEPT"
				+ " WHERE DTS_ID = ? ORDER BY CONCEPT_QNAME", String.class, reg.get("DTS_ID")))
				.containsExactly("t:A=", "t:B=货币资金代码", "t:C=", "t:H=");
		// One index per concept (codes in schema order, data type from the concept) and one per role.
		assertThat(jdbc.queryForList("SELECT INDEX_CODE || ' ' || DATA_TYPE || ' ' || COALESCE(INDEX_NAME, '') FROM IM_INDEX"
				+ " WHERE ENTRY_ID = ? ORDER BY INDEX_CODE", String.class, entryId)).containsExactly(
				"000001 abstract 资产负债表摘要", "000002 monetary 货币资金", "000003 tuple ", "000004 abstract ",
				"DEFAULT role http://www.xbrl.org/2003/role/link", "role_r1 role 测试报表一");
		// Presentation order: under A, C (order 1) before B (order 2).
		String tree = "role_r1[000001[000003,000002]],DEFAULT[000002[000004]]";
		// The expected string puts role_r1 before DEFAULT, so the roles' relations were created in
		// that order.
		assertThat(tree(entryId, null)).isEqualTo(tree);
		// The arc A -> C names the total label: the relation shows it instead of the standard label.
		assertThat(jdbc.queryForList("SELECT r.INDEX_LABEL FROM IM_INDEX_RELATION r JOIN IM_INDEX i ON i.INDEX_ID = r.INDEX_ID"
				+ " WHERE r.ENTRY_ID = ? AND i.INDEX_CODE = '000003'", String.class, entryId)).containsExactly("元组合计");
		// The counter ends at 4, the highest six-digit concept code, while the two role indexes
		// carry their own codes.
		assertThat(jdbc.queryForObject("SELECT MAX_ID FROM IM_ENTRY WHERE ENTRY_ID = ?", Long.class, entryId)).isEqualTo(4L);

		// A second bind of the same entry to the same URL still reports success; the counts below
		// show it adds no registry, concept, index or relation rows.
		bind(entryId, true, "绑定成功");
		assertThat(count("IM_DTS_REGISTRY", entryId)).isEqualTo(1);
		// Concepts are counted by the DTS_ID read before rebinding, which stays valid because the
		// registry count above stays 1.
		assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM IM_DTS_CONCEPT WHERE DTS_ID = ?", Integer.class, reg.get("DTS_ID"))).isEqualTo(4);
		assertThat(count("IM_INDEX", entryId)).isEqualTo(6);
		assertThat(tree(entryId, null)).isEqualTo(tree);

		// A taxonomy missing from the cache is reported, and nothing is registered.
		mvc.perform(post("/im/save_or_update_im_dts_registry.do").param("entryId", entryId).param("dtsEntryURL", "http://example.com/none/entry.xsd"))
				.andExpect(jsonPath("$.isSuccess").value(false)).andExpect(jsonPath("$.message", startsWith("发生异常：")));
		// The failed bind leaves the existing registration as it was.
		assertThat(count("IM_DTS_REGISTRY", entryId)).isEqualTo(1);

		String other = newEntry("DTS4OTHER");
		// The same URL is refused for a second entry, with a message naming the first entry's
		// code, and no indexes are built for it.
		bind(other, false, "该分类标准入口地址被指标代码是\"DTS4BIND\"的分类标准使用了，不可重复使用");
		assertThat(count("IM_INDEX", other)).isZero();
	}

	/**
	 * Saves a registration straight through the service, so the taxonomy at the URL is never
	 * loaded; the tests pass plain codes such as DTS4LIST as entry ids without creating an entry.
	 */
	private String saveRegistry(String entryId, String url) {
		ImDtsRegistry dts = new ImDtsRegistry();
		dts.setDtsId(servicePack.getNextId());
		dts.setEntryId(entryId);
		dts.setDtsName("r.xsd");
		dts.setDtsEntryURL(url);
		servicePack.getDtsRegistryService().saveOrUpdate(dts);
		return dts.getDtsId();
	}

	private void delete(String dtsId, boolean ok, String message) throws Exception {
		mvc.perform(post("/im/delete_im_dts_registry.do").param("dtsId", dtsId))
				.andExpect(jsonPath("$.isSuccess").value(ok)).andExpect(jsonPath("$.message").value(message));
	}

	@Test
	void registrationsAreListedFetchedAndDeleted() throws Exception {
		String dtsId = saveRegistry("DTS4LIST", "http://example.com/j4/list.xsd");
		// The partial name r.x still finds the stored r.xsd, and the page reports exactly this one
		// row.
		mvc.perform(post("/im/im_dts_registry_list.do").param("entryId", "DTS4LIST").param("dtsName", "r.x").param("page", "1")
				.param("limit", "10")).andExpect(jsonPath("$.count").value(1)).andExpect(jsonPath("$.data[0].dtsId").value(dtsId));
		mvc.perform(post("/im/get_dts_by_entry_id.do").param("entryId", "DTS4LIST")).andExpect(jsonPath("$[0].dtsName").value("r.xsd"));
		mvc.perform(post("/im/get_dts_by_dts_id.do").param("dtsId", dtsId))
				.andExpect(jsonPath("$.isSuccess").value(true)).andExpect(jsonPath("$.entity.dtsEntryURL").value("http://example.com/j4/list.xsd"));
		delete(dtsId, true, "删除成功");
		// Once deleted, lookup by id reports failure, and a second delete returns the not-found
		// message instead of succeeding again.
		mvc.perform(post("/im/get_dts_by_dts_id.do").param("dtsId", dtsId)).andExpect(jsonPath("$.isSuccess").value(false));
		delete(dtsId, false, "该分类标准不存在，请核对！");
	}

	@Test
	void deleteIsRefusedWhileViewsOrConceptsExist() throws Exception {
		String withView = saveRegistry("DTS4GUARD", "http://example.com/j4/view.xsd");
		ImDtsView view = new ImDtsView();
		view.setViewId(servicePack.getNextId());
		view.setDtsId(withView);
		servicePack.getDtsViewService().saveOrUpdate(view);
		// A view under the registration blocks deletion.
		delete(withView, false, "删除失败：该分类标准下含有视图，不能删除");

		String withConcept = saveRegistry("DTS4GUARD", "http://example.com/j4/concept.xsd");
		ImDtsConcept concept = new ImDtsConcept();
		concept.setConceptId(servicePack.getNextId());
		concept.setDtsId(withConcept);
		servicePack.getDtsConceptService().saveOrUpdate(concept);
		// A concept blocks deletion too, with its own message; the count shows that both guarded
		// registrations survive.
		delete(withConcept, false, "删除失败：该分类标准下含有元素，不能删除");
		assertThat(count("IM_DTS_REGISTRY", "DTS4GUARD")).isEqualTo(2);
	}

	@Test
	void registriesOfATemplateFollowItsReportType() {
		String url = "http://example.com/j4/template.xsd";
		String dtsId = saveRegistry("DTS4TPL", url);
		saveRegistry("DTS4TPL", "http://example.com/j4/unused.xsd");
		// TEMPLATE_CONCEPT_CONFIG links the URL to report type RT4A, and CR_TEMPLATE maps each
		// template to a report type. So TPL4A reaches only the registration with that URL, not
		// unused.xsd, and TPL4B, whose type has no config, gets nothing.
		jdbc.update("INSERT INTO TEMPLATE_CONCEPT_CONFIG (DTS, REPORT_TYPE) VALUES (?, 'RT4A')", url);
		jdbc.update("INSERT INTO CR_TEMPLATE (TEMPLATE_ID, REPORT_TYPE) VALUES ('TPL4A', 'RT4A'), ('TPL4B', 'RT4B')");
		assertThat(servicePack.getDtsRegistryService().getByTemplateId("TPL4A")).extracting(ImDtsRegistry::getDtsId).containsExactly(dtsId);
		assertThat(servicePack.getDtsRegistryService().getByTemplateId("TPL4B")).isEmpty();
	}

	@Test
	void uploadPreCheckAcceptsOnlyZip() throws Exception {
		// The pre-check judges only the file name: the upper-case .ZIP extension passes, and a
		// one-byte body that is no archive is still answered with the success message.
		mvc.perform(multipart("/im/save_or_update_im_dts_registry_e.do").file(new MockMultipartFile("f_file", "t.ZIP", null, new byte[] { 1 }))
				.param("entryId", "E")).andExpect(jsonPath("$.isSuccess").value(true)).andExpect(jsonPath("$.message").value("绑定成功"));
		mvc.perform(multipart("/im/save_or_update_im_dts_registry_e.do").file(new MockMultipartFile("f_file", "t.xsd", null, new byte[] { 1 }))
				.param("entryId", "E")).andExpect(jsonPath("$.isSuccess").value(false)).andExpect(jsonPath("$.message").value("请选择zip格式文件上传"));
		// Without entryId the upload is refused even when the name ends in .zip.
		mvc.perform(multipart("/im/save_or_update_im_dts_registry_e.do").file(new MockMultipartFile("f_file", "t.zip", null, new byte[] { 1 })))
				.andExpect(jsonPath("$.isSuccess").value(false)).andExpect(jsonPath("$.message").value("指标体系不能为空！"));
	}

	/**
	 * Entries are written empty; only their names matter to the listing checks below.
	 */
	private static byte[] zip(String... names) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : names) {
				zip.putNextEntry(new ZipEntry(name));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	@Test
	void storedPackagesAreListedWithTheirSchemas() throws Exception {
		jdbc.update("INSERT INTO XDB_DTS_INFO (DTS_ID, DTS_KEY, DTS_CONTENT) VALUES ('DTS4ZIP', 't.zip', ?), ('DTS4BAD', 'bad.zip', ?)",
				zip("http/", "http/example.com/t/entry.xsd", "http/example.com/t/lab.xml"), zip("http/a.xsd", "readme.txt"));
		// The full list uses upper-case keys, with DTS_KEY as the name; the JSONPath filter picks
		// the row of DTS4ZIP among any others.
		mvc.perform(post("/im/dts_all_list.do")).andExpect(jsonPath("$[?(@.DTSID == 'DTS4ZIP')].DTSNAME", hasItem("t.zip")));
		mvc.perform(post("/im/dts_by_dts_id.do").param("dtsId", "DTS4ZIP")).andExpect(jsonPath("$.length()").value(1))
				.andExpect(jsonPath("$[0].dtsId").value("http://example.com/t/entry.xsd")).andExpect(jsonPath("$[0].dtsName").value("entry.xsd"));
		// Every file of a package must lie under http/: otherwise nothing is listed.
		mvc.perform(post("/im/dts_by_dts_id.do").param("dtsId", "DTS4BAD")).andExpect(jsonPath("$.length()").value(0));
	}
}
