package net.obsavex.fusion.data.api;

/**
 * Tuple键类别.
 * 
 */
public enum TupleKeyType {
	/**
	 * SQL主键查询.
	 */
	PK_SP,
	/**
	 * 数据库主键(自增编号)查询.
	 */
	PK_NP
}
