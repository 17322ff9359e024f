package neo.util.type;

/**
 * Collection of setXXX methods to set common Java primitives to a named object.  The name
 * is defined elsewhere in the implementing subclass.  This is meant to ease the burden
 * on people writing implementations of named collections.  For example, named
 * {@code java.util.Map } implementations would want to implement this interface.
 *
 * @see JavaTypesIndexedSetters
 */
public interface JavaTypesNamedSetters
{
	/**
	 * @param name name to use when setting
	 * @param value value to set
	 */
	public void setByte(String name, byte value);

	/**
	 * @param name name to use when setting
	 * @param value value to set
	 */
	public void setShort(String name, short value);

	/**
	 * @param name name to use when setting
	 * @param value value to set
	 */
	public void setChar(String name, char value);

	/**
	 * @param name name to use when setting
	 * @param value value to set
	 */
	public void setInt(String name, int value);

	/**
	 * @param name name to use when setting
	 * @param value value to set
	 */
	public void setLong(String name, long value);

	/**
	 * @param name name to use when setting
	 * @param value value to set
	 */
	public void setFloat(String name, float value);

	/**
	 * @param name name to use when setting
	 * @param value value to set
	 */
	public void setDouble(String name, double value);

	/**
	 * @param name name to use when setting
	 * @param value value to set
	 */
	public void setBoolean(String name, boolean value);

	/**
	 * @param name name to use when setting
	 * @param value value to set
	 */
	public void setObject(String name, Object value);
}
