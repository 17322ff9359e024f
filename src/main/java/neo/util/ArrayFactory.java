package neo.util;

import java.util.BitSet;
import java.util.Iterator;

import neo.util.arrays.BitArray;
import neo.util.arrays.ByteArray;
import neo.util.arrays.CharArray;
import neo.util.arrays.DoubleArray;
import neo.util.arrays.FloatArray;
import neo.util.arrays.IntArray;
import neo.util.arrays.LongArray;
import neo.util.arrays.ObjectArray;
import neo.util.arrays.ShortArray;
import neo.util.arrays.StringArray;
import neo.util.arrays.impl.BitArrayImpl;
import neo.util.arrays.impl.ByteArrayImpl;
import neo.util.arrays.impl.CharArrayImpl;
import neo.util.arrays.impl.DoubleArrayImpl;
import neo.util.arrays.impl.FloatArrayImpl;
import neo.util.arrays.impl.IntArrayImpl;
import neo.util.arrays.impl.LongArrayImpl;
import neo.util.arrays.impl.ObjectArrayImpl;
import neo.util.arrays.impl.ShortArrayImpl;
import neo.util.arrays.impl.StringArrayImpl;

/**
 * Helper class for array creation.
 */
public class ArrayFactory
{

	/**
	 * Only static factory methods; no instances.
	 */
	private ArrayFactory()
	{
		//a tool class
	}


	/**
	 * Create a string array from a given object. o may be either 1) a string array 2) an object array 3) a collection
	 * 4) a string (will be split by ',')
	 */
	public static StringArray makeStringArray( Object o )
	{
		// Each element is passed as a plain Object to add(), so converting it to the element type
		// is left to the array implementation.
		Iterator it = IteratorFactory.makeIterator( o );
		StringArray array = new StringArrayImpl();
		while ( it.hasNext() )
		{
			array.add( it.next() );
		}
		return array;
	}

	/**
	 * Splits on the caller's separator instead of going through IteratorFactory.
	 */
	public static StringArray makeStringArray( String pString, String pSeparator )
	{
		return StringArrayImpl.valueOf( pString, pSeparator );
	}


	/**
	 * Create an empty string array
	 *
	 * @return a new StringArrayImpl
	 */
	public static StringArray makeStringArray()
	{
		// Unlike makeByteArray(), this goes through makeStringArray(Object) with null, so it
		// relies on IteratorFactory accepting null.
		return makeStringArray( null );
	}

	/**
	 * Create a bit array
	 *
	 * @return a new BitArrayImpl
	 */
	public static BitArray makeBitArray()
	{
		return new BitArrayImpl();
	}

	/**
	 * Create a bit array initialized with the given bit set
	 *
	 * @param pBitSet the set to use to initialize the bit array
	 *
	 * @return a new <code>BitArrayImpl</code>
	 */
	public static BitArray makeBitArray( BitSet pBitSet )
	{
		return new BitArrayImpl( pBitSet );
	}

	/**
	 * Create a bit array initialized with the given array of boolean values
	 *
	 * @param pBits an array container the bits to set the created bit array with - <code>pBits[0]</code> corresponds to
	 *              bit index 0, and so on
	 *
	 * @return a new <code>BitArrayImpl</code>
	 */
	public static BitArray makeBitArray( boolean[] pBits )
	{
		return new BitArrayImpl( pBits );
	}


	/**
	 * Create a byte array from a given object. o may be either 1) a string array 2) an object array 3) a collection 4)
	 * a string (will be split by ',')
	 */
	public static ByteArray makeByteArray( Object o )
	{
		Iterator it = IteratorFactory.makeIterator( o );
		ByteArray array = new ByteArrayImpl();
		while ( it.hasNext() )
		{
			array.add( it.next() );
		}
		return array;
	}

	/**
	 * Create an empty byte array
	 *
	 * @return a new ByteArrayImpl
	 */
	public static ByteArray makeByteArray()
	{
		return new ByteArrayImpl();
	}

	/**
	 * Same pattern as the other makers: elements come from IteratorFactory and are added one at a
	 * time.
	 */
	public static CharArray makeCharArray( Object o )
	{
		Iterator it = IteratorFactory.makeIterator( o );
		CharArray array = new CharArrayImpl();

		while ( it.hasNext() )
		{
			array.add( it.next() );
		}

		return array;
	}

	public static CharArray makeCharArray()
	{
		return new CharArrayImpl();
	}

	/**
	 * Same pattern as makeCharArray, building a ShortArrayImpl.
	 */
	public static ShortArray makeShortArray( Object o )
	{
		Iterator it = IteratorFactory.makeIterator( o );
		ShortArray array = new ShortArrayImpl();

		while ( it.hasNext() )
		{
			array.add( it.next() );
		}

		return array;
	}

	public static ShortArray makeShortArray()
	{
		return new ShortArrayImpl();
	}


	/**
	 * Create an int array from a given object. o may be either 1) a string array 2) an object array 3) a collection 4)
	 * a string (will be split by ',')
	 */
	public static IntArray makeIntArray( Object o )
	{
		Iterator it = IteratorFactory.makeIterator( o );
		IntArray array = new IntArrayImpl();
		while ( it.hasNext() )
		{
			array.add( it.next() );
		}
		return array;
	}


	/**
	 * Create an empty int array
	 *
	 * @return a new IntArrayImpl
	 */
	public static IntArray makeIntArray()
	{
		return new IntArrayImpl();
	}


	/**
	 * Create a long array from a given object. o may be either 1) a string array 2) an object array 3) a collection 4)
	 * a string (will be split by ',')
	 */
	public static LongArray makeLongArray( Object o )
	{
		Iterator it = IteratorFactory.makeIterator( o );
		LongArray array = new LongArrayImpl();
		while ( it.hasNext() )
		{
			array.add( it.next() );
		}
		return array;
	}


	/**
	 * Create an empty long array
	 *
	 * @return a new LongArrayImpl
	 */
	public static LongArray makeLongArray()
	{
		// Goes through makeLongArray(null), so it relies on IteratorFactory accepting null.
		return makeLongArray( null );
	}


	/**
	 * Create a float array from a given object. o may be either 1) a string array 2) an object array 3) a collection 4)
	 * a string (will be split by ',')
	 */
	public static FloatArray makeFloatArray( Object o )
	{
		Iterator it = IteratorFactory.makeIterator( o );
		FloatArray array = new FloatArrayImpl();
		while ( it.hasNext() )
		{
			array.add( it.next() );
		}
		return array;
	}


	/**
	 * Create an empty float array
	 *
	 * @return a new FloatArrayImpl
	 */
	public static FloatArray makeFloatArray()
	{
		// Goes through makeFloatArray(null), so it relies on IteratorFactory accepting null.
		return makeFloatArray( null );
	}


	/**
	 * Create a double array from a given object. o may be either 1) a string array 2) an object array 3) a collection 4)
	 * a string (will be split by ',')
	 */
	public static DoubleArray makeDoubleArray( Object o )
	{
		Iterator it = IteratorFactory.makeIterator( o );
		DoubleArray array = new DoubleArrayImpl();
		while ( it.hasNext() )
		{
			array.add( it.next() );
		}
		return array;
	}


	/**
	 * Create an empty double array
	 *
	 * @return a new DoubleArrayImpl
	 */
	public static DoubleArray makeDoubleArray()
	{
		// Goes through makeDoubleArray(null), so it relies on IteratorFactory accepting null.
		return makeDoubleArray( null );
	}


	/**
	 * Create an object array from a given object. o may be either 1) a string array 2) an object array 3) a collection
	 * 4) a string (will be split by ',')
	 */
	public static ObjectArray makeObjectArray( Object o )
	{
		Iterator it = IteratorFactory.makeIterator( o );
		ObjectArray array = new ObjectArrayImpl();
		while ( it.hasNext() )
		{
			array.add( it.next() );
		}
		return array;
	}


	/**
	 * Create an empty object array
	 *
	 * @return a new ObjectArrayImpl
	 */
	public static ObjectArray makeObjectArray()
	{
		// Goes through makeObjectArray(null), so it relies on IteratorFactory accepting null.
		return makeObjectArray( null );
	}
}
