/*
 * Maps IM_INDEX_RELATION rows and links them into an in-memory tree. Each row names an index
 * within an entry and points to its parent through PARENT_RELATION_ID. The children list is never
 * persisted; only appendChild fills it, and getChild searches it. compareTo orders relations by
 * INDEX_ORDER, so a list of siblings can be sorted.
 */
package net.obsavex.fusion.data.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * 表& 列关系表
 * 
 */
@Entity
@Table(name = "IM_INDEX_RELATION", schema = "")
@DynamicInsert(true)
// 动态生成insert语句,当不设置时,所有字段都会出现在insert语句中,方便更新
@DynamicUpdate(true)
public class ImIndexRelation implements Comparable<ImIndexRelation> {

	private String relationId;
	private String entryId;
	private String parentRelationId;
	
	private String indexId;
	private String indexLabel;
	private String indexFlag;
	private BigDecimal indexOrder;
	private Date updateTime;

	/**
	 * Children of this node. The list is null until the first appendChild call and is kept out of
	 * the table.
	 */
	@Transient
	private List<ImIndexRelation> children;
	
	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}
	
	public void setIndexId(long indexId) {
		this.indexId = java.lang.Long.toString(indexId);
	}
	
	@Transient
    public List<ImIndexRelation> getChildren() {
		return children;
	}

	/**
	 * Scans the children in order and returns the first whose indexId equals the argument, or null
	 * when there are no children or no match. StringUtils.equals treats two nulls as equal, so
	 * getChild(null) returns a child that has no indexId.
	 */
	public ImIndexRelation getChild(String indexId) {
		if (children != null) {
			for (ImIndexRelation link : children) {
				if (StringUtils.equals(link.getIndexId(),indexId)) {
					return link;
				}
			}
		}
		
		return null;
	}
	
	public void appendChild(ImIndexRelation child) {
        // The list is created even when child is null, so appendChild(null) turns a null list into
        // an empty one. Duplicate children are not checked.
        if (children == null) {
        	children = new ArrayList<ImIndexRelation>();
        }
        
        if (child != null) {
        	children.add(child);
        }
	}

	@Id
	@Column(name = "RELATION_ID", length = 32, unique = true, nullable = false)
	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public void setRelationId(long relationId) {
		this.relationId = java.lang.Long.toString(relationId);
	}
	
	@Column(name = "ENTRY_ID", length = 32)
	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	@Column(name = "INDEX_ID", length = 32)
	public String getIndexId() {
		return indexId;
	}

	@Column(name = "INDEX_ORDER", precision = 11, scale = 3)
	public BigDecimal getIndexOrder() {
		return indexOrder;
	}

	public void setIndexOrder(BigDecimal indexOrder) {
		this.indexOrder = indexOrder;
	}

	@Temporal(TemporalType.DATE)
    @Column(name = "UPDATE_TIME")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	
	@Column(name = "PARENT_RELATION_ID", length = 32)
	public String getParentRelationId() {
		return parentRelationId;
	}

	public void setParentRelationId(String parentRelationId) {
		this.parentRelationId = parentRelationId;
	}
	
    @Column(name = "INDEX_LABEL", length = 1000)
	public String getIndexLabel() {
		return indexLabel;
	}

	public void setIndexLabel(String indexLabel) {
		this.indexLabel = indexLabel;
	}
	
	@Column(name = "INDEX_FLAG", length = 32)
	public String getIndexFlag() {
		return indexFlag;
	}

	public void setIndexFlag(String indexFlag) {
		this.indexFlag = indexFlag;
	}
	
	@Override
	public int compareTo(ImIndexRelation o) {
		// Treats a null order as zero and returns the sign of the exact BigDecimal difference, so
		// the subtraction cannot overflow. For example, 1.500 against 2 gives -1, null against -1
		// gives 1, and 1.0 against 1.00 gives 0.
		return (getIndexOrder() == null ? BigDecimal.ZERO : getIndexOrder())
				.subtract(o.getIndexOrder() == null ? BigDecimal.ZERO : o.getIndexOrder()).signum();
	}
}
