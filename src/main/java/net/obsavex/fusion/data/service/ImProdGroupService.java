package net.obsavex.fusion.data.service;

import java.util.List;

import net.obsavex.fusion.data.model.ImProdGroup;

/**
 * 数据组合 Service类
 *
 */
public interface ImProdGroupService extends ImBaseService<ImProdGroup> {

    /**
     * Paged list. getCount takes the same owerId, id and name filters.
     */
    List<ImProdGroup> getImProdGroupList(String owerId, String prodGroupId, String prodGroupName, int from, int showNum);

    Long getCount(String owerId, String prodGroupId, String prodGroupName);

    ImProdGroup getByProdGroupId(String prodGroupId);

    List<ImProdGroup> getInvGroupList(String prodGroupId);


    /**
     * Saves or updates the group with an extra attach value.
     */
    void saveOrUpdate(ImProdGroup prodGroup, String attach);

    /**
     * Returns a list because several groups may share one name.
     */
    List<ImProdGroup> getGroupListByGroupName(String groupName);
}
