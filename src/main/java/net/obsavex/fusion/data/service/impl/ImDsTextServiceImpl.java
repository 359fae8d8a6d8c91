package net.obsavex.fusion.data.service.impl;

import net.obsavex.fusion.data.model.ImDsText;
import net.obsavex.fusion.data.service.ImDsTextService;

import org.springframework.stereotype.Service;

/**
 * 存储文本类型数据源表 ServiceImpl
 */
@Service
public class ImDsTextServiceImpl extends BaseServiceImpl<ImDsText> implements ImDsTextService {
}
