/*
 * Checks rule expressions end to end and the expression helper on its own. The first test saves a
 * validation rule and an auto-calculation rule through their services. It then has the element
 * services build each rule's variable map with initVariables and evaluates the expression over
 * that map with ExpressionUtils.evalExpression. The second test evaluates the built-in functions
 * on hand-made maps and checks checkElementDataString.
 */
package net.obsavex.fusion.data.rule;

import static net.obsavex.fusion.data.rule.RuleValidateServiceTest.list;
import static net.obsavex.fusion.data.rule.RuleValidateServiceTest.map;
import static net.obsavex.fusion.data.rule.RuleValidateServiceTest.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsRuleAutoCalculate;
import net.obsavex.fusion.data.model.ImDtsRuleValidate;
import net.obsavex.fusion.data.service.ImDtsRuleAutoCalculateElementsService;
import net.obsavex.fusion.data.service.ImDtsRuleAutoCalculateService;
import net.obsavex.fusion.data.service.ImDtsRuleValidateElementsService;
import net.obsavex.fusion.data.service.ImDtsRuleValidateService;
import net.obsavex.fusion.data.utils.ExpressionUtils;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.expression.spel.SpelEvaluationException;

/** J25: rule expressions evaluated over the variable map the element services build for a test run. */
@SpringBootTest
class RuleExpressionTest {

	@Autowired
	private ImDtsRuleValidateService validateRules;
	@Autowired
	private ImDtsRuleValidateElementsService validateElements;
	@Autowired
	private ImDtsRuleAutoCalculateService calculateRules;
	@Autowired
	private ImDtsRuleAutoCalculateElementsService calculateElements;

	@Test
	void savedRulesRunOverTheirVariableMaps() {
		String check = "[x:A] == 1 and contains([x:B],'字符变量')";
		ImDtsRuleValidate rule = new ImDtsRuleValidate();
		rule.setRuleExpression(check);
		validateRules.saveUpateRuleVariables(template(), "1", null, rule,
				list(map("elementCode", "x:A"), map("elementCode", "x:B")), null, "tester");
		// An element passed to a check function is a text variable, any other a number.
		Map<String, Object> vars = validateElements.initVariables(check, rule.getRuleId());
		// The comparison relies on the map iterating x:A before x:B; x:A gets the number 1 and x:B
		// the text value.
		assertEquals(Arrays.asList(new BigDecimal(1), "字符变量"), Arrays.asList(vars.values().toArray()));
		// "validate" mode with no target returns the truth of the whole check: 1 == 1 holds, and
		// x:B contains its own text.
		assertEquals(true, ExpressionUtils.evalExpression("validate", null, check, vars));

		String sum = "[x:C]=[x:A]+[x:B]";
		ImDtsRuleAutoCalculate calc = new ImDtsRuleAutoCalculate();
		calc.setRuleExpression(sum);
		calculateRules.saveUpateRuleVariables(template(), "1", null, calc,
				list(map("elementCode", "x:C"), map("elementCode", "x:A"), map("elementCode", "x:B")), null, "tester");
		Map<String, Object> numbers = calculateElements.initVariables(sum, calc.getRuleId());
		// "autoCalculate" for target x:C returns the value of the right side, x:A + x:B, expected
		// here as 2.
		assertEquals(new BigDecimal(2), ExpressionUtils.evalExpression("autoCalculate", "x:C", sum, numbers));
	}

	@Test
	void functionsAndTextChecks() {
		Map<String, Object> v = map("a", new BigDecimal(1), "b", new BigDecimal(2), "s", "Ab", "t", "ab");
		// BigDecimal.equals also compares scale, so sum must give 3.0 with one decimal place, not
		// 3.
		assertEquals(new BigDecimal("3.0"), ExpressionUtils.evalExpression(null, null, "sum([a],[b])", v));
		// (1 + 2 + 2) / 3 = 1.66666..., expected rounded to four decimal places.
		assertEquals(new BigDecimal("1.6667"), ExpressionUtils.evalExpression(null, null, "average([a],[b],[b])", v));
		// consistent is expected to treat "Ab" and "ab" as equal.
		assertEquals(true, ExpressionUtils.evalExpression(null, null, "consistent([s],[t]) and nullAble([s],2)", v));
		// "Ab" against "bA" is expected to score 1.0, compared as a Double within 1e-9.
		assertEquals(1.0, (Double) ExpressionUtils.evalExpression(null, null, "similarity([s],'bA')", v), 1e-9);
		// With ".contains(" present the String method is called, not the check function.
		assertEquals(true, ExpressionUtils.evalExpression(null, null, "[t].contains('b')", v));
		// A function word inside a variable name is part of the name.
		assertEquals(6, ExpressionUtils.evalExpression(null, null, "[a_sum] + 1", map("a_sum", 5)));
		// A function that fails reaches the caller as a SpEL evaluation error.
		assertThrows(SpelEvaluationException.class, () -> ExpressionUtils.evalExpression(null, null, "average()", v));

		// checkElementDataString is true when the element is an argument of a check function such
		// as similarity or contains, and false when it only feeds sum.
		assertTrue(ExpressionUtils.checkElementDataString("similarity([x:A], [x:B]) > 0.5", "x:B"));
		assertFalse(ExpressionUtils.checkElementDataString("sum([x:A]) > 3", "x:A"));
		assertTrue(ExpressionUtils.checkElementDataString("contains([x:A],'a') and contains([x:B],'b')", "x:B"));
	}
}
