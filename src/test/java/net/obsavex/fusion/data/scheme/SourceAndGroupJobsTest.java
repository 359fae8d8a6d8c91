/*
 * Tests report and text source details, product groups with their members and report periods over
 * HTTP, using SchemeJobsTest's call helper and JsonPath. A save with a sourceId that already
 * exists replaces the whole record, so fields left out read back as null. Product groups are saved
 * and then found again by name, members are added, updated and deleted by their own ids, and the
 * SQL of a sql-type group is checked before it is stored. Report periods are seeded with
 * JdbcTemplate and filtered out of the shared reply by code.
 */
package net.obsavex.fusion.data.scheme;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import com.jayway.jsonpath.JsonPath;

import net.obsavex.fusion.data.service.ImServicePack;

/** J15 to J19: report and text source details, product groups and their members, report periods. */
@SpringBootTest
@AutoConfigureMockMvc
class SourceAndGroupJobsTest {

	@Autowired
	private MockMvc mvc;
	@Autowired
	private ImServicePack pack;
	@Autowired
	private JdbcTemplate jdbc;

	/**
	 * Same pairing and null-dropping rules as SchemeJobsTest.call, including the required 200
	 * status.
	 */
	private String call(String url, String... params) throws Exception {
		return SchemeJobsTest.call(mvc, url, params);
	}

	private static <T> T read(String json, String path) {
		return JsonPath.read(json, path);
	}

	/**
	 * A null sql is dropped from the request, as lst groups need. The id is found by name and the
	 * first match is taken, so group names must be unique.
	 */
	private String group(String name, String type, String sql) throws Exception {
		String reply = call("/im/save_or_update_im_prod_group.do", "groupName", name, "groupType", type, "groupSql", sql);
		assertThat(reply).contains("保存成功");
		return pack.getProdGroupService().getGroupListByGroupName(name).get(0).getProdGroupId();
	}

	@Test
	void j15ReportSourceIsSavedReadAndUpdated() throws Exception {
		call("/im/save_or_update_im_ds_report.do", "sourceId", "SRC5R", "refDbSource", "db1", "reportSql", "select 1");
		// Saving with the same sourceId again replaces the first record, so db2 and select 2 are
		// read back.
		call("/im/save_or_update_im_ds_report.do", "sourceId", "SRC5R", "refDbSource", "db2", "reportSql", "select 2");
		String got = call("/im/get_ds_report_source_id.do", "sourceId", "SRC5R");
		assertThat((String) read(got, "$.report.refDbSource")).isEqualTo("db2");
		assertThat((String) read(got, "$.report.reportSql")).isEqualTo("select 2");
		assertThat(call("/im/get_ds_report_source_id.do", "sourceId", "SRC5-none")).contains("\"isSuccess\":false");
	}

	@Test
	void j16TextSourceIsSavedReadAndUpdated() throws Exception {
		call("/im/save_or_update_im_ds_text.do", "sourceId", "SRC5T", "textFilePath", "/data", "textFileName", "a.txt",
				"textType", "csv", "textEncoding", "UTF-8", "columnMapping", "A=1", "lineSeperator", "\n",
				"colSeperator", ",");
		assertThat((String) read(call("/im/get_ds_text_source_id.do", "sourceId", "SRC5T"), "$.text.colSeperator"))
				.isEqualTo(",");
		// Only the file name is sent, so the save clears the other fields and textFilePath reads
		// back as null.
		call("/im/save_or_update_im_ds_text.do", "sourceId", "SRC5T", "textFileName", "b.txt");
		String got = call("/im/get_ds_text_source_id.do", "sourceId", "SRC5T");
		assertThat((String) read(got, "$.text.textFileName")).isEqualTo("b.txt");
		assertThat((Object) read(got, "$.text.textFilePath")).isNull();
		assertThat(call("/im/get_ds_text_source_id.do", "sourceId", "SRC5-none")).contains("\"isSuccess\":false");
	}

	@Test
	void j17GroupsAreSavedListedReadAndDeletedWithTheirMembers() throws Exception {
		String lst = group("GRP5A-lst", "lst", null);
		String sql = group("GRP5A-sql", "sql", "select stock_code, reg_code, name from t");
		call("/im/save_or_update_im_prod_group_mx.do", "prodGroupId", lst, "groupMxId", "", "prodCode", "A1");

		// tenantname matches on group name here, which is why both GRP5A- groups are counted.
		String list = call("/im/im_prod_group_list.do", "tenantname", "GRP5A-", "page", "1", "limit", "10");
		assertThat((Integer) read(list, "$.count")).isEqualTo(2);
		assertThat((List<String>) read(call("/im/im_prod_group_list.do", "tenantname", "GRP5A-", "groupType", "sql"),
				"$.data[*].prodGroupId")).containsExactly(sql);
		assertThat((String) read(call("/im/get_prod_group_id.do", "prodGroupId", sql), "$.improdGroup.groupSql"))
				.startsWith("select stock_code");
		// The lst list and the sql list each hold only their own type, and the full list holds
		// both.
		assertThat((List<String>) read(call("/im/prod_group_lst_list.do"), "$[*].prodGroupId")).contains(lst)
				.doesNotContain(sql);
		assertThat((List<String>) read(call("/im/prod_group_sql_list.do"), "$[*].prodGroupId")).contains(sql)
				.doesNotContain(lst);
		assertThat((List<String>) read(call("/im/all_prod_group_list.do"), "$[*].prodGroupId")).contains(lst, sql);

		// Deleting the group also removes its members, and a second delete is refused.
		assertThat(call("/im/delete_im_prod_group.do", "prodGroupId", lst)).contains("删除成功");
		assertThat(pack.getProdGroupService().getByProdGroupId(lst)).isNull();
		assertThat(pack.getProdGroupMxService().getByProdGroupId(lst)).isEmpty();
		assertThat(call("/im/delete_im_prod_group.do", "prodGroupId", lst)).contains("不存在");
	}

	@Test
	void j17SqlGroupMustSelectStockCodeThenRegCode() throws Exception {
		// Each row pairs a SQL text with a fragment of the expected refusal. Empty SQL is sent as
		// an empty value because call drops only null. The cases cover wrong column order, a
		// single column, a non-select statement and a script whose second statement is not a
		// select.
		String[][] refused = { { "", "SQL不可以为空" }, { "select reg_code, stock_code from t", "第1列必须为：STOCK_CODE" },
				{ "select stock_code, name from t", "第2列必须为：REG_CODE" },
				{ "select stock_code from t", "至少包含两列" }, { "delete from t", "只能Select语句" },
				{ "select stock_code, reg_code from t; update t set a = 1", "只能Select语句" } };
		for (String[] c : refused) {
			String reply = call("/im/save_or_update_im_prod_group.do", "groupName", "GRP5-bad", "groupType", "sql",
					"groupSql", c[0]);
			assertThat(reply).contains("\"isSuccess\":false").contains(c[1]);
		}
		// None of the refused saves stored a group.
		assertThat(pack.getProdGroupService().getGroupListByGroupName("GRP5-bad")).isEmpty();
		// Aliases count as the column names, every statement of a script is checked, and only type sql is.
		group("GRP5-alias", "sql", "SELECT a AS STOCK_CODE, b reg_code FROM t; select stock_code, reg_code from u");
		// A lst group is saved even though its SQL is not a select.
		group("GRP5-list", "lst", "delete from t");
	}

	@Test
	void j18MembersAreSavedListedReadUpdatedAndDeleted() throws Exception {
		String groupId = group("GRP5-mx", "lst", null);
		call("/im/save_or_update_im_prod_group_mx.do", "prodGroupId", groupId, "prodCode", "A001");
		call("/im/save_or_update_im_prod_group_mx.do", "prodGroupId", groupId, "prodCode", "B002");
		String all = call("/im/im_prod_group_mx_list.do", "prodGroupId", groupId, "page", "1", "limit", "10");
		assertThat((Integer) read(all, "$.count")).isEqualTo(2);
		// A group id is matched whole, not as a part of another id.
		assertThat(pack.getProdGroupMxService().getCount(groupId.substring(1), null)).isZero();
		// The filter parameter is spelled ProdCode and matches B002 by its prefix B0.
		String byCode = call("/im/im_prod_group_mx_list.do", "prodGroupId", groupId, "ProdCode", "B0");
		assertThat((Integer) read(byCode, "$.count")).isEqualTo(1);
		String mxId = read(byCode, "$.data[0].groupMxId");
		// Only the member id and the new code are sent. The member still belongs to its group, as
		// getProdGroupMx shows next.
		call("/im/save_or_update_im_prod_group_mx.do", "groupMxId", mxId, "prodCode", "B003");
		assertThat((String) read(call("/im/get_prod_group_mx_id.do", "groupMxId", mxId), "$.improdGroupMx.prodCode"))
				.isEqualTo("B003");
		assertThat(pack.getProdGroupMxService().getProdGroupMx(groupId)).containsExactlyInAnyOrder("A001", "B003");
		assertThat(call("/im/delete_im_prod_group_mx.do", "groupMxId", mxId)).contains("删除成功");
		assertThat(call("/im/delete_im_prod_group_mx.do", "groupMxId", mxId)).contains("不存在");
		assertThat(call("/im/get_prod_group_mx_id.do", "groupMxId", mxId)).contains("\"isSuccess\":false");
	}

	@Test
	void j19ReportPeriodsComeInDisplayOrder() throws Exception {
		// Rows are inserted out of display order, and the industry row's order 502 sits between
		// the two report periods. The reply must list only the reportPeriod rows, Q1 (501) before
		// Q3 (503).
		String insert = "INSERT INTO STK_BLOCK_DICT (BLOCK_ID, BLOCK_CODE, BLOCK_NAME, BLOCK_TYPE, DISP_ORDER) VALUES (?, ?, ?, ?, ?)";
		jdbc.update(insert, "RP5-3", "RP5-Q3", "三季报", "reportPeriod", 503);
		jdbc.update(insert, "RP5-1", "RP5-Q1", "一季报", "reportPeriod", 501);
		jdbc.update(insert, "RP5-X", "RP5-X", "其他", "industry", 502);
		String reply = call("/im/report_periods.do");
		assertThat((List<String>) read(reply, "$[?(@.BLOCK_CODE =~ /RP5-.*/)].BLOCK_CODE")).containsExactly("RP5-Q1",
				"RP5-Q3");
		assertThat((List<String>) read(reply, "$[?(@.BLOCK_CODE == 'RP5-Q1')].BLOCK_NAME")).containsExactly("一季报");
	}
}
