/*
 * Reads product groups (ImProdGroup) and checks a group's stored SQL before saving it. The list
 * and count methods share their filters: tenantId and groupName are substring matches and
 * groupType is exact. saveOrUpdate parses the group's SQL with Druid in this service's database
 * dialect, but only when the group type equals the caller-supplied sqlType. In that case the SQL
 * must contain only SELECT statements that start with the columns STOCK_CODE and REG_CODE. The
 * group is then saved through the base class.
 */
package net.obsavex.fusion.data.service.impl;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.ast.statement.SQLSelectStatement;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.model.ImProdGroup;
import net.obsavex.fusion.data.service.ImProdGroupService;
import net.obsavex.fusion.data.utils.DruidSQLUtils;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 分组信息服务类
 */
@Service
public class ImProdGroupServiceImpl extends BaseServiceImpl<ImProdGroup> implements ImProdGroupService {

    /**
     * 根据条件查找
     */
    @Override
    public List<ImProdGroup> getImProdGroupList(String groupName, String tenantId, String groupType, int page, int rows) {
        StringBuilder jpql = new StringBuilder("from ImProdGroup where 1=1 ");
        Map<String, Object> param = new HashMap<String, Object>();

        // Tenant is a LIKE match, so a filter of "01" also returns tenant "101".
        if (StringUtils.isNotEmpty(tenantId)) {
            jpql.append(" and tenantId like :tenantId ");
            param.put("tenantId", "%" + tenantId + "%");
        }

        // The group name is a substring match here, while getGroupListByGroupName needs the exact
        // name.
        if (StringUtils.isNotEmpty(groupName)) {
            jpql.append("  and groupName like :groupName ");
            param.put("groupName", "%" + groupName + "%");
        }

        if (StringUtils.isNotEmpty(groupType)) {
            jpql.append(" and groupType = :groupType ");
            param.put("groupType", groupType);
        }

        return super.find(jpql.toString(), param, page, rows);
    }

    @Override
    public Long getCount(String groupName, String tenantId, String groupType) {
        // Mirrors the filters of getImProdGroupList so that paging totals line up with the list.
        StringBuilder jpql = new StringBuilder("select count(*) from ImProdGroup where 1=1 ");
        Map<String, Object> param = new HashMap<String, Object>();

        if (StringUtils.isNotEmpty(tenantId)) {
            jpql.append(" and tenantId like :tenantId ");
            param.put("tenantId", "%" + tenantId + "%");
        }

        if (StringUtils.isNotEmpty(groupName)) {
            jpql.append("  and groupName like :groupName ");
            param.put("groupName", "%" + groupName + "%");
        }

        if (StringUtils.isNotEmpty(groupType)) {
            jpql.append(" and groupType = :groupType ");
            param.put("groupType", groupType);
        }

        return super.count(jpql.toString(), param);
    }

    /**
     * 根据ID查找分组
     */
    @Override
    public ImProdGroup getByProdGroupId(String prodGroupId) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("prodGroupId", prodGroupId);

        return super.getByHql("from ImProdGroup where prodGroupId = :prodGroupId", param);
    }

    /**
     * 根据类型获取分组列表
     */
    @Override
    public List<ImProdGroup> getInvGroupList(String groupType) {
        StringBuilder jpql = new StringBuilder("");

        jpql.append(" from ImProdGroup where 1=1 ");
        Map<String, Object> param = new HashMap<String, Object>();
        // With no groupType, every group of every type is returned.
        if (StringUtils.isNotEmpty(groupType)) {
            jpql.append(" and groupType = :groupType");
            param.put("groupType", groupType);
        }
        return super.find(jpql.toString(), param);
    }

    @Override
    public void saveOrUpdate(ImProdGroup t, String sqlType) {
        // Validation runs only when sqlType is non-empty and equals the group's type; any other
        // group is saved without its SQL being checked.
        if (StringUtils.isNotEmpty(sqlType) && sqlType.equals(t.getGroupType())) {
            // A group of the SQL type with empty SQL skips parsing and is saved as is.
            if (!StringUtils.isEmpty(t.getGroupSql())) {

                String sql = t.getGroupSql();
                String dbType = this.getDbType();

                // The SQL may hold several statements, and each one is checked; a syntax error
                // thrown by the parser also stops the save.
                List<SQLStatement> stmtList = SQLUtils.parseStatements(sql, dbType);
                for (SQLStatement stmt : stmtList) {
                    if (stmt instanceof SQLSelectStatement) {
                        // The checks below rely on this collection's iteration order following the
                        // select list.
                        Collection<String> cols = DruidSQLUtils.getSelectColumns((SQLSelectStatement) stmt);
                        if (cols.size() < 2) {
                            throw new IllegalArgumentException("至少包含两列：STOCK_CODE, REG_CODE");
                        }
                        // A 1-based position counter: only columns 1 and 2 are checked,
                        // case-insensitively, so "select stock_code, reg_code, name from t"
                        // passes.
                        int colIndex = 0;
                        for (String col : cols) {
                            colIndex++;
                            if (colIndex == 1) {
                                if (!"STOCK_CODE".equalsIgnoreCase(col))
                                    throw new IllegalArgumentException("第1列必须为：STOCK_CODE");

                            } else if (colIndex == 2) {
                                if (!"REG_CODE".equalsIgnoreCase(col))
                                    throw new IllegalArgumentException("第2列必须为：REG_CODE");
                            }
                        }
                    } else {
                        // Any non-SELECT statement, such as an UPDATE, is rejected, and the throw
                        // happens before the save below.
                        throw new IllegalArgumentException("只能Select语句");
                    }
                }

            }
        }

        // Reached only when validation was skipped or every statement passed.
        super.saveOrUpdate(t);
    }

    @Override
    public List<ImProdGroup> getGroupListByGroupName(String groupName) {
        StringBuilder jpql = new StringBuilder("from ImProdGroup where 1=1 ");
        Map<String, Object> param = new HashMap<String, Object>();

        if (StringUtils.isNotEmpty(groupName)) {
            // Exact name match, unlike the LIKE in getImProdGroupList; an empty name returns every
            // group.
            jpql.append("  and groupName =:groupName ");
            param.put("groupName", groupName);
        }

        return super.find(jpql.toString(), param);
    }
}
