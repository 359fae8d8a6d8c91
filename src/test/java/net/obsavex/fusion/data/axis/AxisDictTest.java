/*
 * MockMvc and page tests for the axis dictionary. They cover the list page and its five type
 * choices, and an axis's whole life: add, filtered list, edit, update, code lookup and delete.
 * They also check the field rules, case-insensitive type names, enum values, code uniqueness per
 * entry, and that an axis cannot be deleted while values use it.
 */
package net.obsavex.fusion.data.axis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.nullValue;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** J20: the axis dictionary, its list page and its edit page. */
class AxisDictTest extends AxisTestSupport {

	private static final String ADD = "/imeta/add_axis_dict.do";
	private static final String UPDATE = "/imeta/update_axis_dict.do";

	@Test
	void listPageOffersTheTypesAndLinksToTheListAndTheEditPage() throws Exception {
		String entryId = newEntry();
		// The types model holds one name/value map per type, such as ENUM with enum.
		mvc.perform(get("/imeta/open_axis_dict_list.do").param("entryId", entryId))
				.andExpect(view().name("imeta/im-axis-dict-list")).andExpect(model().attribute("entryId", entryId))
				.andExpect(model().attribute("types", hasSize(5)))
				.andExpect(model().attribute("types", hasItem(Map.of("name", "ENUM", "value", "enum"))));
		// The rendered page has the list form, the type options and a link to the edit page for
		// this entry.
		assertThat(page("/imeta/open_axis_dict_list.do?entryId=" + entryId)).contains(
				"action=\"/imeta/axis_dict_list.do\"", "name=\"axisCode\"", "<option value=\"boolean\">BOOLEAN</option>",
				"href=\"/imeta/open_axis_dict.do?entryId=" + entryId + "\"");
	}

	@Test
	void axisIsAddedListedEditedCompletedAndDeletedThroughItsPage() throws Exception {
		String entryId = newEntry();
		// Without an id, the edit page has no bean but lists the new entry.
		mvc.perform(get("/imeta/open_axis_dict.do").param("entryId", entryId))
				.andExpect(view().name("imeta/im-axis-dict")).andExpect(model().attribute("bean", nullValue()))
				.andExpect(model().attribute("entries", hasItem(hasProperty("entryId", is(entryId)))));
		assertThat(page("/imeta/open_axis_dict.do?entryId=" + entryId)).contains("action=\"/imeta/add_axis_dict.do\"",
				"<option value=\"" + entryId + "\" selected>", "name=\"axisEnumValues\"");

		// An enum axis needs its allowed values; "N,S" gives two.
		ok(ADD, "axisCode", "AREA", "axisName", "地区", "axisOrder", "1", "axisValueType", "enum", "axisEnumValues", "N,S",
				"entry.entryId", entryId);
		// Only part of the name is given, together with the type, and the saved axis is still
		// found.
		String axisId = read(call("/imeta/axis_dict_list.do", "entryId", entryId, "axisName", "地", "axisType", "enum"),
				"$.data[0].axisId");
		mvc.perform(get("/imeta/open_axis_dict.do").param("id", axisId).param("entryId", entryId))
				.andExpect(model().attribute("bean", hasProperty("axisCode", is("AREA"))));
		assertThat(page("/imeta/open_axis_dict.do?entryId=" + entryId + "&id=" + axisId)).contains(
				"action=\"/imeta/update_axis_dict.do\"", "name=\"axisId\" value=\"" + axisId + "\"", "value=\"N,S\"",
				"<option value=\"enum\" selected>");

		// The type is sent in upper case here and in mixed case further down, and both are
		// accepted.
		ok(UPDATE, "axisId", axisId, "axisCode", "AREA", "axisName", "区域", "axisValueType", "ENUM", "axisEnumValues",
				"N,S,E", "entry.entryId", entryId);
		call("/imeta/axis_dict_list.do", "entryId", entryId).andExpect(jsonPath("$.count").value(1))
				.andExpect(jsonPath("$.data[0].axisName").value("区域"))
				.andExpect(jsonPath("$.data[0].axisEnumValues").value("N,S,E"))
				.andExpect(jsonPath("$.data[0].entry.entryId").value(entryId));
		// The code lookup finds the axis by its new name.
		call("/imeta/auto_axisCode.do", "q", "区域", "entryId", entryId)
				.andExpect(jsonPath("$.data[0].axisCode").value("AREA"));
		ok("/imeta/del_axis_dict.do", "id", axisId);
		call("/imeta/axis_dict_list.do", "entryId", entryId).andExpect(jsonPath("$.count").value(0));
	}

	@Test
	void fieldsAreRequiredTheTypeIsAnAxisTypeAndEnumNeedsItsValues() throws Exception {
		String entryId = newEntry();
		// The first four required-field messages must come first; startsWith allows more text
		// after them.
		call(ADD).andExpect(jsonPath("$.success").value(false))
				.andExpect(jsonPath("$.message", startsWith("维度编码不能为空。维度名称不能为空。指标体系不能为空。维度类型不能为空。")));
		// An entry id that does not exist is refused before the type is checked.
		call(ADD, "axisCode", "T1", "axisName", "t", "axisValueType", "string", "entry.entryId", "no-such-entry")
				.andExpect(jsonPath("$.message").value("指标体系不存在。"));
		// "float" is not one of the axis types.
		call(ADD, "axisCode", "T2", "axisName", "t", "axisValueType", "float", "entry.entryId", entryId)
				.andExpect(jsonPath("$.message").value("维度类型不能匹配。"));
		// An enum type without allowed values is refused.
		call(ADD, "axisCode", "T3", "axisName", "t", "axisValueType", "Enum", "entry.entryId", entryId)
				.andExpect(jsonPath("$.message").value("维度类型是enum是，需要指定维度可选取值。"));
		// Only this add succeeds, so the count below is 1 and none of the refused adds were saved.
		ok(ADD, "axisCode", "T4", "axisName", "t", "axisValueType", "Date", "entry.entryId", entryId);
		call("/imeta/axis_dict_list.do", "entryId", entryId).andExpect(jsonPath("$.count").value(1))
				.andExpect(jsonPath("$.data[0].axisCode").value("T4"));
	}

	@Test
	void codesAreUniqueWithinAnEntry() throws Exception {
		String entryId = newEntry();
		String axisId = newAxis(entryId, "CODE_A");
		newAxis(entryId, "CODE_B");
		// A duplicate code in the same entry is refused.
		call(ADD, "axisCode", "CODE_A", "axisName", "a", "axisValueType", "string", "entry.entryId", entryId)
				.andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.message").value("维度编码已存在。"));
		// The same code is accepted under a different new entry.
		ok(ADD, "axisCode", "CODE_A", "axisName", "a", "axisValueType", "string", "entry.entryId", newEntry());
		// Changing an axis to a code another axis already holds is refused.
		call(UPDATE, "axisId", axisId, "axisCode", "CODE_B", "axisName", "a", "axisValueType", "string", "entry.entryId",
				entryId).andExpect(jsonPath("$.message").value("维度编码已存在。"));
		// Keeping its own code passes, so the check skips the axis itself.
		ok(UPDATE, "axisId", axisId, "axisCode", "CODE_A", "axisName", "a2", "axisValueType", "string", "entry.entryId",
				entryId);
	}

	@Test
	void deleteIsRefusedWhileValuesUseTheAxisAndTheValuesGoWithTheirContext() throws Exception {
		String entryId = newEntry();
		String axisId = newAxis(entryId, "USED");
		String key = newContext(entryId, newScheme(entryId), "用");
		// The value ties the axis to the context, which blocks the axis delete below.
		newValue(key, axisId, "v");
		call("/imeta/del_axis_dict.do", "id", axisId).andExpect(jsonPath("$.success").value(false))
				.andExpect(jsonPath("$.message").value("删除失败，数据在维度中被使用，不可以删除！"));
		// Deleting the context removes its values first, so the value list is empty and the axis
		// can then be deleted.
		ok("/imeta/del_axis_ctx.do", "id", key);
		call("/imeta/axis_ctx_value.do", "id", key).andExpect(jsonPath("$", hasSize(0)));
		ok("/imeta/del_axis_dict.do", "id", axisId);
		call("/imeta/axis_dict_list.do", "entryId", entryId).andExpect(jsonPath("$.count").value(0));
	}
}
