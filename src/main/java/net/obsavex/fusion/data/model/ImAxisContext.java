/*
 * Maps one row of IM_AXIS_CONTEXT, with the JPA annotations on the getters, so persistence reads
 * and writes through these accessors. The context key is the string primary key. The entry link
 * uses the default many-to-one fetch, while the scheme link is lazy. DynamicInsert and
 * DynamicUpdate let Hibernate put only non-null or changed columns in its SQL. Two helper values
 * are marked @Transient and are kept only in memory.
 */
package net.obsavex.fusion.data.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * <pre>
 *  轴值上下文信息表
 * </pre>
 */
@Entity
@Table(name = "IM_AXIS_CONTEXT")
@DynamicInsert(true)
@DynamicUpdate(true)
public class ImAxisContext
{
  private String contextKey;
  private String contextName;// 上下文名称
  private ImEntry entry;
  private ImDataScheme scheme;

  private boolean haveOldEntry;// 旧数据方案,工具使用辅助字段;
  private String oldSchemeId;// 旧数据方案,工具使用辅助字段;

  /**
   * 获取 上下文ID
   * 
   * @return 上下文ID
   */
  @Id
  @Column(name = "CONTEXT_KEY", unique = true, nullable = false, length = 32)
  public String getContextKey()
  {
    return contextKey;
  }

  /**
   * 设置 上下文ID
   * 
   * @param contextKey
   *          上下文ID
   */
  public void setContextKey(String contextKey)
  {
    this.contextKey = contextKey;
  }

  /**
   * Overload that stores a numeric key as decimal text, e.g. 7L becomes "7"; both setters write
   * the same String field.
   */
  public void setContextKey(long contextKey)
  {
    this.contextKey = Long.toString(contextKey);
  }

  /**
   * 获取 上下文名称
   * 
   * @return 上下文名称
   */
  @Column(name = "CONTEXT_NAME", length = 100)
  public String getContextName()
  {
    return contextName;
  }

  /**
   * 指标ID
   * 
   * @return 指标ID
   */
  @ManyToOne
  @JoinColumn(name = "ENTRY_ID", referencedColumnName = "ENTRY_ID")
  public ImEntry getEntry()
  {
    return entry;
  }

  /**
   * 指标ID
   * 
   * @param entry
   *          指标ID
   */
  public void setEntry(ImEntry entry)
  {
    this.entry = entry;
  }

  /**
   * The scheme is fetched on first access rather than together with the context row, unlike entry.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  // 延迟加载
  @JoinColumn(name = "SCHEME_ID", referencedColumnName = "SCHEME_ID")
  public ImDataScheme getScheme()
  {
    return scheme;
  }

  public void setScheme(ImDataScheme scheme)
  {
    this.scheme = scheme;
  }

  /**
   * 设置 上下文名称
   * 
   * @param contextName
   *          上下文名称
   */
  public void setContextName(String contextName)
  {
    this.contextName = contextName;
  }

  @Transient
  public boolean isHaveOldEntry()
  {
    return haveOldEntry;
  }

  public void setHaveOldEntry(boolean isHaveOldEntry)
  {
    this.haveOldEntry = isHaveOldEntry;
  }

  @Transient
  public String getOldSchemeId()
  {
    return oldSchemeId;
  }

  public void setOldSchemeId(String oldSchemeId)
  {
    this.oldSchemeId = oldSchemeId;
  }

}
