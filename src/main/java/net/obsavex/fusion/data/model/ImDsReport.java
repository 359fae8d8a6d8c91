/*
 * Maps an IM_DS_REPORT row that pairs a source id with a reference to a database source and a SQL
 * text of up to 4000 characters. A transient flag is carried but never stored.
 */
package net.obsavex.fusion.data.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@Table(name = "IM_DS_REPORT", schema = "")
@DynamicInsert(value = true)
@DynamicUpdate(value = true)
public class ImDsReport {
	private String sourceId;
	private String refDbSource;
	private String reportSql;
	private boolean haveOldEntry;

	@Id
	@Column(name = "SOURCE_ID", unique = true, nullable = false, length = 32)
	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * Numeric overload, stored as decimal text such as "15" for 15L.
	 */
	public void setSourceId(long sourceId) {
		this.sourceId = Long.toString(sourceId);
	}

	/**
	 * A plain string of up to 32 characters. No JPA relation ties it to another entity, so nothing
	 * here checks that the referenced id exists.
	 */
	@Column(name = "REF_DB_SOURCE", length = 32)
	public String getRefDbSource() {
		return refDbSource;
	}

	public void setRefDbSource(String refDbSource) {
		this.refDbSource = refDbSource;
	}

	@Column(name = "REPORT_SQL", length = 4000)
	public String getReportSql() {
		return reportSql;
	}

	public void setReportSql(String reportSql) {
		this.reportSql = reportSql;
	}

	@Transient
	public boolean isHaveOldEntry() {
		return haveOldEntry;
	}

	public void setHaveOldEntry(boolean isHaveOldEntry) {
		this.haveOldEntry = isHaveOldEntry;
	}
}
