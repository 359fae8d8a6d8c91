/*
 * Pairs each of the four constants with a Hibernate Type singleton, set once in the constructor
 * and returned by getType.
 */
package net.obsavex.fusion.data.service;

import org.hibernate.type.BinaryType;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;
import org.hibernate.type.TimestampType;
import org.hibernate.type.Type;

public enum NullValue {
	Long(LongType.INSTANCE), Binary(BinaryType.INSTANCE), Timestamp(TimestampType.INSTANCE), String(StringType.INSTANCE);
	private NullValue(Type t) {
		type = t;
	}

	private Type type;

	public Type getType() {
		return type;
	}
}
