/*
 * Shared base for the axis tests. It boots the whole application on a random port for rendered
 * pages, with MockMvc for views and JSON. Fixtures are made through the application's own
 * endpoints: each helper posts the form, then reads the new id back from a list call filtered by a
 * name unique to the run. call sends name/value pairs, read pulls one JSONPath value as text, and
 * ok asserts success.
 */
package net.obsavex.fusion.data.axis;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;

/**
 * A running server (the JSP pages render only there) plus MockMvc for view names and models.
 * Fixtures are made through the program's own endpoints, with codes unique per run.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
abstract class AxisTestSupport {

	/**
	 * Static, so every test instance in the JVM draws from one counter.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	@Autowired
	protected MockMvc mvc;

	@Autowired
	protected TestRestTemplate http;

	protected static String unique(String prefix) {
		// For example, prefix "AX", time part 123456 and counter 7 give "AX123456_7". The counter
		// keeps two names from one run distinct even if the time part repeats.
		return prefix + System.nanoTime() % 1000000 + "_" + SEQ.incrementAndGet();
	}

	protected ResultActions call(String url, String... params) throws Exception {
		var request = post(url);
		// Parameters come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last name.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request);
	}

	protected String read(ResultActions result, String path) throws Exception {
		// toString turns whatever the path yields, such as a number, into text.
		return JsonPath.read(result.andReturn().getResponse().getContentAsString(), path).toString();
	}

	protected void ok(String url, String... params) throws Exception {
		call(url, params).andExpect(jsonPath("$.success").value(true));
	}

	protected String newEntry() throws Exception {
		String code = unique("AX");
		// The save result is not checked; the entry is found again by its unique code.
		call("/im/save_or_update_im_entry.do", "entryCode", code, "entryName", code, "entryType", "1");
		return read(call("/im/im_entry_list.do", "entryCode", code), "$.data[0].entryId");
	}

	protected String newScheme(String entryId) throws Exception {
		String name = unique("方案");
		call("/im/save_or_update_im_data-scheme.do", "entryId", entryId, "schemeName", name, "schemeType", "DEFAULT",
				"dataSourceType", "DB");
		// The new scheme is found again by its unique name within the entry.
		return read(call("/im/im_data_scheme_list.do", "entryId", entryId, "schemeName", name), "$.data[0].schemeId");
	}

	protected String newAxis(String entryId, String code) throws Exception {
		ok("/imeta/add_axis_dict.do", "axisCode", code, "axisName", code, "axisValueType", "string", "entry.entryId",
				entryId);
		return read(call("/imeta/axis_dict_list.do", "entryId", entryId, "axisCode", code), "$.data[0].axisId");
	}

	protected String newContext(String entryId, String schemeId, String name) throws Exception {
		ok("/imeta/add_axis_ctx.do", "contextName", name, "scheme.schemeId", schemeId, "entry.entryId", entryId);
		return read(call("/imeta/axis_ctx_list.do", "entryId", entryId, "contextName", name), "$.data[0].contextKey");
	}

	protected String newValue(String contextKey, String axisId, String value) throws Exception {
		ok("/imeta/add_axis_value.do", "contextKey", contextKey, "axis.axisId", axisId, "axisValue", value);
		String json = call("/imeta/axis_ctx_value.do", "id", contextKey).andReturn().getResponse().getContentAsString();
		// A filter path yields a list, here of the ids of values with this text; the first one is
		// taken.
		return JsonPath.<List<String>>read(json, "$[?(@.axisValue == '" + value + "')].axisValueId").get(0);
	}

	/** The page as a browser gets it from the running server. */
	protected String page(String url) {
		// The relative URL is resolved against the random port the server started on.
		return http.getForObject(url, String.class);
	}
}
