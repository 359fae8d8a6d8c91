package net.obsavex.fusion.data.service;

import net.obsavex.fusion.data.model.ImDsExcel;

/**
 * excel数据源.
 * 
 */
public interface ImDsExcelService extends ImBaseService<ImDsExcel> {

}
