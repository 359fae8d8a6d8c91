/*
 * Turns a JSON array of name/value objects from the page into a map, keyed by each object's name;
 * a repeated name keeps the last value.
 */
package net.obsavex.fusion.data.service.impl.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class FormatUtil {

  /**
   * 整理前台传过来的Data
   * 
   * @param aoData
   * @return
   */
  public static Map<String, Object> formatAoData(String aoData) {
    Map<String, Object> aoJson = new HashMap<String, Object>();
    JSONArray jsonArray = JSONArray.parseArray(aoData);
    for (Object obj : jsonArray) {
      JSONObject objItem = null;
      try {
        objItem = (JSONObject) obj;
        aoJson.put((String) objItem.get("name"), objItem.get("value"));
      } catch (Exception e) {
        // Reading stops at the first element that is not a JSON object, and the pairs read before
        // it are kept.
        break;
      }
    }

    return aoJson;
  }
}
