/*
 * Maps one IM_DATA_SCHEME row through JPA annotations placed on the getters, so Hibernate reads
 * and writes each column through the getter and setter rather than the field. Dynamic insert and
 * update make Hibernate build its SQL only from columns that are non-null on insert or changed on
 * update, so a null Boolean flag is left out of a new row's INSERT. The scheme code is the one
 * derived property, because its getter falls back to the name. The entry is a lazily loaded
 * ImEntry reference, and a transient flag and a defaulting debug accessor sit outside the column
 * mapping.
 */
package net.obsavex.fusion.data.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import net.obsavex.fusion.data.api.DataScheme;
import net.obsavex.fusion.data.api.DataSchemeType;
import net.obsavex.fusion.data.api.DataSourceType;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@Table(name = "IM_DATA_SCHEME", schema = "")
@DynamicInsert(value = true)
@DynamicUpdate(value = true)
public class ImDataScheme implements DataScheme {
	private String schemeId;
	/**
	 * Holds the code exactly as it was set. Reads go through getSchemeCode, which returns
	 * schemeName whenever this is null or empty.
	 */
	private String schemeCodeRaw;
	private ImEntry entry;
	private String schemeName;
	private String baseScheme;
	private String standardPeriods;
	private String fetchOrder;
	private DataSchemeType schemeType;
	private Boolean overrideValue;
	private Boolean overrideEmpty;
	private Boolean overrideNull;

	private Boolean removeExtraTuples;
	private DataSourceType dataSourceType;

	/**
	 * Transient and never persisted, so every instance loaded from the database starts false until
	 * the setter runs.
	 */
	private boolean haveOldEntry;

	private String reportType;
	private String precondition;
	private Boolean debugEnabled;
	private String schemeTag;

	@Column(name = "DATA_SOURCE_TYPE", length = 10)
	@Enumerated(EnumType.STRING)
	public DataSourceType getDataSourceType() {
		return dataSourceType;
	}

	public void setDataSourceType(DataSourceType dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	@Override
	@Id
	@Column(name = "SCHEME_ID", unique = true, nullable = false, length = 32)
	public String getSchemeId() {
		return schemeId;
	}

	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}

	/**
	 * Lazy many-to-one joined on ENTRY_ID. The returned ImEntry may be an uninitialized proxy
	 * whose fields load on first access, which needs an open session.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ENTRY_ID", referencedColumnName = "ENTRY_ID")
	public ImEntry getEntry() {
		return entry;
	}

	public void setEntry(ImEntry entry) {
		this.entry = entry;
	}

	@Override
	@Column(name = "SCHEME_NAME", length = 100)
	public String getSchemeName() {
		return schemeName;
	}

	public void setSchemeName(String schemeName) {
		this.schemeName = schemeName;
	}

	@Column(name = "BASE_SCHEME", length = 1)
	@Deprecated
	public String getBaseScheme() {
		return baseScheme;
	}

	public void setBaseScheme(String baseScheme) {
		this.baseScheme = baseScheme;
	}

	@Column(name = "STARDARD_PERIODS", length = 500)
	public String getStandardPeriods() {
		return standardPeriods;
	}

	public void setStandardPeriods(String standardPeriods) {
		this.standardPeriods = standardPeriods;
	}

	@Column(name = "FETCH_ORDER", length = 200)
	public String getFetchOrder() {
		return fetchOrder;
	}

	public void setFetchOrder(String fetchOrder) {
		this.fetchOrder = fetchOrder;
	}

	@Override
	@Column(name = "SCHEME_TYPE", length = 10)
	@Enumerated(EnumType.STRING)
	public DataSchemeType getSchemeType() {
		return schemeType;
	}

	public void setSchemeType(DataSchemeType schemeType) {
		this.schemeType = schemeType;
	}

	/**
	 * The override and removal flags are nullable Booleans, so null is a third state distinct from
	 * false, and dynamic insert omits any flag that is still null.
	 */
	@Column(name = "OVERRIDE_VALUE", length = 1)
	public Boolean getOverrideValue() {
		return overrideValue;
	}

	public void setOverrideValue(Boolean overrideValue) {
		this.overrideValue = overrideValue;
	}

	@Column(name = "OVERRIDE_EMPTY", length = 1)
	public Boolean getOverrideEmpty() {
		return overrideEmpty;
	}

	public void setOverrideEmpty(Boolean overrideEmpty) {
		this.overrideEmpty = overrideEmpty;
	}

	@Column(name = "REMOVE_EXTRA_TUPLES", length = 1)
	public Boolean getRemoveExtraTuples() {
		return removeExtraTuples;
	}

	public void setRemoveExtraTuples(Boolean removeExtraTuples) {
		this.removeExtraTuples = removeExtraTuples;
	}

	/**
	 * The SCHEME_CODE mapping sits on this getter, so Hibernate persists its result and not the
	 * raw field. With no code set and a name of "Cash", callers and the stored column both see
	 * "Cash". If the code and the name are both empty, the name's own value comes back, which may
	 * be null.
	 */
	@Column(name = "SCHEME_CODE", length = 100)
	public String getSchemeCode() {
		return (StringUtils.isEmpty(schemeCodeRaw) ? schemeName : schemeCodeRaw);
	}

	/**
	 * Stores the argument untouched. An empty string set here is read back as the scheme name.
	 */
	public void setSchemeCode(String schemeCode) {
		this.schemeCodeRaw = schemeCode;
	}

	@Transient
	public boolean isHaveOldEntry() {
		return haveOldEntry;
	}

	public void setHaveOldEntry(boolean isHaveOldEntry) {
		this.haveOldEntry = isHaveOldEntry;
	}

	@Column(name = "REPORT_TYPE", length = 32)
	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	@Column(name = "PRE_CONDITION", length = 4000)
	public String getPrecondition() {
		return precondition;
	}

	public void setPrecondition(String precondition) {
		this.precondition = precondition;
	}

	@Column(name = "DEBUG_ENABLED", length = 1)
	public Boolean getDebugEnabled() {
		return debugEnabled;
	}

	public void setDebugEnabled(Boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	/**
	 * Resolves the nullable DEBUG_ENABLED flag. A stored true or false wins, and only null falls
	 * back to the argument, so isDebugEnabled(true) returns true when the column is null.
	 */
	@JsonIgnore
	public boolean isDebugEnabled(boolean defaultValue) {
		return (debugEnabled != null) ? debugEnabled.booleanValue() : defaultValue;
	}

	@Column(name = "SCHEME_TAG", length = 50)
	public String getSchemeTag() {
		return schemeTag;
	}

	public void setSchemeTag(String schemeTag) {
		this.schemeTag = schemeTag;
	}

	/**
	 * Returns only the scheme name, which is null when no name has been set.
	 */
	@Override
	public String toString() {
		return getSchemeName();
	}

	@Column(name = "OVERRIDE_NULL", length = 1)
	public Boolean getOverrideNull() {
		return overrideNull;
	}

	public void setOverrideNull(Boolean overrideNull) {
		this.overrideNull = overrideNull;
	}

}
