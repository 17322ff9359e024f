/*
 * Walks an ObjectArray forward by position, reading each element through the array's get, or walks
 * a from-to range of a plain Object array. The end bound len is taken once at construction, so
 * elements added later are not visited. length() reports that bound, not the count left.
 * nextObject and next behave alike, as do peekObject and peek.
 */
package neo.util.arrays.impl;

import neo.util.arrays.ObjectArray;
import neo.util.arrays.ObjectIterator;

public class ObjectIteratorImpl implements ObjectIterator {
    ObjectArray arr;
    int pos = 0;
    int len = -1;

    public ObjectIteratorImpl(ObjectArray arr) {
        this.arr = arr;
        len = arr.length();
    }

    public ObjectIteratorImpl(Object[] arr) {
        this(AbstractArray.valueOf(arr));
    }

    public ObjectIteratorImpl(Object[] arr, int from, int to) {
        this(arr);
        AbstractArray.checkBounds(from, arr.length);
        AbstractArray.checkBounds(to, arr.length+1);
        // A to equal to from is allowed and gives an iterator with no elements.
        if (to < from) {
            throw new IllegalArgumentException("fromIndex greater than toIndex: from="
                    + from +
                    ", to=" + to);
        }
        pos = from;
        len = to;
    }

    public Object nextObject() {
        return(arr.get(pos++));
    }
    public Object peekObject() {
        return(arr.get(pos));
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

    /**
     * Returns the element next() would return, as peekObject does.
     */
    public Object peek() {
        return(arr.get(pos));
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

}
