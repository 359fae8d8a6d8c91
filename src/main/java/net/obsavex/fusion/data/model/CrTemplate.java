/*
 * Maps the report template rows this module's HQL reads: the key TEMPLATE_ID, the embedded report
 * type and the mark date. The mapping annotations sit on the getters, so Hibernate uses property
 * access and reads and writes the fields through these accessors.
 */
package net.obsavex.fusion.data.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A report template of the report program (table CR_TEMPLATE), as far as this module's HQL reads it.
 */
@Entity
@Table(name = "CR_TEMPLATE")
public class CrTemplate {
	private String id;
	private ReportType reportType;
	private Date reportMarkDate;

	@Id
	@Column(name = "TEMPLATE_ID", length = 32)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Embedded, so REPORT_TYPE is a column of CR_TEMPLATE itself, reached in HQL as reportType.id.
	 */
	@Embedded
	public ReportType getReportType() {
		return reportType;
	}

	public void setReportType(ReportType reportType) {
		this.reportType = reportType;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "REPORT_MARK_DATE")
	public Date getReportMarkDate() {
		return reportMarkDate;
	}

	public void setReportMarkDate(Date reportMarkDate) {
		this.reportMarkDate = reportMarkDate;
	}
}
