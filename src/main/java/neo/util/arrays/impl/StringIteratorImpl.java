/*
 * Walks a StringArray with a cursor pos up to len, which is taken from the array's length when the
 * iterator is built, so values added later are not visited. nextString and next read at pos and
 * advance, peek and peekString read without moving, and the text constructors first split their
 * input through StringArrayImpl.valueOf.
 */
package neo.util.arrays.impl;

import neo.util.arrays.StringArray;
import neo.util.arrays.StringIterator;

/**
 * Iterator over the elements of a {@link StringArray}.
 */
public class StringIteratorImpl implements StringIterator
{
	StringArray arr;
	int pos = 0;
	int len = -1;
	public StringIteratorImpl(StringArray arr)
    {
		this.arr = arr;
		len = arr.length();
	}
	public StringIteratorImpl(String [] arr)
	{
		this(AbstractArray.valueOf(arr));
	}
	public StringIteratorImpl(String[] arr, int from, int to)
	{
		this(arr);
		AbstractArray.checkBounds(from, arr.length);
		// to is an exclusive stop: it may equal the array length, since hasNext stops once pos
		// reaches it.
		AbstractArray.checkBounds(to, arr.length+1);
		if(to < from)
			throw new IllegalArgumentException("fromIndex greater than toIndex: " +
					"from=" +from +", to=" +to);
		pos = from;
		len = to;
	}
	public StringIteratorImpl(String elms, String separator)
	{
	  this(StringArrayImpl.valueOf(elms, separator));
	}
	public StringIteratorImpl(String elms)
	{
	  // Defaults to a comma separator, so "x,y" iterates "x" then "y".
	  this(elms, ",");
	}

	/* (non-Javadoc)
	 * @see neo.util.arrays.StringIterator#nextString()
	 */
	public String nextString() {
		return arr.getString(pos++);
	}

	/* (non-Javadoc)
	 * @see neo.util.arrays.StringIterator#peek()
	 */
	public Object peek()
	{
		return arr.get(pos);
	}

	/* (non-Javadoc)
	 * @see neo.util.arrays.StringIterator#peekString()
	 */
	public String peekString() {
		return arr.getString(pos);
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.StringIterator#position()
	 */
	public int position() {
		return pos;
	}


	/* (non-Javadoc)
	 * @see neo.util.arrays.StringIterator#length()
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
