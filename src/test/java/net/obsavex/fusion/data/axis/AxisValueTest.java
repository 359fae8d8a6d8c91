/*
 * MockMvc and page tests for axis values inside one context. One test takes a value through the
 * edit page, add, list, update and delete. The other checks that a value needs an existing
 * context, an existing axis and an existing value row.
 */
package net.obsavex.fusion.data.axis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.junit.jupiter.api.Test;

/** J22: axis values within a context and their edit page. */
class AxisValueTest extends AxisTestSupport {

	@Test
	void valueIsAddedListedEditedAndDeletedThroughItsPage() throws Exception {
		String entryId = newEntry();
		String axisId = newAxis(entryId, "V_AXIS");
		String key = newContext(entryId, newScheme(entryId), "值上下文");
		// Opened with a context key as id, the page's bean carries that key, and the model offers
		// the entry's axes.
		mvc.perform(get("/imeta/open_axis_value.do").param("id", key).param("entryId", entryId))
				.andExpect(view().name("imeta/im-ctx-value")).andExpect(model().attribute("entryId", entryId))
				.andExpect(model().attribute("bean", hasProperty("contextKey", is(key))))
				.andExpect(model().attribute("context", hasProperty("contextName", is("值上下文"))))
				.andExpect(model().attribute("infos", hasItem(hasProperty("axisId", is(axisId)))));
		// The form adds a value and links to the JSON value list of this context.
		assertThat(page("/imeta/open_axis_value.do?entryId=" + entryId + "&id=" + key)).contains(
				"action=\"/imeta/add_axis_value.do\"", "name=\"contextKey\" value=\"" + key + "\"", "name=\"axis.axisId\"",
				"<option value=\"" + axisId + "\"", "href=\"/imeta/axis_ctx_value.do?id=" + key + "\"");

		ok("/imeta/add_axis_value.do", "contextKey", key, "axis.axisId", axisId, "axisValue", "A1");
		// The listed value carries its axis, so the axis code is readable from it.
		String valueId = read(call("/imeta/axis_ctx_value.do", "id", key).andExpect(jsonPath("$", hasSize(1)))
				.andExpect(jsonPath("$[0].axisValue").value("A1"))
				.andExpect(jsonPath("$[0].axis.axisCode").value("V_AXIS")), "$[0].axisValueId");
		// The same page opened with a value id switches to the update form and preselects the
		// value's axis.
		assertThat(page("/imeta/open_axis_value.do?entryId=" + entryId + "&id=" + valueId)).contains(
				"action=\"/imeta/update_axis_value.do\"", "name=\"axisValueId\" value=\"" + valueId + "\"",
				"value=\"A1\"", "<option value=\"" + axisId + "\" selected>");

		ok("/imeta/update_axis_value.do", "axisValueId", valueId, "contextKey", key, "axis.axisId", axisId, "axisValue",
				"B2");
		// The update replaces the text of the same value row.
		call("/imeta/axis_ctx_value.do", "id", key).andExpect(jsonPath("$[0].axisValue").value("B2"));
		ok("/imeta/del_axis_ctx_value.do", "id", valueId);
		call("/imeta/axis_ctx_value.do", "id", key).andExpect(jsonPath("$", hasSize(0)));
	}

	@Test
	void valueNeedsAnExistingContextAxisAndRow() throws Exception {
		String entryId = newEntry();
		String axisId = newAxis(entryId, "V_REQ");
		String key = newContext(entryId, newScheme(entryId), "必填");
		// An unknown context and an unknown axis are both reported in one message.
		call("/imeta/add_axis_value.do", "contextKey", "no-such-ctx", "axis.axisId", "no-such-axis")
				.andExpect(jsonPath("$.success").value(false))
				.andExpect(jsonPath("$.message").value("维度上下文不存在。维度配置不存在。"));
		// A value sent without an axis is refused.
		call("/imeta/add_axis_value.do", "contextKey", key, "axisValue", "x")
				.andExpect(jsonPath("$.message").value("维度配置不能为空。"));
		// An update naming a value id that does not exist is refused.
		call("/imeta/update_axis_value.do", "axisValueId", "no-such-value", "contextKey", key, "axis.axisId", axisId)
				.andExpect(jsonPath("$.success").value(false))
				.andExpect(jsonPath("$.message").value("维度取值信息不能匹配。"));
		// None of the refused calls saved a value.
		call("/imeta/axis_ctx_value.do", "id", key).andExpect(jsonPath("$", hasSize(0)));
	}
}
