package net.obsavex.fusion.data.service;

import java.util.List;

import net.obsavex.fusion.data.model.ImProdGroup;

/**
 * 数据组合 Service类
 *
 */
public interface ImProdGroupService extends ImBaseService<ImProdGroup> {

    /**
     * Paged list. getCount takes the same groupName, tenantId and groupType filters.
     */
    List<ImProdGroup> getImProdGroupList(String groupName, String tenantId, String groupType, int page, int rows);

    Long getCount(String groupName, String tenantId, String groupType);

    ImProdGroup getByProdGroupId(String prodGroupId);

    List<ImProdGroup> getInvGroupList(String groupType);


    /**
     * Saves or updates the group with an extra sqlType value.
     */
    void saveOrUpdate(ImProdGroup prodGroup, String sqlType);

    /**
     * Returns a list because several groups may share one name.
     */
    List<ImProdGroup> getGroupListByGroupName(String groupName);
}
