/*
 * Maps one row of IM_AXIS_VALUE: a value string held for one axis under a context key, with
 * AXIS_VALUE_ID as its string primary key. The axis is a lazy many-to-one join on AXIS_ID. The
 * context key is a plain column rather than a mapped relation, so this class never loads or checks
 * a context object.
 */
package net.obsavex.fusion.data.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * <pre>
 * 轴值副本信息表
 * </pre>
 */
@Entity
@Table(name = "IM_AXIS_VALUE")
@DynamicInsert(true)
@DynamicUpdate(true)
public class ImAxisValue
{
  /**
   * 上下文ID
   */
  private String contextKey;

  /**
   * 轴值ID
   */
  private String axisValueId;

  /**
   * 对应轴
   */
  private ImAxisInfo axis;

  /**
   * 轴值
   */
  private String axisValue;

  /**
   * Plain 32-character column; no mapping here ties it to a context row.
   */
  @Column(name = "CONTEXT_KEY", length = 32)
  public String getContextKey()
  {
    return contextKey;
  }

  public void setContextKey(String contextKey)
  {
    this.contextKey = contextKey;
  }

  @Id
  @Column(name = "AXIS_VALUE_ID", unique = true, nullable = false, length = 32)
  public String getAxisValueId()
  {
    return axisValueId;
  }

  /**
   * 设置 轴值ID
   * 
   * @param axisValueId
   *          轴值ID
   */
  public void setAxisValueId(String axisValueId)
  {
    this.axisValueId = axisValueId;
  }

  /**
   * Fetched on first access, not together with the value row.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  // 延迟加载
  @JoinColumn(name = "AXIS_ID", referencedColumnName = "AXIS_ID")
  public ImAxisInfo getAxis()
  {
    return axis;
  }

  public void setAxis(ImAxisInfo axis)
  {
    this.axis = axis;
  }

  /**
   * 获取 轴值
   * 
   * @return 轴值
   */
  @Column(name = "AXIS_VALUE", length = 32)
  public String getAxisValue()
  {
    return axisValue;
  }

  /**
   * 设置 轴值
   * 
   * @param axisValue
   *          轴值
   */
  public void setAxisValue(String axisValue)
  {
    this.axisValue = axisValue;
  }

}
