/*
 * Maps IM_SYS_VERSION rows, each a version record with a type, number, description and update
 * date. The version number is the identifier, so the provider treats two rows with the same number
 * as the same entity.
 */
package net.obsavex.fusion.data.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@Table(name = "IM_SYS_VERSION", schema = "")
@DynamicInsert(true)
// 动态生成insert语句,当不设置时,所有字段都会出现在insert语句中,方便更新
@DynamicUpdate(true)
public class ImSysVersion {

	private String versionType;
	private String versionNo;
	private String versionDesc;
	private Date updateTime;
	
	
	@Column(name = "VERSION_TYPE", length = 32)
	public String getVersionType() {
		return versionType;
	}

	public void setVersionType(String versionType) {
		this.versionType = versionType;
	}
	@Id
	@Column(name = "VERSION_NO", unique = false, nullable = true, length = 32)
	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}
	
	/**
	 * Stores the number as a decimal string; for example, 3 becomes "3".
	 */
	public void setVersionNo(long versionNo) {
		this.versionNo = Long.toString(versionNo);
	}
	
    @Column(name = "VERSION_DESC", length = 500)
	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}
	
	/**
	 * Only the calendar date is mapped, so any time of day in updateTime is dropped.
	 */
	@Temporal(TemporalType.DATE)
    @Column(name = "UPDATE_TIME")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
