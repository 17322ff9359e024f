/*
 * Each conversion here throws UnsupportedOperationException: primitive to Object, Object to each
 * primitive, and Object to Object. A subclass overrides only the conversions it can handle. Any
 * other call fails at once instead of quietly returning a default such as zero or false.
 */
package neo.util.type;

/**
 * Generic converter class for primitives.  This class may be implemented
 * to handle each incoming primitive and isn't interested in handling the
 * incoming data as an object.
 *
 * @see PrimitivesConverter
 */
public class GenericObjectConverter extends PrimitivesConverter
{
	public Object convert(boolean val)
	{
		throw new UnsupportedOperationException();
	}

	public Object convert(byte val)
	{
		throw new UnsupportedOperationException();
	}

	public Object convert(char val)
	{
		throw new UnsupportedOperationException();
	}

	public Object convert(short val)
	{
		throw new UnsupportedOperationException();
	}

	public Object convert(int val)
	{
		throw new UnsupportedOperationException();
	}

	public Object convert(long val)
	{
		throw new UnsupportedOperationException();
	}

	public Object convert(float val)
	{
		throw new UnsupportedOperationException();
	}

	public Object convert(double val)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The Object-to-primitive direction keeps the same rule. A subclass that reads primitives out
	 * of objects has to override each type it needs.
	 */
	public boolean convertToBoolean(Object o)
	{
		throw new UnsupportedOperationException();
	}

	public byte convertToByte(Object o)
	{
		throw new UnsupportedOperationException();
	}

	public short convertToShort(Object o)
	{
		throw new UnsupportedOperationException();
	}

	public char convertToChar(Object o)
	{
		throw new UnsupportedOperationException();
	}

	public int convertToInt(Object o)
	{
		throw new UnsupportedOperationException();
	}

	public long convertToLong(Object o)
	{
		throw new UnsupportedOperationException();
	}

	public float convertToFloat(Object o)
	{
		throw new UnsupportedOperationException();
	}

	public double convertToDouble(Object o)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Converting Object to Object also throws, so a subclass that passes objects through must
	 * override this method too.
	 */
	public Object convert(Object o) {
		throw new UnsupportedOperationException();
	}
}
