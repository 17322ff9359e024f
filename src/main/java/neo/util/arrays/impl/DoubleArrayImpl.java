package neo.util.arrays.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;

import neo.util.arrays.ArrayInterface;
import neo.util.arrays.DoubleArray;
import neo.util.arrays.DoubleIterator;

/**
 * Concrete implementation of the <code>neo.util.arrays.DoubleArray</code> interface.
 *
 */
public class DoubleArrayImpl extends AbstractArray implements DoubleArray {
	/**
	 * Backing storage. Only indices below end hold elements; the rest is spare capacity.
	 */
	protected double [] arr = null;
	/**
	 * Number of elements in use, never more than arr.length.
	 */
	protected int end = 0;
	/**
	 * Default constructor. Creates an array with default size 5.
	 */
	public DoubleArrayImpl() {
		arr = new double[DEFAULT_SIZE];
	}
	/**
	 * Constructor that allows to set size.
	 *
	 * @param n	Initial size.
	 */
	public DoubleArrayImpl(int n) {
		// n is capacity only. length() stays 0 until add() is called.
		arr = new double[n];
	}
	/**
	 * Wraps a double array.
	 *
	 * @param vals The array.
	 */
	public DoubleArrayImpl(double [] vals) {
		// The array is used directly, not copied, so set() writes into the caller's array while it
		// is still the backing array.
		arr = vals;
		end = vals.length;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public boolean contains(double val) {
		return this.indexOf(val) > -1;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public Object get(int pos) {
		return new Double(getDouble(pos));
	}
	/**
	 * @inheritDoc
	 *
	 */
	public double getDouble(int pos) {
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
	public double set(int pos, double value) {
		if (pos >= end) {
			throw new IllegalArgumentException("Index " + pos + " out of bounds: size=" + this.length());
		}
		double old = arr[pos];
		arr[pos] = value;
		return old;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public double [] toDoubleArray() {
		double [] ret = new double[this.length()];
		// Copies only the used part, not spare capacity.
		System.arraycopy(arr, 0, ret, 0, end);
		return ret;
	}
	public final void setSequence(int startPos, Collection s) {
		int where = startPos;
		// The local end below shadows the field. set() rejects positions at or past length(), so
		// this only overwrites and never grows the array.
		if (s instanceof DoubleArray) {
			DoubleArray is = (DoubleArray)s;
			int end = is.length();
			for (int i=0; i < end; i++) {
				this.set(where+i, is.getDouble(i));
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
		double [] tarr = new double[to-from];
		System.arraycopy(arr, from, tarr, 0, to-from);
		return new DoubleArrayImpl(tarr);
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
		if (!(o instanceof DoubleArray)) {
			throw new IllegalArgumentException("Illegal type " + o);
		}
		DoubleArray is = (DoubleArray)o;
		// Lexicographic order, with a shorter prefix sorting first. NaN is neither greater nor
		// less than anything, so a NaN position never decides the order.
		int stop = Math.min(is.length(), length());
		for (int i=0; i < stop; i++) {
			double th = getDouble(i);
			double ot = is.getDouble(i);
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
		if (!(o instanceof DoubleArray)) {
			return false;
		}
		DoubleArray is = (DoubleArray)o;
		int thislen = this.length();
		int olen = is.length();
		if (thislen != olen) {
			return false;
		}
		int stop = Math.min(thislen, olen);
		for (int i=0; i < stop; i++) {
			// Compared with ==, so NaN never equals itself and 0.0 equals -0.0.
			if (getDouble(i) != is.getDouble(i)) {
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
		return new DoubleIteratorImpl(this);
	}
	/**
	 * @inheritDoc
	 *
	 */
	public DoubleIterator doubleIterator() {
		return new DoubleIteratorImpl(this);
	}
	/**
	 * @inheritDoc
	 *
	 */
	public Object set(int pos, Object value) {
		// Returns the previous value, boxed.
		return new Double(set(pos, convert(value)));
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
	public int indexOf(double value) {
		for (int i = 0; i < end; i++) {
			// With ==, indexOf(NaN) always returns -1.
			if (arr[i] == value) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Any Number is accepted and widened with doubleValue(), so Integer 3 becomes 3.0.
	 */
	private static double convert(Object value) {
		if (!(value instanceof Number)) {
			throw new IllegalArgumentException("Non-numeric argument: " + value);
		}
		Number n = (Number)value;
		return n.doubleValue();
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
	public boolean add(double val) {
		// Grows only when every slot is used, and replaces arr with the array extendArray returns.
		if (end == arr.length) {
			arr = (double[])extendArray(arr, 1);
		}
		arr[end++] = val;
		return true;
	}
	/**
	 * Sorts the used part of the array using java.util.Arrays.sort.
	 */
	public void sort() {
		// Arrays.sort orders -0.0 before 0.0 and puts NaN last. Spare capacity is left untouched.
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
	 * Static factory method creating a DoubleArrayImpl instance from a cvs.
	 *
	 * @param values The double values in a cvs-format using default ","-separator.
	 * @return A new DoubleArrayImpl instance.
	 */
	public static DoubleArrayImpl valueOf(String values) {
		return valueOf(values, ",");
	}
	/**
	 * Static factory method creating a DoubleArrayImpl instance from a cvs.
	 *
	 * @param values The double values in a cvs-format.
	 * @param separator	The separator.
	 * @return A new DoubleArrayImpl instance.
	 */
	public static DoubleArrayImpl valueOf(String values, String separator) {
		// A null values gives an empty array, and a null separator means ",". parseDouble ignores
		// surrounding whitespace, so "1.5, 2" gives [1.5, 2.0]. A non-numeric token throws
		// NumberFormatException.
		DoubleArrayImpl sa = new DoubleArrayImpl();
		if (values == null) {
			return sa;
		}
		if (separator == null) {
			separator = ",";
		}
		StringTokenizer st = new StringTokenizer(values, separator);
		while (st.hasMoreTokens()) {
			String elm = st.nextToken();
			double n = Double.parseDouble(elm);
			sa.add(n);
		}
		return sa;
	}
	/**
	 * Static factory method creating a new DoubleArray instance from the contents of an iterator.
	 *
	 * @param it	An iterator that must return Number objects. This may also be any type of array that has iterators, e.g. produced via the CollectionUtils class.
	 * @return		A new DoubleArray.
	 */
	public static DoubleArray valueOf(Iterator it) {
		// Each element goes through add(Object), so a non-Number element throws
		// IllegalArgumentException.
		DoubleArray a = new DoubleArrayImpl();
		while (it.hasNext()) {
			a.add(it.next());
		}
		return a;
	}
	protected Object getBackingArray() {
		return arr;
	}
	protected void setArray(Object arr) {
		this.arr = (double [])arr;
	}
	protected Object getArray() {
		return arr;
	}
	protected void setLength(int len) {
		this.end = len;
	}

}
