/*
 * Declares a paged lookup of initialization parameters filtered by name and data scheme, a count
 * over the same filters, and deletion by scheme.
 */
package net.obsavex.fusion.data.service;

import java.util.List;

import net.obsavex.fusion.data.model.ImInitParam;

/**
* <p>初始化变量Service接口</p>
* @ClassName: ImInitParamService
*/
public interface ImInitParamService extends ImBaseService<ImInitParam> {
    List<ImInitParam> getImInitParamList(String name, String dataSchemeId, int currentPage, int showNum);

    Long getCount(String name, String dataSchemeId);

    void deleteBySchemeId(String schemeId);
}
