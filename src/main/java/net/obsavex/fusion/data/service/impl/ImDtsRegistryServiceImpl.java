package net.obsavex.fusion.data.service.impl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImDtsRegistry;
import net.obsavex.fusion.data.service.ImDtsRegistryService;
import net.obsavex.fusion.data.service.ImServicePack;
import net.obsavex.fusion.data.service.impl.util.IndexSystemBindingHelper;
import net.obsavex.xbrl.core.XbrlUrlResolver;

import org.apache.commons.lang.StringUtils;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.jdbc.SerializableBlobProxy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import system.io.compression.ZipEntry;
import system.io.compression.ZipInputStream;

/**
 * 注册的DTS信息表 ServiceImpl
 */
@Service
public class ImDtsRegistryServiceImpl extends BaseServiceImpl<ImDtsRegistry> implements ImDtsRegistryService {

    @Autowired
    @Lazy
    private ImServicePack servicePack;

    @Override
    public List<ImDtsRegistry> findByDtsEntryURL(String dtsURL) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("dtsEntryURL", dtsURL);
        return super.find("from ImDtsRegistry where dtsEntryURL = :dtsEntryURL", param);
    }

    /**
     * entryId is a plain property of the registry here, not an association path as in
     * ImDataScheme.
     */
    @Override
    public List<ImDtsRegistry> findByEntryId(String entryId) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("entryId", entryId);
        return super.find("from ImDtsRegistry where entryId = :entryId", param);
    }

    /**
     * entryId matches exactly, while dtsName and dtsEntryURL match as substrings, so "core"
     * becomes "%core%". An empty value drops its filter.
     */
    @Override
    public List<ImDtsRegistry> getImEntryList(String entryId, String dtsName, String dtsEntryURL, int page, int rows) {
        StringBuilder hql = new StringBuilder("from ImDtsRegistry where 1=1 ");
        Map<String, Object> params = new HashMap<String, Object>();
        if (StringUtils.isNotEmpty(entryId)) {
            hql.append(" and entryId =:entryId ");
            params.put("entryId", entryId);
        }
        if (StringUtils.isNotEmpty(dtsName)) {
            hql.append("  and dtsName like :dtsName ");
            params.put("dtsName", "%" + dtsName + "%");
        }
        if (StringUtils.isNotEmpty(dtsEntryURL)) {
            hql.append(" and dtsEntryURL like :dtsEntryURL");
            params.put("dtsEntryURL", "%" + dtsEntryURL + "%");
        }
        return super.find(hql.toString(), params, page, rows);
    }

    /**
     * Has to keep the same filters as getImEntryList so that the total agrees with the paged list.
     */
    @Override
    public Long getCount(String entryId, String dtsName, String dtsEntryURL) {
        StringBuilder hql = new StringBuilder("select count(*) from ImDtsRegistry where 1=1 ");
        Map<String, Object> params = new HashMap<String, Object>();
        if (StringUtils.isNotEmpty(entryId)) {
            hql.append(" and entryId =:entryId ");
            params.put("entryId", entryId);
        }
        if (StringUtils.isNotEmpty(dtsName)) {
            hql.append("  and dtsName like :dtsName ");
            params.put("dtsName", "%" + dtsName + "%");
        }
        if (StringUtils.isNotEmpty(dtsEntryURL)) {
            hql.append(" and dtsEntryURL like :dtsEntryURL");
            params.put("dtsEntryURL", "%" + dtsEntryURL + "%");
        }
        return super.count(hql.toString(), params);
    }

	/**
	 * A new helper is built for each call, so no binding state is shared between calls, and all
	 * the work happens in binding().
	 */
	@Override
    public void saveDtsBinding(String entryId, String dtsId, String dtsURL,
                               XbrlUrlResolver resolver) {

        IndexSystemBindingHelper helper = new IndexSystemBindingHelper();
        helper.setEntryId(entryId);
        helper.setEntryURL(dtsURL);
        helper.setDtsId(dtsId);
        helper.setXbrlUrlResolver(resolver);
        helper.setServicePack(servicePack);

        helper.binding();
    }

    /**
     * Reads only the first row for the DTS id. No row, a null DTSCONTENT or empty content yields
     * an empty list.
     */
    @Override
    public List<Map<String, String>> processXsdFile(String dtsId) throws IOException {
        List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
        StringBuffer hql = new StringBuffer();
        hql.append("SELECT DTS_CONTENT DTSCONTENT FROM XDB_DTS_INFO WHERE DTS_ID =:dtsId");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("dtsId", dtsId);
        List rtnList = super.findBySql(hql.toString(), params);
        if (rtnList != null && rtnList.size() > 0) {
            Map<String, Object> map = (Map) rtnList.get(0);
            Object blobFile = map.get("DTSCONTENT");
            if (blobFile != null) {
                // 将对象转为byte数组
                byte[] data = null;
                // When no dialect is available, the value is handled as a plain byte array, the
                // same path taken on MySQL.
                Dialect d = this.getDialect();
                String dialect = "mysql";
                if (d != null) {
                    dialect = d.toString().toLowerCase();
                }
                // On Oracle and DM dialects the column comes back as a Hibernate blob proxy, so
                // the real Blob is unwrapped from its invocation handler. Other databases return
                // the bytes directly.
                if (dialect.contains("oracle") || dialect.contains("dmdialect")) {
                    SerializableBlobProxy myBlobProxy = (SerializableBlobProxy) Proxy.getInvocationHandler(blobFile);
                    Blob blob = myBlobProxy.getWrappedBlob();
                    try {
                        // JDBC Blob positions start at 1, and the int cast caps the read at
                        // Integer.MAX_VALUE bytes. A failed read is thrown to the caller.
                        data = blob.getBytes(1, (int) blob.length());
                    } catch (SQLException e) {
                        throw new IOException(e);
                    }
                } else {
                    data = (byte[]) blobFile;
                }
                if (data != null && data.length > 0) {
                    XbrlUrlResolver urlResolver = new XbrlUrlResolver();
                    String baseDir = String.valueOf(urlResolver.getCacheBase()) + File.separator;
                    InputStream inputStream = new ByteArrayInputStream(data);
                    ZipInputStream zis = null;
                    try {
                        // Entry names in the archive are decoded as GBK.
                        zis = new ZipInputStream(inputStream, "GBK");
                        ZipEntry entry = zis.getNextEntry();
                        while (entry != null) {
                            String fileName = entry.getName();
                            // Directory entries, whose names end in /, are skipped before the http
                            // check.
                            if (fileName.endsWith("/")) {
                                entry = zis.getNextEntry();
                                continue;
                            }
                            // Every file must sit under a top folder whose name starts with http,
                            // compared case-insensitively. The first file that does not aborts the
                            // whole read with an IOException, even if .xsd files were already
                            // collected.
                            if (!StringUtils.startsWithIgnoreCase(fileName,"http")) {
                                throw new IOException("文件的首目录应为: http");
                            }
                            // Other files under http pass the check but are not listed.
                            if(!(StringUtils.endsWithIgnoreCase(fileName, ".xsd"))){
                                entry = zis.getNextEntry();
                                continue;
                            }
                            String newFileName = this.fixHttpScheme(fileName);
                            String name = extractFileName(newFileName);
                            HashMap<String, String> resultMap = new HashMap<String, String>();
                            resultMap.put("dtsId", newFileName);
                            resultMap.put("dtsName", name);
                            resultList.add(resultMap);
                            entry = zis.getNextEntry();
                        }
                    } catch (IOException e) {
                        // Read errors are printed and then rethrown, so the caller still receives
                        // them, and the finally block closes the stream on every path.
                        e.printStackTrace();
                        throw e;
                    } finally {
                        if (zis != null) {
                            try {
                                zis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                throw e;
                            }
                        }
                    }
                }
            }
        }
        return resultList;
    }

	/**
	 * For each registration of the entry, the concepts and views keyed by its DTS id are removed
	 * before the registration itself.
	 */
	@Override
	public void deleteByEntryId(String entryId) {
		List<ImDtsRegistry> listDtsRegistry = findByEntryId(entryId);
		if(listDtsRegistry != null && listDtsRegistry.size() > 0){
			for(ImDtsRegistry registry : listDtsRegistry){
				String dtsId = registry.getDtsId();
				servicePack.getDtsConceptService().deleteByDtsId(dtsId);
				servicePack.getDtsViewService().deleteByDtsId(dtsId);
				super.delete(registry);
			}
		}
		
	}
	
	
	/**
	 * Only the exact lower-case prefix http/ is rewritten. An entry starting with HTTP/ passes the
	 * earlier case-insensitive check but is returned unchanged.
	 */
	private String fixHttpScheme(String newFileName) {
        if(StringUtils.isEmpty(newFileName)){
            return "";
        }
        if(newFileName.startsWith("http/")){
            newFileName = "http://" + newFileName.substring("http/".length());
        }
        return newFileName;
    }

    /**
     * The last / wins, and a backslash is used only when the name has no /, so dir\core.xsd gives
     * core.xsd.
     */
    private String extractFileName(String newFileName) {
        if(StringUtils.isEmpty(newFileName)){
            return "";
        }
        if( newFileName.lastIndexOf("/") != -1){
            newFileName = newFileName.substring(newFileName.lastIndexOf("/")+1);
        }else if(newFileName.lastIndexOf("\\") != -1){
            newFileName = newFileName.substring(newFileName.lastIndexOf("\\")+1);
        }
        return newFileName;
    }

	/**
	 * Matches registries whose dtsEntryURL equals the dts value of a TemplateConceptConfig for the
	 * template's report type. The query has no distinct, so a registry linked through several
	 * configs appears once for each of them.
	 */
	@Override
	public List<ImDtsRegistry> getByTemplateId(String templateId) {
		String hql = "select idr from ImDtsRegistry idr, TemplateConceptConfig tcc, CrTemplate ct "
				+ "where idr.dtsEntryURL = tcc.dts and tcc.reportType = ct.reportType and ct.id = :templateId";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("templateId", templateId);
		return super.find(hql, map);
	}

}
