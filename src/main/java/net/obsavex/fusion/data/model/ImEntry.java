/*
 * Maps IM_ENTRY rows, each an entry with a code, name, type, tenant and a stored maximum index id
 * in column MAX_ID. Mapping goes through the getters, so the defaulting in getTenantId also
 * applies to the value that gets written.
 */
package net.obsavex.fusion.data.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@Table(name = "IM_ENTRY", schema = "")
@DynamicInsert(true)
// 动态生成insert语句,当不设置时,所有字段都会出现在insert语句中,方便更新
@DynamicUpdate(true)
public class ImEntry {
	private String entryId;
	private String entryCode;
	private String entryName;
	private String tenantId;
	private String entryType;
	private Long maxIndexId;
	
	@Id
	@Column(name = "ENTRY_ID", unique = true, nullable = false, length = 32)
	public String getEntryId() {
		return entryId;
	}
	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}
	/**
	 * Stores the number as a decimal string; for example, 7 becomes "7".
	 */
	public void setEntryId(long entryId) {
		this.entryId = Long.toString(entryId);
	}
	
	@Column(name = "ENTRY_NAME", length = 200)
	public String getEntryName() {
		return entryName;
	}
	public void setEntryName(String entryName) {
		this.entryName = entryName;
	}
	
	@Column(name = "TENANT_ID", length = 32)
	public String getTenantId() {
		// StringUtils.isEmpty is true only for null and "". So null or "" becomes "0", while " "
		// is returned unchanged. The default is also written back into the field, so any later
		// read or save sees "0".
		if (StringUtils.isEmpty(tenantId)) {
			tenantId = "0";
		}
		return tenantId;
	}
    public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	
	@Column(name = "ENTRY_CODE", length = 32)
	public String getEntryCode() {
		return entryCode;
	}
	public void setEntryCode(String entryCode) {
		this.entryCode = entryCode;
	}

	@Column(name = "MAX_ID", length = 10)
	public Long getMaxIndexId() {
		return maxIndexId;
	}
	public void setMaxIndexId(Long maxIndexId) {
		this.maxIndexId = maxIndexId;
	}
	@Column(name = "ENTRY_TYPE", length = 1)
	public String getEntryType() {
		return entryType;
	}
	public void setEntryType(String entryType) {
		this.entryType = entryType;
	}
}
