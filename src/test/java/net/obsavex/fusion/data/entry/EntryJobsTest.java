/*
 * Exercises the indicator-system endpoints on the context shared through EntryTestBase: paged
 * listing with name, code and tenant filters, lookup by id, code uniqueness per tenant, and
 * deletion of an entry with everything it owns. Requests go through call, which posts name/value
 * pairs and parses the JSON reply, and newEntry creates entries under tenant 0. The delete test
 * builds a registry, concept, view, scheme, data config, scheme order, axis, context and axis
 * value around one entry, then requires a single summed count over all those tables to be zero.
 */
package net.obsavex.fusion.data.entry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import net.obsavex.fusion.data.api.DataSchemeType;
import net.obsavex.fusion.data.model.ImAxisContext;
import net.obsavex.fusion.data.model.ImAxisInfo;
import net.obsavex.fusion.data.model.ImAxisValue;
import net.obsavex.fusion.data.model.ImDataConfig;
import net.obsavex.fusion.data.model.ImDataScheme;
import net.obsavex.fusion.data.model.ImDataSchemeOrder;
import net.obsavex.fusion.data.model.ImDtsView;
import net.obsavex.fusion.data.model.ImEntry;

/** J1: indicator systems. */
class EntryJobsTest extends EntryTestBase {

	@Test
	void indicatorSystemsAreSavedListedAndRead() throws Exception {
		String id = newEntry("I3-J1-LIST");
		newEntry("I3-J1-LIST2");

		// Both entry names contain I3-J1-LIST, since newEntry appends a suffix to the code, so the
		// name filter counts 2; with limit 1, page 2 holds one row.
		JsonNode page = call("/im/im_entry_list.do", "entryName", "I3-J1-LIST", "entryType", "1", "page", "2", "limit", "1");
		assertEquals(2, page.path("count").asInt());
		assertEquals(1, page.path("data").size());
		// The code filter finds only the first entry although I3-J1-LIST2 contains the same text,
		// so codes are matched exactly, unlike names.
		JsonNode one = call("/im/im_entry_list.do", "entryCode", "I3-J1-LIST", "page", "1", "limit", "10");
		assertEquals(1, one.path("count").asInt());
		assertEquals(id, one.path("data").get(0).path("entryId").asText());
		// Another tenant sees nothing; the empty list asks for page 0, which reads page 1.
		JsonNode none = call("/im/im_entry_list.do", "entryCode", "I3-J1-LIST", "tenantId", "T9", "page", "1", "limit", "10");
		assertEquals(0, none.path("count").asInt());
		assertEquals(0, none.path("data").size());

		boolean listed = false;
		// The full list has no filter, so the test only requires the new id to appear somewhere in
		// it.
		for (JsonNode e : call("/im/im_entry_all_list.do")) {
			listed |= id.equals(e.path("entryId").asText());
		}
		assertTrue(listed);
		JsonNode got = call("/im/get_entry_by_entry_id.do", "entryId", id);
		assertTrue(got.path("isSuccess").asBoolean());
		// The stored name is the code plus the suffix newEntry adds.
		assertEquals("I3-J1-LIST名", got.path("entry").path("entryName").asText());
		assertFalse(call("/im/get_entry_by_entry_id.do", "entryId", "no-such").path("isSuccess").asBoolean());
	}

	@Test
	void entryCodeIsUniquePerTenant() throws Exception {
		String id = newEntry("I3-J1-CODE");
		// A second entry with the same code in the same tenant is refused by message.
		assertEquals("指标代码已经被占用，请核对！", call("/im/save_or_update_im_entry.do", "entryCode", "I3-J1-CODE",
				"entryName", "x").path("message").asText());
		// The same code under tenant T2 is accepted, so uniqueness holds per tenant.
		assertTrue(call("/im/save_or_update_im_entry.do", "entryCode", "I3-J1-CODE", "entryName", "x", "tenantId", "T2")
				.path("isSuccess").asBoolean());
		// An edit that keeps its code is not checked against itself.
		assertTrue(call("/im/save_or_update_im_entry.do", "entryId", id, "entryCode", "I3-J1-CODE", "oldEntryCode",
				"I3-J1-CODE", "entryName", "改名").path("isSuccess").asBoolean());
		assertEquals("改名", pack.getEntryService().getByEntryId(id).getEntryName());
	}

	@Test
	void deleteRemovesWhatTheEntryOwnsEvenWithAxisValues() throws Exception {
		String e = newEntry("I3-J1-DEL");
		ImEntry entry = pack.getEntryService().getByEntryId(e);
		// ID in the reply is the relation id and INDEXID the index id; the leaf uses the root's
		// relation id as its parent.
		JsonNode root = node(e, null, "R", "表", "role");
		String leaf = node(e, root.path("ID").asText(), "L", "项", "string").path("INDEXID").asText();
		// The concept helper saves its own registration for the entry, so deletion must also clear
		// IM_DTS_REGISTRY, IM_DTS_CONCEPT and, through the view below, IM_DTS_VIEW.
		String dts = concept(e, "t:L", leaf);
		ImDtsView view = new ImDtsView();
		view.setViewId(pack.getNextId());
		view.setDtsId(dts);
		pack.getDtsViewService().save(view);

		ImDataScheme scheme = new ImDataScheme();
		scheme.setSchemeId(String.valueOf(pack.getNextId()));
		scheme.setEntry(entry);
		scheme.setSchemeName("方案");
		scheme.setSchemeType(DataSchemeType.DEFAULT);
		pack.getDataSchemeService().save(scheme);
		ImDataConfig config = new ImDataConfig();
		config.setDataId(pack.getNextId());
		config.setSchemeId(scheme.getSchemeId());
		config.setIndexId(leaf);
		pack.getDataConfigService().save(config);
		ImDataSchemeOrder order = new ImDataSchemeOrder();
		order.setOrderId(String.valueOf(pack.getNextId()));
		order.setSchemeId(scheme.getSchemeId());
		pack.getImSchemeOrderService().save(order);

		ImAxisInfo axis = new ImAxisInfo();
		axis.setAxisId(pack.getNextId());
		axis.setEntry(entry);
		axis.setAxisCode("AX");
		axis.setAxisOrder(BigDecimal.ONE);
		pack.getImAxisDictService().save(axis);
		ImAxisContext ctx = new ImAxisContext();
		ctx.setContextKey(pack.getNextId());
		ctx.setContextName("上下文");
		ctx.setEntry(entry);
		ctx.setScheme(scheme);
		pack.getImAxisCtxService().save(ctx);
		ImAxisValue value = new ImAxisValue();
		value.setAxisValueId(String.valueOf(pack.getNextId()));
		value.setContextKey(ctx.getContextKey());
		// The axis value links the axis to the context, which in turn hangs on the scheme.
		value.setAxis(axis);
		value.setAxisValue("V");
		pack.getAxisValueService().save(value);

		// Another tenant's request deletes nothing.
		assertFalse(call("/im/delete_im_entry.do", "entryId", e, "tenantId", "T9").path("isSuccess").asBoolean());
		JsonNode deleted = call("/im/delete_im_entry.do", "entryId", e);
		// The reply text is the failure message, so a refused delete shows why.
		assertTrue(deleted.path("isSuccess").asBoolean(), deleted.toString());
		// Numbered parameters let each id be reused across subqueries: ?1 entry, ?2 registration,
		// ?3 scheme, ?4 context. A zero sum means every one of the twelve tables lost its rows,
		// not just some of them.
		assertEquals(0, count("SELECT (SELECT COUNT(*) FROM IM_ENTRY WHERE ENTRY_ID = ?1)"
				+ " + (SELECT COUNT(*) FROM IM_AXIS_CONTEXT WHERE ENTRY_ID = ?1)"
				+ " + (SELECT COUNT(*) FROM IM_AXIS_INFO WHERE ENTRY_ID = ?1)"
				+ " + (SELECT COUNT(*) FROM IM_DTS_REGISTRY WHERE ENTRY_ID = ?1)"
				+ " + (SELECT COUNT(*) FROM IM_DTS_CONCEPT WHERE DTS_ID = ?2)"
				+ " + (SELECT COUNT(*) FROM IM_DTS_VIEW WHERE DTS_ID = ?2)"
				+ " + (SELECT COUNT(*) FROM IM_DATA_SCHEME WHERE ENTRY_ID = ?1)"
				+ " + (SELECT COUNT(*) FROM IM_DATA_CONFIG WHERE SCHEME_ID = ?3)"
				+ " + (SELECT COUNT(*) FROM IM_DATA_SCHEME_ORDER WHERE SCHEME_ID = ?3)"
				+ " + (SELECT COUNT(*) FROM IM_INDEX_RELATION WHERE ENTRY_ID = ?1)"
				+ " + (SELECT COUNT(*) FROM IM_INDEX WHERE ENTRY_ID = ?1)"
				+ " + (SELECT COUNT(*) FROM IM_AXIS_VALUE WHERE CONTEXT_KEY = ?4)", e, dts, scheme.getSchemeId(),
				ctx.getContextKey()));
		// A repeated delete reports the entry as missing.
		assertEquals("该指标体系不存在，请核对！", call("/im/delete_im_entry.do", "entryId", e).path("message").asText());
	}
}
