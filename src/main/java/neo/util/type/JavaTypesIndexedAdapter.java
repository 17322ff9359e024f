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
	public byte[] getBinary(int index)
	{
		return (byte[]) getObject(index);
	}

	public Object getArray(int index, Class arrayType)
	{
		// Always throws here, unlike the named adapter, which builds the array from the stored
		// value.
		throw new UnsupportedOperationException("JavaTypesIndexedAdapter.getArray(): not implemented");
	}

	/**
	 * A common pattern in result sets is to use a string for boolean fields
	 *
	 * @param index the index to use
	 * @return true if the value at this index is the Boolean true, or the String
	 *         "true"
	 */
	public boolean getBoolean(int index)
	{
		// Null reads as false. Strings go through Boolean.valueOf, so "TRUE" is true but "yes" or
		// "1" is false. Any other type, including numbers, throws.
		Object o = this.getObject(index);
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

	public byte getByte(int index)
	{
		return PrimitivesConverter.toByte(getObject(index));
	}

	public char getChar(int index)
	{
		return PrimitivesConverter.toChar(getObject(index));
	}

	/**
	 * @param index index to use
	 * @return the object as a collection. If the object cannot be converted
	 *         to a collection, throw an error
	 */
	public Collection getCollection(int index)
	{
		// This is a plain cast: null comes back as null, and a value of another type throws
		// ClassCastException.
		return (Collection) this.getObject(index);
	}

	public Date getDate(int index, String format)
	{
		return ObjectConverter.toDate(getObject(index), format);
	}

	public Date getDate(int index)
	{
		return ObjectConverter.toDate(getObject(index));
	}

	public double getDouble(int index)
	{
		return PrimitivesConverter.toDouble(getObject(index));
	}

	public float getFloat(int index)
	{
		return PrimitivesConverter.toFloat(getObject(index));
	}

	public int getInt(int index)
	{
		return PrimitivesConverter.toInt(getObject(index));
	}

	public long getLong(int index)
	{
		return PrimitivesConverter.toLong(getObject(index));
	}

	/**
	 * @param index index to use
	 * @return the object as a map. If the object cannot be converted
	 *         to a map, throw an error
	 */
	public Map getMap(int index)
	{
		return (Map) this.getObject(index);
	}

	public short getShort(int index)
	{
		return PrimitivesConverter.toShort(getObject(index));
	}

	public String getString(int index)
	{
		return ObjectConverter.toString(getObject(index));
	}

	public abstract void setObject(int index, Object value);

	public void setBoolean(int index, boolean value)
	{
		// Uses the shared Boolean constants rather than creating new instances.
		setObject(index, value ? Boolean.TRUE : Boolean.FALSE);
	}

	public void setByte(int index, byte value)
	{
		// Each primitive is boxed and passed to setObject, so implementing setObject is enough to
		// support every typed setter.
		setObject(index, new Byte(value));
	}

	public void setChar(int index, char value)
	{
		setObject(index, new Character(value));
	}

	public void setDouble(int index, double value)
	{
		setObject(index, new Double(value));
	}

	public void setFloat(int index, float value)
	{
		setObject(index, new Float(value));
	}

	public void setInt(int index, int value)
	{
		setObject(index, new Integer(value));
	}

	public void setLong(int index, long value)
	{
		setObject(index, new Long(value));
	}

	public void setShort(int index, short value)
	{
		setObject(index, new Short(value));
	}
}
