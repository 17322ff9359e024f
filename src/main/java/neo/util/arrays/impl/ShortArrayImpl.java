/*
 * Keeps a growable list of short values in a primitive array whose first end slots are live, so
 * values stay unboxed. Typed methods such as getShort, set and add(short) work on arr directly,
 * while the Object-typed ones narrow input through convert and return values boxed as Integer.
 * Growth, the iterators and the AbstractArray hooks at the end go through the shared arr and end
 * fields, and valueOf builds instances from delimited text or an iterator.
 */
package neo.util.arrays.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;

import neo.util.arrays.ArrayInterface;
import neo.util.arrays.ShortArray;
import neo.util.arrays.ShortIterator;

public class ShortArrayImpl extends AbstractArray implements
ShortArray {
	
  /**
   * Backing storage; its length is the capacity, and slots from end onward hold no live values.
   */
  protected short [] arr = null;

  protected int end = 0;
  /**
   * Empty constructor
   */
  public ShortArrayImpl()
  {
    arr = new short[DEFAULT_SIZE];
  }

  /**
   * Constructor with a user-specified initial size.
   * @param n the initial size
   */
  public ShortArrayImpl(int n)
  {
    arr = new short[n];
  }

  /**
   * Constructor with a user-specified initial array.
   * @param vals the array to use as backing array; it is not copied.
   */
  public ShortArrayImpl(short [] vals)
  {
    // The caller's array becomes the backing array, so writes through set show in it until add
    // reassigns arr.
    arr = vals;
    end = vals.length;
  }

	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#contains(short)
	 */
	public boolean contains(short val) {
    return indexOf(val) > -1;
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#get(int)
	 */
	public Object get(int pos) {
		return new Integer(getShort(pos));
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#getShort(int)
	 */
	public short getShort(int pos) {
	  // Only the upper bound is tested here; a negative pos reaches the array access and throws
	  // ArrayIndexOutOfBoundsException instead.
	  if(pos >= end)
	  {
	    throw new IllegalArgumentException("Index " + pos +
	        " out of bounds: size=" + length());
	  }

	  return arr[pos];
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#set(int, short)
	 */
	public short set(int pos, short value) {
	  if(pos >= end)
	  {
	    throw new IllegalArgumentException("Index " + pos +
	    " out of bounds: size=" + length());
	  }

	  short old = arr[pos];
	  arr[pos] = value;
	  return old;
	}

	public short[] toShortArray()
	{
		// length() equals end, so the copy holds only live values: capacity 10 with 3 added gives
		// 3 elements.
		short[] ret = new short[length()];
		System.arraycopy(arr, 0, ret, 0, end);
		return ret;
	}

	final public void setSequence(int startPos, Collection s)
	{
		int where = startPos;
		// Fast path for another ShortArray, copying via getShort and set without boxing; each
		// target startPos+i must already be below end. The local end is the source length and
		// shadows the field.
		if(s instanceof ShortArray)
		{
			ShortArray is = (ShortArray)s;
			int end = is.length();
			for(int i = 0; i < end; i++)
			{
				set(where + i, is.getShort(i));
			}
		}else
			super.setSequence(startPos, s);
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ArrayInterface#subarray(int, int)
	 */
	public ArrayInterface subarray(int from, int to) {
		// Copies slots from through to-1 into a fresh exact-size array, so the result shares no
		// storage with this one.
		short[] tarr = new short[to-from];
    System.arraycopy(arr, from, tarr, 0, to-from);
    return new ShortArrayImpl(tarr);
  }




	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#length()
	 */
	public int length() {
		return end;
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
  	if(!(o instanceof ShortArray))
  	{
  		throw new IllegalArgumentException("Illegal type " +o);
  		}

  	ShortArray is = (ShortArray)o;
  	// Elements are compared pairwise up to the shorter length; if that prefix matches, the shorter
  	// array sorts first, e.g. [1,2] against [1,2,0] gives -1.
  	int stop = Math.min(is.length(), length());
  	for(int i = 0; i < stop; i++)
  	{
  		short th = getShort(i);
  		short ot = is.getShort(i);
  		if(th > ot) return 1;
  		if(th < ot) return -1;
  	}
  	int tlen = length();
  	int olen = is.length();
  	if(tlen < olen) return -1;
  	if(tlen > olen) return 1;
  	return 0;
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#clear()
	 */
	public void clear() {
		end = 0;
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if(!(o instanceof ShortArray)) return false;
		ShortArray is = (ShortArray)o;
		int thislen = length();
		int olen = is.length();
		if(thislen != olen) return false;
		int stop = Math.min(thislen, olen);
		for(int i = 0; i < stop; i++)
		{
			if(getShort(i) != is.getShort(i))
				return false;
			}
		return true;
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#iterator()
	 */
	public Iterator iterator() {
		return new ShortIteratorImpl(this);
		}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#shortIterator()
	 */
	public ShortIterator shortIterator() {
		return new ShortIteratorImpl(this);
		}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#set(int, java.lang.Object)
	 */
	public Object set(int pos, Object value) {
		// Narrows value with convert, stores it, and returns the old value boxed as Integer.
		return new Integer(set(pos, convert(value)));
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#indexOf(java.lang.Object)
	 */
	public int indexOf(Object value) {
	return indexOf(convert(value));
}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#indexOf(short)
	 */
	public int indexOf(short value) {
		for(int i = 0; i < end; i++)
		{
			if(arr[i]==value)
				return i;
			}
		return -1;
	}

	private static short convert(Object value)
	{
		// Any Number is accepted and narrowed by shortValue, which keeps the low 16 bits: Integer
		// 70000 becomes 4464. Other types, including null, throw IllegalArgumentException.
		if(!(value instanceof Number))
		{
			throw new IllegalArgumentException("Non-numeric argument: " +value);
			}
		Number n = (Number)value;
		return n.shortValue();
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#add(java.lang.Object)
	 */
	public boolean add(Object val) {
		if(!(val instanceof Number))
		{
			throw new IllegalArgumentException("Non-numeric argument: " +val);
			}
		add(convert(val));
		return true;
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#add(short)
	 */
	public boolean add(short val) {
		// When full, arr is replaced by extendArray's result with 1 as the growth amount before
		// the value is written at end.
		if(end == arr.length)
		{
			arr = (short[])extendArray(arr, 1);
			}
		arr[end++] = val;
		return true;
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#sort()
	 */
	public void sort() {
		Arrays.sort(arr, 0, end);
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortArray#sort(java.util.Comparator)
	 */
	public void sort(Comparator c) {
		throw new UnsupportedOperationException();
	}


	public static ShortArrayImpl valueOf(String values)
	{
		return valueOf(values, ",");
	}

	public static ShortArrayImpl valueOf(String values, String separator)
	{
		ShortArrayImpl sa = new ShortArrayImpl();
		if(values == null)
			return sa;

		if(separator == null)
			separator = ",";
		// Each character of separator is a delimiter and empty tokens are skipped, so "1, 2,,3"
		// yields [1, 2, 3]; a token like "40000" or "x" makes Short.parseShort throw
		// NumberFormatException.
		StringTokenizer st = new StringTokenizer(values, separator);
		while(st.hasMoreTokens())
		{
			String elm = st.nextToken().trim();
			sa.add(Short.parseShort(elm));
		}
		return sa;
	}



	/* (non-Javadoc)
	 * @see neo.util.arrays.impl.AbstractArray#getBackingArray()
	 */
	protected Object getBackingArray() {
  	return arr;
  }


	/* (non-Javadoc)
	 * @see neo.util.arrays.impl.AbstractArray#setLength(int)
	 */
	protected void setLength(int newlength) {
		// The count is set without touching arr, so newlength must not exceed arr.length for reads
		// below end to succeed.
		end = newlength;
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.impl.AbstractArray#setArray(java.lang.Object)
	 */
	protected void setArray(Object arr) {
		this.arr = (short[]) arr;
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.impl.AbstractArray#getArray()
	 */
	protected Object getArray() {
		return arr;
	}


	public static ShortArray valueOf(Iterator it)
	{
		ShortArray sa = new ShortArrayImpl();
		// Each element goes through add(Object), so it must be a Number and is narrowed as in
		// convert.
		while(it.hasNext())
		{
			sa.add(it.next());
		}
		return sa;
	}


}
