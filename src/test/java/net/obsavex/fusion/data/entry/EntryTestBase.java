package net.obsavex.fusion.data.entry;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.obsavex.fusion.data.model.ImDtsConcept;
import net.obsavex.fusion.data.model.ImDtsRegistry;
import net.obsavex.fusion.data.service.ImServicePack;

/** Shared context, request helpers and fixtures of the indicator-system tests (issue 3). */
@SpringBootTest
@AutoConfigureMockMvc
abstract class EntryTestBase {

	@Autowired
	protected MockMvc mvc;
	@Autowired
	protected ImServicePack pack;
	@Autowired
	protected JdbcTemplate jdbc;

	private final ObjectMapper mapper = new ObjectMapper();

	/** Posts the name/value pairs and parses the JSON reply. */
	protected JsonNode call(String url, String... params) throws Exception {
		MockHttpServletRequestBuilder req = post(url);
		for (int i = 0; i < params.length; i += 2) {
			req.param(params[i], params[i + 1]);
		}
		return mapper.readTree(mvc.perform(req).andReturn().getResponse().getContentAsByteArray());
	}

	/** A new indicator system of tenant "0" through /im/save_or_update_im_entry.do; returns its id. */
	protected String newEntry(String code) throws Exception {
		call("/im/save_or_update_im_entry.do", "entryCode", code, "entryName", code + "名", "entryType", "1");
		return pack.getEntryService().getByCode(code, "0").getEntryId();
	}

	/** A node of the relation tree through /im/save_or_update_im_index_relation.do; returns its reply. */
	protected JsonNode node(String entryId, String parentRelationId, String code, String name, String type)
			throws Exception {
		return call("/im/save_or_update_im_index_relation.do", "entryId", entryId, "parentRelationId",
				parentRelationId == null ? "" : parentRelationId, "indexCode", code, "cnName", name, "dataType", type);
	}

	/** A taxonomy registration of the entry with one concept bound to the index; returns the dts id. */
	protected String concept(String entryId, String qname, String indexId) {
		ImDtsRegistry dts = new ImDtsRegistry();
		dts.setDtsId(String.valueOf(pack.getNextId()));
		dts.setEntryId(entryId);
		dts.setDtsName("t.xsd");
		dts.setDtsEntryURL("http://example.com/issue3/" + dts.getDtsId() + ".xsd");
		pack.getDtsRegistryService().save(dts);
		ImDtsConcept c = new ImDtsConcept();
		c.setConceptId(String.valueOf(pack.getNextId()));
		c.setDtsId(dts.getDtsId());
		c.setConceptQName(qname);
		c.setIndexId(indexId);
		pack.getDtsConceptService().save(c);
		return dts.getDtsId();
	}

	protected int count(String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}
}
