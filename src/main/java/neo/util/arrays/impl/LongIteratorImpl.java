package neo.util.arrays.impl;

import neo.util.arrays.LongArray;
import neo.util.arrays.LongIterator;

/**
 * Walks pos up to len-1. len is fixed at construction, so later additions to the array are not
 * visited.
 */
public class LongIteratorImpl implements LongIterator {
    LongArray arr;
    int pos = 0;
    int len = -1;

    public LongIteratorImpl(LongArray arr) {
        this.arr = arr;
        len = arr.length();
    }

    public LongIteratorImpl(long[] arr) {
        this(AbstractArray.valueOf(arr));
    }

    /**
     * from and to are checked against arr.length and to must not be below from; iteration covers
     * from to to-1.
     */
    public LongIteratorImpl(long[] arr, int from, int to) {
        this(arr);
        AbstractArray.checkBounds(from, arr.length);
        AbstractArray.checkBounds(to, arr.length+1);
        if (to < from) {
            throw new IllegalArgumentException("fromIndex greater than toIndex: from="
                    + from +
                    ", to=" + to);
        }
        pos = from;
        len = to;
    }

    /**
     * Returns the element next() would return, as peekLong does.
     */
    public Object peek() {
        return(arr.get(pos));
    }

    public long nextLong() {
        return(arr.getLong(pos++));
    }

    public long peekLong() {
        return(arr.getLong(pos));
    }

    public int position() {
        return(pos);
    }

    public int length() {
        return(len);
    }

    public boolean hasNext() {
        return(pos < len);
    }

    public Object next() {
        return(arr.get(pos++));
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
