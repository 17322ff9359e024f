package neo.util.arrays.impl;

import neo.util.arrays.BitArray;
import neo.util.arrays.BitIterator;

/**
 * Concurrent (or mixed update) collections still undefined.
 * For now, assume that no further elements are added to the source of the iterator (i.e., its array).
 */
public class BitIteratorImpl
        implements BitIterator {


    //
    // Fields
    // 
    BitArray arr;
    int pos = 0;
    int len = -1;
    
    //
    // Constructors
    //
    public BitIteratorImpl(BitArray arr) {
        this.arr = arr;
        // Length is taken once here, so bits added to the array afterwards are not visited.
        len = arr.length();
    }
    
    public BitIteratorImpl(boolean[] arr) {
        this(AbstractArray.valueOf(arr));
    }

    public BitIteratorImpl(boolean[] arr, int from, int to) {
        this(arr);
        // From must lie in 0..arr.length-1 and to, the exclusive end, in 0..arr.length.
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
    
    public boolean nextBit() {
        // Pos always holds the index of the next bit; the peek methods read it without advancing.
        return arr.getBit(pos++);
    }
    
    public boolean peekBit() {
        return arr.getBit(pos);    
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

    public Object peek() {
        return arr.get(pos);
    }
    
    public void remove() {
        throw new UnsupportedOperationException();
    }
    
    // this is a read only iterator!
    
    
}
