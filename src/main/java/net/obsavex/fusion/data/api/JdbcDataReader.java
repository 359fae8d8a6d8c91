/*
 * Runs SQL against the host connection or against named data sources. Named ':NAME' parameters
 * become JDBC placeholders, and '[NAME]' text placeholders are replaced by values.
 * getConnection(dataSource, ctx) picks the connection: it opens and caches a driver connection
 * when the builder knows the source, and otherwise borrows one from the host. Both caches live as
 * long as the reader and are released only by close. Parameter values come from the caller's map
 * first and from paramGetter second. executeQuery is the shared path that queryByParams wraps into
 * a RowSetDynaWrapper, while query view definitions and concept ids are read from fixed tables on
 * the host connection.
 */
package net.obsavex.fusion.data.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.obsavex.fusion.data.model.ImDsDb;
import net.obsavex.fusion.data.utils.QViewConfigure;
import net.obsavex.fusion.data.utils.RowSetDynaWrapper;
import net.obsavex.xbrl.core.MsgLevel;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import system.util.Pair;

/**
 * Nothing here is synchronized. The connection caches and resolvedDataSources are plain HashMaps
 * that ordinary calls fill lazily and mutate.
 */
public class JdbcDataReader extends DataReader {
  /**
   * Shared zero-length result that findInitViewName returns when nothing matches. jdbcQuery
   * substitutes it for a null value array, so its bind loop runs zero times.
   */
  private static final String[] emptyArray = new String[0];

  private static final Logger logger = LoggerFactory
      .getLogger(JdbcDataReader.class);

  /**
   * The same connection is passed to the superclass. It serves every empty data source name,
   * callProcedure, and all the fixed-table lookups.
   */
  private Connection hostConnection;

  /**
   * Fallback source of parameter values; it may be null, and then unresolved names stay null. In
   * SQL binding it is asked only when the key is absent from the value map, so a key present with
   * a null value binds NULL without asking it. Data source resolution asks it whenever no non-null
   * value was found.
   */
  private DataParamGetter paramGetter;
  
  /**
   * Read only by jdbcQuery, which has no named value map, to fill '[NAME]' placeholders in the
   * data source name.
   */
  private Map<String,Object> globalParams;

  public Map<String,Object> getGlobalParams() {
    return globalParams;
  }

  public void setGlobalParams(Map<String,Object> globalParams) {
    this.globalParams = globalParams;
  }

  /**
   * Returns the 1-based positions of the columns whose label or name is c0 or c1, compared in
   * lower case. With fewer than two columns both positions stay 0. When neither is found the first
   * two columns are used, so a result with columns (code, amount) gives (1, 2). When only one is
   * found the other stays 0. If several columns match, the last one wins because the loop keeps
   * overwriting.
   */
  public static Pair<Integer, Integer> getC0C1Index(ResultSet resultSet)
      throws SQLException {
    ResultSetMetaData metaData = resultSet.getMetaData();
    int c0Index = 0;
    int c1Index = 0;

    int columnCount = metaData.getColumnCount();
    if (columnCount >= 2) {
      for (int i = 1; i <= columnCount; i++) {
        String lower = metaData.getColumnLabel(i).toLowerCase();
        String x = metaData.getColumnName(i).toLowerCase();
        if ("c0".equals(lower) || "c0".equals(x)) {
          c0Index = i;
        } else if ("c1".equals(lower) || "c1".equals(x)) {
          c1Index = i;
        }
      }

      if (c0Index == 0 && c1Index == 0) {
        c0Index = 1;
        c1Index = 2;
      }
    }
    return new Pair<Integer, Integer>(c0Index, c1Index);
  }

  public DataParamGetter getParamGetter() {
    return paramGetter;
  }

  public void setParamGetter(DataParamGetter paramGetter) {
    this.paramGetter = paramGetter;
  }

  /**
   * Source of configured JDBC definitions looked up by name. When it is null, every named data
   * source is borrowed from the host.
   */
  private DataBuilder builder;
  /**
   * Lends named connections and takes them back in close.
   */
  private DataHost host;

  // connections borrowed from the host, returned on close
  private Map<String, Connection> borrowedConnections;
  // connections opened from configured JDBC sources, closed on close
  private Map<String, Connection> ownedConnections;

  public JdbcDataReader(DataHost host, DataBuilder builder) {
    super(host.getHostConnection());
    this.builder = builder;
    this.hostConnection = host.getHostConnection();
    this.host = host;
  }

  public Connection getConnection() {
    return hostConnection;
  }
  
  /**
   * Shorthand with no query context, so no failure marker is checked and every connection failure
   * is logged.
   */
  protected Connection getConnection(String dataSource) {
    return getConnection(dataSource, null);
  }

  /**
   * Resolves a data source name to a connection in this order. An empty name gives the host
   * connection. With a builder, a connection already opened for the name is reused, or a new one
   * is opened from the builder's JDBC definition. Otherwise, or when no definition exists or
   * opening fails, a connection is borrowed from the host and cached in borrowedConnections.
   * Returns null when ctx already holds the DSE-0001 marker for this name, or when the host has
   * nothing to lend.
   */
  protected Connection getConnection(String dataSource, QueryContext ctx) {
    if (StringUtils.isEmpty(dataSource))
      return hostConnection;

    if (builder != null) {
      if (ownedConnections == null)
        ownedConnections = new HashMap<String, Connection>();

      // A context that already recorded a failure for this source short-circuits here, so the
      // broken source is not tried again for each query within that context.
      if (ctx != null && ctx.hasError("DSE-0001:" + dataSource))
        return null;

      Connection connection = ownedConnections.get(dataSource);
      if (connection != null)
        return connection;

      // A null definition means the name is not a configured JDBC source, and the lookup moves on
      // to the host.
      ImDsDb jdbcSource = builder.getJdbcSource(dataSource);
      if (jdbcSource != null) {
        Connection newConn = null;
        try {
          // Loads the driver class by name before DriverManager is asked for the connection.
          Class.forName(jdbcSource.getJdbcDriver());
          newConn = DriverManager.getConnection(jdbcSource.getJdbcUrl(),
              jdbcSource.getJdbcUserName(), jdbcSource.getJdbcPassword());
          newConn.setAutoCommit(false);
          // For Oracle databases the session date format is set to 'yyyy-mm-dd hh24:mi:ss', so
          // implicit date-to-text conversions on this connection use that pattern.
          if (newConn.getMetaData().getDatabaseProductName().toUpperCase().contains("ORACLE")) {
            Statement statement = newConn.createStatement();
            statement
                .executeQuery("alter session set nls_date_format = 'yyyy-mm-dd hh24:mi:ss'");
            statement.close();
          }
          connection = newConn;
          return connection;
        } catch (Throwable e) {
          // With a ctx, the failure is recorded under the DSE-0001 marker, and the stack trace is
          // logged only if addStepLog returns true; without a ctx it is always logged. Execution
          // then falls through to the host lookup below.
          boolean handled = true;
          if (ctx != null)
            handled = ctx.addStepLog(MsgLevel.Error, "数据源[" + dataSource + "]无法连接",
                "DSE-0001:" + dataSource);
          if (handled)
            logger.error("数据源配置错误：" + dataSource, e);
        } finally {
          // Runs on success and on failure alike. Any connection that was created is cached, so a
          // later call with the same name returns it from the map.
          if (newConn != null)
            ownedConnections.put(dataSource, newConn);
        }
      }
    }

    if (borrowedConnections == null)
      borrowedConnections = new HashMap<String, Connection>();

    // Borrowed connections are cached per name, so through this path the host lends at most one
    // connection per name until close returns them.
    Connection connection = borrowedConnections.get(dataSource);
    if (connection == null) {
      connection = host.getConnection(dataSource);
      if (connection != null)
        borrowedConnections.put(dataSource, connection);
    }
    return connection;
  }

  static final char whitespaceChars[] = { '　', ' ', '\t', '\n', '\r', '\u00A0' };

  static {
    Arrays.sort(whitespaceChars);
  }

  /**
   * Decides where a ':name' ends. Characters strictly between '0' and '9', and also '-' and '.',
   * are never delimiters. Otherwise a character ends the name if it is in whitespaceChars or is
   * Java whitespace. Letters, '_', '?' and ')' return false here; callers test ')' and ','
   * separately.
   */
  static boolean isDelimiter(char c) {
    if ((c > '0' && c < '9') || (c == '-') || (c == '.'))
      return false;
    for (int i = 0; i < whitespaceChars.length; i++) {
      if (c == whitespaceChars[i]) {
        return true;
      }
    }
    // Also catches whitespace that is not in the table, such as a form feed.
    if (Character.isWhitespace(c))
      return true;

    return false;
  }

  /**
   * Runs a stored procedure on the host connection with named parameters. The call is wrapped in
   * JDBC escape syntax unless it already starts with '{'. For example, 'proc(:a, :b)' becomes '{
   * call proc(?, ?) }', with A bound to position 1 and B to position 2. Returns true once execute
   * succeeds. On SQLException it prints the error, rolls back the host connection and returns
   * false.
   */
  public boolean callProcedure(String sql, Map<String, Object> dvs) {
    // Adds an upper-case copy of each mixed-case key to the caller's map, because names parsed
    // from the SQL are upper-cased. The original keys stay. An existing upper-case key is
    // overwritten by the mixed-case key's value.
    for (String p1 : new ArrayList<String>(dvs.keySet())) {
      if (!p1.equals(p1.toUpperCase()))
        dvs.put(p1.toUpperCase(), dvs.get(p1));
    }
    Connection connection = getConnection();
    List<String> columns = new ArrayList<String>();

    // Trimmed first, so the brace tests see the real first and last characters. '{' and '}' are
    // tested independently, so a call already wrapped in braces passes through as is.
    sql = sql.trim();
    StringBuilder sqlBuilder = new StringBuilder();
    if (!sql.startsWith("{"))
      sqlBuilder.append("{ call ");

    StringBuilder temp = new StringBuilder();
    // in is true while a parameter name after ':' is being read. Each ':' emits a '?' and restarts
    // temp, so a partly read name is dropped if another ':' comes first.
    boolean in = false;
    for (int i = 0; i < sql.length(); i++) {
      char c = sql.charAt(i);
      if (c == ':') {
        sqlBuilder.append('?');
        in = true;
        temp.setLength(0);
      } else if (in) {
        if (c == ')' || c == ',') {
          in = false;
          sqlBuilder.append(c);
          columns.add(temp.toString().toUpperCase());
        } else if (isDelimiter(c)) {
          in = false;
          sqlBuilder.append(c);
          columns.add(temp.toString().toUpperCase());
        } else {
          temp.append(c);
        }
      } else
        sqlBuilder.append(c);
    }
    // A name that runs to the end of the text has no terminator to trigger the add, so it is added
    // here. An empty name after a final ':' is not added, which leaves a '?' with no bound value.
    if (in && temp.length() > 0) {
      columns.add(temp.toString().toUpperCase());
    }

    if (!sql.endsWith("}"))
      sqlBuilder.append(" }");
    String callSql = sqlBuilder.toString();
    CallableStatement stmt = null;
    try {
      stmt = connection.prepareCall(callSql);
      // Positions follow the order in which names appear, so a name used twice is bound twice.
      for (int i = 0; i < columns.size(); i++) {
        Object value = dvs.get(columns.get(i));

        // A missing value is bound as a VARCHAR NULL and reported on standard error, and the call
        // still runs.
        if (value == null) {
          stmt.setNull(i + 1, java.sql.Types.VARCHAR);
          System.err.println("SQL Param value not found: " + columns.get(i));
          System.err.println("SQL: " + sql);
        } else if (value instanceof String) {
          stmt.setString(i + 1, (String) value);
        } else if (value instanceof BigDecimal) {
          stmt.setBigDecimal(i + 1, (BigDecimal) value);
        } else if (value instanceof Integer) {
          stmt.setInt(i + 1, (Integer) value);
        } else if (value instanceof Long) {
          stmt.setLong(i + 1, (Long) value);
        } else if (value instanceof java.util.Date) {
          stmt.setDate(i + 1, new java.sql.Date(((java.util.Date) value).getTime()));
        } else if (value instanceof java.sql.Date) {
          stmt.setDate(i + 1, (java.sql.Date) value);
        } else if (value instanceof java.sql.Timestamp) {
          stmt.setTimestamp(i + 1, (java.sql.Timestamp) value);
        } else if (value instanceof Double) {
          stmt.setDouble(i + 1, (Double) value);
        } else if (value instanceof Float) {
          stmt.setFloat(i + 1, (Float) value);
        } else if (value instanceof Short) {
          stmt.setShort(i + 1, (Short) value);
        } else {
          stmt.setString(i + 1, value.toString());
        }
      }
      stmt.execute();
      return true;
    } catch (SQLException e) {
      System.err.println(e.getMessage());
      e.printStackTrace();
      // A failed rollback is ignored, so the method still returns false.
      try {
        connection.rollback();
      } catch (SQLException ex) {
      }
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
    }
    return false;
  }

  /**
   * Reads a query view definition from the content_clob column of xdb2_topics on the host
   * connection, using only the first matching row. A CLOB column is read through its character
   * stream in 1024-character chunks until read returns -1. Any other column type is read with
   * getString. Returns null when no row matches or when any error occurs; the error is printed
   * first.
   */
  private QViewConfigure loadQView(String qviewName) {
    String sql = "SELECT content_clob, data_source, description FROM xdb2_topics WHERE qview_name = ?";
    Connection connection = getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = connection.prepareStatement(sql);
      stmt.setString(1, qviewName);

      rs = stmt.executeQuery();
      if (rs.next()) {
        QViewConfigure qview = new QViewConfigure();
        qview.setQViewName(qviewName);

        // The column's declared JDBC type, not its value, decides how column 1 is read.
        if (java.sql.Types.CLOB == rs.getMetaData().getColumnType(1)) {
          Clob clob = rs.getClob(1);
          // A null CLOB leaves the SQL unset rather than empty.
          if (clob != null) {
            BufferedReader rd = new BufferedReader(clob.getCharacterStream());
            try {
              StringBuilder sb = new StringBuilder();
              char[] buf = new char[1024];
              int read = rd.read(buf);
              while (read != -1) {
                sb.append(buf, 0, read);
                read = rd.read(buf);
              }
              qview.setSql(sb.toString());
            } finally {
              // The reader is closed even when reading fails. The exception then reaches the outer
              // catch, and the method returns null.
              rd.close();
            }
          }
        } else {
          qview.setSql(rs.getString(1));
        }
        qview.setDataSource(rs.getString(2));
        qview.setDescription(rs.getString(3));
        return qview;
      }
    } catch (Throwable e) {
      System.err.println(e.getMessage());
      e.printStackTrace();
    } finally {
      if (rs != null) {
        try {
          rs.close();
          rs = null;
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
    }
    return null;
  }

  /**
   * Performs the same lookup as loadQView but reads the content column. When that column is not a
   * CLOB and yields null or empty text, the row is dropped and loadQView runs a second query
   * against content_clob. When the column is a CLOB, an empty result is returned as is. Returns
   * null when no row matches or an error occurs.
   */
  public QViewConfigure findQView(String qviewName) {
    String sql = "SELECT content, data_source, description FROM xdb2_topics WHERE qview_name = ?";
    Connection connection = getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = connection.prepareStatement(sql);
      stmt.setString(1, qviewName);

      rs = stmt.executeQuery();
      if (rs.next()) {
        QViewConfigure qview = new QViewConfigure();
        qview.setQViewName(qviewName);

        // Stays true only for non-CLOB columns, which are the only ones allowed to fall back.
        boolean wasUseLoadQView = true;
        if (java.sql.Types.CLOB == rs.getMetaData().getColumnType(1)) {
          wasUseLoadQView = false;
          Clob clob = rs.getClob(1);
          if (clob != null) {
            BufferedReader rd = new BufferedReader(clob.getCharacterStream());
            try {
              StringBuilder sb = new StringBuilder();
              char[] buf = new char[1024];
              int read = rd.read(buf);
              while (read != -1) {
                sb.append(buf, 0, read);
                read = rd.read(buf);
              }
              qview.setSql(sb.toString());
            } finally {
              rd.close();
            }
          }
        } else {
          qview.setSql(rs.getString(1));
        }
        // an empty text column falls back to the clob column
        if (StringUtils.isEmpty(qview.getSql()) && wasUseLoadQView) {
          // The outer result set and statement stay open during this second query, and the finally
          // block closes them afterwards.
          return loadQView(qviewName);
        }
        qview.setDataSource(rs.getString(2));
        qview.setDescription(rs.getString(3));
        return qview;
      }
    } catch (Throwable e) {
      System.err.println(e.getMessage());
      e.printStackTrace();
    } finally {
      if (rs != null) {
        try {
          rs.close();
          rs = null;
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
    }
    return null;
  }

  /**
   * Lists view names that match a SQL LIKE pattern. initName is passed unchanged, so the caller
   * supplies any '%' or '_' wildcards. The database returns the names sorted. No match gives the
   * shared emptyArray, and a SQLException gives null, so callers have to handle both.
   */
  public String[] findInitViewName(String initName) {
    String sql = "SELECT qview_name FROM xdb2_topics WHERE qview_name like ? order by qview_name";
    Connection connection = getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = connection.prepareStatement(sql);
      stmt.setString(1, initName);

      rs = stmt.executeQuery();
      // The list is created lazily, so nothing is allocated when no row matches.
      List<String> names = null;
      while (rs.next()) {
        if (names == null)
          names = new ArrayList<String>();
        names.add(rs.getString(1));
      }
      return names == null ? emptyArray : names.toArray(new String[names.size()]);
    } catch (SQLException ex) {
      logger.error("findInitViews", ex);
    } finally {
      if (rs != null) {
        try {
          rs.close();
          rs = null;
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
    }
    return null;
  }

  /**
   * Maps each concept_qname to its concept_id from cr_concept_id. A qname that occurs more than
   * once keeps the id of the last row read. On SQLException the error is printed, the host
   * connection is rolled back and the rows gathered so far are returned. An empty map can
   * therefore mean either no rows or an early failure.
   */
  public Map<String, Long> getConcepts() {
    Map<String, Long> dm = new HashMap<String, Long>();
    String sql = "SELECT concept_id, concept_qname FROM cr_concept_id";
    Connection connection = getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = connection.prepareStatement(sql);
      rs = stmt.executeQuery();
      while (rs.next()) {
        // getLong returns 0 for a SQL NULL id, so such rows map to 0.
        dm.put(rs.getString(2), rs.getLong(1));
      }
    } catch (SQLException e) {
      System.err.println(e.getMessage());
      e.printStackTrace();
      try {
        connection.rollback();
      } catch (SQLException ex) {
      }
    } finally {
      if (rs != null) {
        try {
          rs.close();
          rs = null;
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
    }
    return dm;
  }

  /**
   * The null data source resolves to the host connection.
   */
  public RowSetDynaWrapper queryByParams(String sql, Map<String, Object> values) {
    return queryByParams(sql, values, null);
  }

  /**
   * Returns the upper-cased column names of a table or view by preparing a query whose condition 1
   * = 2 is always false. Only the result metadata is read, and no rows come back. An empty data
   * source uses the host connection. Returns null rather than an empty set when the query fails or
   * yields no columns, and a failure rolls back the chosen connection.
   */
  public Set<String> getTableColumns(String tabName, String dataSource) {
    Set<String> fields = new HashSet<String>();

    Connection connection = StringUtils.isEmpty(dataSource) ? getConnection() : this.getConnection(dataSource);
    StringBuilder sqlBuilder = new StringBuilder();
    sqlBuilder.append("SELECT * FROM ").append(tabName).append(" WHERE 1 = 2");
    String sql = sqlBuilder.toString();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = connection.prepareStatement(sql);
      rs = stmt.executeQuery();
      ResultSetMetaData rsmd = rs.getMetaData();
      // Metadata columns are numbered from 1, hence i + 1.
      for (int i = 0, len = rsmd.getColumnCount(); i < len; i++) {
        fields.add(rsmd.getColumnName(i + 1).toUpperCase());
      }
    } catch (SQLException e) {
      System.err.println(sql);
      System.err.println("DbReader:" + e.getMessage());
      try {
        connection.rollback();
      } catch (SQLException exx) {
      }
    } finally {
      if (rs != null) {
        try {
          rs.close();
          rs = null;
        } catch (SQLException exx) {
          exx.printStackTrace();
        }
      }
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException exx) {
          exx.printStackTrace();
        }
      }
    }
    return fields.size() > 0 ? fields : null;
  }

  public JdbcResult executeQuery(String sql, Map<String, Object> values) {
    return executeQuery(sql, values, null);
  }

  public JdbcResult executeQuery(String sql, Map<String, Object> values, String dataSource) {
    return executeQuery(sql, values, dataSource, null);
  }
  
  /**
   * Holds the last resolved name for each data source template that contains '[NAME]'. It is used
   * only to log a resolution when it first appears or changes.
   */
  private Map<String,String> resolvedDataSources;
  
  /**
   * Prepares and runs a query with named parameters and returns a JdbcResult holding the open
   * statement and result set, which the caller must close. In order, it strips trailing
   * semicolons, adds upper-case copies of the value keys and resolves '[NAME]' in dataSource. It
   * then rewrites the SQL into positional form while listing parameter names, and binds each name
   * in order. On SQLException the statement is closed, the error is logged and recorded in ctx,
   * and the result comes back without rows.
   */
  public JdbcResult executeQuery(String sql, Map<String, Object> values, String dataSource,
      QueryContext ctx) {
    // A query whose text begins with '--debug' logs its source SQL and bindings at info level
    // whatever the logger settings. The same output is also enabled by the logger's debug level or
    // by the context's active scheme.
    boolean debug = sql.startsWith("--debug");
    boolean debugEnable = debug || logger.isDebugEnabled() || ctx != null && ctx.getActiveScheme() != null && ctx.getActiveScheme().isDebugEnabled();

    if (debug)
      logger.info("sourceSQL:\n" + sql);

    // The two checks remove at most two trailing semicolons, so 'select 1;;' becomes 'select 1'.
    if (!StringUtils.isEmpty(sql) && sql.endsWith(";"))
      sql = sql.substring(0, sql.length() - 1);

    if (sql != null && sql.endsWith(";"))
      sql = sql.substring(0, sql.length() - 1);

    // The trace id tags every log line from this call, so the source SQL, bindings and timing can
    // be matched up.
    long traceId = DataBuilder.currentTraceId();

    JdbcResult jr = new JdbcResult();
    boolean success = true;
    long start = System.currentTimeMillis();

    try {
      // The caller's map gains upper-case copies of its keys. Names parsed from the SQL are
      // upper-cased, so only those keys can match.
      for (String p1 : new ArrayList<String>(values.keySet())) {
        if (!p1.equals(p1.toUpperCase()))
          values.put(p1.toUpperCase(), values.get(p1));
      }
      // Only this exact spelling is reduced to the bare parameter, so report_end_date is bound
      // directly instead of passing through to_date. Other spellings, for example ones with
      // spaces, are left untouched.
      if (sql.contains("to_date(:report_end_date,'yyyy-mm-dd')")) {
        sql = StringUtils.replace(sql, "to_date(:report_end_date,'yyyy-mm-dd')",
            ":report_end_date");
      }
      //解析数据源参数
      if (!StringUtils.isEmpty(dataSource) && dataSource.contains("[")) {
        String originalDataSource = dataSource;
        int i = dataSource.indexOf("[");
        int j = dataSource.indexOf("]");

        while (j > i) {
          String p1 = dataSource.substring(i + 1, j).toUpperCase();
          String p2 = dataSource.substring(i, j + 1);
          String exp = null;
          if (values.containsKey(p1)) {
            Object curValue = values.get(p1);
            if (curValue != null)
              exp = curValue.toString();
          }
          if (exp == null && paramGetter != null) {
            Object curValue = paramGetter.get(p1);
            if (curValue != null)
              exp = curValue.toString();
          }
          if (exp == null)
            exp = "";
          dataSource = org.apache.commons.lang.StringUtils.replace(dataSource, p2, exp);
          i = dataSource.indexOf("[");
          j = dataSource.indexOf("]");
        }
        
        // Logs the mapping only when a template resolves to a different name than it did last
        // time.
        if (!StringUtils.equals(originalDataSource, dataSource)) {
          if (resolvedDataSources == null) {
            resolvedDataSources = new HashMap<String,String>();
            resolvedDataSources.put(originalDataSource, dataSource);
            logger.info("query datasource: " +originalDataSource + " ->" + dataSource);            
          } else {
            if (!StringUtils.equals(resolvedDataSources.get(originalDataSource),dataSource)) {
              resolvedDataSources.put(originalDataSource, dataSource);
              logger.info("query datasource: " +originalDataSource + " ->" + dataSource);
            }
          }
        }
      }

      Connection connection = StringUtils.isEmpty(dataSource) ? getConnection() : this.getConnection(dataSource);
      List<String> columns = new ArrayList<String>();

      StringBuilder sqlBuilder = new StringBuilder();
      StringBuilder temp = new StringBuilder();
      StringBuilder paramSql = new StringBuilder();

      // Single pass over the SQL. ':' starts a parameter name and emits '?', '[' starts text that
      // will be replaced by a value, and every other character is copied. changed records that a
      // bracket substitution altered the text, so the rewritten SQL is logged as well.
      boolean in = false;
      boolean brackets = false;
      boolean changed = false;
      for (int i = 0; i < sql.length(); i++) {
        char c = sql.charAt(i);
        if (c == ':') {
          sqlBuilder.append('?');
          in = true;
          temp.setLength(0);
        } else if (c == '[') {
          brackets = true;
          paramSql.setLength(0);
        } else if (in) {
          // A name ends at ')', ',' or a delimiter. The terminating character is copied after any
          // list expansion.
          if (c == ')' || c == ',' || isDelimiter(c)) {
            in = false;
            String p1 = temp.toString().toUpperCase();
            columns.add(p1);
            // Names ending in '?' mark list parameters. A List value with n elements adds n - 1
            // extra ',?' so that each element gets its own placeholder. For example, 'id in
            // (:ids?)' with IDS? = [1, 2, 3] becomes 'id in (?,?,?)'. The lookup follows the
            // binding loop below, so the placeholder count matches the number of values bound.
            if (p1.endsWith("?")) {
              Object curValue = values.get(p1);
              if (curValue == null) {
                if (!values.containsKey(p1) && paramGetter != null) {
                  // 原值没有取到，需要从getter参数里获取
                  curValue = paramGetter.get(p1);
                }
              }

              if (curValue != null && curValue instanceof List) {
                List<?> values2 = (List<?>) curValue;
                for (int t2 = 1; t2 < values2.size(); t2++) {
                  sqlBuilder.append(",?");
                }
              }
            }

            sqlBuilder.append(c);
          } else if (isDelimiter(c)) {
            in = false;
            sqlBuilder.append(c);
            columns.add(temp.toString().toUpperCase());
          } else {
            temp.append(c);
          }
        } else if (brackets) {
          // '[NAME]' is replaced by the value's text spliced into the SQL itself, not bound as a
          // parameter. Without a value it is written back as '[NAME]' in upper case.
          if (c == ']') {
            brackets = false;
            String p1 = paramSql.toString().toUpperCase();
            Object curValue = values.get(p1);
            if (curValue == null) {
              if (!values.containsKey(p1) && paramGetter != null) {
                curValue = paramGetter.get(p1);
              }
            }
            if (curValue != null) {
              sqlBuilder.append(curValue.toString());
              changed = true;
            } else {
              sqlBuilder.append("[").append(p1).append("]");
            }
          } else {
            paramSql.append(c);
          }
        } else
          sqlBuilder.append(c);
      }
      // Applies the same handling as inside the loop to a name that runs to the end of the SQL.
      if (in && temp.length() > 0) {
        String p1 = temp.toString().toUpperCase();
        columns.add(p1);
        if (p1.endsWith("?")) {
          Object curValue = values.get(p1);
          if (curValue == null) {
            if (!values.containsKey(p1) && paramGetter != null) {
              // 原值没有取到，需要从getter参数里获取
              curValue = paramGetter.get(p1);
            }
          }

          if (curValue != null && curValue instanceof List) {
            List<?> values2 = (List<?>) curValue;
            for (int t2 = 1; t2 < values2.size(); t2++) {
              sqlBuilder.append(",?");
            }
          }
        }
      }
      String newSql = sqlBuilder.toString();

      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {
        Map<String, Object> dbg = null;
        // The LinkedHashMap keeps the logged parameter dump in binding order.
        if (debugEnable) {
          dbg = new LinkedHashMap<String, Object>();
          logger.info(String.format("[%s] Source SQL:\r\n%s", traceId,
              sql));
          if (changed)
            logger.info(String.format("[%s] New SQL:\r\n%s", traceId,
              newSql));
        } else
          dbg = null;
        stmt = connection.prepareStatement(newSql);
        // t tracks the JDBC position separately from i, because a List value fills several
        // consecutive positions.
        int t = 1;
        for (int i = 0; i < columns.size(); i++) {
          String p1 = columns.get(i);
          Object curValue = values.get(p1);
          // REPORT_MARK_DATE falls back to REPORT_END_DATE when it has no non-null value of its
          // own.
          if (curValue == null && "REPORT_MARK_DATE".equals(p1))
            curValue = values.get("REPORT_END_DATE");
          if (curValue == null) {
            if (!values.containsKey(p1) && paramGetter != null) {
              // 原值没有取到，需要从getter参数里获取
              curValue = paramGetter.get(p1);
            }
          }
          if (dbg != null) {
            dbg.put(p1, curValue);
            try {
              if (curValue instanceof List)
                dbg.put(p1, Arrays.toString(((List<?>) curValue).toArray()));
            } catch (Throwable e) {
              logger.warn(String.format("[%s] SQL param %s value %s.", traceId, p1, curValue));
            }
          }

          // A missing value is bound as a VARCHAR NULL and only warned about; the query still
          // runs.
          if (curValue == null) {
            stmt.setNull(t++, java.sql.Types.VARCHAR);
            logger.warn(String.format("[%s] SQL param %s value not found.", traceId, p1));
          } else if (curValue instanceof String) {
            stmt.setString(t++, (String) curValue);
          } else if (curValue instanceof BigDecimal) {
            stmt.setBigDecimal(t++, (BigDecimal) curValue);
          } else if (curValue instanceof Integer) {
            stmt.setInt(t++, (Integer) curValue);
          } else if (curValue instanceof Long) {
            stmt.setLong(t++, (Long) curValue);
          } else if (curValue instanceof java.util.Date) {
            stmt.setDate(t++, new java.sql.Date(((java.util.Date) curValue).getTime()));
          } else if (curValue instanceof java.sql.Date) {
            stmt.setDate(t++, (java.sql.Date) curValue);
          } else if (curValue instanceof java.sql.Timestamp) {
            stmt.setTimestamp(t++, (java.sql.Timestamp) curValue);
          } else if (curValue instanceof Double) {
            stmt.setDouble(t++, (Double) curValue);
          } else if (curValue instanceof Float) {
            stmt.setFloat(t++, (Float) curValue);
          } else if (curValue instanceof Short) {
            stmt.setShort(t++, (Short) curValue);
          } else if (curValue instanceof List) {
            List<?> values2 = (List<?>) curValue;
            for (int t2 = 0; t2 < values2.size(); t2++) {
              Object curValue2 = values2.get(t2);
              if (curValue2 instanceof String) {
                stmt.setString(t++, (String) curValue2);
              } else if (curValue2 instanceof BigDecimal) {
                stmt.setBigDecimal(t++, (BigDecimal) curValue2);
              } else if (curValue2 instanceof Integer) {
                stmt.setInt(t++, (Integer) curValue2);
              } else if (curValue2 instanceof Long) {
                stmt.setLong(t++, (Long) curValue2);
              } else if (curValue2 instanceof java.util.Date) {
                stmt.setDate(t++, new java.sql.Date(((java.util.Date) curValue2).getTime()));
              } else if (curValue2 instanceof java.sql.Date) {
                stmt.setDate(t++, (java.sql.Date) curValue2);
              } else if (curValue2 instanceof java.sql.Timestamp) {
                stmt.setTimestamp(t++, (java.sql.Timestamp) curValue2);
              } else if (curValue2 instanceof Double) {
                stmt.setDouble(t++, (Double) curValue2);
              } else if (curValue2 instanceof Float) {
                stmt.setFloat(t++, (Float) curValue2);
              } else if (curValue2 instanceof Short) {
                stmt.setShort(t++, (Short) curValue2);
              } else {
                stmt.setString(t++, curValue2.toString());
              }
            }
          } else {
            stmt.setString(t++, curValue.toString());
          }
        }
        if (debugEnable && dbg != null && !dbg.isEmpty()) {
          logger.info(String.format("[%s] %s", traceId, dbg));
        }
        // The statement stays open inside the JdbcResult, because closing a JDBC statement also
        // closes its result set.
        rs = stmt.executeQuery();
        jr.setStatement(stmt);
        jr.setRows(rs);
      } catch (SQLException e) {
        // ctx receives the driver message together with the source SQL, under the SQLE-0001
        // prefix.
        if (ctx != null)
          ctx.addStepLog(MsgLevel.Error, "SQLE-0001:" + e.getMessage() + "\n" + sql);
        success = false;
        if (stmt != null) {
          try {
            stmt.close();
          } catch (SQLException ex) {
          }
        }
        logger.error(String.format("[%s] SQL: %s \r\n%s", traceId, sql, e.getMessage()));
      }
    } finally {
      // Timing is logged only for successful runs with debug output on.
      if (success && debugEnable) {
        long end = System.currentTimeMillis();
        logger.info(String.format("[%s] Elapse: %sms, execute ", traceId, (end - start)));
      }
    }

    return jr;
  }

  /**
   * Runs SQL that already uses '?' placeholders and binds values by position in array order. A
   * null array binds nothing. '[NAME]' placeholders in dataSource are filled from globalParams,
   * then from paramGetter. A List element fills as many consecutive positions as it has elements,
   * so the SQL must already contain that many '?'. On SQLException the statement is closed, the
   * error logged and the connection rolled back, and the result has no rows.
   */
  public JdbcResult jdbcQuery(String sql, Object[] values, String dataSource) {
    values = values == null ? emptyArray : values;

    JdbcResult jr = new JdbcResult();
    boolean success = true;
    long start = System.currentTimeMillis();

    try {
      //解析数据源参数
      if (!StringUtils.isEmpty(dataSource) && dataSource.contains("[")) {
        String originalDataSource = dataSource;
        int i = dataSource.indexOf("[");
        int j = dataSource.indexOf("]");

        // Uses the same bracket resolution as executeQuery, but the first lookup is in
        // globalParams instead of a value map.
        while (j > i) {
          String p1 = dataSource.substring(i + 1, j).toUpperCase();
          String p2 = dataSource.substring(i, j + 1);
          String exp = null;
          if (globalParams != null && globalParams.containsKey(p1)) {
            Object curValue = globalParams.get(p1);
            if (curValue != null)
              exp = curValue.toString();
          }
          if (exp == null && paramGetter != null) {
            Object curValue = paramGetter.get(p1);
            if (curValue != null)
              exp = curValue.toString();
          }
          if (exp == null)
            exp = "";
          dataSource = org.apache.commons.lang.StringUtils.replace(dataSource, p2, exp);
          i = dataSource.indexOf("[");
          j = dataSource.indexOf("]");
        }
        
        if (!StringUtils.equals(originalDataSource, dataSource)) {
          if (resolvedDataSources == null) {
            resolvedDataSources = new HashMap<String,String>();
            resolvedDataSources.put(originalDataSource, dataSource);
            logger.info("query datasource: " +originalDataSource + " ->" + dataSource);            
          } else {
            if (!StringUtils.equals(resolvedDataSources.get(originalDataSource),dataSource)) {
              resolvedDataSources.put(originalDataSource, dataSource);
              logger.info("query datasource: " +originalDataSource + " ->" + dataSource);
            }
          }
        }
      }

      Connection connection = StringUtils.isEmpty(dataSource) ? getConnection() : this.getConnection(dataSource);

      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {
        Map<String, Object> dbg;
        if (logger.isDebugEnabled())
          dbg = new HashMap<String, Object>();
        else
          dbg = null;
        if (logger.isDebugEnabled()) {
          logger.debug(sql);
          logger.debug(values.toString());
        }
        stmt = connection.prepareStatement(sql);
        int t = 1;
        for (int i = 0; i < values.length; i++) {
          Object curValue = values[i];

          if (curValue == null) {
            stmt.setNull(t++, java.sql.Types.VARCHAR);
          } else if (curValue instanceof String) {
            stmt.setString(t++, (String) curValue);
          } else if (curValue instanceof BigDecimal) {
            stmt.setBigDecimal(t++, (BigDecimal) curValue);
          } else if (curValue instanceof Integer) {
            stmt.setInt(t++, (Integer) curValue);
          } else if (curValue instanceof Long) {
            stmt.setLong(t++, (Long) curValue);
          } else if (curValue instanceof java.util.Date) {
            stmt.setDate(t++, new java.sql.Date(((java.util.Date) curValue).getTime()));
          } else if (curValue instanceof java.sql.Date) {
            stmt.setDate(t++, (java.sql.Date) curValue);
          } else if (curValue instanceof java.sql.Timestamp) {
            stmt.setTimestamp(t++, (java.sql.Timestamp) curValue);
          } else if (curValue instanceof Double) {
            stmt.setDouble(t++, (Double) curValue);
          } else if (curValue instanceof Float) {
            stmt.setFloat(t++, (Float) curValue);
          } else if (curValue instanceof Short) {
            stmt.setShort(t++, (Short) curValue);
          } else if (curValue instanceof List) {
            List<?> values2 = (List<?>) curValue;
            for (int t2 = 0; t2 < values2.size(); t2++) {
              Object curValue2 = values2.get(t2);
              if (curValue2 instanceof String) {
                stmt.setString(t++, (String) curValue2);
              } else if (curValue2 instanceof BigDecimal) {
                stmt.setBigDecimal(t++, (BigDecimal) curValue2);
              } else if (curValue2 instanceof Integer) {
                stmt.setInt(t++, (Integer) curValue2);
              } else if (curValue2 instanceof Long) {
                stmt.setLong(t++, (Long) curValue2);
              } else if (curValue2 instanceof java.util.Date) {
                stmt.setDate(t++, new java.sql.Date(((java.util.Date) curValue2).getTime()));
              } else if (curValue2 instanceof java.sql.Date) {
                stmt.setDate(t++, (java.sql.Date) curValue2);
              } else if (curValue2 instanceof java.sql.Timestamp) {
                stmt.setTimestamp(t++, (java.sql.Timestamp) curValue2);
              } else if (curValue2 instanceof Double) {
                stmt.setDouble(t++, (Double) curValue2);
              } else if (curValue2 instanceof Float) {
                stmt.setFloat(t++, (Float) curValue2);
              } else if (curValue2 instanceof Short) {
                stmt.setShort(t++, (Short) curValue2);
              } else {
                stmt.setString(t++, curValue2.toString());
              }
            }
          } else {
            stmt.setString(t++, curValue.toString());
          }
        }
        if (logger.isDebugEnabled()) {
          if (dbg != null) {
            for (Map.Entry<String, Object> e : dbg.entrySet())
              logger.debug(e.getKey() + " = " + (String) e.getValue());
          }
        }
        rs = stmt.executeQuery();
        jr.setStatement(stmt);
        jr.setRows(rs);
      } catch (SQLException e) {
        success = false;
        if (stmt != null) {
          try {
            stmt.close();
          } catch (SQLException ex) {
          }
        }
        logger.error("SQL:" + sql + "\r\n" + e.getMessage());
        try {
          connection.rollback();
        } catch (SQLException ex) {
        }
      }
    } finally {
      if (success && logger.isDebugEnabled()) {
        long end = System.currentTimeMillis();
        logger.debug("Elapse: " + (end - start) + "ms, execute " + sql);
      }
    }

    return jr;
  }

  public RowSetDynaWrapper queryByParams(String sql, Map<String, Object> values, String dataSource) {
    return queryByParams(sql, values, dataSource, null);
  }

  /**
   * Runs executeQuery and builds a RowSetDynaWrapper over its rows while the statement is still
   * open. The finally block then closes the JdbcResult on every path. Returns null when the query
   * failed and has no rows, or when wrapping raised a SQLException, which is logged. The wrapper's
   * debug flag uses the same '--debug' prefix test as executeQuery.
   */
  public RowSetDynaWrapper queryByParams(String sql, Map<String, Object> values, String dataSource,
      QueryContext ctx) {
    JdbcResult jr = null;
    try {
      jr = executeQuery(sql, values, dataSource, ctx);
      if (jr != null && jr.getRows() != null) {
        RowSetDynaWrapper rx = new RowSetDynaWrapper(jr.getRows(), true);
        rx.setDebug(sql != null && sql.startsWith("--debug"));
        return rx;
      }
    } catch (SQLException e) {
      logger.error("SQL:" + sql + "\r\n" + e.getMessage());
    } finally {
      // An IOException from close is ignored, so a failed close never changes the returned value.
      if (jr != null) {
        try {
          jr.close();
          jr = null;
        } catch (IOException e) {
        }
      }
    }
    return null;
  }

  /**
   * Parses named parameters the same way callProcedure does. It returns the rewritten SQL first,
   * followed by the upper-cased names in order of appearance. For example, 'a = :x and b = :y'
   * gives ['a = ? and b = ?', 'X', 'Y']. No '[NAME]' substitution or list expansion is applied.
   * Only empty input leaves the builder empty, and then the original text is put first.
   */
  public List<String> getSqlParams(String sql) {
    List<String> columns = new ArrayList<String>();
    StringBuilder sqlBuilder = new StringBuilder();
    StringBuilder temp = new StringBuilder();

    boolean in = false;
    for (int i = 0; i < sql.length(); i++) {
      char c = sql.charAt(i);
      if (c == ':') {
        sqlBuilder.append('?');
        in = true;
        temp.setLength(0);
      } else if (in) {
        if (c == ')' || c == ',') {
          in = false;
          sqlBuilder.append(c);
          columns.add(temp.toString().toUpperCase());
        } else if (isDelimiter(c)) {
          in = false;
          sqlBuilder.append(c);
          columns.add(temp.toString().toUpperCase());
        } else {
          temp.append(c);
        }
      } else
        sqlBuilder.append(c);
    }
    if (in && temp.length() > 0) {
      columns.add(temp.toString().toUpperCase());
    }
    if (sqlBuilder.length() == 0)
      columns.add(0, sql);
    else
      columns.add(0, sqlBuilder.toString());
    return columns;
  }
  
  /**
   * Returns every borrowed connection to the host and closes every opened one, logging close
   * failures without propagating them. Both caches are then cleared, so a later getConnection on
   * this reader opens or borrows connections anew. The host connection is not closed here.
   */
  @Override
  public void close() throws IOException {
    if (borrowedConnections != null) {
      for(Map.Entry<String,Connection> p : borrowedConnections.entrySet()) {
        host.returnConnection(p.getKey(), p.getValue());
      }
      borrowedConnections.clear();
    }
    if (ownedConnections != null && ownedConnections.size() > 0) {
      for(Map.Entry<String,Connection> p : ownedConnections.entrySet()) {
        try {
          p.getValue().close();
        }
        catch(Throwable e) {
          logger.error("close connection exception : " + p.getKey(), e);
        }
      }
      ownedConnections.clear();
    }
  }
}
