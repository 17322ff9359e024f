/*
 * Stores a growable sequence of bits in a java.util.BitSet, with fill as the logical length kept
 * apart from the BitSet's own length, which stops at the highest set bit. Appends write at index
 * fill and then advance it, reads and writes by index go straight to the BitSet, and the Object
 * methods inherited from AbstractArray box bits as Boolean. Text conversion runs both ways:
 * toString writes one 0/1 digit per bit and valueOf(String) parses that form back, skipping
 * whitespace. The primitive backing-array hooks of AbstractArray are not used here, since the
 * BitSet grows by itself.
 */
package neo.util.arrays.impl;

import java.util.BitSet;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import neo.util.Reflector;
import neo.util.arrays.ArrayInterface;
import neo.util.arrays.BitArray;
import neo.util.arrays.BitIterator;
import neo.util.arrays.CharIterator;

/**
 * Array for manipulating both a bitstream and for associating boolean properties to improve space efficiency.
 * Currently uses a BitSet for its implementation.
 */
public class BitArrayImpl 
        extends AbstractArray
        implements BitArray {

    //
    // Fields
    //
    /**
     * Not public - use valueOf(bs);
     */
    BitSet bits;
    /**
     * Logical length: the count of bits appended or parsed, which can exceed bits.length() when
     * the last bits are 0; every loop over the array stops here.
     */
    int fill = 0;
    int stringFormat = ZERO_ONE;

    
    //
    // Static types
    //
    public static final int HEX = 1;
    /**
     * Format codes picked by valueOf(String): a second character of x or X selects HEX, anything
     * else ZERO_ONE.
     */
    public static final int ZERO_ONE = 2;
    
    
    //
    // Constructors
    //
    public BitArrayImpl() {
        bits = new BitSet();
    }
    
    /**
     * The size is only a capacity hint for the BitSet; fill stays 0, so the array starts empty.
     */
    public BitArrayImpl(int initialSize) {
        bits = new BitSet(initialSize);
    }
    
    public BitArrayImpl(boolean[] arr) {
        this();
        for (int i=0; i < arr.length; i++) {
            if (arr[i])
                bits.set(i);
        }
        fill = arr.length;
    }

    /**
     * The given BitSet is used as is, not copied, so later changes through either object show in
     * the other; fill comes from bits.length(), so trailing 0 bits are not counted, e.g. a set
     * with bits 0 and 2 gives length 3.
     */
    public BitArrayImpl(BitSet bits) {
        this.bits = bits;
        fill = bits.length();
    }
    
    //
    // Implementation
    //
    
    /**
     * Append a Boolean value to the end of the array.
     */
    public final boolean add(Object o) {
        if (!(o instanceof Boolean))
            throw new IllegalArgumentException("Non-boolean argument: " + o);
        Boolean b = (Boolean)o;
        return add(b.booleanValue());
    }
    
    
    public final boolean add(boolean b) {
        // Setting with the flag, rather than only on true, clears any bit already stored at this
        // index, such as one placed there by set beyond fill.
        bits.set(fill, b);
        fill++;
        return true;
    }
    
    
    public final boolean add(Object o, int from, int length) {
        // segment of o, where o is a List or a boolean[]
        int end = from+length;
        // List elements go through add(Object), so each must be a Boolean, and a bad element
        // throws after the ones before it were appended.
        if (o instanceof List) {
            List l = (List)o;
            for (int i=from; i < from+length; i++) {
                add(l.get(i));
            }
        } else if (!(o instanceof boolean[])) {
            throw new IllegalArgumentException("Illegal type for boolean add: " + Reflector.getTypeName(o));        
        } else {
            boolean[] a = (boolean[])o;
            for (int i=from; i < end; i++) {
                add(a[i]);
            }
        }

        return true;
    }
    
    
    /**
     * Return the bit at the given position as a Boolean.
     */
    public final Object get(int pos) {
        // Returns the shared Boolean constants, so no new object is made per read.
        if (getBit(pos)) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }
    
    /**
     * Reads the BitSet directly without checking against fill, so a position at or past fill reads
     * whatever bit is stored there, normally false.
     */
    public boolean getBit(int pos) {
        return bits.get(pos);    
    }
    
    public boolean set(int pos, boolean value) {
        // The old bit is read first so the caller gets the replaced value; this write does not
        // move fill.
        boolean old = bits.get(pos);
        if (value) {
            bits.set(pos);
        } else {
            bits.clear(pos);
        }
        return old;
    }
    
    public boolean contains(boolean b) {
        return indexOf(b) > -1;
    }

    public int indexOf(boolean b) {
        // Scans only the logical range, so bits set past fill are never found.
        for (int i=0; i < fill; i++) {
            if (bits.get(i)==b) {
                return i;    
            }
        }
        return -1;
    }
    
    public String toHexString() {
        // Every 8 bits make a byte, the first bit its highest; the last byte is padded with 0.
        StringBuffer sb = new StringBuffer();
        // With bits 1011 (fill 4) the single byte is 10110000, which gives b0; a fill of 9 gives
        // two bytes, so four hex digits.
        for (int i=0; i < fill; i+=8) {
            int b = 0;
            for (int j=0; j < 8; j++) {
                b = (b<<1) | (i+j < fill && bits.get(i+j) ? 1 : 0);
            }
            sb.append(Character.forDigit(b>>4, 16)).append(Character.forDigit(b&15, 16));
        }
        return sb.toString();
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i < fill; i++) {
            sb.append(bits.get(i) ? '1' : '0');
        }
        return sb.toString();
    }
    
    public boolean[] toBooleanArray() {
        boolean[] arr = new boolean[fill];
        for (int i=0; i < fill; i++) {
            arr[i] = bits.get(i);
        }
        return arr;
    }
    
    
    public void and(BitArray bs) {
        // Works on the other array's BitSet directly, so the argument must be a BitArrayImpl or
        // the cast throws ClassCastException; fill is left as it is, here and in or and xor.
        bits.and(((BitArrayImpl)bs).bits);
    }

    public void or(BitArray bs) {
        bits.or(((BitArrayImpl)bs).bits);
    }

    public void not() {
        // Flips only indices 0 to fill-1, so bits past the logical end stay as they are.
        bits.flip(0, fill);
    }

    public void xor(BitArray bs) {
        bits.xor(((BitArrayImpl)bs).bits);
    }

    
    
    
    
    public Object set(int pos, Object value) {
        if (!(value instanceof Boolean))
            throw new IllegalArgumentException("Non-boolean: " + value);
        Object ret = get(pos);
        Boolean b = (Boolean)value;
        set(pos, b.booleanValue());
        return ret;
    }
    
    public final Iterator iterator() {
        return new BitIteratorImpl(this);   
    }

    public final BitIterator bitIterator() {
        return new BitIteratorImpl(this);        
    }
    
    public final ArrayInterface subarray(int from, int to) {
        BitArrayImpl ret = new BitArrayImpl();
        // Copies positions from to to-1 shifted down by from; fill is set to to-from even when the
        // last bits are 0, e.g. from 2 to 5 gives a 3-bit array.
        for (int i=from; i < to; i++) {
            if (bits.get(i)) {
                ret.bits.set(i-from);            
            }
        }
        ret.fill = to-from;
        return ret;
    }
    
    public final int length() {
        return fill;
    }
  
    public final void clear() {
        // bits.length() is one past the highest set bit, so this loop clears every set bit,
        // including any past fill.
        int len = bits.length();
        for (int i=0; i < len; i++) {
            bits.clear(i);
        }
        fill = 0;
    }
    
    
    public final int compareTo(Object o) {
        if (!(o instanceof BitArray)) {
            throw new IllegalArgumentException("Wrong argtype: " + o);
        }
        int l1   = length();
        BitArray bs = (BitArray)o;
        int l2   = bs.length();
        int end  = Math.min(l1, l2);
        // Bits are compared in order and the first difference decides, with 0 before 1; if one is
        // a prefix of the other the shorter comes first, so 01 is before 1 and 1 is before 10.
        for (int i=0; i < end; i++) {
            boolean b1 = getBit(i);
            boolean b2 = bs.getBit(i);
            
            if (!b1 && b2)
                return -1;
            else if (b1 && !b2)
                return 1;
        }
        
        if (l1 < l2) {
            return -1;
        } else if (l1 > l2) {
            return 1;
        } else {
            return 0;
        }
    }    

    
    
    public final void sort() {
        throw new UnsupportedOperationException();    
    }
    
    public final void sort(Comparator c) {
        throw new UnsupportedOperationException();
    }


    
    
    //
    // Static Helper Functions
    //
    public final static BitArray valueOf(String value) {
        // A null string gives an empty array; otherwise the text is trimmed and its second
        // character decides the format, so 0x1F is taken as hex and rejected below.
        if (value==null)
            return new BitArrayImpl();
        
        int stringFormat = ZERO_ONE;
        value = value.trim();
        if (value.length()>1) {
            char c = Character.toLowerCase(value.charAt(1));
            if (c=='x')
                stringFormat = HEX;
        }
        
        if (stringFormat == ZERO_ONE) {
            // format=ZERO_ONE
            BitArrayImpl ret = new BitArrayImpl(value.length());
            CharArrayImpl chars = CharArrayImpl.valueOf(value);
            CharIterator it = chars.charIterator();
            int spaces = 0;
            while (it.hasNext()) {
                char c = it.nextChar();
                switch (c) {
                case '0': break;
                // Whitespace counted so far is subtracted from the position so bits after spaces
                // close up with no gaps; a 0 needs no write since new bits are already clear.
                case '1': ret.set(it.position()-1-spaces, true); break;
                default:
                    if (Character.isWhitespace(c))
                        spaces++;
                    else
                        throw new IllegalArgumentException("Illegal bit format: " + value);
                }
            }
            // The length is the number of 0 and 1 digits, e.g. "10 1" has length 4 and one space,
            // so fill is 3.
            ret.fill = value.length()-spaces;
            return ret;
        } else {
            // format=HEX is not supported
            throw new UnsupportedOperationException("Sorry, supports only 0/1 format for now. Received format: " + value);
        }
    }
    
    
    
    //
    // INTERNAL METHODS - DO NOT TOUCH
    //
    
    // FOR IMPL ONLY #############################################
    protected Object getBackingArray() {
        // There is no primitive array behind a bit array: this returns null, and getArray and
        // setArray throw UnsupportedOperationException, so AbstractArray methods built on them,
        // such as physicalSize, throw for bits.
        return null;
    }
    
    protected void setArray(Object arr) {
        throw new UnsupportedOperationException();
    }
    
    protected Object getArray() {
        throw new UnsupportedOperationException();
    }
    
    protected void setLength(int len) {
        // Sets the logical length only; no bits are cleared or set.
        this.fill = len;
    }
    
    /**
     * The BitSet grows on any set, so no room needs reserving; this override also keeps
     * AbstractArray's version from calling getArray, which throws here.
     */
    protected final void ensureRoom(int nMore) {
        // already a dynamic array
    }
 
}
