package net.obsavex.fusion.data.model;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

/**
 * Which DTS a report type uses, from the report program's table TEMPLATE_CONCEPT_CONFIG, read
 * only in HQL joins. The table has no key of its own, so it is mapped read-only over a select.
 */
@Entity
@Immutable
@Subselect("SELECT DTS, REPORT_TYPE FROM TEMPLATE_CONCEPT_CONFIG")
@Synchronize("TEMPLATE_CONCEPT_CONFIG")
public class TemplateConceptConfig {
	private String dts;
	private ReportType reportType;

	@Id
	@Column(name = "DTS")
	public String getDts() {
		return dts;
	}

	public void setDts(String dts) {
		this.dts = dts;
	}

	@Embedded
	public ReportType getReportType() {
		return reportType;
	}

	public void setReportType(ReportType reportType) {
		this.reportType = reportType;
	}
}
