package neo.util.arrays.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;

import neo.util.arrays.ArrayInterface;
import neo.util.arrays.FloatArray;
import neo.util.arrays.FloatIterator;

/**
 * Concrete implementation of the <code>neo.util.arrays.FloatArray</code> interface.
 *
 */
public class FloatArrayImpl extends AbstractArray implements FloatArray {
	/**
	 * Backing storage. Only indices below end hold elements; the rest is spare capacity.
	 */
	protected float [] arr = null;
	/**
	 * Number of elements in use, never more than arr.length.
	 */
	protected int end = 0;
	/**
	 * Default constructor. Creates an array with default size 5.
	 */
	public FloatArrayImpl() {
		arr = new float[DEFAULT_SIZE];
	}
	/**
	 * Constructor that allows to set size.
	 *
	 * @param n	Initial size.
	 */
	public FloatArrayImpl(int n) {
		// n is capacity only. length() stays 0 until add() is called.
		arr = new float[n];
	}
	/**
	 * Wraps a float array.
	 *
	 * @param vals The array.
	 */
	public FloatArrayImpl(float [] vals) {
		// The array is used directly, not copied, so set() writes into the caller's array while it
		// is still the backing array.
		arr = vals;
		end = vals.length;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public boolean contains(float val) {
		return this.indexOf(val) > -1;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public Object get(int pos) {
		return new Float(getFloat(pos));
	}
	/**
	 * @inheritDoc
	 *
	 */
	public float getFloat(int pos) {
		// Only the upper bound is checked here. A negative pos fails on the array access with
		// ArrayIndexOutOfBoundsException.
		if (pos >= end) {
			throw new IllegalArgumentException("Index " + pos + " out of bounds: size=" + this.length());
		}
		return arr[pos];
	}
	/**
	 * @inheritDoc
	 *
	 */
	public float set(int pos, float value) {
		if (pos >= end) {
			throw new IllegalArgumentException("Index " + pos + " out of bounds: size=" + this.length());
		}
		float old = arr[pos];
		arr[pos] = value;
		return old;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public float [] toFloatArray() {
		float [] ret = new float[this.length()];
		// Copies only the used part, not spare capacity.
		System.arraycopy(arr, 0, ret, 0, end);
		return ret;
	}
	public final void setSequence(int startPos, Collection s) {
		int where = startPos;
		// The local end below shadows the field. set() rejects positions at or past length(), so
		// this only overwrites and never grows the array.
		if (s instanceof FloatArray) {
			FloatArray is = (FloatArray)s;
			int end = is.length();
			for (int i=0; i < end; i++) {
				this.set(where+i, is.getFloat(i));
			}
		} else
			super.setSequence(startPos, s);
	}
	/**
	 * @inheritDoc
	 *
	 */
	public ArrayInterface subarray(int from, int to) {
		// from is inclusive and to is exclusive: from=2, to=5 copies three values. The result owns
		// its own copy.
		float [] tarr = new float[to-from];
		System.arraycopy(arr, from, tarr, 0, to-from);
		return new FloatArrayImpl(tarr);
	}
	/**
	 * @inheritDoc
	 *
	 */
	public int length() {
		return end;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public int compareTo(Object o) {
		if (!(o instanceof FloatArray)) {
			throw new IllegalArgumentException("Illegal type " + o);
		}
		FloatArray is = (FloatArray)o;
		// Lexicographic order, with a shorter prefix sorting first. NaN is neither greater nor
		// less than anything, so a NaN position never decides the order.
		int stop = Math.min(is.length(), length());
		for (int i=0; i < stop; i++) {
			float th = getFloat(i);
			float ot = is.getFloat(i);
			if (th > ot) {
				return 1;
			} else if (th < ot) {
				return -1;
			}
		}
		int tlen = this.length();
		int olen = is.length();
		if (tlen < olen) {
			return -1;
		} else if (tlen > olen)  {
			return 1;
		} else {
			return 0;
		}
	}
	/**
	 * @inheritDoc
	 *
	 */
	public void clear() {
		end = 0;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public boolean equals(Object o) {
		if (!(o instanceof FloatArray)) {
			return false;
		}
		FloatArray is = (FloatArray)o;
		int thislen = this.length();
		int olen = is.length();
		if (thislen != olen) {
			return false;
		}
		int stop = Math.min(thislen, olen);
		for (int i=0; i < stop; i++) {
			// Compared with ==, so NaN never equals itself and 0.0f equals -0.0f.
			if (getFloat(i) != is.getFloat(i)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public Iterator iterator() {
		return new FloatIteratorImpl(this);
	}
	/**
	 * @inheritDoc
	 *
	 */
	public FloatIterator floatIterator() {
		return new FloatIteratorImpl(this);
	}
	/**
	 * @inheritDoc
	 *
	 */
	public Object set(int pos, Object value) {
		// Returns the previous value, boxed.
		return new Float(set(pos, convert(value)));
	}
	/**
	 * @inheritDoc
	 *
	 */
	public int indexOf(Object value) {
		return indexOf(convert(value));
	}
	/**
	 * @inheritDoc
	 *
	 */
	public int indexOf(float value) {
		for (int i = 0; i < end; i++) {
			// With ==, indexOf(NaN) always returns -1.
			if (arr[i] == value) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Any Number is accepted, but floatValue() may round: Double 0.1 becomes the nearest float,
	 * and large longs lose low digits.
	 */
	private static float convert(Object value) {
		if (!(value instanceof Number)) {
			throw new IllegalArgumentException("Non-numeric argument: " + value);
		}
		Number n = (Number)value;
		return n.floatValue();
	}
	/**
	 * @inheritDoc
	 *
	 */
	public boolean add(Object val) {
		if (!(val instanceof Number)) {
			throw new IllegalArgumentException("Non-numeric argument: " + val);
		}
		add(convert(val));
		return true; // it has already really changed
	}
	/**
	 * @inheritDoc
	 *
	 */
	public boolean add(float val) {
		// Grows only when every slot is used, and replaces arr with the array extendArray returns.
		if (end == arr.length) {
			arr = (float[])extendArray(arr, 1);
		}
		arr[end++] = val;
		return true;
	}
	/**
	 * Sorts the used part of the array using java.util.Arrays.sort.
	 */
	public void sort() {
		// Arrays.sort orders -0.0f before 0.0f and puts NaN last. Spare capacity is left
		// untouched.
		Arrays.sort(arr, 0, end);
	}
	/**
	 * Sort unsupported operation.
	 *
	 * @throws UnsupportedOperationException
	 */
	public void sort(Comparator c) {
		throw new UnsupportedOperationException();
	}
	/**
	 * Static factory method creating a FloatArrayImpl instance from a cvs.
	 *
	 * @param values The float values in a cvs-format using default ","-separator.
	 * @return A new FloatArrayImpl instance.
	 */
	public static FloatArrayImpl valueOf(String values) {
		return valueOf(values, ",");
	}
	/**
	 * Static factory method creating a FloatArrayImpl instance from a cvs.
	 *
	 * @param values The float values in a cvs-format.
	 * @param separator	The separator.
	 * @return A new FloatArrayImpl instance.
	 */
	public static FloatArrayImpl valueOf(String values, String separator) {
		// A null values gives an empty array, and a null separator means ",". parseFloat ignores
		// surrounding whitespace, so "1.5, 2" gives [1.5, 2.0]. A non-numeric token throws
		// NumberFormatException.
		FloatArrayImpl sa = new FloatArrayImpl();
		if (values == null) {
			return sa;
		}
		if (separator == null) {
			separator = ",";
		}
		StringTokenizer st = new StringTokenizer(values, separator);
		while (st.hasMoreTokens()) {
			String elm = st.nextToken();
			float n = Float.parseFloat(elm);
			sa.add(n);
		}
		return sa;
	}
	/**
	 * Static factory method creating a new FloatArray instance from the contents of an iterator.
	 *
	 * @param it	An iterator that must return Number objects. This may also be any type of array that has iterators, e.g. produced via the CollectionUtils class.
	 * @return		A new FloatArray.
	 */
	public static FloatArray valueOf(Iterator it) {
		// Each element goes through add(Object), so a non-Number element throws
		// IllegalArgumentException.
		FloatArray a = new FloatArrayImpl();
		while (it.hasNext()) {
			a.add(it.next());
		}
		return a;
	}
	protected Object getBackingArray() {
		return arr;
	}
	protected void setLength(int newlength) {
		this.end = newlength;
	}
	protected void setArray(Object arr) {
		this.arr = (float [])arr;
	}
	protected Object getArray() {
		return arr;
	}
}
