/*
 * Drives the validation rule service against the test database and provides the static helpers the
 * other rule tests import. Each test starts from a fresh template id and saves rules through
 * saveUpateRuleVariables with elements x:A then x:B. The tests check queries and paging, copy and
 * delete, code and order numbering, updates, and the duplicate checks. Preconditions are passed as
 * maps built by cond.
 */
package net.obsavex.fusion.data.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.obsavex.fusion.data.model.ImDtsRuleValidate;
import net.obsavex.fusion.data.model.ImDtsRuleValidatePreconditions;
import net.obsavex.fusion.data.service.ImDtsRuleValidateElementsService;
import net.obsavex.fusion.data.service.ImDtsRuleValidatePreconditionsService;
import net.obsavex.fusion.data.service.ImDtsRuleValidateService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** J23: validation rules through the wired services, over the rule tables and V_RULE_VALIDATE_PRECON. */
@SpringBootTest
class RuleValidateServiceTest {

	@Autowired
	private ImDtsRuleValidateService rules;
	@Autowired
	private ImDtsRuleValidateElementsService elements;
	@Autowired
	private ImDtsRuleValidatePreconditionsService preconditions;
	@Autowired
	private JdbcTemplate jdbc;

	/**
	 * "T" plus the first 20 hex digits of a random UUID, 21 characters in all, so tests do not
	 * share template rows.
	 */
	static String template() {
		return "T" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
	}

	/**
	 * Pairs alternating arguments into a HashMap: map("a", 1, "b", 2) gives {a=1, b=2}. Keys must
	 * be Strings, and an odd count throws ArrayIndexOutOfBoundsException on the last key.
	 */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static List<Map> list(Map... maps) {
		// Returns a mutable ArrayList, so callers can add to the result.
		return new ArrayList<Map>(Arrays.asList(maps));
	}

	static Map cond(String type, String operation, String value) {
		// The map shape in which the rule services take a precondition.
		return map("preconditionType", type, "logicOperation", operation, "preconditionTypeValue", value);
	}

	static List<Object> column(List<Map> rows, String key) {
		// Skips the first row, which the paged query fills with countAll: rows [count, r1, r2]
		// give [r1.get(key), r2.get(key)].
		return rows.stream().skip(1).map(r -> r.get(key)).collect(Collectors.toList());
	}

	/** A new rule on outline n (tuple "Node"+n, tag "tag"+n) whose elements are x:A then x:B. */
	private String save(String templateId, String name, String outline, List<Map> conditions) {
		ImDtsRuleValidate rule = new ImDtsRuleValidate();
		rule.setRuleName(name);
		rule.setRuleType("logic");
		rule.setRuleStatus("true");
		rule.setOutlineId(outline);
		rule.setRelatedTuple("Node" + outline);
		rule.setRelatedTupleTag("tag" + outline);
		// Periods are stored wrapped in commas, which the reportPeriod filter in
		// queryFiltersCountAndPage matches against as whole entries.
		rule.setReportPeriods(",1,3,");
		rules.saveUpateRuleVariables(templateId, outline, null, rule,
				list(map("elementCode", "x:A"), map("elementCode", "x:B")), conditions, "tester");
		return rule.getRuleId();
	}

	@Test
	void savedRuleIsQueriedCopiedAndDeleted() {
		String t = template();
		jdbc.update("INSERT INTO CR_TEMPLATE_TREE (ID, PARENT_ID, TEMPLATE_ID, \"TEXT\") VALUES (?, ?, ?, ?)", t, "root", t,
				"Node2");
		// The tree node above has text Node2, the related tuple of a rule on outline 2.
		String id = save(t, "资产校验", "2", list(cond("JiJinLeiBie", "=", "A")));

		List<Map> page = rules.findRulesByParams(map("templateId", t, "iDisplayStart", "0", "iDisplayLength", "10"));
		assertEquals(1, page.get(0).get("countAll"));
		// With countAll in row 0, the single rule is row 1, and the first code of a template is
		// XBJY00001.
		assertEquals("XBJY00001", page.get(1).get("RULE_CODE"));
		// FUND_TYPE joins the operation and value of the JiJinLeiBie precondition: "=" and "A"
		// give "=A".
		assertEquals("=A", page.get(1).get("FUND_TYPE"));
		assertEquals(2, rules.findByTemplateId(t).size());
		assertEquals(id, rules.findByTemplateIdAndRelatedTuple(t, "Node2").get(0).getRuleId());
		Map outline = rules.findOutlineCountByTemplateId(t).get(0);
		// The outline count row gives the tree node's text, id and parent, with one rule counted
		// on it.
		assertEquals(Arrays.asList("Node2", t, "root", 1L), Arrays.asList(outline.get("nodeText"), outline.get("ID"),
				outline.get("parentId"), ((Number) outline.get("rowCount")).longValue()));
		assertEquals("A", rules.findPreconditionsByRuleId(id).get(0).get("preconditionTypeValue"));

		assertEquals("复制XBJY00001成功，新规则为XBJY00002！", rules.copyRule(id));
		ImDtsRuleValidate copy = rules.findList(t).get(1);
		assertEquals(Arrays.asList("资产校验(XBJY00001)", "false"), Arrays.asList(copy.getRuleName(), copy.getRuleStatus()));
		assertEquals(2, elements.findByRuleId(copy.getRuleId()).size());
		assertEquals(1, preconditions.findByRuleId(copy.getRuleId()).size());
		// An unknown rule id gives null rather than an error.
		assertNull(rules.copyRule("no-such-rule"));

		rules.deleteFacade(id);
		assertNull(rules.findByRuleId(id));
		assertEquals(0, elements.findByRuleId(id).size());
		assertEquals(0, preconditions.findByRuleId(id).size());
		assertEquals(1, rules.findList(t).size());
	}

	@Test
	void codesCountOnAndAnUpdateReplacesVariablesAndPreconditions() {
		String t = template();
		// On an empty template the next code is XBJY00001 and the current order 1; each saved rule
		// then takes the next order, 2 and then 3.
		assertEquals("XBJY00001", rules.getNextRuleCode(t, null));
		assertEquals(1, rules.getCurrentRuleOrderByTemplateId(t));
		String a = save(t, "a", "1", list(cond("JiJinLeiBie", "=", "A")));
		String b = save(t, "b", "1", null);
		ImDtsRuleValidate first = rules.findByRuleId(a);
		ImDtsRuleValidate second = rules.findByRuleId(b);
		assertEquals(Arrays.asList("XBJY00001", 2), Arrays.asList(first.getRuleCode(), first.getRuleExpressionOrder()));
		assertEquals(Arrays.asList("XBJY00002", 3), Arrays.asList(second.getRuleCode(), second.getRuleExpressionOrder()));
		assertEquals("XBJY00003", rules.getNextRuleCode(t, null));

		// The edited rule comes back whole; the stored order wins, the first variable's tag replaces the old one.
		first.setRuleName("a2");
		first.setRuleExpressionOrder(99);
		// Passing a's id as the third argument makes this an update of a, not a new rule.
		rules.saveUpateRuleVariables(t, "1", a, first, list(map("elementCode", "x:Z", "tagId", "tag9")),
				list(cond("SUIT", null, "S1"), cond("UNSUIT", null, "U1")), "editor");
		ImDtsRuleValidate edited = rules.findByRuleId(a);
		assertEquals(Arrays.asList("a2", "XBJY00001", 2, "tag9", "editor"), Arrays.asList(edited.getRuleName(),
				edited.getRuleCode(), edited.getRuleExpressionOrder(), edited.getRelatedTupleTag(), edited.getUpdatedName()));
		assertEquals("x:Z", elements.findByRuleId(a).get(0).getElementCode());
		assertEquals(1, elements.findByRuleId(a).size());
		// Rule b has no preconditions, so only a's two new ones come back, numbered 1 and 2; the
		// old "A" precondition is gone.
		List<ImDtsRuleValidatePreconditions> kept = preconditions.findByRuleIds(Arrays.asList(a, b));
		assertEquals(Arrays.asList("S1", "U1"), kept.stream().map(p -> p.getPreconditionTypeValue()).collect(Collectors.toList()));
		assertEquals(Arrays.asList(1, 2), kept.stream().map(p -> p.getPreconditionOrder()).collect(Collectors.toList()));
	}

	@Test
	void duplicateCheckFindsActiveRulesWithTheSameFirstElementAndPreconditions() {
		String t = template();
		List<Map> conds = list(cond("JiJinLeiBie", "=", "A"), cond("JiJinLeiBie", "=", "B"), cond("ShiFouFenJi", "=", "Y"),
				cond("SUIT", null, "S1"));
		String id = save(t, "dup", "1", conds);
		rules.copyRule(id); // inactive, so never reported
		// All four preconditions in the saved order match the active rule.
		List<Map> found = rules.checkExistElementBeforeActiveNew(t, "logic", "x:A", null, null, null, null, conds);
		assertEquals(Arrays.asList("XBJY00001"), found.stream().map(r -> r.get("RULE_CODE")).collect(Collectors.toList()));
		// An empty fourth argument acts like null here, and the stored preconditions read back
		// with findPreconditionsByRuleId match as well.
		assertEquals(1, rules.checkExistElementBeforeActiveNew(t, "logic", "x:A", "", null, null, null,
				rules.findPreconditionsByRuleId(id)).size());
		// Passing null preconditions still finds the rule.
		assertEquals(1, rules.checkExistElementBeforeActiveNew(t, null, "x:A", null, null, null, null, null).size());
		// Another order, another value, another rule type or a set attribute the element lacks: no match.
		assertEquals(0, rules.checkExistElementBeforeActiveNew(t, null, "x:A", null, null, null, null,
				list(conds.get(1), conds.get(0), conds.get(2), conds.get(3))).size());
		assertEquals(0, rules.checkExistElementBeforeActiveNew(t, null, "x:A", null, null, null, null,
				list(cond("JiJinLeiBie", "=", "A"))).size());
		assertEquals(0, rules.checkExistElementBeforeActiveNew(t, "other", "x:A", null, null, null, null, conds).size());
		assertEquals(0, rules.checkExistElementBeforeActiveNew(t, null, "x:A", null, "P1", null, null, conds).size());
		// The older check ignores preconditions and, like the new one, compares only the first element.
		assertEquals(1, rules.checkExistElementBeforeActive(t, "logic", "x:A", null, null, null, null).size());
		assertEquals(0, rules.checkExistElementBeforeActive(t, "logic", "x:B", null, null, null, null).size());
	}

	@Test
	void queryFiltersCountAndPage() {
		String t = template();
		save(t, "资产校验", "1", list(cond("JiJinLeiBie", "=", "A")));
		save(t, "负债", "2", null);
		// Outline 10 beside 1 lets the outlineCsv filter "1,10" below pick the first and third
		// rules while tag2, which names the second, is ignored. It also tells numeric from text
		// ordering in the outline count.
		save(t, "其他", "10", null);
		// outlineCsv wins over tagId; tagId alone; the name is URL-decoded; periods match whole entries.
		assertEquals(Arrays.asList("XBJY00001", "XBJY00003"),
				column(rules.findRulesByParams(map("templateId", t, "outlineCsv", "1,10", "tagId", "tag2")), "RULE_CODE"));
		assertEquals(Arrays.asList("XBJY00002"),
				column(rules.findRulesByParams(map("templateId", t, "tagId", "tag2")), "RULE_CODE"));
		// The percent-encoded name matches only the first rule.
		assertEquals(Arrays.asList("XBJY00001"),
				column(rules.findRulesByParams(map("templateId", t, "code", "%E8%B5%84%E4%BA%A7")), "RULE_CODE"));
		// Period 3 is an entry of each rule's ",1,3,", so all three match; 13 is in none.
		assertEquals(3, column(rules.findRulesByParams(map("templateId", t, "reportPeriod", "3")), "RULE_CODE").size());
		assertEquals(0, column(rules.findRulesByParams(map("templateId", t, "reportPeriod", "13")), "RULE_CODE").size());
		// jiJinLeiBie filters on the precondition value, which only the first rule has.
		assertEquals(Arrays.asList("XBJY00001"),
				column(rules.findRulesByParams(map("templateId", t, "jiJinLeiBie", "A")), "RULE_CODE"));
		// Start 1 with length 1 gives the second rule alone, while countAll still counts all
		// three.
		List<Map> page = rules.findRulesByParams(map("templateId", t, "iDisplayStart", "1", "iDisplayLength", "1"));
		assertEquals(3, page.get(0).get("countAll"));
		assertEquals(Arrays.asList("XBJY00002"), column(page, "RULE_CODE"));
		// Counts per outline, sorted by the outline id as a number.
		assertEquals(Arrays.asList("Node1", "Node2", "Node10"), rules.findOutlineCountByTemplateId(t).stream()
				.map(r -> r.get("nodeText")).collect(Collectors.toList()));
	}
}
