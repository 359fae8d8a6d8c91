/*
 * Maps one row of IM_DTS_REGISTRY through its getters, because @Id sits on getDtsId and that makes
 * the persistence provider read and write state through the getter/setter pairs. Three read-only
 * aliases and the entryName property are left out of the mapping. Hibernate's dynamic insert and
 * update make generated SQL list only non-null columns on insert and only changed columns on
 * update.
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
@Table(schema = "", name = "IM_DTS_REGISTRY")
@DynamicInsert(value = true)
@DynamicUpdate(value = true)
public class ImDtsRegistry {

	private String dtsId;
	private String entryId;
	private String dtsName;
	private String dtsEntryUrl;
	@Transient
	private String entryName;

	public ImDtsRegistry() {
	}

	@Id
	@Column(name = "DTS_ID", unique = true, nullable = false, length = 32)
	public String getDtsId() {
		return this.dtsId;
	}

	public void setDtsId(String dtsId) {
		this.dtsId = dtsId;
	}

    /**
     * Stores a numeric id in its decimal text form, so 42 becomes "42".
     */
    public void setDtsId(long id) {
        this.dtsId = Long.toString(id);
    }

	@Column(name = "ENTRY_ID", length = 32)
	public String getEntryId() {
		return this.entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	@Column(name = "DTS_NAME", length = 100)
	public String getDtsName() {
		return this.dtsName;
	}

	public void setDtsName(String dtsName) {
		this.dtsName = dtsName;
	}

	@Column(name = "DTS_ENTRY_URL", length = 500)
	public String getDtsEntryURL() {
		return this.dtsEntryUrl;
	}

	public void setDtsEntryURL(String dtsEntryURL) {
		this.dtsEntryUrl = dtsEntryURL;
	}
	
	@Transient
	public String getIdStr() {
		return dtsId;
	}
	
	@Transient
	public String getImportDocLoad() {
		return dtsEntryUrl;
	}
	
	@Transient
	public String getName() {
		return dtsName;
	}

    @Transient
    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }
}
