package neo.util.type;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Interface to access Java Primitives via an index.
 */
public interface JavaTypesIndexedGetters
{
	/**
	 * @param index the index to use
	 * @return the value as a byte. If the value cannot be converted
	 *         to a byte, throw an error
	 */
	public byte getByte(int index);

	/**
	 * @param index the index to use
	 * @return the value as a short. If the value cannot be converted
	 *         to a short, throw an error
	 */
	public short getShort(int index);

	/**
	 * @param index the index to use
	 * @return the value as a char. If the value cannot be converted
	 *         to a char, throw an error
	 */
	public char getChar(int index);

	/**
	 * @param index the index to use
	 * @return the value as a int. If the value cannot be converted
	 *         to a int, throw an error
	 */
	public int getInt(int index);

	/**
	 * @param index the index to use
	 * @return the value as a long. If the value cannot be converted
	 *         to a long, throw an error
	 */
	public long getLong(int index);

	/**
	 * @param  index symbolic index
	 * @return the value as a float. If the value cannot be converted
	 *         to a float, throw an error
	 */
	public float getFloat(int index);

	/**
	 * @param index the index to use
	 * @return the value as a boolean. If the value cannot be converted
	 *         to a boolean, throw an error
	 */
	public boolean getBoolean(int index);

	/**
	 * @param index the index to use
	 * @return the value as a double. If the value cannot be converted
	 *         to a double, throw an error
	 */
	public double getDouble(int index);

	/**
	 * @param index the index to use
	 * @return the value as an Object. If the value cannot be converted
	 *         to an Object, throw an error
	 */
	public Object getObject(int index);

	/**
	 * @param index index to use
	 * @return the object as an array of bytes. If the object cannot be converted
	 *         to an array of bytes, throw an error
	 */
	public byte[] getBinary(int index);

	/**
	 * @param index the index to use
	 * @return the value as a String. If the value cannot be converted
	 *         to a String, throw an error
	 */
	public String getString(int index);

	/**
	 * @param index index to use
	 * @return the object as a map. If the object cannot be converted
	 *         to a map, throw an error
	 */
	public Map getMap(int index);

	/**
	 * @param index index to use
	 * @return the object as a collection. If the object cannot be converted
	 *         to a collection, throw an error
	 */
	public Collection getCollection(int index);

	/**
	 * Returns the value as an array of arrayType. JavaTypesIndexedAdapter throws
	 * UnsupportedOperationException for this method.
	 */
	Object getArray(int index, Class arrayType);

	/**
	 * Returns the value as a Date. JavaTypesIndexedAdapter converts it through
	 * ObjectConverter.toDate.
	 */
	Date getDate(int index);

	/**
	 * Same as getDate(int), with a format string that JavaTypesIndexedAdapter passes to
	 * ObjectConverter.toDate along with the value.
	 */
	Date getDate(int index, String format);
}
