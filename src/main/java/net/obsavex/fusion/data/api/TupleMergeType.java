package net.obsavex.fusion.data.api;

/**
 * How a new tuple is combined with tuples already present.
 */
public enum TupleMergeType {
	/*
	 * 按键值主键处理.
	 */
	MT_PK,
	/**
	 * 用新的替换旧的.
	 */
	MT_REPLACE,
	/**
	 * 参考原始元组编号更新.
	 */
	MT_UPDATE,
	/**
	 * 直接添加.
	 */
	MT_NO
}
