/*
 * Maps one row of IM_DATA_CONFIG through getter-annotated JPA properties and derives run settings
 * from its text columns. The SQL to run comes from the CLOB column when that is non-empty, else
 * from DATA_SQL, and isCommonSQL classifies it by prefix. DATA_DESC carries two encodings: a
 * leading number before ':' or '#' gives an execute index and group, which compareTo uses for
 * ordering, and a leading '#' line gives uppercase hint tags, cached until setDataDesc clears
 * them. The tag readers pick copy mode, tuple key type and merge type from those tags, or return
 * the caller's default.
 */
package net.obsavex.fusion.data.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

import net.obsavex.fusion.data.api.ISchemeTag;
import net.obsavex.fusion.data.api.TupleKeyType;
import net.obsavex.fusion.data.api.TupleMergeType;
import net.obsavex.fusion.data.api.XbrlCopyMode;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

import system.lang.CLRString;
import system.lang.Int32;
import system.lang.MutableInteger;
import system.xmlmind.util.ArrayUtil;

@Entity
@Table(name = "IM_DATA_CONFIG")
@DynamicInsert(true)
@DynamicUpdate(true)
public class ImDataConfig implements Comparable<ImDataConfig>
{
  private String dataId;
  private String schemeId;
  private String indexId;
  private String reportType;
  private String businessCategory;
  private String prodType;
  private String prodGroupId;
  private String prodList;
  private String dataPeriod;
  private String contextKey;
  private String dataSourceId;
  /**
   * Short SQL text; getEffectiveSQL uses it only when dataSQLClob is null or empty.
   */
  private String dataSQL;
  private String dataSQLClob;
  private String dataDesc;
  private String defaultValue;
  private String tupleMode;
  private String filterChildDataIDS;
  private String matchColumnName;// 匹配字段
  private String stkBlockId;
  private String schemeOrderId;
  /**
   * Cache of the tags parsed from dataDesc; null means not parsed yet, and setDataDesc resets it
   * so the next getHintTags call parses again.
   */
  private String[] hintTags;

  /**
   * 获取 DATA_ID
   * 
   * @return DATA_ID
   */
  @Id
  @Column(name = "DATA_ID", unique = true, nullable = false, length = 32)
  public String getDataId()
  {
    return dataId;
  }

  /**
   * 设置 DATA_ID
   * 
   * @param dataId
   *          DATA_ID
   */
  public void setDataId(String dataId)
  {
    this.dataId = dataId;
  }

  /**
   * Stores the numeric id as decimal text, for example 1024L becomes "1024".
   */
  public void setDataId(long dataId)
  {
    this.dataId = Long.toString(dataId);
  }

  /**
   * 获取 方案ID
   * 
   * @return 方案ID
   */
  @Column(name = "SCHEME_ID", length = 32)
  public String getSchemeId()
  {
    return schemeId;
  }

  /**
   * 设置 方案ID
   * 
   * @param schemeId
   *          方案ID
   */
  public void setSchemeId(String schemeId)
  {
    this.schemeId = schemeId;
  }

  /**
   * 获取 指标ID
   * 
   * @return 指标ID
   */
  @Column(name = "INDEX_ID", length = 32)
  public String getIndexId()
  {
    return indexId;
  }

  /**
   * 设置 指标ID
   * 
   * @param indexId
   *          指标ID
   */
  public void setIndexId(String indexId)
  {
    this.indexId = indexId;
  }

  /**
   * 获取表类
   * 
   * @return 表类
   */
  @Column(name = "REPORT_TYPE", length = 20)
  public String getReportType()
  {
    return reportType;
  }

  /**
   * 设置表类
   * 
   * @param reportType
   *          表类
   */
  public void setReportType(String reportType)
  {
    this.reportType = reportType;
  }

  /**
   * 获取 业务分类
   * 
   * @return 业务分类
   */
  @Column(name = "BUSINESS_CATEGORY", length = 50)
  public String getBusinessCategory()
  {
    return businessCategory;
  }

  /**
   * 设置 业务分类
   * 
   * @param businessCategory
   *          业务分类
   */
  public void setBusinessCategory(String businessCategory)
  {
    this.businessCategory = businessCategory;
  }

  /**
   * 获取 产品类型
   * @return 产品类型
   */
  @Column(name = "PROD_TYPE", length = 50)
  public String getProdType()
  {
    return prodType;
  }

  /**
   * 设置 产品类型
   * @param prodType 产品类型
   */
  public void setProdType(String prodType)
  {
    this.prodType = prodType;
  }

  /**
   * 获取 产品组
   * 
   * @return 产品组
   */
  @Column(name = "PROD_GROUP_ID", length = 32)
  public String getProdGroupId()
  {
    return prodGroupId;
  }

  /**
   * 设置 产品组
   * 
   * @param prodGroupId
   *          产品组
   */
  public void setProdGroupId(String prodGroupId)
  {
    this.prodGroupId = prodGroupId;
  }

  /**
   * 获取 产品列表
   * 
   * @return 产品列表
   */
  @Column(name = "PROD_LIST", length = 100)
  public String getProdList()
  {
    return prodList;
  }

  /**
   * prodList为空（default）或产品代码在prodList中时返回true
   * 
   * @param prodCode
   *          产品代码
   */
  public boolean inProdList(String prodCode)
  {
    // A null or empty list accepts any product. Otherwise the list is split on commas, with runs
    // of commas collapsing and empty tokens dropped, and prodCode must equal one of the tokens:
    // with "A01,B02", "B02" gives true and "A0" gives false.
    if (!StringUtils.isEmpty(getProdList()))
    {
      if (ArrayUtil.indexOf(StringUtils.split(prodList, ","), prodCode) != -1)
        return true;
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * 设置 产品列表
   * 
   * @param prodList
   *          产品列表
   */
  public void setProdList(String prodList)
  {
    this.prodList = prodList;
  }

  /**
   * 获取 期间
   * 
   * @return 期间
   */
  @Column(name = "DATA_PERIOD", length = 32)
  public String getDataPeriod()
  {
    return dataPeriod;
  }

  /**
   * 设置 期间
   * 
   * @param dataPeriod
   *          期间
   */
  public void setDataPeriod(String dataPeriod)
  {
    this.dataPeriod = dataPeriod;
  }

  /**
   * 获取上下文
   * 
   * @return 上下文
   */
  @Column(name = "CONTEXT_KEY")
  public String getContextKey()
  {
    return contextKey;
  }

  /**
   * 设置上下文
   * 
   * @param contextKey
   *          上下文
   */
  public void setContextKey(String contextKey)
  {
    this.contextKey = contextKey;
  }

  /**
   * 获取数据源
   * 
   * @return 数据源
   */
  @Column(name = "DATA_SOURCE_ID", length = 32)
  public String getDataSourceId()
  {
    return dataSourceId;
  }

  /**
   * 设置 DATA_SOURCE_ID
   * 
   * @param dataSourceId
   *          DATA_SOURCE_ID
   */
  public void setDataSourceId(String dataSourceId)
  {
    this.dataSourceId = dataSourceId;
  }

  /**
   * 获取 数据sql
   * 
   * @return 数据sql
   */
  @Column(name = "DATA_SQL", length = 4000)
  public String getDataSQL()
  {
    return dataSQL;
  }

  /**
   * 设置 数据sql
   * 
   * @param dataSQL
   *          数据sql
   */
  public void setDataSQL(String dataSQL)
  {
    this.dataSQL = dataSQL;
  }

  /**
   * Long SQL text kept as a lazily fetched LOB; when non-empty it takes precedence over DATA_SQL
   * in getEffectiveSQL.
   */
  @Lob
  /** 指定数据库字段类型为CLOB */
  @Basic(fetch = FetchType.LAZY)
  /** 延迟加载 */
  @Column(name = "DATA_SQL_CLOB", nullable = true)
  public String getDataSQLClob()
  {
    return dataSQLClob;
  }

  @Transient
  public String getEffectiveSQL()
  {
    return !StringUtils.isEmpty(dataSQLClob) ? dataSQLClob : dataSQL;
  }

  /**
   * 如果是面向通用数据，则返回true
   */
  @Transient
  public boolean isCommonSQL()
  {
    String sql = getEffectiveSQL();
    // Empty SQL, or SQL starting with "@" or "##", is not common; a single leading "#" still
    // counts as common, so "#x" returns true while "##x" returns false.
    if (StringUtils.isEmpty(sql) || sql.startsWith("@") || sql.startsWith("##"))
      return false;
    return true;
  }

  /**
   * 设置 DATA_SQL_CLOB
   * 
   * @param dataSQLClob
   *          数据sql
   */
  public void setDataSQLClob(String dataSQLClob)
  {
    this.dataSQLClob = dataSQLClob;
  }

  /**
   * 获取 指标描述
   * 
   * @return 指标描述
   */
  @Column(name = "DATA_DESC", length = 100)
  public String getDataDesc()
  {
    return dataDesc;
  }

  /**
   * 设置 指标描述
   * 
   * @param dataDesc
   *          指标描述
   */
  public void setDataDesc(String dataDesc)
  {
    this.dataDesc = dataDesc;
    // Hint tags are derived from this description, so the cached tags are dropped here and rebuilt
    // on the next getHintTags call.
    this.hintTags = null;
  }

  /**
   * 获取默认值
   * 
   * @return 默认值
   */
  @Column(name = "DEFAULT_VALUE", length = 30)
  public String getDefaultValue()
  {
    return defaultValue;
  }

  /**
   * 设置默认值
   * 
   * @param defaultValue
   *          默认值
   */
  public void setDefaultValue(String defaultValue)
  {
    this.defaultValue = defaultValue;
  }

  /**
   * 获取是否是元组模式
   * 
   * @return 是否是元组模式 （0：非元组模式；1：元组模式）
   */
  @Column(name = "IS_TUPLE_MODE", length = 1)
  public String getTupleMode()
  {
    return tupleMode;
  }

  /**
   * 设置是否是元组模式
   * 
   * @param tupleMode
   *          是否是元组模式 （0：非元组模式；1：元组模式）
   */
  public void setTupleMode(String tupleMode)
  {
    this.tupleMode = tupleMode;
  }

  /**
   * 获取 元组过滤字段
   * 
   * @return 元组过滤字段
   */
  @Column(name = "FILTER_CHILD_DATA_IDS", length = 100)
  public String getFilterChildDataIDS()
  {
    return filterChildDataIDS;
  }

  /**
   * 按逗号拆分元组过滤字段
   * 
   * @param reserved
   *          未使用
   * @return 过滤字段列表
   */
  public List<String> getFilterChildDataId(boolean reserved)
  {
    // Returns a new list each call, empty when the field is null or empty; commons split on ','
    // skips empty tokens, so "a,,b" yields [a, b].
    ArrayList<String> ids = new ArrayList<>(3);
    if (!StringUtils.isEmpty(filterChildDataIDS))
    {
      for (String id : StringUtils.split(filterChildDataIDS, ','))
      {
        ids.add(id);
      }
    }
    return ids;
  }

  /**
   * 设置 元组过滤字段
   * 
   * @param filterChildDataIDS
   *          元组过滤字段
   */
  public void setFilterChildDataIDS(String filterChildDataIDS)
  {
    this.filterChildDataIDS = filterChildDataIDS;
  }

  /**
   * 获取 匹配字段名称
   * 
   * @return 匹配字段名称
   */
  @Column(name = "MATCH_COLUMN_NAME", length = 1)
  public String getMatchColumnName()
  {
    return matchColumnName;
  }

  /**
   * 设置 匹配字段名称
   * @param matchColumnName 匹配字段名称
   */
  public void setMatchColumnName(String matchColumnName)
  {
    this.matchColumnName = matchColumnName;
  }

  /**
   * 获取 实体构件Id
   * @return 实体构件Id
   */
  @Column(name = "STK_BLOCK_ID", length = 32)
  public String getStkBlockId()
  {
    return stkBlockId;
  }

  /**
   * 设置 实体构件Id
   * @param stkBlockId 实体构件Id
   */
  public void setStkBlockId(String stkBlockId)
  {
    this.stkBlockId = stkBlockId;
  }

  @Transient
  public ImDataConfig[] getBatchConfig()
  {
    // Returns the array that setBatchConfig stored for this instance on the current thread, or
    // null if that thread has set none or has cleared it.
    return batchConfig.get();
  }

  public void setBatchConfig(ImDataConfig[] value)
  {
    // Null or an empty array removes the thread's entry instead of storing an empty array, so
    // getBatchConfig then returns null.
    if (value == null || value.length == 0)
    {
      batchConfig.remove();
    }
    else
    {
      batchConfig.set(value);
    }
  }

  /**
   * Each instance owns its own ThreadLocal, so a batch set on one thread is not seen by other
   * threads or through other instances.
   */
  private final ThreadLocal<ImDataConfig[]> batchConfig = new ThreadLocal<>();

  @Transient
  public int getExecuteIndex()
  {
    String text = getDataDesc();
    if (!StringUtils.isEmpty(text))
    {
      // A ':' anywhere in the description takes priority as the separator.
      int i = text.indexOf(":");
      // '#' is tried only when there is no ':'. If the prefix before '#' parses to -1, the
      // fallback passed to Int32.parse, the '#' is ignored and -1 is returned; "2#grp" gives 2.
      if (i == -1 && (i = text.indexOf("#")) != -1)
      {// 支持运行组
        if (Int32.parse(text.substring(0, i), -1) == -1)
        {
          i = -1;
        }
      }
      if (i != -1)
        return Int32.parse(text.substring(0, i), -1);
    }
    return -1;
  }

  /**
   * Returns the group name encoded in dataDesc and, through jIndex when it is non-null, the
   * execute index, parsed with the same separator rules as getExecuteIndex.
   */
  @Transient
  public String getExecuteGroup(MutableInteger jIndex)
  {
    // jIndex is reset first, so callers see -1 whenever "default" is returned.
    if (jIndex != null)
      jIndex.setValue(-1);
    String text = getDataDesc();
    if (!StringUtils.isEmpty(text))
    {
      int i = text.indexOf(":");
      if (i == -1 && (i = text.indexOf("#")) != -1)
      {// 支持运行组
        if (Int32.parse(text.substring(0, i), -1) == -1)
        {
          i = -1;
        }
      }
      if (i != -1)
      {
        int index = Int32.parse(text.substring(0, i), -1);
        // A parsed index of -1 falls through to "default", just as getExecuteIndex reports no
        // index.
        if (index != -1)
        {
          if (jIndex != null)
            jIndex.setValue(index);
          StringBuffer sb = new StringBuffer();
          // The group is the run of characters right after the separator, up to the first
          // character CLRString.isWhitespace accepts: "2#grpA nightly" yields "grpA" with jIndex
          // 2, and "3:" yields an empty string rather than "default".
          for (int j = i + 1; j < text.length(); j++)
          {
            char ch = text.charAt(j);
            if (CLRString.isWhitespace(ch))
              break;
            sb.append(ch);
          }
          return sb.toString();
        }
      }
    }
    return "default";
  }

  @Override
  public int compareTo(ImDataConfig o)
  {
    // Orders by execute index ascending, so 3 sorts before 5 (3 - 5 = -2); descriptions without an
    // index count as -1 and sort ahead of index 0.
    return this.getExecuteIndex() - o.getExecuteIndex();
  }

  /**
   * Shared instance built by the default constructor: every string field null, languageType 1 and
   * haveOldEntry false.
   */
  public static final ImDataConfig NULL = new ImDataConfig();

  private boolean haveOldEntry;// 旧数据方案,工具使用辅助字段;

  @Transient
  public boolean isHaveOldEntry()
  {
    return haveOldEntry;
  }

  public void setHaveOldEntry(boolean isHaveOldEntry)
  {
    this.haveOldEntry = isHaveOldEntry;
  }

  // 是否包含指定提示
  public boolean hasHint(String hint)
  {
    // Tags are uppercased when parsed, so only an uppercase hint can match: with dataDesc
    // "#merge", hasHint("MERGE") is true and hasHint("merge") is false.
    String[] tags = getHintTags();
    if (tags.length == 0)
    {
      return false;
    }
    return ArrayUtils.contains(tags, hint);
  }

  @Transient
  public String[] getHintTags()
  {
    if (hintTags == null)
    {
      // A null description, or one without a leading '#', keeps ISchemeTag.NO_HINT.
      String[] tags = ISchemeTag.NO_HINT;
      String memo = null;
      if ((memo = getDataDesc()) != null && memo.startsWith("#"))
      {
        // Only the first line counts: the scan from index 1 stops at the first '\n' or '\r'.
        int ends = memo.length();
        // 多行文本
        for (int i = 1; i < memo.length(); i++)
        {
          char ch = memo.charAt(i);
          if (ch == '\n')
          {
            ends = i;
            break;
          }
          if (ch == '\r')
          {
            ends = i;
            break;
          }
        }
        // The text after '#' is uppercased and split on ASCII comma, full-width comma, '|', space
        // or tab, with empty tokens dropped: "#copy, key\nrest" gives [COPY, KEY], and "#" alone
        // gives an empty array.
        tags = StringUtils.split(memo.substring(1, ends).toUpperCase(), ",，| \t");
      }
      hintTags = tags;
    }
    return hintTags;
  }

  public XbrlCopyMode getCopyMode(XbrlCopyMode defaults)
  {
    String[] tags = getHintTags();
    if (tags.length == 0)
    {
      return defaults;
    }

    // Constants are checked in declaration order, so when the tags name several modes the
    // earliest-declared constant wins, whatever order the tags are in.
    for (XbrlCopyMode m : XbrlCopyMode.values())
    {
      if (ArrayUtils.contains(tags, m.toString()))
      {
        return m;
      }
    }
    return defaults;
  }

  public TupleKeyType getTupleKeyType(TupleKeyType defaults)
  {
    String[] tags = getHintTags();
    if (tags.length == 0)
    {
      return defaults;
    }

    // Same rule as getCopyMode: the first TupleKeyType in declaration order whose toString text is
    // among the tags, else defaults.
    for (TupleKeyType t : TupleKeyType.values())
    {
      if (ArrayUtils.contains(tags, t.toString()))
      {
        return t;
      }
    }
    return defaults;
  }

  /**
   * Unlike the instance method, this needs no leading '#' (one is stripped if present) and caches
   * nothing; a null memo gives ISchemeTag.NO_HINT, and "copy|key" gives [COPY, KEY].
   */
  public static String[] getHintTags(String memo)
  {
    if (memo != null)
    {
      if (memo.startsWith("#"))
      {
        memo = memo.substring(1);
      }
      int ends = memo.length();
      // 多行文本
      for (int i = 0; i < memo.length(); i++)
      {
        char ch = memo.charAt(i);
        if (ch == '\n')
        {
          ends = i;
          break;
        }
        if (ch == '\r')
        {
          ends = i;
          break;
        }
      }
      return StringUtils.split(memo.substring(0, ends).toUpperCase(), ",，| \t");
    }
    return ISchemeTag.NO_HINT;
  }

  public static XbrlCopyMode getCopyMode(String[] tags, XbrlCopyMode defaults)
  {
    // Accepts null tags and returns defaults, then matches constants in declaration order as the
    // instance getCopyMode does.
    if (tags == null || tags.length == 0)
    {
      return defaults;
    }

    for (XbrlCopyMode m : XbrlCopyMode.values())
    {
      if (ArrayUtils.contains(tags, m.toString()))
      {
        return m;
      }
    }
    return defaults;
  }

  /**
   * Static counterpart of getTupleMergeType for a tag array that is already parsed, for example by
   * getHintTags(String).
   */
  public static TupleMergeType getMergeType(String[] tags, TupleMergeType defaults)
  {
    if (tags == null || tags.length == 0)
    {
      return defaults;
    }
    for (TupleMergeType t : TupleMergeType.values())
    {
      if (ArrayUtils.contains(tags, t.toString()))
      {
        return t;
      }
    }
    return defaults;
  }

  public TupleMergeType getTupleMergeType(TupleMergeType defaults)
  {
    String[] tags = getHintTags();
    if (tags == null || tags.length == 0)
    {
      return defaults;
    }

    // Picks the first TupleMergeType in declaration order whose toString text is a tag.
    for (TupleMergeType t : TupleMergeType.values())
    {
      if (ArrayUtils.contains(tags, t.toString()))
      {
        return t;
      }
    }
    return defaults;
  }

  /**
   * @return the schemeOrderId
   */
  @Column(name = "SCHEME_ORDER_ID", length = 32)
  public String getSchemeOrderId()
  {
    return schemeOrderId;
  }

  /**
   * @param schemeOrderId
   *          the schemeOrderId to set
   */
  public void setSchemeOrderId(String schemeOrderId)
  {
    this.schemeOrderId = schemeOrderId;
  }

  /**
   * Starts at 1 for new objects; the getter also turns a null, such as one set by
   * setLanguageType(null), back into 1.
   */
  public  Integer languageType = 1;

  @Column(name = "LANGUAGE_TYPE")
  public Integer getLanguageType() {
    return languageType==null?1:languageType;
  }

  public void setLanguageType(Integer languageType) {
    this.languageType = languageType;
  }

  /**
   * 指标所属基本项目ID
   */
  private String entryId;

  /**
   * 指标处理时机：语句前、语句后
   */
  private String handleTime;

  /**
   * 补充原指标ID + 源单位
   */
  private String migrateRemark;

  /**
   * 适应的报表期【通用框架】
   */
  private String reportPeriods;

  @Column(name = "HANDLE_TIME")
  public String getHandleTime() {
    return handleTime;
  }

  public void setHandleTime(String handleTime) {
    this.handleTime = handleTime;
  }

  @Column(name = "MIGRATE_REMARK")
  public String getMigrateRemark() {
    return migrateRemark;
  }

  public void setMigrateRemark(String migrateRemark) {
    this.migrateRemark = migrateRemark;
  }

  @Column(name = "entry_id")
  public String getEntryId() {
    return entryId;
  }

  public void setEntryId(String entryId) {
    this.entryId = entryId;
  }

  @Column(name = "report_periods")
  public String getReportPeriods() {
    return reportPeriods;
  }

  public void setReportPeriods(String report_periods) {
    this.reportPeriods = report_periods;
  }
}
