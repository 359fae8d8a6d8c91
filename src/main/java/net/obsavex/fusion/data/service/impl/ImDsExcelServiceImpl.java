package net.obsavex.fusion.data.service.impl;

import net.obsavex.fusion.data.model.ImDsExcel;
import net.obsavex.fusion.data.service.ImDsExcelService;

import org.springframework.stereotype.Service;

/**
 * 存储excel类型数据源信息 ServiceImpl
 */
@Service
public class ImDsExcelServiceImpl extends BaseServiceImpl<ImDsExcel> implements ImDsExcelService {
}
