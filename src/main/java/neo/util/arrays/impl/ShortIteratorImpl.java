/*
 * Walks a ShortArray with a cursor pos that stops at len, which is fixed when the iterator is
 * built, so values added later are not visited. next and nextShort read at pos and advance, while
 * peek and peekShort read without moving. The array-slice constructor starts pos at from and uses
 * to as the exclusive stop.
 */
package neo.util.arrays.impl;

import neo.util.arrays.ShortArray;
import neo.util.arrays.ShortIterator;

public class ShortIteratorImpl implements ShortIterator
{
	ShortArray arr;
	int pos = 0;
	int len = -1;
	public ShortIteratorImpl(ShortArray arr)
    {
		this.arr = arr;
		len = arr.length();
	}
	public ShortIteratorImpl(short [] arr)
	{
		this(AbstractArray.valueOf(arr));
	}
	public ShortIteratorImpl(short[] arr, int from, int to)
	{
		this(arr);
		// to may be one past the last index, because hasNext stops once pos reaches it; from equal
		// to to gives an empty walk.
		AbstractArray.checkBounds(from, arr.length);
		AbstractArray.checkBounds(to, arr.length+1);
		if(to < from)
			throw new IllegalArgumentException("fromIndex greater than toIndex: " +
					"from=" +from +", to=" +to);
		pos = from;
		len = to;
	}

	public Object peek()
	{
		return arr.get(pos);
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortIterator#nextShort()
	 */
	public short nextShort() {
		return arr.getShort(pos++);
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortIterator#peekShort()
	 */
	public short peekShort() {
		return arr.getShort(pos);
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortIterator#position()
	 */
	public int position() {
		return pos;
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.ShortIterator#length()
	 */
	public int length() {
		return len;
	}


	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		return pos < len;
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		return arr.get(pos++);
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException();

	}


}
