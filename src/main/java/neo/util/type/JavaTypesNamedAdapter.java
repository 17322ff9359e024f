package neo.util.type;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import neo.util.CollectionUtil;

/**
 * Support for getXXX and setXXX methods for the JavaTypesNamedXXX classes.
 * Subclasses simply need to handle object get via
 * {@link #getObject(String)} and object set via {@link #setObject(String,Object)}.
 *
 * @see JavaTypesIndexedAdapter
 */
public abstract class JavaTypesNamedAdapter implements JavaTypesNamedAccess
{
	/**
	 * Subclasses supply only getObject and setObject. Every typed getter and setter here is final
	 * and goes through them, so they cannot be overridden one at a time.
	 */
	public abstract Object getObject(String name);

	/**
	 * @param name index to use
	 * @return an array of the given array type
	 */
	public final Object getArray(String name, Class arrayType)
	{
		// Arrays, lists and sets are built by CollectionUtil from the stored value. The indexed
		// adapter instead refuses getArray.
		return CollectionUtil.makeArray(arrayType, getObject(name));
	}

	public final List getList(String name)
	{
		return CollectionUtil.makeList(getObject(name));
	}

	public final Set getSet(String name)
	{
		return CollectionUtil.makeSet(getObject(name));
	}

	public final byte[] getBinary(String name)
	{
		// This is a plain cast: null comes back as null, and any value that is not a byte[] throws
		// ClassCastException.
		return (byte[]) getObject(name);
	}

	/**
	 * A common pattern in result sets is to use a string for boolean fields
	 *
	 * @param name the index to use
	 * @return true if the value at this index is the Boolean true, or the String
	 *         "true"
	 */
	public final boolean getBoolean(String name)
	{
		// Same rules as the indexed adapter: null is false, strings go through Boolean.valueOf,
		// and any other type throws.
		Object o = this.getObject(name);
		if (o == null)
		{
			return false;
		}
		if (o instanceof Boolean)
		{
			return ((Boolean) o).booleanValue();
		}
		if (o instanceof String)
		{
			return Boolean.valueOf((String) o).booleanValue();
		}
		throw new IllegalArgumentException("JavaTypesIndexedAdapter.getBoolean(): handles Boolean, null and String, but not " + o);
	}

	public final byte getByte(String name)
	{
		return PrimitivesConverter.toByte(getObject(name));
	}

	public final char getChar(String name)
	{
		return PrimitivesConverter.toChar(getObject(name));
	}

	public final Date getDate(String name, String format)
	{
		return ObjectConverter.toDate(getObject(name), format);
	}

	public final Date getDate(String name)
	{
		return ObjectConverter.toDate(getObject(name));
	}

	public final double getDouble(String name)
	{
		return PrimitivesConverter.toDouble(getObject(name));
	}

	public final float getFloat(String name)
	{
		return PrimitivesConverter.toFloat(getObject(name));
	}

	public final int getInt(String name)
	{
		return PrimitivesConverter.toInt(getObject(name));
	}

	public final long getLong(String name)
	{
		return PrimitivesConverter.toLong(getObject(name));
	}

	/**
	 * @param name index to use
	 * @return the object as a map. If the object cannot be converted
	 *         to a map, throw an error
	 */
	public final Map getMap(String name)
	{
		// This is a plain cast: null comes back as null, and a value of another type throws
		// ClassCastException.
		return (Map) this.getObject(name);
	}

	public final short getShort(String name)
	{
		return PrimitivesConverter.toShort(getObject(name));
	}

	public final String getString(String name)
	{
		return ObjectConverter.toString(getObject(name));
	}

	public abstract void setObject(String name, Object value);

	public final void setBoolean(String name, boolean value)
	{
		// Uses the shared Boolean constants. Every primitive setter boxes its value and delegates
		// to setObject.
		setObject(name, value ? Boolean.TRUE : Boolean.FALSE);
	}

	public final void setByte(String name, byte value)
	{
		setObject(name, new Byte(value));
	}

	public final void setChar(String name, char value)
	{
		setObject(name, new Character(value));
	}

	public final void setDouble(String name, double value)
	{
		setObject(name, new Double(value));
	}

	public final void setFloat(String name, float value)
	{
		setObject(name, new Float(value));
	}

	public final void setInt(String name, int value)
	{
		setObject(name, new Integer(value));
	}

	public final void setLong(String name, long value)
	{
		setObject(name, new Long(value));
	}

	public final void setShort(String name, short value)
	{
		setObject(name, new Short(value));
	}
}
