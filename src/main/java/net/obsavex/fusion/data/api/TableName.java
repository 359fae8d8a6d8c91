/*
 * Immutable key that names a table, or a tuple when there is no table name. Both parts default to
 * "", and the hash is computed once at construction.
 */
package net.obsavex.fusion.data.api;

/**
 * 表名称对象. 无表名称时使用元组编号作为名称
 */
public class TableName {
	private final String tableName;

	private final String tupleTag;

	private int hashCodeValue;

	public TableName(String tableName) {
		this.tableName = tableName != null ? tableName : "";
		this.tupleTag = "";
		initHashCode();
	}

	public static TableName table(String tableName) {
		return new TableName(tableName);
	}

	public static TableName tuple(String tupleTag) {
		return new TableName("", tupleTag);
	}

	public TableName(String tableName, String tupleTag) {
		this.tableName = tableName != null ? tableName : "";
		this.tupleTag = tupleTag != null ? tupleTag : "";
		initHashCode();
	}

	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @return the tupleTag
	 */
	public String getTupleTag() {
		return tupleTag;
	}

	private void initHashCode() {
		// Example: table("A") gives 65 * 13 = 845, and tuple("T") gives 0 + "T".hashCode() = 84.
		this.hashCodeValue = tableName.hashCode() * 13;
		this.hashCodeValue += (null != tupleTag && tupleTag.length() > 0) ? tupleTag
				.hashCode() : 0;
	}

	@Override
	public int hashCode() {
		return hashCodeValue;
	}

	@Override
	public boolean equals(Object othr) {
		// Both parts must match, so table("x") differs from new TableName("x", "t").
		if (othr instanceof TableName) {
			TableName name = (TableName) othr;
			if (tableName.equals(name.tableName)
					&& tupleTag.equals(name.tupleTag))
				return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// Prints the table name when present, else the tuple tag, which may also be "".
		if (tableName.length() > 0)
			return tableName;
		else
			return tupleTag;
	}
}
