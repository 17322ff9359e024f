package neo.util.arrays.impl;

import neo.util.arrays.DoubleArray;
import neo.util.arrays.DoubleIterator;

/**
 * Concrete implementation of DoubleIterator.
 *
 */
public class DoubleIteratorImpl implements DoubleIterator {
	DoubleArray arr;
	int pos = 0;
	int len = -1;
	/**
	 * Constructs an Iterator over a DoubleArray viewing the entire array.
	 *
	 * @param arr The DoubleArray that this will contain the values of.
	 */
	public DoubleIteratorImpl(DoubleArray arr) {
		// The length is captured once. Elements added later are not visited, and after clear()
		// nextDouble() fails in getDouble().
		this.arr = arr;
		len = arr.length();
	}
	/**
	 * Constructs an Iterator over a double array viewing the entire array.
	 *
	 * @param arr The double array that this will contain the values of.
	 */
	public DoubleIteratorImpl(double [] arr) {
		this(AbstractArray.valueOf(arr));
	}
	/**
	 * Constructs an Iterator over an array viewing limited parts of array.
	 *
	 * @param arr	The array of double values leading the iterator.
	 * @param from	Start position.
	 * @param to	End position.
	 */
	public DoubleIteratorImpl(double [] arr, int from, int to) {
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
	public double nextDouble() {
		// Ah, man, do you think we're really gonna have more than 2 billion double values in an array...?
		return arr.getDouble(pos++);
	}
	/**
	 * @inheritDoc
	 *
	 */
	public double peekDouble() {
		// Does not advance pos.
		return arr.getDouble(pos);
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
