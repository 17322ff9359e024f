package neo.util.type;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Support for getXXX and setXXX methods for the JavaTypesIndexedXXX classes.
 * Subclasses simply need to handle object get via
 * {@link #getObject(int)} and object set via {@link #setObject(int,Object)}.
 *
 * @see JavaTypesNamedAdapter
 */
public abstract class JavaTypesIndexedAdapter implements JavaTypesIndexedAccess
{
	/**
	 * Subclasses supply only getObject and setObject; the typed getters and setters here all go
	 * through them.
	 */
	public abstract Object getObject(int index);

	/**
	 * This is a plain cast: null comes back as null, and any value that is not a byte[] throws
	 * ClassCastException.
	 */
	public byte[] getBinary(int s)
	{
		return (byte[]) getObject(s);
	}

	public Object getArray(int i, Class arrayType)
	{
		// Always throws here, unlike the named adapter, which builds the array from the stored
		// value.
		throw new UnsupportedOperationException("JavaTypesIndexedAdapter.getArray(): not implemented");
	}

	/**
	 * A common pattern in result sets is to use a string for boolean fields
	 *
	 * @param s the index to use
	 * @return true if the value at this index is the Boolean true, or the String
	 *         "true"
	 */
	public boolean getBoolean(int s)
	{
		// Null reads as false. Strings go through Boolean.valueOf, so "TRUE" is true but "yes" or
		// "1" is false. Any other type, including numbers, throws.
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

	public byte getByte(int i)
	{
		return PrimitivesConverter.toByte(getObject(i));
	}

	public char getChar(int i)
	{
		return PrimitivesConverter.toChar(getObject(i));
	}

	/**
	 * @param s index to use
	 * @return the object as a collection. If the object cannot be converted
	 *         to a collection, throw an error
	 */
	public Collection getCollection(int s)
	{
		// This is a plain cast: null comes back as null, and a value of another type throws
		// ClassCastException.
		return (Collection) this.getObject(s);
	}

	public Date getDate(int i, String format)
	{
		return ObjectConverter.toDate(getObject(i), format);
	}

	public Date getDate(int s)
	{
		return ObjectConverter.toDate(getObject(s));
	}

	public double getDouble(int s)
	{
		return PrimitivesConverter.toDouble(getObject(s));
	}

	public float getFloat(int s)
	{
		return PrimitivesConverter.toFloat(getObject(s));
	}

	public int getInt(int s)
	{
		return PrimitivesConverter.toInt(getObject(s));
	}

	public long getLong(int s)
	{
		return PrimitivesConverter.toLong(getObject(s));
	}

	/**
	 * @param s index to use
	 * @return the object as a map. If the object cannot be converted
	 *         to a map, throw an error
	 */
	public Map getMap(int s)
	{
		return (Map) this.getObject(s);
	}

	public short getShort(int s)
	{
		return PrimitivesConverter.toShort(getObject(s));
	}

	public String getString(int s)
	{
		return ObjectConverter.toString(getObject(s));
	}

	public abstract void setObject(int index, Object value);

	public void setBoolean(int name, boolean value)
	{
		// Uses the shared Boolean constants rather than creating new instances.
		setObject(name, value ? Boolean.TRUE : Boolean.FALSE);
	}

	public void setByte(int name, byte value)
	{
		// Each primitive is boxed and passed to setObject, so implementing setObject is enough to
		// support every typed setter.
		setObject(name, new Byte(value));
	}

	public void setChar(int name, char value)
	{
		setObject(name, new Character(value));
	}

	public void setDouble(int name, double value)
	{
		setObject(name, new Double(value));
	}

	public void setFloat(int name, float value)
	{
		setObject(name, new Float(value));
	}

	public void setInt(int name, int value)
	{
		setObject(name, new Integer(value));
	}

	public void setLong(int name, long value)
	{
		setObject(name, new Long(value));
	}

	public void setShort(int name, short value)
	{
		setObject(name, new Short(value));
	}
}
