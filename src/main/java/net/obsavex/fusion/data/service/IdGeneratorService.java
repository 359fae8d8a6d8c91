package net.obsavex.fusion.data.service;

/**
 * ID 结点生成服务.
 *
 */
public interface IdGeneratorService {

	/**
	 * 升序生成ID.
	 */
	public long getNextId();

}
