/*
 * Drives the auto-calculation rule service against the test database, borrowing the helpers of
 * RuleValidateServiceTest. Each test works on fresh random template ids, and templateOfType also
 * gives its templates a random REPORT_TYPE, so type lookups see only that test's rows. Rules are
 * saved through saveUpateRuleVariables with elements x:C, x:A and x:B in that order. The tests
 * then check lookups, paging, copying, deleting, ordering by mark date, code numbering and the
 * duplicate checks.
 */
package net.obsavex.fusion.data.rule;

import static net.obsavex.fusion.data.rule.RuleValidateServiceTest.column;
import static net.obsavex.fusion.data.rule.RuleValidateServiceTest.cond;
import static net.obsavex.fusion.data.rule.RuleValidateServiceTest.list;
import static net.obsavex.fusion.data.rule.RuleValidateServiceTest.map;
import static net.obsavex.fusion.data.rule.RuleValidateServiceTest.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Date;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.obsavex.fusion.data.model.ImDtsRuleAutoCalculate;
import net.obsavex.fusion.data.service.ImDtsRuleAutoCalculateElementsService;
import net.obsavex.fusion.data.service.ImDtsRuleAutoCalculatePreconditionsService;
import net.obsavex.fusion.data.service.ImDtsRuleAutoCalculateService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** J24: auto-calculation rules through the wired services, with the report program's template rows. */
@SpringBootTest
class RuleAutoCalculateServiceTest {

	@Autowired
	private ImDtsRuleAutoCalculateService rules;
	@Autowired
	private ImDtsRuleAutoCalculateElementsService elements;
	@Autowired
	private ImDtsRuleAutoCalculatePreconditionsService preconditions;
	@Autowired
	private JdbcTemplate jdbc;

	/** A new active rule [x:C]=[x:A]+[x:B] on outline n (tuple "Node"+n). */
	private String save(String templateId, String outline, List<Map> conditions) {
		// Status "true" marks the rule active, and the element list puts x:C first, which is the
		// element the duplicate checks compare. The service sets the new id on the passed rule,
		// and save returns it.
		ImDtsRuleAutoCalculate rule = new ImDtsRuleAutoCalculate();
		rule.setRuleName("合计");
		rule.setRuleStatus("true");
		rule.setOutlineId(outline);
		rule.setRelatedTuple("Node" + outline);
		rule.setRuleExpression("[x:C]=[x:A]+[x:B]");
		rules.saveUpateRuleVariables(templateId, outline, null, rule,
				list(map("elementCode", "x:C"), map("elementCode", "x:A"), map("elementCode", "x:B")), conditions, "tester");
		return rule.getRuleId();
	}

	private String templateOfType(String type, String markDate) {
		String t = template();
		// Date.valueOf needs yyyy-mm-dd text; the result is the mark date that findListByType
		// orders by.
		jdbc.update("INSERT INTO CR_TEMPLATE (TEMPLATE_ID, REPORT_TYPE, REPORT_MARK_DATE) VALUES (?, ?, ?)", t, type,
				Date.valueOf(markDate));
		return t;
	}

	@Test
	void savedRuleIsFoundByTemplateTypeAndTree() {
		String type = template();
		String t = templateOfType(type, "2024-06-30");
		// Tree node whose ID is the template id and whose text Node1 matches the rule's related
		// tuple.
		jdbc.update("INSERT INTO CR_TEMPLATE_TREE (ID, PARENT_ID, TEMPLATE_ID, \"TEXT\") VALUES (?, ?, ?, ?)", t, "root", t,
				"Node1");
		jdbc.update("INSERT INTO CR_TEMPLATE_TAG (TAG, TEMPLATE_ID) VALUES (?, ?)", "g:1", t);
		String id = save(t, "1", list(cond("SUIT", null, "S1")));

		// outlineCsv "1,9" takes in outline 1; the first row of the page carries countAll and the
		// rule rows follow it.
		List<Map> page = rules.findRulesByParams(
				map("templateId", t, "outlineCsv", "1,9", "iDisplayStart", "0", "iDisplayLength", "10"));
		assertEquals(1L, ((Number) page.get(0).get("countAll")).longValue());
		assertEquals(Arrays.asList("XBJS00001"), column(page, "RULE_CODE"));
		assertEquals(Arrays.asList("S1"), column(page, "SUIT_TYPE"));
		assertEquals(2, rules.findByTemplateId(t).size());
		assertEquals(id, rules.findByTemplateIdAndRelatedTuple(t, "Node1").get(0).getRuleId());
		assertEquals(id, rules.findListByType(type).get(0).getRuleId());
		// The type's last update date matches the updated date of its only rule.
		assertEquals(rules.findByRuleId(id).getUpdatedDate().getTime(), rules.getLastUpdateDate(type).getTime());
		assertEquals(t, rules.findByTemplateOutlineByText(t, "Node1").get(0).get("ID"));
		assertEquals(t, rules.findTreeNodeByTagAndTemplateId("g:1", t).get(0).get("TEMPLATE_ID"));
		assertEquals(t, rules.findOutlineCountByTemplateId(t).get(0).get("ID"));
		assertEquals("S1", rules.findPreconditionsByRuleId(id).get(0).get("preconditionTypeValue"));

		// The copy takes the next code XBJS00002, and the returned message names both codes.
		assertEquals("复制XBJS00001成功，新规则为XBJS00002！", rules.copyRule(id));
		ImDtsRuleAutoCalculate copy = rules.findList(t).get(1);
		// The copy's name gains the source code in parentheses and its status is "false".
		assertEquals(Arrays.asList("合计(XBJS00001)", "false"), Arrays.asList(copy.getRuleName(), copy.getRuleStatus()));
		// Elements and preconditions are copied with it: three and one.
		assertEquals(3, elements.findByRuleId(copy.getRuleId()).size());
		assertEquals(1, preconditions.findByRuleId(copy.getRuleId()).size());

		// Deletes the rule along with its elements and preconditions; the copy stays.
		rules.deleteFacade(id);
		assertNull(rules.findByRuleId(id));
		assertEquals(0, elements.findByRuleId(id).size());
		assertEquals(0, preconditions.findByRuleId(id).size());
		assertEquals(1, rules.findList(t).size());
	}

	@Test
	void rulesByTypeFollowTheMarkDateAndLookupsMissCleanly() {
		String type = template();
		String late = templateOfType(type, "2024-12-31");
		String early = templateOfType(type, "2024-03-31");
		// The late template's rule is saved first, so the order checked below comes from the mark
		// dates and not from saving order.
		String ruleLate = save(late, "1", null);
		String ruleEarly = save(early, "1", null);
		assertEquals(Arrays.asList(ruleEarly, ruleLate),
				rules.findListByType(type).stream().map(r -> r.getRuleId()).collect(Collectors.toList()));
		// Equal to the updated date of the early template's rule, which was also the last one
		// saved.
		assertEquals(rules.findByRuleId(ruleEarly).getUpdatedDate().getTime(), rules.getLastUpdateDate(type).getTime());
		// An unknown type gives null, not an error.
		assertNull(rules.getLastUpdateDate(type + "x"));
		// No tree or tag rows exist for this template, so both lookups are empty.
		assertEquals(0, rules.findByTemplateOutlineByText(late, "Node1").size());
		assertEquals(0, rules.findTreeNodeByTagAndTemplateId("g:1", late).size());
		// The first rule of a template has order 2 and the next code counts on.
		assertEquals(2, rules.getCurrentRuleOrderByTemplateId(late));
		assertEquals("XBJS00002", rules.getNextRuleCode(late, null));
	}

	@Test
	void duplicateCheckComparesPreconditionsInTheViewsColumnOrder() {
		String t = template();
		// Given value-only type first: the check still builds "=L" (JiJinLeiXing) before "Y" (ShiFouFenJi).
		List<Map> conds = list(cond("ShiFouFenJi", "=", "Y"), cond("JiJinLeiXing", "=", "L"));
		save(t, "1", conds);
		// The same preconditions as saved find the rule's code.
		assertEquals(Arrays.asList("XBJS00001"), rules.checkExistElementBeforeActiveNew(t, null, "x:C", null, null, null,
				null, conds).stream().map(r -> r.get("RULE_CODE")).collect(Collectors.toList()));
		// Only one of the two saved preconditions gives no match.
		assertEquals(0, rules.checkExistElementBeforeActiveNew(t, null, "x:C", null, null, null, null,
				list(cond("JiJinLeiXing", "=", "L"))).size());
		// A value in the sixth argument, which the saved rule lacks, rules it out.
		assertEquals(0, rules.checkExistElementBeforeActiveNew(t, null, "x:C", null, null, "s1", null, conds).size());
		// The older check ignores preconditions and matches on the first element only, x:C here,
		// so x:A finds nothing.
		assertEquals(1, rules.checkExistElementBeforeActive(t, null, "x:C", null, null, null, null).size());
		assertEquals(0, rules.checkExistElementBeforeActive(t, null, "x:A", null, null, null, null).size());
	}
}
