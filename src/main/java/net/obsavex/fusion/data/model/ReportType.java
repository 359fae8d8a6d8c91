package net.obsavex.fusion.data.model;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * The report type of a template or a template's concept config (column REPORT_TYPE of the
 * report program's tables), read in HQL as reportType.id.
 */
@Embeddable
public class ReportType {
	private String id;

	@Column(name = "REPORT_TYPE", length = 32)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
