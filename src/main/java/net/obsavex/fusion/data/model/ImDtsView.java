/*
 * Maps IM_DTS_VIEW rows, each a named view that belongs to a DTS_ID and holds an entry URL of up
 * to 500 characters.
 */
package net.obsavex.fusion.data.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@Table(name = "IM_DTS_VIEW", schema = "")
@DynamicInsert(true)
// 动态生成insert语句,当不设置时,所有字段都会出现在insert语句中,方便更新
@DynamicUpdate(true)
public class ImDtsView {
	private String viewId;
	private String dtsId;
	private String viewName;
	private String dtsEntryUrl;
	
	@Id
	@Column(name = "VIEW_ID", unique = true, nullable = false, length = 32)
	public String getViewId() {
		return viewId;
	}
	public void setViewId(String viewId) {
		this.viewId = viewId;
	}
	/**
	 * Convenience overload that stores the number as its decimal string; for example, 1024 becomes
	 * "1024".
	 */
	public void setViewId(long viewId) {
		this.viewId = Long.toString(viewId);
	}
	@Column(name = "DTS_ID", length = 32)
	public String getDtsId() {
		return dtsId;
	}
	public void setDtsId(String dtsId) {
		this.dtsId = dtsId;
	}
	@Column(name = "VIEW_NAME", length = 100)
	public String getViewName() {
		return viewName;
	}
	public void setViewName(String viewName) {
		this.viewName = viewName;
	}
	/**
	 * Mapping goes through methods, so this accessor pair names the property dtsEntryURL rather
	 * than using the field name dtsEntryUrl.
	 */
	@Column(name = "DTS_ENTRY_URL", length = 500)
	public String getDtsEntryURL() {
		return dtsEntryUrl;
	}
	public void setDtsEntryURL(String dtsEntryURL) {
		this.dtsEntryUrl = dtsEntryURL;
	}
}
