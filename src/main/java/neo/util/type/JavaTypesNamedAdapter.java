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
	 * @param s index to use
	 * @return an array of the given array type
	 */
	public final Object getArray(String s, Class arrayType)
	{
		// Arrays, lists and sets are built by CollectionUtil from the stored value. The indexed
		// adapter instead refuses getArray.
		return CollectionUtil.makeArray(arrayType, getObject(s));
	}

	public final List getList(String s)
	{
		return CollectionUtil.makeList(getObject(s));
	}

	public final Set getSet(String s)
	{
		return CollectionUtil.makeSet(getObject(s));
	}

	public final byte[] getBinary(String s)
	{
		// This is a plain cast: null comes back as null, and any value that is not a byte[] throws
		// ClassCastException.
		return (byte[]) getObject(s);
	}

	/**
	 * A common pattern in result sets is to use a string for boolean fields
	 *
	 * @param s the index to use
	 * @return true if the value at this index is the Boolean true, or the String
	 *         "true"
	 */
	public final boolean getBoolean(String s)
	{
		// Same rules as the indexed adapter: null is false, strings go through Boolean.valueOf,
		// and any other type throws.
		Object o = this.getObject(s);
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

	public final byte getByte(String i)
	{
		return PrimitivesConverter.toByte(getObject(i));
	}

	public final char getChar(String i)
	{
		return PrimitivesConverter.toChar(getObject(i));
	}

	public final Date getDate(String i, String format)
	{
		return ObjectConverter.toDate(getObject(i), format);
	}

	public final Date getDate(String s)
	{
		return ObjectConverter.toDate(getObject(s));
	}

	public final double getDouble(String s)
	{
		return PrimitivesConverter.toDouble(getObject(s));
	}

	public final float getFloat(String s)
	{
		return PrimitivesConverter.toFloat(getObject(s));
	}

	public final int getInt(String s)
	{
		return PrimitivesConverter.toInt(getObject(s));
	}

	public final long getLong(String s)
	{
		return PrimitivesConverter.toLong(getObject(s));
	}

	/**
	 * @param s index to use
	 * @return the object as a map. If the object cannot be converted
	 *         to a map, throw an error
	 */
	public final Map getMap(String s)
	{
		// This is a plain cast: null comes back as null, and a value of another type throws
		// ClassCastException.
		return (Map) this.getObject(s);
	}

	public final short getShort(String s)
	{
		return PrimitivesConverter.toShort(getObject(s));
	}

	public final String getString(String s)
	{
		return ObjectConverter.toString(getObject(s));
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
