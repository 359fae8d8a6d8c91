/*
 * Drives the index-metadata and index-relation endpoints through call, which takes a path followed
 * by alternating parameter names and values and returns the JSON reply, and checks both that reply
 * and what the services in pack then hold. Each test starts from its own newEntry, so codes such
 * as CASH or R never meet rows from another test. Relation trees are built with node(entry,
 * parent, code, name, type), and its reply's ID, PID and INDEXID feed the later calls. Rejections
 * are asserted by the exact message text, so rewording a message on the server side breaks these
 * tests.
 */
package net.obsavex.fusion.data.entry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** J8 index metadata, J9 the relation tree, J10 the primary-key flag. */
class IndexTreeJobsTest extends EntryTestBase {

	/**
	 * Collects one field of each array element as text; path yields a missing node for an absent
	 * field, so such an element adds "" instead of throwing.
	 */
	private static List<String> texts(JsonNode array, String field) {
		List<String> list = new ArrayList<>();
		array.forEach(n -> list.add(n.path(field).asText()));
		return list;
	}

	@Test
	void indexMetadataIsListedCheckedForCodeAndGuardedByRelations() throws Exception {
		String e1 = newEntry("I3-J8-A");
		String e2 = newEntry("I3-J8-B");
		// No indexId is sent, so this is a create.
		JsonNode saved = call("/im/save_or_update_im_index.do", "entryId", e1, "indexCode", "CASH", "indexName", "现金",
				"dataType", "monetary");
		assertTrue(saved.path("isSuccess").asBoolean());
		call("/im/save_or_update_im_index.do", "entryId", e1, "indexCode", "NOTE", "indexName", "附注", "dataType", "string");

		// The name filter "现" matches CASH's name but not NOTE's, so count is 1 and row 0 is CASH.
		JsonNode list = call("/im/im_index_list.do", "entryId", e1, "indexName", "现", "page", "1", "limit", "10");
		assertEquals(1, list.path("count").asInt());
		String cashId = list.path("data").get(0).path("indexId").asText();
		// The all-list reply is a plain unpaged array holding both indexes of e1.
		assertEquals(2, call("/im/im_index_all_list.do", "entryId", e1).size());
		// No index has type tuple, so both the count and the data array come back empty.
		JsonNode none = call("/im/im_index_list.do", "entryId", e1, "dataType", "tuple", "page", "1", "limit", "10");
		assertEquals(0, none.path("count").asInt());
		assertEquals(0, none.path("data").size());

		// The code is unique within an entry only; an unchanged edit does not collide with itself.
		assertEquals("该指标体系下的指标编码已经被占用，请核对！", call("/im/save_or_update_im_index.do", "entryId", e1,
				"indexCode", "CASH", "indexName", "x", "dataType", "string").path("message").asText());
		assertTrue(call("/im/save_or_update_im_index.do", "entryId", e2, "indexCode", "CASH", "indexName", "现金",
				"dataType", "monetary").path("isSuccess").asBoolean());
		// Sending indexId makes this an update, and the old entry and code equal the new ones.
		assertTrue(call("/im/save_or_update_im_index.do", "indexId", cashId, "entryId", e1, "oldEntryId", e1,
				"indexCode", "CASH", "oldIndexCode", "CASH", "indexName", "现金二", "dataType", "monetary")
				.path("isSuccess").asBoolean());
		// Reads the stored row through the service to prove the rename was saved and not only
		// echoed in the reply.
		assertEquals("现金二", pack.getIndexService().getByIndexId(cashId).getIndexName());

		// An index in use by a relation is shown disabled and can't be deleted.
		JsonNode top = node(e1, null, "ROOT8", "根", "role");
		String usedId = top.path("INDEXID").asText();
		JsonNode used = call("/im/get_index_by_index_id.do", "indexId", usedId);
		assertEquals("disabled", used.path("disabled").asText());
		assertEquals("ROOT8", used.path("entity").path("indexCode").asText());
		// An unreferenced index gets no disabled field at all, not an empty one.
		assertTrue(call("/im/get_index_by_index_id.do", "indexId", cashId).path("disabled").isMissingNode());
		assertEquals("删除失败，指标关系中已经被引用，不能删除，请先删除指标关系",
				call("/im/delete_im_index.do", "indexId", usedId).path("message").asText());
		// Deleting the unused CASH succeeds; the next line shows a second delete is reported as
		// not found rather than succeeding again.
		assertTrue(call("/im/delete_im_index.do", "indexId", cashId).path("isSuccess").asBoolean());
		assertEquals("该指标元数据不存在，请核对！", call("/im/delete_im_index.do", "indexId", cashId).path("message").asText());
	}

	@Test
	void relationTreeIsBuiltSearchedMovedAndDeleted() throws Exception {
		String e = newEntry("I3-J9");
		JsonNode root = node(e, null, "R", "资产负债表", "role");
		assertTrue(root.path("isSuccess").asBoolean());
		// ID is the relation's id, and INDEXID is the separate id of the index behind it.
		String r = root.path("ID").asText();
		String a = node(e, r, "A", "流动资产", "abstract").path("ID").asText();
		JsonNode b = node(e, a, "B", "货币资金", "monetary");
		assertEquals(a, b.path("PID").asText());
		assertEquals("monetary", b.path("TYPE").asText());
		// An item can't hold children: a node saved under it goes to the item's parent.
		JsonNode c = node(e, b.path("ID").asText(), "C", "交易性资产", "monetary");
		assertEquals(a, c.path("PID").asText());

		// The next order under a parent follows the largest one there.
		JsonNode children = call("/im/get_child_list_by_parent_index_id.do", "parentIndexId", a);
		// Orders are sorted before comparing because the reply order is not asserted; B got 1 and
		// C, saved next under A, got 2.
		List<Integer> orders = new ArrayList<>();
		children.forEach(n -> orders.add(n.path("indexOrder").asInt()));
		orders.sort(null);
		assertEquals(List.of(1, 2), orders);
		// With ID the listing returns the children of that relation; without it, as below, only
		// the top nodes, here just R.
		JsonNode tree = call("/im/im_index_relation_list.do", "entryId", e, "ID", a);
		assertEquals(List.of("B", "C"), texts(tree, "CODE"));
		JsonNode first = tree.get(0);
		assertEquals(b.path("ID").asText(), first.path("ID").asText());
		assertEquals(a, first.path("PID").asText());
		assertEquals(b.path("INDEXID").asText(), first.path("INDEXID").asText());
		assertEquals("货币资金", first.path("NAME").asText());
		assertEquals("monetary", first.path("TYPE").asText());
		// INDEX_FLAG is present on each row even before any primary-key flag is set.
		assertTrue(first.has("INDEX_FLAG"));
		assertEquals(List.of("R"), texts(call("/im/im_index_relation_list.do", "entryId", e), "CODE"));
		assertEquals(r, pack.getIndexRelationService().findAllRelations(e, true).get(0).getRelationId());
		assertEquals(1, pack.getIndexRelationService().findAllRelations(e, true).size());

		// A search returns the hits with every ancestor; pfx:name goes through the taxonomy concepts.
		assertEquals(List.of("A", "B", "R"), sorted(texts(call("/im/im_index_relation_list.do", "entryId", e,
				"codeOrName", "货币"), "CODE")));
		// Links the concept t:Cash to C's index, so searching by that prefixed name finds C and
		// brings its ancestors A and R.
		concept(e, "t:Cash", c.path("INDEXID").asText());
		assertEquals(List.of("A", "C", "R"), sorted(texts(call("/im/im_index_relation_list.do", "entryId", e,
				"codeOrName", "t:Cash"), "CODE")));

		// The single-relation reply puts names and code at the top level and the parent link under
		// entity.
		JsonNode got = call("/im/get_im_index_relation_by_id.do", "relationId", b.path("ID").asText());
		assertEquals("货币资金", got.path("cnName").asText());
		assertEquals("B", got.path("indexCode").asText());
		assertEquals(a, got.path("entity").path("parentRelationId").asText());

		// D is a second child of R; moving C there leaves B as A's only child.
		String d = node(e, r, "D", "非流动资产", "abstract").path("ID").asText();
		assertTrue(call("/im/move_im_index_relation.do", "relationId", c.path("ID").asText(), "parentIndexId", d)
				.path("isSuccess").asBoolean());
		assertEquals(List.of("C"), texts(call("/im/im_index_relation_list.do", "entryId", e, "ID", d), "CODE"));

		// Deleting a node removes its whole subtree.
		assertTrue(call("/im/delete_im_index_relation.do", "relationId", a).path("isSuccess").asBoolean());
		// A's subtree is now only A and B, since C moved to D, so both rows must be gone.
		assertEquals(0, count("SELECT COUNT(*) FROM IM_INDEX_RELATION WHERE RELATION_ID IN (?, ?)", a, b.path("ID").asText()));
		assertEquals(List.of("D"), texts(call("/im/im_index_relation_list.do", "entryId", e, "ID", r), "CODE"));
		assertEquals("该指标关系不存在，请核对！", call("/im/delete_im_index_relation.do", "relationId", a).path("message").asText());
	}

	/**
	 * Sorts in place and returns the same list, so the tree replies can be compared regardless of
	 * order.
	 */
	private static List<String> sorted(List<String> list) {
		list.sort(null);
		return list;
	}

	@Test
	void relationSaveFollowsTheTypeRules() throws Exception {
		String e = newEntry("I3-J9-RULES");
		String r = node(e, null, "R", "表", "role").path("ID").asText();
		JsonNode a = node(e, r, "A", "组", "tuple");
		node(e, a.path("ID").asText(), "A1", "成员", "string");

		assertEquals("顶级节点类型只能是role，请修改", node(e, null, "X", "x", "abstract").path("message").asText());
		assertEquals("只有顶层指标的数据类型可以使role，请修改", node(e, r, "X", "x", "role").path("message").asText());
		// A1 lives under A, yet reusing it under R is refused, so the code check covers the whole
		// entry and not only siblings.
		assertEquals("指标代码已经被占用，请重试", node(e, r, "A1", "x", "string").path("message").asText());
		assertEquals("指标代码不能为空，请核对", node(e, r, "", "x", "string").path("message").asText());
		assertEquals("数据类型不能为空，请修改", node(e, r, "X", "x", "").path("message").asText());
		// An unknown entry is rejected before any other rule on an otherwise valid node.
		assertEquals("指标体系可能已经被删除，请核对", node("no-such-entry", r, "X", "x", "string").path("message").asText());

		// Edits: the top stays a role, and a container with children stays a container.
		assertEquals("顶层指标的数据类型只能是role，请修改", call("/im/save_or_update_im_index_relation.do", "entryId", e,
				"relationId", r, "indexCode", "R", "oIndexCode", "R", "cnName", "表", "dataType", "abstract")
				.path("message").asText());
		// A still has A1 as a child, so moving it to string is refused even though oDataType says
		// it was tuple.
		assertEquals("该指标下有子集指标，不能改变成除abstract;role;tuple外的其他类型",
				call("/im/save_or_update_im_index_relation.do", "entryId", e, "relationId", a.path("ID").asText(),
						"indexCode", "A", "oIndexCode", "A", "cnName", "组", "dataType", "string", "oDataType", "tuple")
						.path("message").asText());
		// abstract is one of the container types, so the same edit with that type goes through.
		JsonNode edited = call("/im/save_or_update_im_index_relation.do", "entryId", e, "relationId",
				a.path("ID").asText(), "indexCode", "A", "oIndexCode", "A", "cnName", "新组", "dataType", "abstract",
				"oDataType", "tuple");
		assertTrue(edited.path("isSuccess").asBoolean());
		// The new name is written to the index behind the relation, found by the INDEXID from
		// node.
		assertEquals("新组", pack.getIndexService().getByIndexId(a.path("INDEXID").asText()).getIndexName());
	}

	@Test
	void primaryKeyFlagTogglesAndIsStored() throws Exception {
		String e = newEntry("I3-J10");
		String r = node(e, null, "R", "表", "role").path("ID").asText();
		String k = node(e, r, "K", "代码", "string").path("ID").asText();

		assertTrue(call("/im/switch_index_pk.do", "relationId", k).path("isSuccess").asBoolean());
		assertEquals("K", pack.getIndexRelationService().getById(k).getIndexFlag());
		// The flag also shows in the tree listing under R as INDEX_FLAG.
		assertEquals("K", call("/im/im_index_relation_list.do", "entryId", e, "ID", r).get(0).path("INDEX_FLAG").asText());
		call("/im/switch_index_pk.do", "relationId", k);
		assertNull(pack.getIndexRelationService().getById(k).getIndexFlag());
		// A relation id that does not exist is not toggled and is reported as a failure.
		assertFalse(call("/im/switch_index_pk.do", "relationId", "no-such").path("isSuccess").asBoolean());
	}
}
