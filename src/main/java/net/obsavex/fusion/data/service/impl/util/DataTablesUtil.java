package net.obsavex.fusion.data.service.impl.util;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DataTablesUtil {
  /**
   * 每页显示的条数
   * 
   * @param dataTablesParams
   * @return
   */
  public static int getRows(Map<String, Object> dataTablesParams) {
    // Ten rows is kept when the value is missing, empty or not an integer.
    int rows = 10;
    Object iDisplayLength = dataTablesParams.get("iDisplayLength");
    // An integer value is parsed from its string form, so both numbers and numeric strings are
    // accepted.
    if (iDisplayLength != null && !StringUtils.isEmpty(iDisplayLength.toString())) {
      try {
        rows = Integer.valueOf(iDisplayLength.toString());
      } catch (Exception e) {

      }
    }
    return rows;
  }

  /**
   * 当前页码
   * 
   * @param dataTablesParams
   * @return
   */
  public static int getPage(Map<String, Object> dataTablesParams) {
    int iDisplayStart = 0;
    int iDisplayLength = 10;
    Object obj = dataTablesParams.get("iDisplayStart");
    if (obj != null && !StringUtils.isEmpty(obj.toString())) {
      try {
        iDisplayStart = Integer.valueOf(obj.toString());
      } catch (Exception e) {

      }
    }
    obj = dataTablesParams.get("iDisplayLength");
    if (obj != null && !StringUtils.isEmpty(obj.toString())) {
      try {
        iDisplayLength = Integer.valueOf(obj.toString());
      } catch (Exception e) {

      }
    }
    // Pages are one-based; for example, a start of 20 with 10 rows gives page 3. Zero rows is page 1.
    return iDisplayLength > 0 ? (iDisplayStart / iDisplayLength) + 1 : 1;
  }

}
