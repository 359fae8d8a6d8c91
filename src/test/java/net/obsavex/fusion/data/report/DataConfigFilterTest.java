/*
 * Checks DataConfigFilter's static filters, which narrow a mutable list of configs in place and
 * return a boolean; for report type and period, false comes with the list left as it was. Configs
 * are told apart only by their dataDesc, which descs reads back. The product filter also takes the
 * report and the builder x, so those tests call it from inside b.body while a query is running;
 * the report-type, period and tuple filters take plain values and run outside any query.
 */
package net.obsavex.fusion.data.report;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import net.obsavex.fusion.data.model.ImDataConfig;
import net.obsavex.fusion.data.model.ImDataScheme;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.model.ImProdGroupMx;
import net.obsavex.fusion.data.model.util.DataConfigFilter;
import net.obsavex.fusion.data.service.ImServicePack;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * J29: choosing the data config of an item for the report at hand.
 */
@SpringBootTest
class DataConfigFilterTest {

	@Autowired
	ImServicePack pack;
	@Autowired
	DataSource dataSource;

	/**
	 * An unsaved config identified only by its description.
	 */
	static ImDataConfig cfg(String desc) {
		ImDataConfig c = new ImDataConfig();
		c.setDataDesc(desc);
		return c;
	}

	static List<String> descs(List<ImDataConfig> list) {
		return list.stream().map(ImDataConfig::getDataDesc).collect(Collectors.toList());
	}

	/**
	 * Saves one group-member row per product code, so group T8G2 with P1 and P9 counts two
	 * products.
	 */
	void group(String groupId, String... codes) {
		for (String code : codes) {
			ImProdGroupMx mx = new ImProdGroupMx();
			mx.setGroupMxId(String.valueOf(pack.getNextId()));
			mx.setProdGroupId(groupId);
			mx.setProdCode(code);
			pack.getProdGroupMxService().save(mx);
		}
	}

	@Test
	void theNarrowestProductConfigOfAnItemIsChosen() {
		Fixtures fx = new Fixtures(pack);
		ImEntry e = fx.entry("T8FILTER");
		ImDataScheme s = fx.scheme(e, "F", null, null, null);
		String idx = fx.index(e).getIndexId();
		group("T8G2", "P1", "P9");
		String[][] rows = { { "open", null, null }, { "list", "P1,P2,P3", null }, { "group", null, "T8G2" } };
		for (String[] row : rows) {
			ImDataConfig c = fx.config(s, idx, "select 1", null);
			c.setDataDesc(row[0]);
			c.setProdList(row[1]);
			c.setProdGroupId(row[2]);
			pack.getDataConfigService().update(c);
		}
		TestReportBuilder.Report report = new TestReportBuilder.Report("T8FILTER", null);
		report.params.put("PROD_CODE", "P1");
		TestReportBuilder b = new TestReportBuilder(pack, dataSource);
		List<ImDataConfig> chosen = new ArrayList<>();
		b.body = (x, ctx) -> {
			// Collects the index's configs during the query, then filters that same list in place.
			chosen.addAll(x.configsOf(idx));
			assertThat(DataConfigFilter.filterProduct(report, chosen, x)).isTrue();
		};
		try (TestReportBuilder x = b) {
			assertThat(x.query(report).getException()).isNull();
		}
		// The group (2 products) is narrower than the list (3); the open config goes once one matched.
		assertThat(descs(chosen)).containsExactly("group");
	}

	@Test
	void productTypeAndCategoryNarrowOnlyWhenSomeConfigMatches() {
		group("T8G3", "Q1");
		TestReportBuilder.Report report = new TestReportBuilder.Report("T8-NONE", null);
		TestReportBuilder b = new TestReportBuilder(pack, dataSource);
		List<List<String>> out = new ArrayList<>();
		b.body = (x, ctx) -> {
			ImDataConfig open = cfg("open"), other = cfg("other"), fund = cfg("fund"), small = cfg("small");
			other.setProdList("Z1,Z2");
			fund.setProdType("FUND");
			small.setProdType("FUND");
			small.setBusinessCategory("S");
			List<ImDataConfig> list = new ArrayList<>(Arrays.asList(open, other, fund, small));
			// Without PROD_CODE nothing is filtered.
			assertThat(DataConfigFilter.filterProduct(report, list, x)).isFalse();
			report.params.put("PROD_CODE", "Q1");
			report.entityType = "FUND";
			report.entityCategory = "S";
			// With Q1, FUND and S: other's list lacks Q1, open and fund drop once small matches,
			// and small matches both type and category.
			assertThat(DataConfigFilter.filterProduct(report, list, x)).isTrue();
			out.add(descs(list));
			// The group covers Q1, so the unrestricted ones go; an unknown type changes nothing.
			ImDataConfig grouped = cfg("grouped");
			grouped.setProdGroupId("T8G3");
			list = new ArrayList<>(Arrays.asList(open, grouped, fund));
			report.entityType = "BANK";
			report.entityCategory = null;
			DataConfigFilter.filterProduct(report, list, x);
			out.add(descs(list));
			// Codes match whole ("Q10" is not "Q1"), and the narrowest match the type step left wins.
			ImDataConfig narrow = cfg("narrow"), wide = cfg("wide"), q10 = cfg("q10");
			narrow.setProdList("Q1");
			narrow.setProdType("BANK");
			wide.setProdList("Q1,Q3");
			wide.setProdType("FUND");
			q10.setProdList("Q10,Q2");
			q10.setProdType("FUND");
			// The type step removes narrow (BANK), q10 does not contain Q1, and wide is left.
			list = new ArrayList<>(Arrays.asList(narrow, wide, q10));
			report.entityType = "FUND";
			DataConfigFilter.filterProduct(report, list, x);
			out.add(descs(list));
		};
		try (TestReportBuilder x = b) {
			x.query(report);
		}
		assertThat(out).containsExactly(Arrays.asList("small"), Arrays.asList("grouped"), Arrays.asList("wide"));
	}

	@Test
	void reportTypePeriodAndTupleNarrowOnlyWhenSomeConfigMatches() {
		ImDataConfig t1 = cfg("t1"), t2 = cfg("t2"), any = cfg("any");
		t1.setReportType("1");
		t2.setReportType("2");
		List<ImDataConfig> list = new ArrayList<>(Arrays.asList(t1, t2, any));
		// No config has type 9, so the call returns false and all three stay.
		assertThat(DataConfigFilter.filterReportType("9", list)).isFalse();
		assertThat(list).hasSize(3);
		assertThat(DataConfigFilter.filterReportType("2", list)).isTrue();
		assertThat(descs(list)).containsExactly("t2");

		ImDataConfig q = cfg("q"), y = cfg("y"), none = cfg("none");
		q.setReportPeriods("Q1,Q2");
		y.setReportPeriods("Y");
		list = new ArrayList<>(Arrays.asList(q, y, none));
		assertThat(DataConfigFilter.filterReportPeriod("H1", list)).isFalse();
		// Only q lists Q2, so y and the unrestricted none are removed.
		assertThat(DataConfigFilter.filterReportPeriod("Q2", list)).isTrue();
		assertThat(descs(list)).containsExactly("q");

		// An anchored config carries the tag "@" besides "@<tuple>".
		List<ImDataConfig> tuples = Arrays.asList(cfg("#@,@T1"), cfg("#@ @T2"), cfg("#X"), cfg("plain"));
		list = new ArrayList<>(tuples);
		assertThat(DataConfigFilter.filterTupleConcept("T1", list)).isTrue();
		assertThat(descs(list)).containsExactly("#@,@T1");
		list = new ArrayList<>(tuples);
		DataConfigFilter.filterTupleConcept("T3", list);
		// No config tags T3, so the anchored ones go and the untagged two remain; a null tuple
		// does the same.
		assertThat(descs(list)).containsExactly("#X", "plain");
		list = new ArrayList<>(tuples);
		DataConfigFilter.filterTupleConcept(null, list);
		assertThat(descs(list)).containsExactly("#X", "plain");
	}
}
