package neo.util.arrays.impl;

import neo.util.arrays.ByteArray;
import neo.util.arrays.ByteIterator;

/**
 * Concurrent (or mixed update) collections still undefined.
 * For now, assume that no further elements are added to the source of the iterator (i.e., its array).
 */
public class ByteIteratorImpl
        implements ByteIterator {

    //
    // Fields
    // 
    ByteArray arr;
    int pos = 0;
    int len = -1;
    
    //
    // Constructors
    //
    public ByteIteratorImpl(ByteArray arr) {
        this.arr = arr;
        // Length is read once, so bytes added to the array later are not visited.
        len = arr.length();
    }
    
    public ByteIteratorImpl(byte[] arr) {
        this(AbstractArray.valueOf(arr));
    }

    public ByteIteratorImpl(byte[] arr, int from, int to) {
        this(arr);
        // From must lie in 0..arr.length-1 and to, the exclusive end, in 0..arr.length. The
        // wrapped array is shared, not copied.
        AbstractArray.checkBounds(from, arr.length);
        AbstractArray.checkBounds(to, arr.length+1);
        if (to<from) {
            throw new IllegalArgumentException("fromIndex greater than toIndex: from=" + from + ", to=" + to);
        }
        pos = from;
        len = to;
    }
    
    
    
    //
    // Implementation
    //
    
    public Object peek() {
        return arr.get(pos);
    }
    
    
    public byte nextByte() {
        // Pos always holds the index of the next byte; peek and peekByte read it without
        // advancing.
        return arr.getByte(pos++);
    }

    public byte peekByte() {
        return arr.getByte(pos);    
    }
    
    public int position() {
        return pos;
    }
    
    
    // boilerplate
    public int length() {
        return len;
    }
    
    public boolean hasNext() {
        return pos < len;
    }
    
    public Object next() {
        return arr.get(pos++);
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
    
    // this is a read only iterator!
    
    
}
