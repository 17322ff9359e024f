package neo.util.type;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Interface to access Java Primitives via a name.
 */
public interface JavaTypesNamedGetters
{
	/**
	 * @param name the name of the value
	 * @return the value as a byte. If the value cannot be converted
	 *         to a byte, throw an error
	 */
	public byte getByte(String name);

	/**
	 * @param name the name of the value
	 * @return the value as a short. If the value cannot be converted
	 *         to a short, throw an error
	 */
	public short getShort(String name);

	/**
	 * @param name the name of the value
	 * @return the value as a char. If the value cannot be converted
	 *         to a char, throw an error
	 */
	public char getChar(String name);

	/**
	 * @param name the name of the value
	 * @return the value as a int. If the value cannot be converted
	 *         to a int, throw an error
	 */
	public int getInt(String name);

	/**
	 * @param name the name of the value
	 * @return the value as a long. If the value cannot be converted
	 *         to a long, throw an error
	 */
	public long getLong(String name);

	/**
	 * @param name the name of the value
	 * @return the value as a float. If the value cannot be converted
	 *         to a float, throw an error
	 */
	public float getFloat(String name);

	/**
	 * @param name the name of the value
	 * @return the value as a boolean. If the value cannot be converted
	 *         to a boolean, throw an error
	 */
	public boolean getBoolean(String name);

	/**
	 * @param name the name of the value
	 * @return the value as a double. If the value cannot be converted
	 *         to a double, throw an error
	 */
	public double getDouble(String name);

	/**
	 * @param name the name of the value
	 * @return the value as an Object. If the value cannot be converted
	 *         to an Object, throw an error
	 */
	public Object getObject(String name);

	/**
	 * @param name index to use
	 * @return byte[] an array of bytes. If the value cannot be converted
	 *         to a byte[], throw an error
	 */
	public byte[] getBinary(String name);

	/**
	 * @param name the name of the value
	 * @return the value as a String. If the value cannot be converted
	 *         to a String, throw an error
	 */
	public String getString(String name);

	/**
	 * @param name index to use
	 * @return map the data structure as a Map
	 */
	public Map getMap(String name);

	/**
	 * @param name index to use
	 * @return an array of the given array type
	 */
	public Object getArray(String name, Class arrayType);

	/**
	 * @param name index to use
	 * @return the value as a List
	 */
	public List getList(String name);

	/**
	 * @param name index to use
	 * @return the value as a Set
	 */
	public Set getSet(String name);

	/**
	 * Get as a Date object. This uses {@code getObject}.
	 *
	 * @param name index to use
	 * @return Date if it was a date
	 * @see ObjectConverter#toDate
	 */
	public Date getDate(String name);

	/**
	 * Like getDate(String), but with a format string. JavaTypesNamedAdapter passes the stored
	 * value and this format to ObjectConverter.toDate.
	 */
	Date getDate(String name, String format);
}
