/*
 * A dynamic bean built on BasicDynaBean. It stores values under the descriptor's own name and
 * answers zero or false for unset primitive properties. It also accepts String for Clob properties
 * and byte[] for Blob properties, and it can carry extra context objects collected through
 * addTupleContext.
 */
package net.obsavex.fusion.data.utils;

import java.sql.Blob;
import java.sql.Clob;
import java.util.Map;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;

public class DynaBeanImpl extends BasicDynaBean {

	private static final long serialVersionUID = 1L;

	private Object tupleContext;

	/**
	 * Construct a new <code>DynaBean</code> associated with the specified
	 * <code>DynaClass</code> instance.
	 *
	 * @param dynaClass
	 *            The <code>DynaClass</code> we are associated with
	 */
	public DynaBeanImpl(DynaClass dynaClass) {
		super(dynaClass);
	}

	public void addTupleContext(Object control) {
		if (control == null)
			return;
		// The first object is held on its own, and a second one turns it into a two-element
		// Object[]. Later objects are passed with that array to
		// system.xmlmind.util.ArrayUtil.append. A first object that is itself an Object[] is taken
		// as the array.
		if (tupleContext == null)
			tupleContext = control;
		else if (tupleContext instanceof Object[])
			tupleContext = system.xmlmind.util.ArrayUtil.append((Object[]) tupleContext, control, Object.class);
		else
			tupleContext = new Object[] { tupleContext, control };
	}

	public Object getTupleContext() {
		return tupleContext;
	}

	@Override
	public void set(String name, Object value) {
		DynaProperty descriptor = getDynaProperty(name);
		// Unknown property names are ignored without error, and the value is stored with no type
		// check.
		if (values == null || descriptor == null)
			return;
		values.put(descriptor.getName(), value);
	}

	public boolean contains(String name, String key) {
		if (!values.containsKey(name))
			return false;
		Object value = values.get(name);
		if (value == null)
			return false;
		// Only a Map-valued property can hold keys; any other non-null value prints a message to
		// standard output and counts as absent.
		if (value instanceof Map) {
			return ((Map) value).containsKey(key);
		}
		System.out.println("Non-mapped property for '" + name + "(" + key + ")'");
		return false;
	}

	@Override
	public Object get(String name) {
		Object ret = values.get(name);
		if (ret != null)
			return ret;
		// Falls back to the descriptor's own name when it differs from the name asked for, then to
		// zero or false for primitive types. An unknown name or a non-primitive type gives null.
		DynaProperty descriptor = getDynaProperty(name);
		if ((descriptor != null) && (!(name.equals(descriptor.getName())))) {
			ret = values.get(descriptor.getName());
			if (ret != null)
				return ret;
		}
		Class type = (descriptor == null) ? null : descriptor.getType();
		if ((type == null) || (type.isPrimitive())) {
			if (type == null)
				return ret;
			if (type == Boolean.TYPE)
				ret = Boolean.FALSE;
			else if (type == Byte.TYPE)
				ret = new Byte((byte) 0);
			else if (type == Character.TYPE)
				ret = new Character('\0');
			else if (type == Double.TYPE)
				ret = new Double(0.0D);
			else if (type == Float.TYPE)
				ret = new Float(0.0F);
			else if (type == Integer.TYPE)
				ret = new Integer(0);
			else if (type == Long.TYPE)
				ret = new Long(0L);
			else {
					ret = (type == Short.TYPE) ? new Short((short) 0) : null;
			}
		}
		return ret;
	}

	protected DynaProperty getDynaProperty(String name) {
		return getDynaClass().getDynaProperty(name);
	}

	@Override
	protected boolean isAssignable(Class<?> dest, Class<?> source) {
		if (super.isAssignable(dest, source)) {
			return true;
		}
		if (Clob.class.isAssignableFrom(dest) && (source == String.class)) {
			return true;
		}

		if (Blob.class.isAssignableFrom(dest) && (source == byte[].class)) {
			return true;
		}

		return false;
	}

}
