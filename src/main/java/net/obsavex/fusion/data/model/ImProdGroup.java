/*
 * Maps IM_PROD_GROUP rows, each a product group for a tenant with a name, a type of up to three
 * characters and SQL text. One flag, haveOldEntry, exists only in memory.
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
@Table(name = "IM_PROD_GROUP", schema = "")
@DynamicInsert(true)
// 动态生成insert语句,当不设置时,所有字段都会出现在insert语句中,方便更新
@DynamicUpdate(true)
public class ImProdGroup {
	private String prodGroupId;
	private String tenantId;
	private String groupName;
	private String groupType;
	private String groupSql;
	/**
	 * Primitive boolean, so it reads false until it is set; it is never loaded from or written to
	 * the table.
	 */
	private boolean haveOldEntry;//是否存在老系统
	
	@Id
	@Column(name = "PROD_GROUP_ID", unique = true, nullable = false, length = 32)
	public String getProdGroupId() {
		return prodGroupId;
	}

	public void setProdGroupId(String prodGroupId) {
		this.prodGroupId = prodGroupId;
	}
	@Column(name = "TENANT_ID", length = 32)
	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	@Column(name = "GROUP_NAME", length = 100)
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Column(name = "GROUP_TYPE", length = 3)
	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
	
	/**
	 * SQL text of up to 2000 characters, stored as given.
	 */
	@Column(name = "GROUP_SQL", length = 2000)
	public String getGroupSql() {
		return groupSql;
	}

	public void setGroupSql(String groupSql) {
		this.groupSql = groupSql;
	}
    /**
     * Marking the getter Transient keeps this property out of the mapping; without it, the
     * provider would expect a column for haveOldEntry.
     */
    @Transient
	public boolean isHaveOldEntry() {
		return haveOldEntry;
	}

	public void setHaveOldEntry(boolean isHaveOldEntry) {
		this.haveOldEntry = isHaveOldEntry;
	}
}
