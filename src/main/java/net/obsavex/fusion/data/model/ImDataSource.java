/*
 * Maps an IM_DATA_SOURCE row keyed by a string SOURCE_ID of at most 32 characters, holding a name,
 * an enum type stored by constant name, a tenant id and a description. A transient flag is carried
 * but not persisted, and the id can also be set from a long.
 */
package net.obsavex.fusion.data.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import net.obsavex.fusion.data.api.DataSourceType;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@Table(name = "IM_DATA_SOURCE", schema = "")
@DynamicInsert(value = true)
@DynamicUpdate(value = true)
public class ImDataSource {
	private String sourceId;
	private String sourceName;
	private DataSourceType sourceType;
	private String tenantId;
	private String sourceDesc;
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
	 * Numeric overload that stores the decimal text, so 1024L becomes "1024" and a negative value
	 * keeps its minus sign.
	 */
	public void setSourceId(long sourceId) {
		this.sourceId = Long.toString(sourceId);
	}

	/**
	 * Transient alias of the id, kept out of the mapping so it does not become a second column.
	 */
	@Transient
	public String getIdStr() {
		return sourceId;
	}

	@Column(name = "SOURCE_NAME", length = 100)
	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	/**
	 * Stored as the enum constant's name in a 10-character column, so renaming a constant leaves
	 * existing rows unreadable as that value.
	 */
	@Column(name = "SOURCE_TYPE", length = 10)
	@Enumerated(EnumType.STRING)
	public DataSourceType getSourceType() {
		return sourceType;
	}

	public void setSourceType(DataSourceType sourceType) {
		this.sourceType = sourceType;
	}

	@Column(name = "TENANT_ID", length = 32)
	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	@Column(name = "SOURCE_DESC", length = 200)
	public String getSourceDesc() {
		return sourceDesc;
	}

	public void setSourceDesc(String sourceDesc) {
		this.sourceDesc = sourceDesc;
	}

	@Transient
	public boolean isHaveOldEntry() {
		return haveOldEntry;
	}

	public void setHaveOldEntry(boolean isHaveOldEntry) {
		this.haveOldEntry = isHaveOldEntry;
	}

	/**
	 * Lists only the id, name and type. The tenant and description are left out.
	 */
	@Override
	public String toString() {
		return new StringBuilder("ImDataSource [").append("sourceId=").append(this.sourceId).append(", sourceName=")
				.append(this.sourceName).append(", sourceType=").append(this.sourceType).append("]").toString();
	}
}
