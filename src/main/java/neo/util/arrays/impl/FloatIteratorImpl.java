package neo.util.arrays.impl;

import neo.util.arrays.FloatArray;
import neo.util.arrays.FloatIterator;

/**
 * Concrete implementation of FloatIterator.
 *
 */
public class FloatIteratorImpl implements FloatIterator {
	FloatArray arr;
	int pos = 0;
	int len = -1;
	/**
	 * Constructs an Iterator over a FloatArray viewing the entire array.
	 *
	 * @param arr The FloatArray that this will contain the values of.
	 */
	public FloatIteratorImpl(FloatArray arr) {
		// The length is captured once. Elements added later are not visited, and after clear()
		// nextFloat() fails in getFloat().
		this.arr = arr;
		len = arr.length();
	}
	/**
	 * Constructs an Iterator over a float array viewing the entire array.
	 *
	 * @param arr The float array that this will contain the values of.
	 */
	public FloatIteratorImpl(float [] arr) {
		this(AbstractArray.valueOf(arr));
	}
	/**
	 * Constructs an Iterator over an array viewing limited parts of array.
	 *
	 * @param arr	The array of float values leading the iterator.
	 * @param from	Start position.
	 * @param to	End position.
	 */
	public FloatIteratorImpl(float [] arr, int from, int to) {
		// Delegates first, then narrows the range to from..to-1 after checking both ends against
		// arr.length. For example, from=1, to=4 yields three values. len becomes to, so length()
		// reports the end position, not the count.
		this(arr);
		AbstractArray.checkBounds(from, arr.length);
		AbstractArray.checkBounds(to, arr.length+1);
		if (to < from) {
			throw new IllegalArgumentException("fromIndex greater than toIndex: from=" + from + ", to=" + to);
		}
		pos = from;
		len = to;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public Object peek() {
		return arr.get(pos);
	}
	/**
	 * @inheritDoc
	 *
	 */
	public float nextFloat() {
		// Ah, man, do you think we're really gonna have more than 2 billion float values in an array...?
		return arr.getFloat(pos++);
	}
	/**
	 * @inheritDoc
	 *
	 */
	public float peekFloat() {
		// Does not advance pos.
		return arr.getFloat(pos);
	}
	/**
	 * @inheritDoc
	 *
	 */
	public int position() {
		return pos;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public int length() {
		return len;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public boolean hasNext() {
		// len is an exclusive end position.
		return pos < len;
	}
	/**
	 * @inheritDoc
	 *
	 */
	public Object next() {
		return arr.get(pos++);
	}
	/**
	 * @inheritDoc
	 *
	 */
	public void remove() {
		// Elements cannot be removed through this iterator.
		throw new UnsupportedOperationException();
	}
}
