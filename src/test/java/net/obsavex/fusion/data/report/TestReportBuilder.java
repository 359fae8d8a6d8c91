/*
 * Plays the caller's side of DataBuilder for the tests. A test sets params, variables and body,
 * then calls query inside try-with-resources. DataBuilder reaches doQuery, which hands the builder
 * and the query context to body, and body calls fill or reader and stores what it gets in values.
 * Connections come from the injected DataSource: one host connection is opened on first use and
 * closed in close. Each request for "HOST2" gets a fresh lent connection, which returnConnection
 * records and closes.
 */
package net.obsavex.fusion.data.report;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import net.obsavex.fusion.data.api.DataBuilder;
import net.obsavex.fusion.data.api.DataException;
import net.obsavex.fusion.data.api.JdbcDataReader;
import net.obsavex.fusion.data.api.QueryContext;
import net.obsavex.fusion.data.api.ReportContext;
import net.obsavex.fusion.data.api.SchemeContext;
import net.obsavex.fusion.data.model.ImAxisValue;
import net.obsavex.fusion.data.model.ImDataConfig;
import net.obsavex.fusion.data.service.ImServicePack;

/**
 * The caller's part of a DataBuilder, as the report program does it: connections from the
 * application's DataSource, report parameters, and a doQuery that fills each item from every scheme
 * in fetch order.
 */
class TestReportBuilder extends DataBuilder {

	interface Body {
		void run(TestReportBuilder builder, QueryContext ctx) throws DataException;
	}

	final Map<String, Object> params = new HashMap<>();
	/** Values only DataParamGetter.get knows (the report's own variables). */
	final Map<String, Object> variables = new HashMap<>();
	/**
	 * Names passed to returnConnection, in call order.
	 */
	final List<String> returned = new ArrayList<>();
	/**
	 * Results stored by fill (keyed by index id) or by test bodies (any key), read after query
	 * returns.
	 */
	final Map<String, Object> values = new HashMap<>();
	Body body = (b, c) -> {
	};
	/**
	 * Set once doQuery runs, so a test can tell whether DataBuilder got that far.
	 */
	boolean queried;

	private final DataSource dataSource;
	private Connection host;

	TestReportBuilder(ImServicePack servicePack, DataSource dataSource) {
		this.imServicePack = servicePack;
		this.dataSource = dataSource;
	}

	TestReportBuilder param(String name, Object value) {
		params.put(name, value);
		return this;
	}

	/** Item = index id; its config in the active scheme. */
	@Override
	protected ImDataConfig convertAsDataIndex(Object item) {
		List<ImDataConfig> list = getDataConfig((String) item);
		// An empty list means the index has no config in the active scheme and gives null; when
		// there are several configs, only the first is used.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	protected void doQuery(QueryContext ctx) throws DataException {
		queried = true;
		body.run(this, ctx);
	}

	/** Fills one item from each scheme in turn, keeping the old value as the fetch order says. */
	Object fill(String indexId) {
		// Starts at null, so the first scheme's value has no earlier value to weigh against.
		Object value = null;
		for (SchemeContext sc : getQueryContext().getSchemeContext()) {
			// Each scheme is made active before reading, so getSingleItemIndexValue uses that
			// scheme's config; getOverrideValue then chooses between the value so far and the new
			// one.
			getQueryContext().setActiveScheme(sc);
			value = getOverrideValue(value, getSingleItemIndexValue(indexId, getQueryContext()), sc);
		}
		// Clears the active scheme so later calls do not stay on the last scheme of the loop.
		getQueryContext().setActiveScheme(null);
		values.put(indexId, value);
		return value;
	}

	JdbcDataReader reader() {
		return getDataReader();
	}

	List<ImDataConfig> configsOf(String indexId) {
		return getDataConfig(indexId);
	}

	Object convert(Object value, ImDataConfig cfg) {
		return processDictConvert(value, cfg);
	}

	String indexIdOf(String concept) {
		return getConceptIndexId(concept);
	}

	List<ImAxisValue> axisValues(String contextKey) {
		return getAxisValue(contextKey);
	}

	@Override
	protected Map<String, Object> getQueryParams() {
		return params;
	}

	@Override
	public Object get(String name) {
		return variables.get(name);
	}

	@Override
	public Connection getHostConnection() {
		try {
			// Opened once and reused until close.
			if (host == null) {
				host = dataSource.getConnection();
			}
			return host;
		} catch (SQLException e) {
			// The overridden method declares no checked exception, so the SQLException is wrapped.
			throw new IllegalStateException(e);
		}
	}

	/** "HOST2" is a data source the host lends; others are unknown. */
	@Override
	public Connection getConnection(String name) {
		try {
			return "HOST2".equals(name) ? dataSource.getConnection() : null;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void returnConnection(String name, Connection connection) {
		// The name is recorded before closing, so it is kept even if close fails.
		returned.add(name);
		try {
			connection.close();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void close() {
		// The base class closes first; the host connection is closed after it.
		super.close();
		try {
			if (host != null) {
				host.close();
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Minimal ReportContext whose fields tests set directly; the code given to the constructor is
	 * what getIndexSystemCode returns.
	 */
	static class Report implements ReportContext {
		String tenantId;
		String code;
		String dtsEntry;
		String entityCode;
		String entityType;
		String entityCategory;
		final Map<String, Object> params = new HashMap<>();

		Report(String code, String dtsEntry) {
			this.code = code;
			this.dtsEntry = dtsEntry;
		}

		@Override
		public String getTenantId() {
			return tenantId;
		}

		@Override
		public void setTenantId(String tenantId) {
			this.tenantId = tenantId;
		}

		@Override
		public String getIndexSystemCode() {
			return code;
		}

		@Override
		public String getDTSEntry() {
			return dtsEntry;
		}

		@Override
		public String getEntityCode() {
			return entityCode;
		}

		@Override
		public String getEntityType() {
			return entityType;
		}

		@Override
		public String getEntityCategory() {
			return entityCategory;
		}

		@Override
		public Object getParam(String name) {
			return params.get(name);
		}
	}
}
