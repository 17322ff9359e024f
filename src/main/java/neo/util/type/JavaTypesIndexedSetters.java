package neo.util.type;

/**
 * Collection of setXXX methods to set common Java primitives to an indexed object.  The index
 * is defined elsewhere in the implementing subclass.  This is meant to ease the burden
 * on people writing implementations of indexed collections.  For example, index-based
 * java.sql.ResultSets would want to implement this interface.
 *
 * @see JavaTypesNamedSetters
 */
public interface JavaTypesIndexedSetters
{
	/**
	 * @param index index to use when setting
	 * @param value value to set
	 */
	public void setByte(int index, byte value);

	/**
	 * @param index index to use when setting
	 * @param value value to set
	 */
	public void setShort(int index, short value);

	/**
	 * @param index index to use when setting
	 * @param value value to set
	 */
	public void setChar(int index, char value);

	/**
	 * @param index index to use when setting
	 * @param value value to set
	 */
	public void setInt(int index, int value);

	/**
	 * @param index index to use when setting
	 * @param value value to set
	 */
	public void setLong(int index, long value);

	/**
	 * @param index index to use when setting
	 * @param value value to set
	 */
	public void setFloat(int index, float value);

	/**
	 * @param index index to use when setting
	 * @param value value to set
	 */
	public void setDouble(int index, double value);

	/**
	 * @param index index to use when setting
	 * @param value value to set
	 */
	public void setBoolean(int index, boolean value);

	/**
	 * @param index index to use when setting
	 * @param value value to set
	 */
	public void setObject(int index, Object value);
}
