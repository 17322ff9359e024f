package neo.util.type;

/**
 * Conversions between primitives and their wrapper objects.
 * The static methods box a primitive, or read one out of a Number, a Character or a String;
 * subclasses such as GenericObjectConverter add conversions of their own.
 */
public abstract class PrimitivesConverter
{
	public static Object toObject(boolean val) { return Boolean.valueOf(val); }
	public static Object toObject(byte val) { return Byte.valueOf(val); }
	public static Object toObject(char val) { return Character.valueOf(val); }
	public static Object toObject(short val) { return Short.valueOf(val); }
	public static Object toObject(int val) { return Integer.valueOf(val); }
	public static Object toObject(long val) { return Long.valueOf(val); }
	public static Object toObject(float val) { return Float.valueOf(val); }
	public static Object toObject(double val) { return Double.valueOf(val); }

	/**
	 * A Character gives itself, a Number its value as a char, and a one-character String that
	 * character; another String is read as the number of the char.
	 */
	public static char toChar(Object o)
	{
		if (o instanceof Character) return ((Character) o).charValue();
		if (o instanceof String && ((String) o).length() == 1) return ((String) o).charAt(0);
		return (char) toNumber(o).intValue();
	}

	public static byte toByte(Object o)
	{
		if (o instanceof String) return Byte.parseByte(((String) o).trim());
		return toNumber(o).byteValue();
	}

	public static short toShort(Object o)
	{
		if (o instanceof String) return Short.parseShort(((String) o).trim());
		return toNumber(o).shortValue();
	}

	public static int toInt(Object o)
	{
		if (o instanceof String) return Integer.parseInt(((String) o).trim());
		return toNumber(o).intValue();
	}

	public static long toLong(Object o)
	{
		if (o instanceof String) return Long.parseLong(((String) o).trim());
		return toNumber(o).longValue();
	}

	public static float toFloat(Object o)
	{
		if (o instanceof String) return Float.parseFloat(((String) o).trim());
		return toNumber(o).floatValue();
	}

	public static double toDouble(Object o)
	{
		if (o instanceof String) return Double.parseDouble(((String) o).trim());
		return toNumber(o).doubleValue();
	}

	/**
	 * A Number gives itself, a Character its code, a String the number it holds.
	 * @throws IllegalArgumentException for anything else
	 */
	private static Number toNumber(Object o)
	{
		if (o instanceof Number) return (Number) o;
		if (o instanceof Character) return Integer.valueOf(((Character) o).charValue());
		if (o instanceof String) return Double.valueOf(((String) o).trim());
		throw new IllegalArgumentException("Cannot convert " + (o == null ? "null" : o.getClass().getName()) + " to a primitive");
	}
}
