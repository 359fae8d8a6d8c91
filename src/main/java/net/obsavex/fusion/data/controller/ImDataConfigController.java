/*
 * Handles the list, load, save, delete and table endpoints for data-fetch configurations
 * (ImDataConfig). It reads request parameters directly and replies with JSON through writeJson.
 * Most lookups go through the shared ImServicePack, which supplies the config, scheme, index,
 * product-group, axis-context and data-source services and the id generator; scheme orders and
 * entries use their own injected services. The save endpoint checks each referenced record before
 * writing, and each failed check replies at once with isSuccess false and a message. The last
 * endpoint answers a DataTables-style request whose parameters arrive as a JSON array of
 * name/value pairs.
 */
package net.obsavex.fusion.data.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.obsavex.fusion.data.model.ImAxisContext;
import net.obsavex.fusion.data.model.ImDataConfig;
import net.obsavex.fusion.data.model.ImDataScheme;
import net.obsavex.fusion.data.model.ImDataSchemeOrder;
import net.obsavex.fusion.data.model.ImDataSource;
import net.obsavex.fusion.data.model.ImIndex;
import net.obsavex.fusion.data.service.ImEntryService;
import net.obsavex.fusion.data.service.ImSchemeOrderService;
import net.obsavex.fusion.data.service.ImServicePack;
import net.obsavex.fusion.data.utils.LayuiUtils;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ImDataConfigController extends BaseController
{

	@Autowired
	private ImServicePack servicePack;
	
	@Autowired
	private ImSchemeOrderService schemeOrderService;
	@Autowired
	private ImEntryService entryService;
	
	/**
	 * 取数配置列表
	 * @param request
	 * @param response
	 */
	@RequestMapping("/im/im_data_config_list.do")
	public void imDataConfigList(HttpServletRequest request, HttpServletResponse response) {
        // The defaults are kept when a parameter is absent or not a number, because
        // Integer.parseInt throws NumberFormatException in both cases.
        int page = 1;
        int limit = 10;
        try {
        	page = Integer.parseInt(request.getParameter("page"));
        }catch(NumberFormatException e) {
        	e.printStackTrace();
        }
        try {
        	limit = Integer.parseInt(request.getParameter("limit"));
        }catch(NumberFormatException e) {
        	e.printStackTrace();
        }
        String schemeId = request.getParameter("schemeId");
        //指标名称或报表描述项
        String dataDesc = request.getParameter("dataDesc");
        String prodList = request.getParameter("prodList");
        String indexId = request.getParameter("indexId");
        String dataSourceId = request.getParameter("dataSourceId");
        Long count = servicePack.getDataConfigService().getCount(schemeId, dataDesc, prodList, indexId, dataSourceId);
        // Steps back one page when the requested page starts at or past the end. For example,
        // count 20, limit 10 and page 3 give offset 20, so page becomes 2. With count 0 and page
        // 1, the offset 0 is not below 0, so page becomes 0.
        if(((page - 1) * limit) >= count ) {
        	page -= 1;
        }
        List imDataConfigList = servicePack.getDataConfigService().getImDataConfigList(schemeId, dataDesc, prodList, indexId, dataSourceId, page, limit);
        // The total count is sent with the rows of the page in the table format built by
        // LayuiUtils.data.
        writeJson(LayuiUtils.data(count.intValue(), imDataConfigList), request, response);
    }
	
	
	/**
	 * 根据取数配置id获取取数配置信息
	 * @param request
	 * @param response
	 */
	@RequestMapping("/im/get_config_by_data_id.do")
	public void getConfigByDataId(HttpServletRequest request, HttpServletResponse response) {
		Map data = new HashMap();
		boolean bResult = false;
		ImDataConfig imDataConfig = null;
		String dataId = request.getParameter("dataId");
		// An empty or unknown dataId leaves isSuccess false and puts no entity key in the reply.
		if(StringUtils.isNotEmpty(dataId)) {
			imDataConfig = servicePack.getDataConfigService().getById(dataId);
		}
		if(imDataConfig != null) {
			data.put("entity", imDataConfig);
			bResult = true;
		}
		data.put("isSuccess", bResult);
		writeJson(data, request, response);
	}
	
	/**
	 * 保存或者更新一个取数配置
	 * @param request
	 * @param response
	 */
	@RequestMapping("/im/save_or_update_im_data-config.do")
	public void saveOrUpdateImDataConfig(HttpServletRequest request, HttpServletResponse response) {
		Map data = new HashMap();
        boolean isSuccess = false;
        String message = "保存失败";
        String dataId = request.getParameter("dataId");
        //取数方案
        String schemeId = request.getParameter("schemeId");
        // 指标Id
        String indexId = request.getParameter("indexId");
        //报表类别
        String reportType = request.getParameter("reportType");
        //业务分类
        String businessCategory = request.getParameter("businessCategory");
        // 产品类别
        String prodType = request.getParameter("prodType");
        // 产品组Id
        String prodGroupId = request.getParameter("prodGroupId");
        // 产品列表
        String prodList = request.getParameter("prodList");
        // 数据期间
        String dataPeriod = request.getParameter("dataPeriod");
        // 维度上下文Key
        String contextKey = request.getParameter("contextKey");
        // 数据源Id
        String dataSourceId = request.getParameter("dataSourceId");
        // 取数sql
        String dataSQL = request.getParameter("dataSQL");
        // 数据描述（报表描述项）
        String dataDesc = request.getParameter("dataDesc");
        //默认值
        String defaultValue = request.getParameter("defaultValue");
        // 元组模式
        String tupleMode = request.getParameter("tupleMode");
        // 过滤的子数据id
        String filterChildDataIDS = request.getParameter("filterChildDataIDS");
        //板块id
        String blockId = request.getParameter("blockId");
        //子方案排序id
        String schemeOrderId = request.getParameter("schemeOrderId");
        //语言类型
        String languageType = request.getParameter("languageType");
        // 档案id
        String entryId = request.getParameter("entryId");
        // 报告期
        String reportPeriods = request.getParameter("reportPeriods");
        // Each check below writes its own error reply and returns from inside the try. The shared
        // reply at the end of the method therefore runs only after a save or an exception.
        try {
        	ImDataScheme imDataScheme = null;
            if (StringUtils.isNotEmpty(schemeId)) {
            	imDataScheme = servicePack.getDataSchemeService().getById(schemeId);
            }
            if (imDataScheme == null) {
                data.put("isSuccess", isSuccess);
                message = "选中的取数方案不存在，请核对！";
                data.put("message", message);
                writeJson(data, request, response);
                return;
            }
            ImIndex imIndex = null;
            if (StringUtils.isNotEmpty(indexId)) {
                // An indexId equal to schemeId skips the index lookup and passes the check below.
                // Otherwise the index must exist, which also rejects an empty indexId, because
                // schemeId is known to be non-empty at this point.
                if (!StringUtils.equals(schemeId, indexId)) {
                	imIndex = servicePack.getIndexService().getByIndexId(indexId);
                }
            }
            if (imIndex == null && !StringUtils.equals(schemeId, indexId)) {
                data.put("isSuccess", isSuccess);
                message = "选中的指标元数据不存在，请核对！";
                data.put("message", message);
                writeJson(data, request, response);
                return;
            }
            if (StringUtils.isNotEmpty(prodGroupId)) {
                if (servicePack.getProdGroupService().getByProdGroupId(prodGroupId) == null) {
                    data.put("isSuccess", isSuccess);
                    message = "选中的产品组不存在，请核对！";
                    data.put("message", message);
                    writeJson(data, request, response);
                    return;
                }
            }
            if (StringUtils.isNotEmpty(contextKey)) {
                // Several keys are checked with one IN query, and then each requested key must be
                // among those returned. For "a,b" where only a exists, b fails the check.
                // StringUtils.split drops empty pieces, so "a,,b" checks just a and b.
                if (contextKey.contains(",")) {
                    String[] idSplits = StringUtils.split(contextKey, ',');
                    List<String> idList = Arrays.asList(idSplits);
                    Map paramsMap = new HashMap();
                    paramsMap.put("contextKeys", idList);
                    List<ImAxisContext> list = servicePack.getImAxisCtxService().find("from ImAxisContext where contextKey in (:contextKeys)", paramsMap);
                    List<String> foundKeys = list.stream().map(ImAxisContext::getContextKey).collect(Collectors.toList());
                    for(String id : idList) {
                    	if(!foundKeys.contains(id)) {
                    		data.put("isSuccess", false);
        					message = "选中的维度集合不存在，请核对！";
        					data.put("message", message);
        					writeJson(data, request, response);
        					return;
                    	}
                    }
                    
                } else {
                	ImAxisContext imAxisContext = servicePack.getImAxisCtxService().getById(contextKey);
                    if (imAxisContext == null) {
                        data.put("isSuccess", false);
                        message = "选中的维度集合不存在，请核对！";
                        data.put("message", message);
                        writeJson(data, request, response);
                        return;
                    }
                }
            }
            if (StringUtils.isNotEmpty(dataSourceId)) {
            	ImDataSource imDataSource = servicePack.getImDataSourceService().getById(dataSourceId);
                if (imDataSource == null) {
                    data.put("isSuccess", isSuccess);
                    message = "选中的数据源不存在，请核对！";
                    data.put("message", message);
                    writeJson(data, request, response);
                    return;
                }
            }
            if (StringUtils.isNotEmpty(schemeOrderId)) {
            	ImDataSchemeOrder imDataSchemeOrder = this.schemeOrderService.getById(schemeOrderId);
                if (imDataSchemeOrder == null) {
                    data.put("isSuccess", isSuccess);
                    message = "选中的子方案排序不存在，请核对！";
                    data.put("message", message);
                    writeJson(data, request, response);
                    return;
                }
            }
            // A dataId that is missing or matches nothing creates a new config with a generated
            // id, not the submitted one.
            ImDataConfig imDataConfig = null;
            if (StringUtils.isNotEmpty(dataId)) {
            	imDataConfig = servicePack.getDataConfigService().getById(dataId);
            }
            if (imDataConfig == null) {
            	imDataConfig = new ImDataConfig();
            	imDataConfig.setDataId(servicePack.getNextId() + "");
            }
            imDataConfig.setBusinessCategory(businessCategory);
            // An absent languageType defaults to 1. A non-numeric one throws, and the method ends
            // in the exception reply.
            imDataConfig.setLanguageType(languageType == null ? 1 : Integer.parseInt(languageType));
            imDataConfig.setContextKey(contextKey);
            imDataConfig.setReportPeriods(reportPeriods);
            imDataConfig.setDataDesc(dataDesc);
            imDataConfig.setDataPeriod(dataPeriod);
            imDataConfig.setDataSourceId(dataSourceId);
            if (StringUtils.isNotEmpty(dataSQL)) {
                // Exactly one of the two SQL fields is filled: text up to 4000 UTF-8 bytes goes in
                // dataSQL, and longer text goes in the CLOB field. Setting the other field to null
                // clears what an earlier save stored there. Chinese characters take three bytes
                // each, so 1500 of them (4500 bytes) go to the CLOB.
                if (dataSQL.getBytes(StandardCharsets.UTF_8).length <= 4000) {
                	imDataConfig.setDataSQL(dataSQL);
                	imDataConfig.setDataSQLClob(null);
                } else {
                	imDataConfig.setDataSQL(null);
                	imDataConfig.setDataSQLClob(dataSQL);
                }
            } else {
            	imDataConfig.setDataSQL(null);
            	imDataConfig.setDataSQLClob(null);
            }
            imDataConfig.setDefaultValue(defaultValue);
            imDataConfig.setFilterChildDataIDS(filterChildDataIDS);
            imDataConfig.setIndexId(indexId);
            imDataConfig.setProdGroupId(prodGroupId);
            imDataConfig.setProdList(prodList);
            imDataConfig.setProdType(prodType);
            imDataConfig.setReportType(reportType);
            imDataConfig.setSchemeId(schemeId);
            imDataConfig.setTupleMode(tupleMode);
            // 板块id
            imDataConfig.setStkBlockId(blockId);
            //子方案排序
            imDataConfig.setSchemeOrderId(schemeOrderId);
            
            // 档案id
            imDataConfig.setEntryId(entryId);
            // Every field is overwritten from the request, so a parameter left out of an update
            // sets that field to null on the entity; languageType falls back to 1 instead.
            this.servicePack.getDataConfigService().saveOrUpdate(imDataConfig);
            isSuccess = true;
            message = "保存成功";
        }
        catch (Exception e) {
            e.printStackTrace();
            message = "发生异常：" + e.getMessage();
        }
        data.put("isSuccess", isSuccess);
        data.put("message", message);
        writeJson(data, request, response);
	}
	
	/**
	 * 根据数据id删除一条取数配置信息
	 * @param request
	 * @param response
	 */
	@RequestMapping("/im/delete_im_data_config.do")
	public void deleteImDataConfig(HttpServletRequest request, HttpServletResponse response) {
        Map data = new HashMap();
        boolean isSuccess = false;
        String message = "删除失败";
        String dataId = request.getParameter("dataId");
        ImDataConfig imDataConfig = null;
        try {
            if (StringUtils.isNotEmpty(dataId)) {
            	imDataConfig = servicePack.getDataConfigService().getById(dataId);
            }
            // An empty or unknown dataId is reported as a failure with a not-found message.
            if (imDataConfig != null) {
            	servicePack.getDataConfigService().delete(imDataConfig);
                isSuccess = true;
                message = "删除成功";
            }
            else {
                message = "要删除的取数配置不存在，请核对！";
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            message = "发生异常：" + e.getMessage();
        }
        data.put("isSuccess", isSuccess);
        data.put("message", message);
        writeJson(data, request, response);
	}
	
	/**
	 * 根据数据id集合删除多条取数配置信息
	 * @param request
	 * @param response
	 */
	@RequestMapping("/im/delete_im_data_configs.do")
	public void deleteImDataConfigs(HttpServletRequest request, HttpServletResponse response) {
		Map data = new HashMap();
        boolean isSuccess = false;
        String message = "删除失败";
        String dataIds = request.getParameter("dataIds");
        ImDataConfig imDataConfig = null;
        try {
            // Ids are split on commas without trimming each one, and ids that match nothing are
            // skipped, so success is reported whenever the list is not blank. An exception stops
            // the loop and the reply reports failure, although ids before it may already be
            // deleted.
            if (dataIds != null && !"".equals(dataIds.trim())) {
                String[] dataIdsStrArr = dataIds.trim().split(",");
                for (int i = 0; i < dataIdsStrArr.length; i++) {
                	imDataConfig = servicePack.getDataConfigService().getById(dataIdsStrArr[i]);
                    if (imDataConfig != null) {
                    	servicePack.getDataConfigService().delete(imDataConfig);
                    }
                }
                isSuccess = true;
                message = "删除成功";
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            message = "发生异常：" + e.getMessage();
        }
        data.put("isSuccess", isSuccess);
        data.put("message", message);
        writeJson(data, request, response);
	}
	
	@RequestMapping(value = "/im/im_data_config_by_index_id.do")
	public void imDataConfigByIndexId(HttpServletRequest request, HttpServletResponse response) {
		String aoData = request.getParameter("aoData");
        int sEcho = 1;
        int iDisplayStart = 0;
        int iDisplayLength = 10;

        Map paramsMap = new HashMap();
        JSONArray jsonArray = JSONArray.parseArray(aoData);

        // Each entry is a name/value object. sEcho is echoed back incremented by one (sent 3,
        // returned 4), and all other names go into paramsMap. Any entry that fails to parse ends
        // the loop, and the entries read before it are kept.
        for (int i = 0; i < jsonArray.size(); i++) {
            try {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                String name = (String) obj.get("name");
                Object value = obj.get("value");
                if ("sEcho".equals(name)) {
                    sEcho = Integer.parseInt(value.toString()) + 1;
                } else {
                    paramsMap.put(name, value);
                }
            } catch (Exception e) {
                break;
            }
        }

        Object objPage_start = paramsMap.get("iDisplayStart");
        if (objPage_start != null) {
            iDisplayStart = (Integer.valueOf(objPage_start.toString())).intValue();
        }
        Object objPage_length = paramsMap.get("iDisplayLength");
        if (objPage_length != null) {
            iDisplayLength = (Integer.valueOf(objPage_length.toString())).intValue();
        }
        // A non-positive length is reset to 10, which also keeps the division below from dividing
        // by zero.
        if (iDisplayLength <= 0) {
            iDisplayLength = 10;
        }
        // Converts the row offset into a 1-based page number: start 20 and length 10 give page 3.
        // An offset inside a page rounds down, so start 25 also gives page 3.
        int index = iDisplayStart / iDisplayLength + 1;

        String indexId = (String) paramsMap.get("indexId");
        String schemeId = (String) paramsMap.get("schemeId");
        String node = (String) paramsMap.get("node");
        String templateId = (String) paramsMap.get("templateId");
        String entryId = (String) paramsMap.get("entryId");
        Long countL = null;
        List<Map> list = null;
        // Without a node, the configs are looked up by entry. If a templateId is given, it
        // replaces entryId with the entry found through entryService. With a node, they are looked
        // up by scheme and index.
        if (StringUtils.isEmpty(node)) {
        	if(!StringUtils.isEmpty(templateId)) {
        		entryId = entryService.getEntry(templateId).getEntryId();
        	}
            countL = this.servicePack.getDataConfigService().getCount(entryId);
            list = servicePack.getDataConfigService().getDatConfigByEntryId(schemeId, entryId, index, iDisplayLength);
        }
        else {
            countL = this.servicePack.getDataConfigService().getCount(schemeId, null, null, indexId, null);
            list = servicePack.getDataConfigService().getDatConfigByIndexId(schemeId, indexId, index, iDisplayLength);
        }

        Map data = new HashMap();
        data.put("sEcho", sEcho);
        // Both totals carry the same count, so the table shows no separate filtered total.
        data.put("iTotalRecords", countL);
        data.put("iTotalDisplayRecords", countL);
        data.put("aaData", list);

        writeJson(data, request, response);
	}
}
