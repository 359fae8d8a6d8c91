/*
 * Holds the state for one scheme run: the scheme, its fetch order, a history report and config,
 * and a cache of data configs keyed by any object. The scheme must be set before getSchemeId,
 * getDataSourceType or the first isDebugEnabled call. The id and source type are read through the
 * scheme on every call, but the debug flag is read once and kept.
 */
package net.obsavex.fusion.data.api;

import java.util.HashMap;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDataConfig;
import net.obsavex.fusion.data.model.ImDataScheme;

public class SchemeContext {
	private SchemeFetchOrder schemeAttribute;
	private ImDataScheme dataScheme;
	private IHistoryReport historyReport;
	/**
	 * Created on the first cacheDataConfig call; until then every lookup returns null.
	 */
	private Map<Object, ImDataConfig> dataConfigs;
	/**
	 * Boxed so that null can mean not yet resolved, which differs from false.
	 */
	private Boolean debugEnabled;
	private ImDataConfig historyConfig;

	public ImDataConfig getHistoryConfig() {
		return historyConfig;
	}

	public void setHistoryConfig(ImDataConfig historyConfig) {
		this.historyConfig = historyConfig;
	}

	public SchemeContext() {
	}

	/**
	 * Resolved once: the first call with a scheme set caches dataScheme.isDebugEnabled(false), so
	 * a later setDataScheme leaves the result unchanged; setDebugEnabled overrides it at any time.
	 * Without either it is false.
	 */
	public boolean isDebugEnabled() {
		if (debugEnabled != null)
			return debugEnabled.booleanValue();
		if (dataScheme != null)
			debugEnabled = dataScheme.isDebugEnabled(false);
		return debugEnabled != null && debugEnabled.booleanValue();
	}

	public void setDebugEnabled(boolean value) {
		debugEnabled = value;
	}

	public SchemeFetchOrder getSchemeAttribute() {
		return schemeAttribute;
	}

	public String getSchemeId() {
		return dataScheme.getSchemeId();
	}

	public DataSourceType getDataSourceType() {
		return dataScheme.getDataSourceType();
	}

	public void setSchemeAttribute(SchemeFetchOrder schemeAttribute) {
		this.schemeAttribute = schemeAttribute;
	}

	public ImDataScheme getDataScheme() {
		return dataScheme;
	}

	public void setDataScheme(ImDataScheme dataScheme) {
		this.dataScheme = dataScheme;
	}

	public IHistoryReport getHistoryReport() {
		return historyReport;
	}

	public void setHistoryReport(IHistoryReport historyReport) {
		this.historyReport = historyReport;
	}

	/**
	 * Returns null for a key never cached or when no map exists yet. A key cached with a null
	 * config returns ImDataConfig.NULL instead, so a caller can tell a known miss from no lookup.
	 */
	public ImDataConfig getDataConfig(Object mapKey) {
		if (dataConfigs == null)
			return null;
		Object o = dataConfigs.get(mapKey);
		if (o instanceof ImDataConfig)
			return (ImDataConfig) o;
		else
			return null;
	}

	public void cacheDataConfig(Object mapKey, ImDataConfig config) {
		if (dataConfigs == null)
			dataConfigs = new HashMap<Object, ImDataConfig>();
		// Stores the NULL marker rather than null so getDataConfig can report the cached miss. A
		// repeated key overwrites the earlier entry.
		if (config == null)
			config = ImDataConfig.NULL;
		dataConfigs.put(mapKey, config);
	}
	
	@Override
	public String toString() {
		// Falls back to Object's default text when no scheme is set.
		return dataScheme != null ? dataScheme.getSchemeName() : super.toString();
	}


}
