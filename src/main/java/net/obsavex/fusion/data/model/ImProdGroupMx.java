/*
 * Maps IM_PROD_GROUP_MX rows, each linking one product code to a product group through
 * PROD_GROUP_ID. A group can have many such rows, and nothing here stops the same code from
 * appearing twice in one group.
 */
package net.obsavex.fusion.data.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@Table(name = "IM_PROD_GROUP_MX", schema = "")
@DynamicInsert(true)
// 动态生成insert语句,当不设置时,所有字段都会出现在insert语句中,方便更新
@DynamicUpdate(true)
public class ImProdGroupMx {

	private String groupMxId;
	private String prodGroupId;
	private String prodCode;
	
	
	@Id
	@Column(name = "GROUP_MX_ID", unique = true, nullable = false, length = 32)
	public String getGroupMxId() {
		return groupMxId;
	}

	public void setGroupMxId(String groupMxId) {
		this.groupMxId = groupMxId;
	}
	
	@Column(name = "PROD_GROUP_ID", length = 32)
	public String getProdGroupId() {
		return prodGroupId;
	}

	public void setProdGroupId(String prodGroupId) {
		this.prodGroupId = prodGroupId;
	}
	
	/**
	 * Product code of up to 32 characters; the class does not validate it.
	 */
	@Column(name = "PROD_CODE", length = 32)
	public String getProdCode() {
		return prodCode;
	}

	public void setProdCode(String prodCode) {
		this.prodCode = prodCode;
	}
}
