/*
 * Checks two services from the Spring-wired pack: getPrimaryConcepts, which maps each tuple
 * concept to its key-flagged child concepts, and getNextId. The relation helper builds the fixture
 * tree and reads fx, entry and dts, so the first test assigns all three before its first call.
 */
package net.obsavex.fusion.data.report;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsConcept;
import net.obsavex.fusion.data.model.ImDtsRegistry;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.model.ImIndexRelation;
import net.obsavex.fusion.data.service.ImServicePack;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * J32 tuple primary-key concepts and J33 ids.
 */
@SpringBootTest
class IndexServicesTest {

	@Autowired
	ImServicePack pack;

	Fixtures fx;
	ImEntry entry;
	ImDtsRegistry dts;

	/**
	 * Adds a fresh index, a concept with the given QName bound to that index in the registry, and
	 * a relation row on the same index under parent (null makes a top-level row) with the given
	 * flag. The returned relation id lets children point at it.
	 */
	String relation(String parent, String flag, String qname) {
		String indexId = fx.index(entry).getIndexId();
		ImDtsConcept c = new ImDtsConcept();
		c.setConceptId(fx.id());
		c.setDtsId(dts.getDtsId());
		c.setConceptQName(qname);
		c.setIndexId(indexId);
		pack.getDtsConceptService().save(c);
		ImIndexRelation r = new ImIndexRelation();
		r.setRelationId(fx.id());
		r.setEntryId(entry.getEntryId());
		r.setParentRelationId(parent);
		r.setIndexId(indexId);
		r.setIndexFlag(flag);
		pack.getIndexRelationService().save(r);
		return r.getRelationId();
	}

	@Test
	void primaryConceptsMapEachTupleToItsKeyFlaggedChildren() {
		fx = new Fixtures(pack);
		entry = fx.entry("T8PK");
		dts = fx.registry(entry, "http://example.com/t8/pk.xsd");
		String tuple = relation(null, null, "t8:Holding");
		relation(tuple, "K", "t8:Code");
		relation(tuple, "DK", "t8:Date");
		relation(tuple, null, "t8:Amount");
		String other = relation(null, null, "t8:Other");
		relation(other, "D", "t8:Note");

		// Flags "K" and "DK" count as keys while null and "D" do not. So Holding keeps Code and
		// Date, and Other, whose only child is flagged "D", is left out.
		Map<String, String[]> keys = pack.getIndexRelationService().getPrimaryConcepts(entry.getEntryId());
		assertThat(keys).containsOnlyKeys("t8:Holding");
		assertThat(keys.get("t8:Holding")).containsExactlyInAnyOrder("t8:Code", "t8:Date");
	}

	@Test
	void idsAreDistinctAndIncreasing() {
		long first = pack.getNextId();
		long second = pack.getNextId();
		assertThat(second).isGreaterThan(first);
	}
}
