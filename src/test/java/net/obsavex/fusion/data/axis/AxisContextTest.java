/*
 * MockMvc and page tests for axis context endpoints. They take a context through its whole life:
 * the add page, add, filtered list, edit page, update, full list and delete. They also check that
 * names are unique only within one scheme, and which fields are required. View names and models
 * are checked through MockMvc, and the rendered HTML through the running server.
 */
package net.obsavex.fusion.data.axis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.junit.jupiter.api.Test;

/** J21: axis contexts and their edit page. */
class AxisContextTest extends AxisTestSupport {

	private static final String ADD = "/imeta/add_axis_ctx.do";
	private static final String UPDATE = "/imeta/update_axis_ctx.do";

	@Test
	void contextIsAddedListedEditedAndDeletedThroughItsPage() throws Exception {
		String entryId = newEntry();
		String schemeId = newScheme(entryId);
		// Before anything is added, the page opens with no bean but already offers the new scheme.
		mvc.perform(get("/imeta/open_axis_ctx.do").param("entryId", entryId)).andExpect(view().name("imeta/im-ctx"))
				.andExpect(model().attribute("bean", nullValue()))
				.andExpect(model().attribute("schemes", hasItem(hasProperty("schemeId", is(schemeId)))));
		// The rendered form posts to the add endpoint with the same field names the add request
		// below uses.
		assertThat(page("/imeta/open_axis_ctx.do?entryId=" + entryId)).contains("action=\"/imeta/add_axis_ctx.do\"",
				"name=\"entry.entryId\" value=\"" + entryId + "\"", "name=\"scheme.schemeId\"",
				"<option value=\"" + schemeId + "\"");

		ok(ADD, "contextName", "上下文", "scheme.schemeId", schemeId, "entry.entryId", entryId);
		// The scheme name filter matches because newScheme names start with this prefix and the
		// service matches scheme names as a substring. The count is 1 because the entry is new.
		String key = read(call("/imeta/axis_ctx_list.do", "entryId", entryId, "schemeName", "方案")
				.andExpect(jsonPath("$.count").value(1)).andExpect(jsonPath("$.data[0].contextName").value("上下文"))
				.andExpect(jsonPath("$.data[0].scheme.schemeId").value(schemeId)), "$.data[0].contextKey");
		mvc.perform(get("/imeta/open_axis_ctx.do").param("id", key).param("entryId", entryId))
				.andExpect(model().attribute("bean", hasProperty("contextName", is("上下文"))));
		// With an id, the form switches to update, carries the key and preselects the context's
		// scheme.
		assertThat(page("/imeta/open_axis_ctx.do?entryId=" + entryId + "&id=" + key)).contains(
				"action=\"/imeta/update_axis_ctx.do\"", "name=\"contextKey\" value=\"" + key + "\"", "value=\"上下文\"",
				"<option value=\"" + schemeId + "\" selected>");

		ok(UPDATE, "contextKey", key, "contextName", "上下文改", "scheme.schemeId", schemeId, "entry.entryId", entryId);
		// This list returns a plain array, filtered here by both entry and scheme.
		call("/imeta/im_axis_context_all_list.do", "entryId", entryId, "schemeId", schemeId)
				.andExpect(jsonPath("$", hasSize(1))).andExpect(jsonPath("$[0].contextKey").value(key))
				.andExpect(jsonPath("$[0].contextName").value("上下文改"));
		ok("/imeta/del_axis_ctx.do", "id", key);
		call("/imeta/im_axis_context_all_list.do", "entryId", entryId).andExpect(jsonPath("$", hasSize(0)));
	}

	@Test
	void namesAreUniqueWithinASchemeOnly() throws Exception {
		String entryId = newEntry();
		String scheme1 = newScheme(entryId);
		String key = newContext(entryId, scheme1, "同名");
		String other = newContext(entryId, scheme1, "另名");
		// A second context with the same name in the same scheme is refused.
		call(ADD, "contextName", "同名", "scheme.schemeId", scheme1, "entry.entryId", entryId)
				.andExpect(jsonPath("$.success").value(false))
				.andExpect(jsonPath("$.message").value("取数方案范围内，上下文名称[同名]不唯一。"));
		// The same name is accepted in another scheme of the same entry.
		ok(ADD, "contextName", "同名", "scheme.schemeId", newScheme(entryId), "entry.entryId", entryId);
		// Renaming another context to a taken name is refused with its own message.
		call(UPDATE, "contextKey", other, "contextName", "同名", "scheme.schemeId", scheme1, "entry.entryId", entryId)
				.andExpect(jsonPath("$.message").value("取数方案范围内，上下文名称[同名]被占用。"));
		// Saving a context under its own current name passes, so the check skips the context
		// itself.
		ok(UPDATE, "contextKey", key, "contextName", "同名", "scheme.schemeId", scheme1, "entry.entryId", entryId);
	}

	@Test
	void nameAndSchemeAreRequiredAndTheEntryFollowsTheScheme() throws Exception {
		String entryId = newEntry();
		String schemeId = newScheme(entryId);
		// An empty add reports the missing name and the missing scheme together in one message.
		call(ADD).andExpect(jsonPath("$.success").value(false))
				.andExpect(jsonPath("$.message").value("维度上下文名称不能为空。取数方案不能为空!"));
		// An unknown scheme with no entry is refused.
		call(ADD, "contextName", "x", "scheme.schemeId", "no-such-scheme")
				.andExpect(jsonPath("$.message").value("指标体系、取数方案不能同时为空"));
		// An update without contextKey is refused even when name and scheme are valid.
		call(UPDATE, "contextName", "x", "scheme.schemeId", schemeId).andExpect(jsonPath("$.success").value(false))
				.andExpect(jsonPath("$.message").value("维度上下文不能为空。"));
		// Added with a scheme but no entry, the context still lists under the scheme's entry.
		ok(ADD, "contextName", "无体系", "scheme.schemeId", schemeId);
		call("/imeta/axis_ctx_list.do", "entryId", entryId).andExpect(jsonPath("$.count").value(1))
				.andExpect(jsonPath("$.data[0].contextName").value("无体系"));
	}
}
