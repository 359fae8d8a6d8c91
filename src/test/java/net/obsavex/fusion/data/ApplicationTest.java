package net.obsavex.fusion.data;

import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class ApplicationTest {

	@Autowired
	private MockMvc mvc;

	@Test
	void savedIndicatorSystemIsListed() throws Exception {
		mvc.perform(post("/im/save_or_update_im_entry.do").param("entryCode", "APP01").param("entryName", "启动测试")
				.param("entryType", "1")).andExpect(status().isOk()).andExpect(jsonPath("$.isSuccess").value(true));
		mvc.perform(post("/im/im_entry_list.do").param("entryCode", "APP01").param("page", "1").param("limit", "10"))
				.andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.count").value(1))
				.andExpect(jsonPath("$.data[*].entryName", hasItem("启动测试")));
	}
}
