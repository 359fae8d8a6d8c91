/*
 * Maps an IM_DS_DB row holding JDBC settings, a table name and a scheme name for one source. It is
 * keyed by a SOURCE_ID column with the same name and 32-character length that ImDataSource uses.
 * Every value is stored and returned exactly as set, with no validation, and a transient flag
 * stays out of the mapping.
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
@Table(name = "IM_DS_DB", schema = "")
@DynamicInsert(value = true)
@DynamicUpdate(value = true)
public class ImDsDb {
	private String sourceId;
	private String jdbcDriver;
	private String jdbcUrl;
	private String jdbcUserName;
	private String jdbcPassword;
	private String jdbcKey;
	private String tableName;
	private String schemeName;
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
	 * Numeric overload storing Long.toString of the value, so 7L is kept as "7".
	 */
	public void setSourceId(long sourceId) {
		this.sourceId = Long.toString(sourceId);
	}

	@Column(name = "JDBC_DRIVER", length = 100)
	public String getJdbcDriver() {
		return jdbcDriver;
	}

	public void setJdbcDriver(String jdbcDriver) {
		this.jdbcDriver = jdbcDriver;
	}

	@Column(name = "JDBC_URL", length = 200)
	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	@Column(name = "JDBC_USER_NAME", length = 30)
	public String getJdbcUserName() {
		return jdbcUserName;
	}

	public void setJdbcUserName(String jdbcUserName) {
		this.jdbcUserName = jdbcUserName;
	}

	/**
	 * Kept in a 60-character column as whatever string the caller supplies. This class neither
	 * encodes nor decodes it.
	 */
	@Column(name = "JDBC_PASSWORD", length = 60)
	public String getJdbcPassword() {
		return jdbcPassword;
	}

	public void setJdbcPassword(String jdbcPassword) {
		this.jdbcPassword = jdbcPassword;
	}

	@Column(name = "JDBC_KEY", length = 32)
	public String getJdbcKey() {
		return jdbcKey;
	}

	public void setJdbcKey(String jdbcKey) {
		this.jdbcKey = jdbcKey;
	}

	@Column(name = "TABLE_NAME", length = 32)
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Column(name = "SCHEME_NAME", length = 32)
	public String getSchemeName() {
		return schemeName;
	}

	public void setSchemeName(String schemeName) {
		this.schemeName = schemeName;
	}

	/**
	 * Transient, so JPA never reads or writes it, and it is false on every loaded instance until
	 * set.
	 */
	@Transient
	public boolean isHaveOldEntry() {
		return haveOldEntry;
	}

	public void setHaveOldEntry(boolean isHaveOldEntry) {
		this.haveOldEntry = isHaveOldEntry;
	}
}
