/*
 * Creates configuration rows through the program's services, each under a fresh id from getNextId,
 * and returns the saved object so tests can read its ids or change it and call update.
 */
package net.obsavex.fusion.data.report;

import net.obsavex.fusion.data.api.DataSchemeType;
import net.obsavex.fusion.data.model.ImDataConfig;
import net.obsavex.fusion.data.model.ImDataScheme;
import net.obsavex.fusion.data.model.ImDtsRegistry;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.model.ImIndex;
import net.obsavex.fusion.data.service.ImServicePack;

/**
 * Configuration rows made through the program's services.
 */
class Fixtures {

	private final ImServicePack pack;

	Fixtures(ImServicePack pack) {
		this.pack = pack;
	}

	/**
	 * The next number from the pack, as a decimal string.
	 */
	String id() {
		return String.valueOf(pack.getNextId());
	}

	/**
	 * The code doubles as the name, and tenant "0" is what query contexts later report.
	 */
	ImEntry entry(String code) {
		ImEntry e = new ImEntry();
		e.setEntryId(id());
		e.setEntryCode(code);
		e.setEntryName(code);
		e.setTenantId("0");
		pack.getEntryService().save(e);
		return e;
	}

	ImDtsRegistry registry(ImEntry entry, String url) {
		ImDtsRegistry r = new ImDtsRegistry();
		r.setDtsId(id());
		r.setEntryId(entry.getEntryId());
		r.setDtsEntryURL(url);
		pack.getDtsRegistryService().save(r);
		return r;
	}

	ImIndex index(ImEntry entry) {
		ImIndex i = new ImIndex();
		i.setIndexId(id());
		i.setEntryId(entry.getEntryId());
		// The code is built from the id, so index id 42 gets code I42 and never repeats.
		i.setIndexCode("I" + i.getIndexId());
		pack.getIndexService().save(i);
		return i;
	}

	/** A scheme; type null means DEFAULT. */
	ImDataScheme scheme(ImEntry entry, String code, DataSchemeType type, String reportType, String precondition) {
		ImDataScheme s = new ImDataScheme();
		s.setSchemeId(id());
		s.setEntry(entry);
		s.setSchemeCode(code);
		s.setSchemeName(code);
		// Null becomes DEFAULT, so callers pass a type only for other kinds.
		s.setSchemeType(type == null ? DataSchemeType.DEFAULT : type);
		s.setReportType(reportType);
		s.setPrecondition(precondition);
		pack.getDataSchemeService().save(s);
		return s;
	}

	/**
	 * A config of one index under a scheme; sql and dataSourceId may be null.
	 */
	ImDataConfig config(ImDataScheme scheme, String indexId, String sql, String dataSourceId) {
		ImDataConfig c = new ImDataConfig();
		c.setDataId(id());
		c.setSchemeId(scheme.getSchemeId());
		c.setIndexId(indexId);
		c.setDataSQL(sql);
		c.setDataSourceId(dataSourceId);
		pack.getDataConfigService().save(c);
		return c;
	}
}
