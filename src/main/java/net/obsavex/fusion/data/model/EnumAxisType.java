package net.obsavex.fusion.data.model;

/**
 * <pre>
 * 轴值数据类型 枚举值
 * </pre>
 */
public enum EnumAxisType
{
  /**
   * 明细枚举值
   */
  ENUM,

  /**
   * 字符串
   */
  STRING,

  /**
   * 整型
   */
  INTEGER,

  /**
   * 日期
   */
  DATE,

  /**
   * 布尔
   */
  BOOLEAN,

}
