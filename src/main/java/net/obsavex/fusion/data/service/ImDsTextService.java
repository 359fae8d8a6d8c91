package net.obsavex.fusion.data.service;

import net.obsavex.fusion.data.model.ImDsText;

/**
 * txt数据源.
 * 
 */
public interface ImDsTextService extends ImBaseService<ImDsText> {

}
