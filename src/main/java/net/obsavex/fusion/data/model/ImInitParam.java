/*
 * Maps rows of the table IM_INTI_PARAM, each an initialization step under a SCHEME_ID. A row holds
 * an order, a name, a description, SQL text and parameter text. The class only holds these values;
 * it neither runs the SQL nor parses the parameters.
 */
package net.obsavex.fusion.data.model;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@Table(name = "IM_INTI_PARAM", schema = "")
@DynamicInsert(true)
// 动态生成insert语句,当不设置时,所有字段都会出现在insert语句中,方便更新
@DynamicUpdate(true)
public class ImInitParam {
	private String initId;
	private String schemeId;
	private BigDecimal initOrder;
	private String initName;
	private String initDesc;
	private String initSql;
	private String initParams;
	
	@Id
	@Column(name = "INIT_ID", unique = true, nullable = false, length = 32)
	public String getInitId() {
		return initId;
	}
	public void setInitId(String initId) {
		this.initId = initId;
	}
	
	@Column(name = "SCHEME_ID", length = 32)
	public String getSchemeId() {
		return schemeId;
	}
	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}
	/**
	 * Precision 7 with scale 2 leaves at most five integer digits, so the magnitude reaches at
	 * most 99999.99.
	 */
	@Column(name = "INIT_ORDER", precision = 7, scale = 2)
	public BigDecimal getInitOrder() {
		return initOrder;
	}
	public void setInitOrder(BigDecimal initOrder) {
		this.initOrder = initOrder;
	}
	@Column(name = "INIT_NAME", length = 100)
	public String getInitName() {
		return initName;
	}
	public void setInitName(String initName) {
		this.initName = initName;
	}
	@Column(name = "INIT_DESC", length = 200)
	public String getInitDesc() {
		return initDesc;
	}
	public void setInitDesc(String initDesc) {
		this.initDesc = initDesc;
	}
	/**
	 * SQL text of up to 4000 characters. Mapping goes through methods, so the property is named
	 * initSQL rather than initSql.
	 */
	@Column(name = "INIT_SQL", length = 4000)
	public String getInitSQL() {
		return initSql;
	}
	public void setInitSQL(String initSQL) {
		this.initSql = initSQL;
	}
	/**
	 * Free-form parameter text of up to 500 characters, stored unparsed.
	 */
	@Column(name = "INIT_PARAMS", length = 500)
	public String getInitParams() {
		return initParams;
	}
	public void setInitParams(String initParams) {
		this.initParams = initParams;
	}
}
