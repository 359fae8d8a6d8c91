/*
 * Maps IM_INDEX rows, each an index that belongs to an entry through ENTRY_ID. A row has code,
 * name, data type, type flag, description and expression columns. The class implements DataIndex
 * and supplies that interface's getIndexCode from the INDEX_CODE column. The annotations sit on
 * the getters, so all columns are read and written through the accessors.
 */
package net.obsavex.fusion.data.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import net.obsavex.fusion.data.api.DataIndex;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@Table(name = "IM_INDEX", schema = "")
@DynamicInsert(true)
// 动态生成insert语句,当不设置时,所有字段都会出现在insert语句中,方便更新
@DynamicUpdate(true)
public class ImIndex implements DataIndex {

	private String indexId;
	private String entryId;
	private String indexCode;
	private String indexName;
	private String dataType;
	private Date updateTime;
	private String indexType;
	private String indexDesc;
	private String indexExpr;
	
	@Id
	@Column(name = "INDEX_ID", unique = true, nullable = false, length = 32)
	public String getIndexId() {
		return indexId;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}
	
	/**
	 * Converts the boxed number to its decimal string; for example, 1001L gives "1001". A null
	 * argument throws NullPointerException from longValue.
	 */
	public void setIndexId(Long indexId) {
		this.indexId = Long.toString(indexId.longValue());
	}

	@Column(name = "ENTRY_ID", length = 32)
	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}
	
    @Column(name = "INDEX_NAME", length = 1000)
	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

    @Column(name = "DATA_TYPE", length = 20)
	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * The DATE temporal type keeps only the calendar date in the column, so the time of day in
	 * updateTime is lost on a round trip.
	 */
	@Temporal(TemporalType.DATE)
    @Column(name = "UPDATE_TIME")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	
	@Override
	@Column(name = "INDEX_CODE", length = 32)
	public String getIndexCode() {
		return indexCode;
	}

	public void setIndexCode(String indexCode) {
		this.indexCode = indexCode;
	}
	
	/**
	 * Length 1 allows a single-character type code.
	 */
	@Column(name = "INDEX_TYPE", length = 1)
	public String getIndexType() {
		return indexType;
	}

	public void setIndexType(String indexType) {
		this.indexType = indexType;
	}
	
	@Column(name = "INDEX_DESC", length = 500)
	public String getIndexDesc() {
		return indexDesc;
	}

	public void setIndexDesc(String indexDesc) {
		this.indexDesc = indexDesc;
	}
	
	/**
	 * Expression text of up to 500 characters; this class does not evaluate it.
	 */
	@Column(name = "INDEX_EXPR", length = 500)
	public String getIndexExpr() {
		return indexExpr;
	}

	public void setIndexExpr(String indexExpr) {
		this.indexExpr = indexExpr;
	}
}
