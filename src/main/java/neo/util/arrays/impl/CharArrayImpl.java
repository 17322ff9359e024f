package neo.util.arrays.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;

import neo.util.arrays.ArrayInterface;
import neo.util.arrays.CharArray;
import neo.util.arrays.CharIterator;

/**
 * Concrete implementation of CharArray.
 *
 */
public class CharArrayImpl extends AbstractArray implements CharArray {
	/**
	 * Backing storage. Only indices below end hold elements; the rest is spare capacity.
	 */
	protected char [] arr = null;
	/**
	 * Number of elements in use, never more than arr.length.
	 */
	protected int end = 0;
	/**
	 * Default constructor. Creates an array with default size 5.
	 */
	public CharArrayImpl() {
		arr = new char[DEFAULT_SIZE];
	}
	/**
	 * Constructor that allows to set size.
	 *
	 * @param n	Intial size.
	 */
	public CharArrayImpl(int n) {
		// n is capacity only. length() stays 0 until add() is called.
		arr = new char[n];
	}
	/**
	 * Wraps a char array.
	 *
	 * @param vals The array.
	 */
	public CharArrayImpl(char [] vals) {
		// The array is used directly, not copied, so set() writes into the caller's array while it
		// is still the backing array.
		arr = vals;
		end = vals.length;
	}
	/**
	 * Constructor that creates array from String.
	 *
	 * @param val   The String.
	 */
	public CharArrayImpl(String val) {
		arr = val.toCharArray(); // from the String class
		end = arr.length;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public boolean contains(char val) {
		return this.indexOf(val) > -1;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public Object get(int pos) {
		return new Character(getChar(pos));
	}
	/**
	 * @inheritDoc
	 *
	 */
	public char getChar(int pos) {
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
	public char set(int pos, char value) {
		if (pos >= end) {
			throw new IllegalArgumentException("Index " + pos + " out of bounds: size=" + this.length());
		}
		char old = arr[pos];
		arr[pos] = value;
		return old;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public char [] toCharArray() {
		char [] ret = new char[this.length()];
		// Copies only the used part. With capacity 10 and 3 elements added, the result has 3
		// elements.
		System.arraycopy(arr, 0, ret, 0, end);
		return ret;
	}
	public final void setSequence(int startPos, Collection s) {
		int where = startPos;
		// The local end below shadows the field. set() rejects positions at or past length(), so
		// this overwrites existing elements and never grows the array.
		if (s instanceof CharArray) {
			CharArray is = (CharArray)s;
			int end = is.length();
			for (int i=0; i < end; i++) {
				this.set(where+i, is.getChar(i));
			}
		}
		else
			super.setSequence(startPos, s);
	}
	/**
	 * @inheritDoc
	 *
	 */
	public ArrayInterface subarray(int from, int to) {
		// from is inclusive and to is exclusive: from=2, to=5 copies indices 2, 3 and 4. The
		// result owns its own copy.
		char [] tarr = new char[to-from];
		System.arraycopy(arr, from, tarr, 0, to-from);
		return new CharArrayImpl(tarr);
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
		if (!(o instanceof CharArray)) {
			throw new IllegalArgumentException("Illegal type " + o);
		}
		CharArray is = (CharArray)o;
		// Lexicographic order. The first differing char decides, and if one array is a prefix of
		// the other the shorter sorts first ("ab" < "abc").
		int stop = Math.min(is.length(), length());
		for (int i=0; i < stop; i++) {
			char th = getChar(i);
			char ot = is.getChar(i);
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
		// Capacity and old values are kept; later adds overwrite them.
		end = 0;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public boolean equals(Object o) {
		if (!(o instanceof CharArray)) {
			return false;
		}
		CharArray is = (CharArray)o;
		int thislen = this.length();
		int olen = is.length();
		// Different lengths are unequal even when one array is a prefix of the other.
		if (thislen != olen) {
			return false;
		}
		int stop = Math.min(thislen, olen);
		for (int i=0; i < stop; i++) {
			if (getChar(i) != is.getChar(i)) {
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
		return new CharIteratorImpl(this);
	}
	/**
	 * @inheritDoc
	 *
	 */
	public CharIterator charIterator() {
		return new CharIteratorImpl(this);
	}
	/**
	 * @inheritDoc
	 *
	 */
	public Object set(int pos, Object value) {
		// Returns the previous value, boxed.
		return new Character(set(pos, convert(value)));
	}
	private static char convert(Object o) {
		if (!(o instanceof Character)) {
			throw new IllegalArgumentException("Non-character arg: " + o);
		}
		Character c = (Character)o;
		return c.charValue();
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
	public int indexOf(char value) {
		for (int i = 0; i < end; i++) {
			if (arr[i] == value) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public boolean add(Object val) {
		if (!(val instanceof Character)) {
			throw new IllegalArgumentException("Non-character arg: " + val);
		}
		add(convert(val));
		return true; // it has already really changed
	}
	/**
	 * @inheritDoc
	 *
	 */
	public boolean add(char val) {
		// Grows only when every slot is used, and replaces arr with the array extendArray returns.
		if (end == arr.length) {
			arr = (char[])extendArray(arr, 1);
		}
		arr[end++] = val;
		return true;
	}
	/**
	 * Sorts the used part of the array using java.util.Arrays.sort.
	 */
	public void sort() {
		// Only indices below end are sorted; spare capacity is left untouched.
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
	 * Inplace converts to upper case.
	 */
	public void toUpperCase() {
		for (int i=0; i < end; i++) {
			char c = arr[i];
			if (Character.isLowerCase(c)) {
				// Character.toUpperCase(char) maps one char to one char, so the length never
				// changes.
				arr[i] = Character.toUpperCase(c);
			}
		}
	}
	/**
	 * Inplace converts to lower case.
	 */
	public void toLowerCase() {
		for (int i=0; i < end; i++) {
			char c = arr[i];
			if (Character.isUpperCase(c)) {
				arr[i] = Character.toLowerCase(c);
			}
		}
	}
	/**
	 * Returns a String representation.
	 *
	 * @return A String.
	 */
	public String toString() {
		// Only the used part; spare capacity is not included.
		return String.valueOf(arr, 0, end);
	}
	/**
	 * Static factory method creating a CharArrayImpl instance from a String.
	 *
	 * @param values The String.
	 * @return A new CharArrayImpl instance.
	 */
	public static CharArrayImpl valueOf(String values) {
		// toCharArray gives a fresh array, so this instance shares no storage with the String.
		return new CharArrayImpl(values.toCharArray());
	}
	/**
	 * Returns a CharArray created from a cvs. Contrary to the DoubleArray and FloatArray this may not be multi-byte numbers as these.
	 *
	 * @param values	The cvs.
	 * @param separator	The separator.
	 * @return A new CharArrayImpl instance.
	 */
	public static CharArrayImpl valueOf(String values, String separator) {
		// A null values gives an empty array, and a null separator means ",". Tokens are trimmed
		// and must be one char each: "a, b,c" gives [a, b, c], while "ab,c" or "a, ,c" throws
		// IllegalArgumentException. Adjacent separators produce no empty element.
		CharArrayImpl sa = new CharArrayImpl();
		if (values == null) {
			return sa;
		}
		if (separator == null) {
			separator = ",";
		}
		StringTokenizer st = new StringTokenizer(values, separator);
		while (st.hasMoreTokens()) {
			String elm = st.nextToken().trim();
			if (elm.length() != 1) {
				throw new IllegalArgumentException("Did not get characters in cvs-format: " + values);
			}
			char c = elm.charAt(0);
			sa.add(c);
		}
		return sa;
	}
	protected Object getBackingArray() {
		return arr;
	}
	protected void setArray(Object arr) {
		this.arr = (char[])arr;
	}
	protected Object getArray() {
		return arr;
	}
	protected void setLength(int newlength) {
		this.end = newlength;
	}
}
