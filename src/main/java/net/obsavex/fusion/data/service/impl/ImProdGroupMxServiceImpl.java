/*
 * Reads product group detail rows (ImProdGroupMx) through the inherited find, count and getByHql
 * helpers, building HQL with named parameters. getImProdGroupMxList and getCount append the same
 * optional filters, so the page contents and the total only agree while both are changed together.
 * An empty or null filter string drops that condition instead of matching empty values.
 */
package net.obsavex.fusion.data.service.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.obsavex.fusion.data.model.ImProdGroupMx;
import net.obsavex.fusion.data.service.ImProdGroupMxService;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 分组明细服务类
 */
@Service
public class ImProdGroupMxServiceImpl extends BaseServiceImpl<ImProdGroupMx> implements ImProdGroupMxService {

    /**
     * 根据分组ID查找产品代码
     */
    @Override
    public Set<String> getProdGroupMx(String groupId) {

        // A set, so rows that share a product code collapse into one entry, and the result carries
        // no particular order.
        Set<String> catCodes = new HashSet<String>();

        Map<String, Object> param = new HashMap<String, Object>();
        StringBuilder jpql = new StringBuilder("from ImProdGroupMx where prodGroupId = :prodGroupId ");

        jpql.append(" and prodGroupId = :prodGroupId ");
        param.put("prodGroupId", groupId);

        // Each matching detail row adds its product code; with no rows the empty set is returned,
        // never null.
        for (ImProdGroupMx imProdGroupMx : super.find(jpql.toString(), param)) {
            catCodes.add(imProdGroupMx.getProdCode());
        }

        return catCodes;
    }

    /**
     * 根据条件查找
     */
    @Override
    public List<ImProdGroupMx> getImProdGroupMxList(String prodGroupId, String prodCode, int page, int rows) {
        // The always-true "1=1" lets every optional filter below begin with "and" whether or not
        // an earlier one was added.
        StringBuilder jpql = new StringBuilder("from ImProdGroupMx where 1=1 ");
        Map<String, Object> param = new HashMap<String, Object>();

        if (StringUtils.isNotEmpty(prodGroupId)) {
            jpql.append(" and prodGroupId = :prodGroupId ");
            param.put("prodGroupId", prodGroupId);
        }

        if (StringUtils.isNotEmpty(prodCode)) {
            jpql.append("  and prodCode like :prodCode ");
            // Wrapped for a substring match: "AB" becomes "%AB%" and matches "XAB1"; any % or _
            // typed by the caller also acts as a LIKE wildcard.
            param.put("prodCode", "%" + prodCode + "%");
        }

        // The paging values go unchanged to the inherited find, so their meaning is set there.
        return super.find(jpql.toString(), param, page, rows);
    }

    /**
     * Counts under the same optional filters as the list query.
     */
    @Override
    public Long getCount(String prodGroupId, String prodCode) {
        // The same filters as getImProdGroupMxList, so this total matches the unpaged size of that
        // list.
        StringBuilder jpql = new StringBuilder("select count(*) from ImProdGroupMx where 1=1 ");
        Map<String, Object> param = new HashMap<String, Object>();

        if (StringUtils.isNotEmpty(prodGroupId)) {
            jpql.append(" and prodGroupId = :prodGroupId ");
            param.put("prodGroupId", prodGroupId);
        }

        if (StringUtils.isNotEmpty(prodCode)) {
            jpql.append("  and prodCode like :prodCode ");
            param.put("prodCode", "%" + prodCode + "%");
        }

        return super.count(jpql.toString(), param);
    }

    @Override
    public ImProdGroupMx getByGroupMxId(String groupMxId) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("groupMxId", groupMxId);

        // Looks up a single row by its detail ID.
        return super.getByHql("from ImProdGroupMx where groupMxId = :groupMxId", param);
    }

    @Override
    public List<ImProdGroupMx> getByProdGroupId(String prodGroupId) {
        Map<String, Object> param = new HashMap<String, Object>();
        StringBuilder jpql = new StringBuilder("from ImProdGroupMx where 1=1 ");

        // With an empty prodGroupId nothing is filtered and every detail row is returned.
        if (StringUtils.isNotEmpty(prodGroupId)) {
            jpql.append(" and prodGroupId = :prodGroupId ");
            param.put("prodGroupId", prodGroupId);
        }

        return super.find(jpql.toString(), param);
    }

}
