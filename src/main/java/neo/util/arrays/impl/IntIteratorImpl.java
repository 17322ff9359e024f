/*
 * Walks an IntArray forward by position, reading each value through the array's getInt or get, or
 * walks a from-to range of a plain int array. The end bound len is taken once at construction, so
 * elements added afterwards are not visited. length() reports that bound, not the number of
 * elements left.
 */
package neo.util.arrays.impl;

import neo.util.arrays.IntArray;
import neo.util.arrays.IntIterator;

public class IntIteratorImpl implements IntIterator {
    IntArray arr;
    int pos = 0;
    int len = -1;

    public IntIteratorImpl(IntArray arr) {
        this.arr = arr;
        len = arr.length();
    }

    public IntIteratorImpl(int[] arr) {
        this(AbstractArray.valueOf(arr));
    }

    public IntIteratorImpl(int[] arr, int from, int to) {
        this(arr);
        AbstractArray.checkBounds(from, arr.length);
        AbstractArray.checkBounds(to, arr.length+1);
        // A to equal to from is allowed and gives an iterator with no elements, since hasNext
        // compares pos with len.
        if (to < from) {
            throw new IllegalArgumentException("fromIndex greater than toIndex: from="
                + from +
                ", to=" + to);
        }
        pos = from;
        len = to;
    }

    /**
     * Returns the element next() would return, as peekInt does.
     */
    public Object peek() {
        return arr.get(pos);
    }

    public int nextInt() {
        return arr.getInt(pos++);
    }

    public int peekInt() {
        return arr.getInt(pos);
    }

    public int position() {
        return pos;
    }

    public int length() {
        return len;
    }

    public boolean hasNext() {
        return (pos < len);
    }

    public Object next() {
        return arr.get(pos++);
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
