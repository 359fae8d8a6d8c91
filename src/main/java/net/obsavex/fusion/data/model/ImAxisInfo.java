package net.obsavex.fusion.data.model;

import java.math.BigDecimal;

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
 * 轴值信息表
 * </pre>
 */
@Entity
@Table(name = "IM_AXIS_INFO")
@DynamicInsert(true)
@DynamicUpdate(true)
public class ImAxisInfo
{
  private String axisId;
  private ImEntry entry;
  private BigDecimal axisOrder; // 顺序
  private String axisCode;
  private String axisName;
  private String axisValueType; // 轴值类型
  private String axisEnumValues;// 枚举列表
  private String axisDesc; // 描述

  /**
   * 获取 轴ID
   * 
   * @return 轴ID
   */
  @Id
  @Column(name = "AXIS_ID", length = 32, nullable = false, unique = true)
  public String getAxisId()
  {
    return axisId;
  }

  /**
   * 设置 轴ID
   * 
   * @param axisId
   *          轴ID
   */
  public void setAxisId(String axisId)
  {
    this.axisId = axisId;
  }

  public void setAxisId(long axisId)
  {
    this.axisId = Long.toString(axisId);
  }

  @ManyToOne(fetch = FetchType.LAZY)
  // 延迟加载
  @JoinColumn(name = "ENTRY_ID", referencedColumnName = "ENTRY_ID")
  public ImEntry getEntry()
  {
    return entry;
  }

  public void setEntry(ImEntry entry)
  {
    this.entry = entry;
  }

  /**
   * 获取 展示顺序
   * 
   * @return 展示顺序
   */
  @Column(name = "AXIS_ORDER", precision = 7, scale = 2)
  public BigDecimal getAxisOrder()
  {
    return axisOrder;
  }

  /**
   * 设置 展示顺序
   * 
   * @param axisOrder
   *          展示顺序
   */
  public void setAxisOrder(BigDecimal axisOrder)
  {
    this.axisOrder = axisOrder;
  }

  /**
   * 获取 轴代码
   * 
   * @return 轴代码
   */
  @Column(name = "AXIS_CODE", length = 32)
  public String getAxisCode()
  {
    return axisCode;
  }

  /**
   * 设置 轴代码
   * 
   * @param axisCode
   *          轴代码
   */
  public void setAxisCode(String axisCode)
  {
    this.axisCode = axisCode;
  }

  /**
   * 获取 轴名称
   * 
   * @return 轴名称
   */
  @Column(name = "AXIS_NAME", length = 100)
  public String getAxisName()
  {
    return axisName;
  }

  /**
   * 设置 轴名称
   * 
   * @param axisName
   *          轴名称
   */
  public void setAxisName(String axisName)
  {
    this.axisName = axisName;
  }

  @Column(name = "AXIS_VALUE_TYPE", length = 20)
  public String getAxisValueType()
  {
    return axisValueType;
  }

  public void setAxisValueType(String axisValueType)
  {
    this.axisValueType = axisValueType;
  }

  /**
   * 获取 轴值枚举列表
   * 
   * @return 轴值枚举列表
   */
  @Column(name = "AXIS_ENUM_VALUES", length = 100)
  public String getAxisEnumValues()
  {
    return axisEnumValues;
  }

  /**
   * 设置 轴值枚举列表
   * 
   * @param axisEnumValues
   *          轴值枚举列表
   */
  public void setAxisEnumValues(String axisEnumValues)
  {
    this.axisEnumValues = axisEnumValues;
  }

  /**
   * 获取 描述
   * 
   * @return 描述
   */
  @Column(name = "AXIS_DESC", length = 500)
  public String getAxisDesc()
  {
    return axisDesc;
  }

  /**
   * 设置 描述
   * 
   * @param axisDesc
   *          描述
   */
  public void setAxisDesc(String axisDesc)
  {
    this.axisDesc = axisDesc;
  }

}
