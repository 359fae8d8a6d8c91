/*
 * Drives the data-scheme, data-config and init-parameter endpoints over HTTP with MockMvc, then
 * checks both the JSON replies and, through the service pack, what was stored. Each test builds
 * its own entry, scheme and index through the helpers entry, scheme and index. Their codes get a
 * counter suffix from uniq, so tests that share one Spring context and database do not see each
 * other's rows. The static call helper posts form parameters and returns the body;
 * SourceAndGroupJobsTest reuses it. Most replies are read with JsonPath, and the rest are matched
 * as plain text.
 */
package net.obsavex.fusion.data.scheme;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

import net.obsavex.fusion.data.api.DataSourceType;
import net.obsavex.fusion.data.model.ImDataConfig;
import net.obsavex.fusion.data.model.ImDataSchemeOrder;
import net.obsavex.fusion.data.model.ImDataSource;
import net.obsavex.fusion.data.model.ImDtsRegistry;
import net.obsavex.fusion.data.model.ImIndex;
import net.obsavex.fusion.data.service.ImServicePack;

/** J11 to J14: data schemes, their default config, fetch configs and init parameters, through HTTP. */
@SpringBootTest
@AutoConfigureMockMvc
class SchemeJobsTest {

	/**
	 * Shared by every test in the JVM: incrementAndGet yields 1, 2, 3 and so on, so uniq("SCH5E")
	 * gives SCH5E1, then SCH5E2, and no two calls return the same code.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	@Autowired
	private MockMvc mvc;
	@Autowired
	private ImServicePack pack;
	@Autowired
	private JdbcTemplate jdbc;

	/**
	 * Parameters come in name/value pairs, where index i is the name and i + 1 its value; an odd
	 * count throws on the last name. A pair whose value is null is not sent at all, which lets
	 * callers leave a parameter out. The call fails the test unless the status is 200, so refusals
	 * the tests assert on must come back as 200 with isSuccess false in the body. The body is
	 * decoded as UTF-8 explicitly so the Chinese messages compare correctly.
	 */
	static String call(MockMvc mvc, String url, String... params) throws Exception {
		MockHttpServletRequestBuilder req = post(url);
		// Steps two at a time so that i always points at a name.
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null) {
				req.param(params[i], params[i + 1]);
			}
		}
		return mvc.perform(req).andExpect(status().isOk()).andReturn().getResponse()
				.getContentAsString(StandardCharsets.UTF_8);
	}

	private String call(String url, String... params) throws Exception {
		return call(mvc, url, params);
	}

	/**
	 * The return type is taken from the cast or the assignment at the call site; JsonPath gives
	 * Integer for whole numbers and Double for 2.5, and a wrong cast fails with
	 * ClassCastException.
	 */
	private static <T> T read(String json, String path) {
		return JsonPath.read(json, path);
	}

	private static String uniq(String prefix) {
		return prefix + SEQ.incrementAndGet();
	}

	/**
	 * The entry's code and name are both the unique code. The generated entry id is not in the
	 * reply, so it is looked up by code through the entry service.
	 */
	private String entry() throws Exception {
		String code = uniq("SCH5E");
		call("/im/save_or_update_im_entry.do", "entryCode", code, "entryName", code, "entryType", "1");
		return pack.getEntryService().getByCode(code, "0").getEntryId();
	}

	/**
	 * Copying the four fixed strings into a longer array pads it with nulls, and arraycopy then
	 * fills slots 4 onward with the extra pairs; four extra strings give an eight-slot array. The
	 * new id is found by name and the first match is taken, which relies on names being unique
	 * within the entry.
	 */
	private String scheme(String entryId, String name, String... more) throws Exception {
		String[] params = Arrays.copyOf(new String[] { "entryId", entryId, "schemeName", name }, 4 + more.length);
		System.arraycopy(more, 0, params, 4, more.length);
		assertThat((Boolean) read(call("/im/save_or_update_im_data-scheme.do", params), "$.isSuccess")).isTrue();
		return pack.getDataSchemeService().getListBySchemeName(entryId, name).get(0).getSchemeId();
	}

	/**
	 * The index is saved straight through the service, not over HTTP. Its name is the id plus a
	 * fixed suffix, so the grid test can predict INDEXNAME.
	 */
	private String index(String entryId) {
		ImIndex index = new ImIndex();
		index.setIndexId(uniq("SCH5I"));
		index.setEntryId(entryId);
		index.setIndexName(index.getIndexId() + "名");
		pack.getIndexService().save(index);
		return index.getIndexId();
	}

	private List<ImDataConfig> configs(String schemeId) {
		return pack.getDataConfigService().getDatConfig(schemeId);
	}

	/**
	 * The types are saved in lower case, filtered in mixed case and read back in upper case. With
	 * no schemeCode given, the scheme name is used as the code.
	 */
	@Test
	void j11SchemeIsSavedListedReadAndCompleted() throws Exception {
		String entryId = entry();
		String name = uniq("方案J11");
		String schemeId = scheme(entryId, name, "schemeType", "cmp", "dataSourceType", "excel", "overrideEmpty", "1",
				"fetchOrder", "$this");

		// CMP and Excel differ in case from the saved cmp and excel, yet the list still finds the
		// scheme.
		String list = call("/im/im_data_scheme_list.do", "entryId", entryId, "schemeType", "CMP", "dataSourceType",
				"Excel", "page", "1", "limit", "10");
		assertThat((Integer) read(list, "$.count")).isEqualTo(1);
		assertThat((String) read(list, "$.data[0].schemeId")).isEqualTo(schemeId);
		String got = call("/im/get_scheme_by_scheme_id.do", "schemeId", schemeId);
		assertThat((String) read(got, "$.entity.schemeType")).isEqualTo("CMP");
		assertThat((String) read(got, "$.entity.dataSourceType")).isEqualTo("EXCEL");
		assertThat((String) read(got, "$.entity.schemeCode")).isEqualTo(name);
		assertThat((Boolean) read(got, "$.entity.overrideEmpty")).isTrue();
		assertThat((String) read(got, "$.entity.entry.entryId")).isEqualTo(entryId);
		assertThat((List<String>) read(call("/im/im_data_scheme_all_list.do", "entryId", entryId), "$.list[*].schemeId"))
				.containsExactly(schemeId);
		assertThat((List<String>) read(call("/imeta/auto_scheme.do", "q", name), "$.data[*].schemeId"))
				.containsExactly(schemeId);
		// A query of one character returns a reply with no data key at all.
		assertThat(call("/imeta/auto_scheme.do", "q", "方")).doesNotContain("data");
	}

	@Test
	void j11SaveChecksTheEntryAndReadsTypeNamesLeniently() throws Exception {
		// The entry id was never created; the refusal still arrives with status 200 and names the
		// missing entry.
		assertThat(call("/im/save_or_update_im_data-scheme.do", "entryId", "SCH5-none", "schemeName", "x"))
				.contains("指标体系不存在");
		String entryId = entry();
		String schemeId = scheme(entryId, uniq("方案"), "schemeCode", "CODE5", "schemeType", "bogus");
		String got = call("/im/get_scheme_by_scheme_id.do", "schemeId", schemeId);
		assertThat((String) read(got, "$.entity.schemeCode")).isEqualTo("CODE5");
		// An unknown type name is stored as null rather than being refused.
		assertThat((Object) read(got, "$.entity.schemeType")).isNull();
		// An unknown type name reads as no filter at all.
		assertThat((Integer) read(call("/im/im_data_scheme_list.do", "entryId", entryId, "schemeType", "bogus"),
				"$.count")).isEqualTo(1);
		// A missing scheme and a missing entry are reported in the body, not through the HTTP
		// status.
		assertThat(call("/im/get_scheme_by_scheme_id.do", "schemeId", "SCH5-none")).contains("\"isSuccess\":false");
		assertThat(call("/im/im_data_scheme_all_list.do", "entryId", "SCH5-none")).contains("指标体系不存在");
	}

	/**
	 * The template id is resolved to an entry through a chain of rows: CR_TEMPLATE maps the
	 * template to a report type, TEMPLATE_CONCEPT_CONFIG maps that report type to a DTS URL, and
	 * the registry maps the URL to the entry.
	 */
	@Test
	void j11TemplateIdResolvesTheEntryThroughTheReportProgramTables() throws Exception {
		String entryId = entry();
		String schemeId = scheme(entryId, uniq("方案T"));
		String templateId = uniq("SCH5T");
		String url = "http://example.com/" + templateId + ".xsd";
		ImDtsRegistry reg = new ImDtsRegistry();
		reg.setDtsId(uniq("SCH5D"));
		reg.setEntryId(entryId);
		reg.setDtsEntryURL(url);
		pack.getDtsRegistryService().save(reg);
		// Both rows use templateId as the report type, so the two tables join on it.
		jdbc.update("INSERT INTO TEMPLATE_CONCEPT_CONFIG (DTS, REPORT_TYPE) VALUES (?, ?)", url, templateId);
		jdbc.update("INSERT INTO CR_TEMPLATE (TEMPLATE_ID, REPORT_TYPE) VALUES (?, ?)", templateId, templateId);

		assertThat((List<String>) read(call("/im/im_data_scheme_all_list.do", "templateId", templateId),
				"$.list[*].schemeId")).containsExactly(schemeId);
		String indexId = index(entryId);
		// This config ties the index to the scheme, so the grid filtered by template has exactly
		// one row.
		call("/im/save_or_update_im_data-config.do", "schemeId", schemeId, "indexId", indexId);
		// aoData is a JSON array of name/value pairs: sEcho, the display start and the display
		// length page the grid, and templateId filters it.
		String grid = call("/im/im_data_config_by_index_id.do", "aoData", "[{\"name\":\"sEcho\",\"value\":1},"
				+ "{\"name\":\"iDisplayStart\",\"value\":0},{\"name\":\"iDisplayLength\",\"value\":10},"
				+ "{\"name\":\"templateId\",\"value\":\"" + templateId + "\"}]");
		assertThat((Integer) read(grid, "$.iTotalRecords")).isEqualTo(1);
		assertThat((String) read(grid, "$.aaData[0].INDEXNAME")).isEqualTo(indexId + "名");
	}

	/**
	 * The first scheme gets a config and so counts as in use. The second has only a context and an
	 * init parameter, so deleting it must remove both of those as well.
	 */
	@Test
	void j11DeleteIsRefusedWhileInUseAndOtherwiseRemovesContextsAndInitParams() throws Exception {
		String entryId = entry();
		String used = scheme(entryId, uniq("方案U"));
		// The index id here is the scheme's own id; any config under the scheme is enough to block
		// the delete.
		call("/im/save_or_update_im_data-config.do", "schemeId", used, "indexId", used);
		assertThat(call("/im/delete_im_data_scheme.do", "schemeId", used)).contains("已被使用");
		assertThat(pack.getDataSchemeService().getById(used)).isNotNull();

		String free = scheme(entryId, uniq("方案F"));
		// scheme.schemeId binds to the nested scheme of the context.
		call("/imeta/add_axis_ctx.do", "contextName", "ctx", "scheme.schemeId", free);
		// An empty initId makes this save create a new parameter rather than update one.
		call("/im/save_or_update_im_init_param.do", "initId", "", "schemeId", free, "initOrder", "1", "initName", "p");
		assertThat(pack.getImInitParamService().getCount(null, free)).isEqualTo(1);
		assertThat((String) read(call("/im/delete_im_data_scheme.do", "schemeId", free), "$.message")).isEqualTo("删除成功");
		assertThat(pack.getDataSchemeService().getById(free)).isNull();
		// Once the scheme is gone, its contexts list as an empty JSON array.
		assertThat(call("/imeta/im_axis_context_all_list.do", "schemeId", free)).isEqualTo("[]");
		assertThat(pack.getImInitParamService().getCount(null, free)).isZero();
		assertThat(call("/im/delete_im_data_scheme.do", "schemeId", free)).contains("要删除的方案不存在");
	}

	/**
	 * Before any config exists the reply is a failure. After a config is saved with indexId equal
	 * to schemeId, the reply's dataId is that config's id.
	 */
	@Test
	void j12DefaultConfigIsTheOneWhoseIndexIsTheScheme() throws Exception {
		String schemeId = scheme(entry(), uniq("方案D"));
		assertThat(call("/im/get_scheme_his_data_config.do", "schemeId", schemeId)).contains("\"isSuccess\":false");
		call("/im/save_or_update_im_data-config.do", "schemeId", schemeId, "indexId", schemeId, "dataSQL", "select 1");
		String dataId = configs(schemeId).get(0).getDataId();
		assertThat((String) read(call("/im/get_scheme_his_data_config.do", "schemeId", schemeId), "$.dataId"))
				.isEqualTo(dataId);
	}

	/**
	 * Every object the config refers to is created first: two contexts, a product group of type
	 * lst, a DB data source and a scheme order.
	 */
	@Test
	void j13ConfigIsSavedWithItsReferencesListedAndDeleted() throws Exception {
		String entryId = entry();
		String schemeId = scheme(entryId, uniq("方案C"));
		String indexId = index(entryId);
		call("/imeta/add_axis_ctx.do", "contextName", "c1", "scheme.schemeId", schemeId);
		call("/imeta/add_axis_ctx.do", "contextName", "c2", "scheme.schemeId", schemeId);
		// The context keys are generated on save, so they are read back here and sent comma-joined
		// as one contextKey value.
		List<String> keys = read(call("/imeta/im_axis_context_all_list.do", "schemeId", schemeId), "$[*].contextKey");
		String group = uniq("SCH5G");
		call("/im/save_or_update_im_prod_group.do", "groupName", group, "groupType", "lst");
		String groupId = pack.getProdGroupService().getGroupListByGroupName(group).get(0).getProdGroupId();
		ImDataSource source = new ImDataSource();
		source.setSourceId(uniq("SCH5S"));
		source.setSourceType(DataSourceType.DB);
		pack.getImDataSourceService().save(source);
		ImDataSchemeOrder order = new ImDataSchemeOrder();
		order.setOrderId(uniq("SCH5O"));
		order.setSchemeId(schemeId);
		pack.getImSchemeOrderService().save(order);

		String saved = call("/im/save_or_update_im_data-config.do", "schemeId", schemeId, "indexId", indexId,
				"prodGroupId", groupId, "contextKey", String.join(",", keys), "dataSourceId", source.getSourceId(),
				"schemeOrderId", order.getOrderId(), "dataSQL", "select 1 from dual", "dataDesc", "1:desc",
				"languageType", "2", "entryId", entryId);
		assertThat((String) read(saved, "$.message")).isEqualTo("保存成功");
		String dataId = configs(schemeId).get(0).getDataId();
		String got = call("/im/get_config_by_data_id.do", "dataId", dataId);
		assertThat((String) read(got, "$.entity.dataSQL")).isEqualTo("select 1 from dual");
		assertThat((Integer) read(got, "$.entity.languageType")).isEqualTo(2);
		assertThat((Integer) read(call("/im/im_data_config_list.do", "schemeId", schemeId, "indexId", indexId, "page",
				"1", "limit", "10"), "$.count")).isEqualTo(1);
		String grid = call("/im/im_data_config_by_index_id.do", "aoData", "[{\"name\":\"sEcho\",\"value\":3},"
				+ "{\"name\":\"iDisplayStart\",\"value\":0},{\"name\":\"iDisplayLength\",\"value\":10},"
				+ "{\"name\":\"node\",\"value\":\"n\"},{\"name\":\"schemeId\",\"value\":\"" + schemeId + "\"},"
				+ "{\"name\":\"indexId\",\"value\":\"" + indexId + "\"}]");
		// The grid returns sEcho one higher than sent, so 3 comes back as 4.
		assertThat((Integer) read(grid, "$.sEcho")).isEqualTo(4);
		assertThat((String) read(grid, "$.aaData[0].DATAID")).isEqualTo(dataId);
		assertThat((String) read(grid, "$.aaData[0].SCHEMENAME")).startsWith("方案C");
		assertThat((String) read(grid, "$.aaData[0].GROUPNAME")).isEqualTo(group);

		// A save without a dataId creates a new config each time, so these two saves plus the
		// first give 3.
		call("/im/save_or_update_im_data-config.do", "schemeId", schemeId, "indexId", indexId);
		call("/im/save_or_update_im_data-config.do", "schemeId", schemeId, "indexId", indexId);
		assertThat(configs(schemeId)).hasSize(3);
		// Without indexId the count covers the same rows as the list.
		assertThat((Integer) read(call("/im/im_data_config_list.do", "schemeId", schemeId, "page", "1", "limit", "10"),
				"$.count")).isEqualTo(3);
		assertThat((String) read(call("/im/delete_im_data_config.do", "dataId", dataId), "$.message")).isEqualTo("删除成功");
		assertThat(call("/im/delete_im_data_config.do", "dataId", dataId)).contains("要删除的取数配置不存在");
		// The two configs left after the single delete are joined with a comma for the batch
		// delete.
		String rest = configs(schemeId).get(0).getDataId() + "," + configs(schemeId).get(1).getDataId();
		assertThat(call("/im/delete_im_data_configs.do", "dataIds", rest)).contains("删除成功");
		assertThat(configs(schemeId)).isEmpty();
	}

	@Test
	void j13SaveRefusesEachMissingReference() throws Exception {
		String entryId = entry();
		String schemeId = scheme(entryId, uniq("方案R"));
		String indexId = index(entryId);
		call("/imeta/add_axis_ctx.do", "contextName", "c", "scheme.schemeId", schemeId);
		String key = read(call("/imeta/im_axis_context_all_list.do", "schemeId", schemeId), "$[0].contextKey");
		// Each row holds the parameter, a value that does not exist, and the name the refusal must
		// mention. The row key + ",none" shows that one unknown key in the list is enough for a
		// refusal.
		String[][] cases = { { "schemeId", "none", "取数方案" }, { "indexId", "none", "指标元数据" },
				{ "prodGroupId", "none", "产品组" }, { "contextKey", "none", "维度集合" },
				{ "contextKey", key + ",none", "维度集合" }, { "dataSourceId", "none", "数据源" },
				{ "schemeOrderId", "none", "子方案排序" } };
		for (String[] c : cases) {
			// The case's value comes first, so it is the one getParameter reads.
			String reply = call("/im/save_or_update_im_data-config.do", c[0], c[1], "schemeId", schemeId, "indexId",
					indexId);
			assertThat(reply).contains("\"isSuccess\":false").contains(c[2] + "不存在");
		}
		// No refused save left a config behind.
		assertThat(configs(schemeId)).isEmpty();
	}

	/**
	 * The split is by UTF-8 bytes, not characters: fits is 8 + 3989 + 3 = 4000 ASCII bytes and
	 * goes to dataSQL, while wide is only 1411 characters but each 中 takes 3 bytes, giving 4211
	 * bytes. Each config has its SQL in exactly one of the two columns, and getEffectiveSQL
	 * returns whichever is set.
	 */
	@Test
	void j13SqlOver4000BytesGoesToTheClob() throws Exception {
		String schemeId = scheme(entry(), uniq("方案L"));
		String fits = "select '" + "x".repeat(3989) + "' t"; // 4000 bytes
		String wide = "select '" + "中".repeat(1400) + "' t"; // 1411 characters, 4211 bytes
		for (String sql : new String[] { fits, wide }) {
			call("/im/save_or_update_im_data-config.do", "schemeId", schemeId, "indexId", schemeId, "dataSQL", sql);
		}
		List<ImDataConfig> saved = configs(schemeId);
		assertThat(saved).extracting(ImDataConfig::getDataSQL).containsExactlyInAnyOrder(fits, null);
		assertThat(saved).extracting(ImDataConfig::getDataSQLClob).containsExactlyInAnyOrder(null, wide);
		assertThat(saved).extracting(ImDataConfig::getEffectiveSQL).containsExactlyInAnyOrder(fits, wide);
	}

	/**
	 * The scheme id "s" is never created, yet the save succeeds. An initOrder of 2.5 comes back as
	 * a Double.
	 */
	@Test
	void j14InitParamIsSavedListedReadUpdatedAndDeleted() throws Exception {
		String name = uniq("SCH5P");
		assertThat(call("/im/save_or_update_im_init_param.do", "initId", "", "schemeId", "s", "initOrder", "2.5",
				"initName", name, "initSQL", "select 1", "initParams", "a,b")).contains("保存成功");
		String list = call("/im/im_init_param_list.do", "initName", name, "page", "1", "limit", "10");
		assertThat((Integer) read(list, "$.count")).isEqualTo(1);
		String initId = read(list, "$.data[0].initId");
		assertThat((Double) read(call("/im/get_init_param_id.do", "initId", initId), "$.param.initOrder")).isEqualTo(2.5);
		// An update replaces the whole record: initSQL is not resent, so it reads back as null.
		call("/im/save_or_update_im_init_param.do", "initId", initId, "schemeId", "s", "initOrder", "3", "initName",
				name, "initDesc", "d");
		String got = call("/im/get_init_param_id.do", "initId", initId);
		assertThat((String) read(got, "$.param.initDesc")).isEqualTo("d");
		assertThat((Object) read(got, "$.param.initSQL")).isNull();
		assertThat(call("/im/delete_im_init_param.do", "initId", initId)).contains("删除成功");
		assertThat(call("/im/delete_im_init_param.do", "initId", initId)).contains("不存在");
		assertThat(call("/im/get_init_param_id.do", "initId", initId)).contains("\"isSuccess\":false");
	}

	/**
	 * Without initOrder the save fails with the exception message in a 200 reply, and getCount by
	 * name confirms nothing was stored.
	 */
	@Test
	void j14InitOrderIsRequired() throws Exception {
		String name = uniq("SCH5P");
		assertThat(call("/im/save_or_update_im_init_param.do", "initId", "", "initName", name)).contains("发生异常");
		assertThat(pack.getImInitParamService().getCount(name, null)).isZero();
	}
}
