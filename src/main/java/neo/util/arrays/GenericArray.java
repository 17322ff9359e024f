/*
 * Stores every element as an Object in the inherited ObjectArrayImpl storage and puts typed views
 * on top. Most primitive add, set, contains and indexOf overloads box their argument with
 * PrimitivesConverter and call the Object overload. The getX and toXArray methods read the stored
 * Object back and convert it, mostly through PrimitivesConverter or ObjectConverter. The boolean
 * and char readers check the element type themselves. Every typed iterator except bitIterator is
 * given this array itself.
 */
package neo.util.arrays;

import java.lang.reflect.Array;

import neo.util.Reflector;
import neo.util.arrays.impl.BitIteratorImpl;
import neo.util.arrays.impl.CharIteratorImpl;
import neo.util.arrays.impl.DoubleIteratorImpl;
import neo.util.arrays.impl.FloatIteratorImpl;
import neo.util.arrays.impl.IntIteratorImpl;
import neo.util.arrays.impl.LongIteratorImpl;
import neo.util.arrays.impl.ObjectArrayImpl;
import neo.util.arrays.impl.ShortIteratorImpl;
import neo.util.arrays.impl.StringIteratorImpl;
import neo.util.type.ObjectConverter;
import neo.util.type.PrimitivesConverter;

/**
 * Array that can contain any Java Object. All content
 * in an Array may be wrapped in a Java Object when
 * needed.
 */
public class GenericArray extends ObjectArrayImpl implements ByteArray, CharArray,
        DoubleArray, FloatArray, IntArray,
        LongArray, ShortArray, StringArray {
    public GenericArray() {
    }
    
    public GenericArray(int initSize) {
        super(initSize);
    }
    
    public GenericArray(Object a) {
        // a is an array of any type; primitive elements are stored as their wrappers.
        super(Reflector.getLength(a));
        // Array.get boxes each primitive element, so an int[] {1, 2} is stored as Integer 1 then
        // Integer 2, in source order.
        for (int i=0; i < Reflector.getLength(a); i++) {
            add(Array.get(a, i));
        }
    }
    
    public boolean add(boolean b) {
        // Uses the shared Boolean.TRUE and Boolean.FALSE constants, so no wrapper is allocated per
        // add.
        Boolean bool = b ? Boolean.TRUE:Boolean.FALSE;
        return add(bool);
    }
    
    /**
     * Only a stored Boolean gives a value; any other element, null included, throws
     * IllegalStateException rather than being converted.
     */
    public boolean getBit(int pos) {
        Object o = get(pos);
        
        if(o instanceof Boolean) {
            Boolean b = (Boolean)o;
            return b.booleanValue();
        }
        
        throw new IllegalStateException();
    }
    
    public boolean set(int pos, boolean value) {
        Boolean bool = value ? Boolean.TRUE:Boolean.FALSE;
        // The Object set returns the replaced element, which is cast to Boolean. The slot must
        // therefore already hold a Boolean: another type throws ClassCastException, and null
        // throws NullPointerException on unboxing.
        return ((Boolean)set(pos, bool)).booleanValue();
    }
    
    public boolean contains(boolean b) {
        return contains(PrimitivesConverter.toObject(b));
    }
    
    public int indexOf(boolean b) {
        return indexOf(PrimitivesConverter.toObject(b));
    }
    
    /**
     * Stops at the first non-Boolean element because getBit throws, so no partly filled array is
     * returned; an empty array gives a zero-length result.
     */
    public boolean[] toBooleanArray() {
        boolean[] ret = new boolean[length()];
        for (int i=0; i < ret.length; i++) {
            ret[i] = getBit(i);
        }
        return ret;
    }
    
    /**
     * The copy is made at call time, so every element must be a Boolean then or getBit throws.
     */
    public BitIterator bitIterator() {
        // Not a BitArray, so the iterator walks a copy.
        return new BitIteratorImpl(toBooleanArray());
    }
    
    /**
     * Boxes the char and appends it through add(Object); the other primitive add overloads follow
     * the same pattern.
     */
    public boolean add(char val) {
        return add(PrimitivesConverter.toObject(val));
    }
    
    /**
     * Unlike getBit, a non-Character element, null included, reads as char 0 instead of throwing,
     * so toCharArray fills such slots with 0.
     */
    public char getChar(int pos) {
        Object o = get(pos);
        
        if(o instanceof Character) {
            Character c = (Character)o;
            return c.charValue();
        } else {
            return 0;
        }
    }
    
    public char set(int pos, char value) {
        // Boxes the new char, stores it through the Object set, and converts the element it
        // replaced back to char with PrimitivesConverter.toChar.
        return PrimitivesConverter.toChar(set(pos, PrimitivesConverter.toObject(value)));
    }
    
    public boolean contains(char val) {
        return contains(PrimitivesConverter.toObject(val));
    }
    
    public int indexOf(char val) {
        return indexOf(PrimitivesConverter.toObject(val));
    }
    
    public char[] toCharArray() {
        char[] ret = new char[length()];
        for (int i=0; i < ret.length; i++) {
            ret[i] = getChar(i);
        }
        return ret;
    }
    
    public void toUpperCase() {
        // Only Character elements change; other elements are left as they are.
        for (int i=0; i < length(); i++) {
            // The type check comes first because getChar turns any non-Character into 0, and
            // writing that back would overwrite a non-char element with the Character 0.
            if (get(i) instanceof Character)
                set(i, Character.toUpperCase(getChar(i)));
        }
    }
    
    public void toLowerCase() {
        for (int i=0; i < length(); i++) {
            if (get(i) instanceof Character)
                set(i, Character.toLowerCase(getChar(i)));
        }
    }
    
    /**
     * Receives this array rather than a copy, unlike bitIterator; the numeric and String iterators
     * below are built the same way.
     */
    public CharIterator charIterator() {
        return new CharIteratorImpl(this);
    }
    
    public boolean add(double val) {
        return add(PrimitivesConverter.toObject(val));
    }
    
    public double getDouble(int pos) {
        return PrimitivesConverter.toDouble(get(pos));
    }
    
    public double set(int pos, double value) {
        return PrimitivesConverter.toDouble(set(pos, PrimitivesConverter.toObject(value)));
    }
    
    public boolean contains(double val) {
        return contains(PrimitivesConverter.toObject(val));
    }
    
    public int indexOf(double val) {
        return indexOf(PrimitivesConverter.toObject(val));
    }
    
    /**
     * Sized from length() and filled through getDouble, so each slot goes through the same
     * conversion as a single read; the numeric toXArray methods below work the same way.
     */
    public double[] toDoubleArray() {
        double[] ret = new double[length()];
        for (int i=0; i < ret.length; i++) {
            ret[i] = getDouble(i);
        }
        return ret;
    }
    
    public DoubleIterator doubleIterator() {
        return new DoubleIteratorImpl(this);
    }
    
    public boolean add(float val) {
        return add(PrimitivesConverter.toObject(val));
    }
    
    public float getFloat(int pos) {
        return PrimitivesConverter.toFloat(get(pos));
    }
    
    public float set(int pos, float value) {
        return PrimitivesConverter.toFloat(set(pos, PrimitivesConverter.toObject(value)));
    }
    
    public boolean contains(float val) {
        return contains(PrimitivesConverter.toObject(val));
    }
    
    public int indexOf(float val) {
        return indexOf(PrimitivesConverter.toObject(val));
    }
    
    public float[] toFloatArray() {
        float[] ret = new float[length()];
        for (int i=0; i < ret.length; i++) {
            ret[i] = getFloat(i);
        }
        return ret;
    }
    
    public FloatIterator floatIterator() {
        return new FloatIteratorImpl(this);
    }
    
    public boolean add(int val) {
        return add(PrimitivesConverter.toObject(val));
    }
    
    public int getInt(int pos) {
        return PrimitivesConverter.toInt(get(pos));
    }
    
    public int set(int pos, int value) {
        return PrimitivesConverter.toInt(set(pos, PrimitivesConverter.toObject(value)));
    }
    
    public boolean contains(int val) {
        return contains(PrimitivesConverter.toObject(val));
    }
    
    public int indexOf(int val) {
        return indexOf(PrimitivesConverter.toObject(val));
    }
    
    public int[] toIntArray() {
        int[] ret = new int[length()];
        for (int i=0; i < ret.length; i++) {
            ret[i] = getInt(i);
        }
        return ret;
    }
    
    public IntIterator intIterator() {
        return new IntIteratorImpl(this);
    }
    
    public boolean add(long v) {
        return add(PrimitivesConverter.toObject(v));
    }
    
    public long getLong(int pos) {
        return PrimitivesConverter.toLong(get(pos));
    }
    
    /**
     * As with the other numeric set overloads, the returned long is the replaced element converted
     * with PrimitivesConverter, not the value just stored.
     */
    public long set(int pos, long val) {
        return PrimitivesConverter.toLong(set(pos, PrimitivesConverter.toObject(val)));
    }
    
    public boolean contains(long l) {
        return contains(PrimitivesConverter.toObject(l));
    }
    
    public int indexOf(long l) {
        return indexOf(PrimitivesConverter.toObject(l));
    }
    
    public long[] toLongArray() {
        long[] ret = new long[length()];
        for (int i=0; i < ret.length; i++) {
            ret[i] = getLong(i);
        }
        return ret;
    }
    
    public LongIterator longIterator() {
        return new LongIteratorImpl(this);
    }
    
    public boolean add(short val) {
        return add(PrimitivesConverter.toObject(val));
    }
    
    public short getShort(int pos) {
        return PrimitivesConverter.toShort(get(pos));
    }
    
    public short set(int pos, short value) {
        return PrimitivesConverter.toShort(set(pos, PrimitivesConverter.toObject(value)));
    }
    
    public boolean contains(short val) {
        return contains(PrimitivesConverter.toObject(val));
    }
    
    public int indexOf(short val) {
        return indexOf(PrimitivesConverter.toObject(val));
    }
    
    public short[] toShortArray() {
        short[] ret = new short[length()];
        for (int i=0; i < ret.length; i++) {
            ret[i] = getShort(i);
        }
        return ret;
    }
    
    public ShortIterator shortIterator() {
        return new ShortIteratorImpl(this);
    }
    
    /**
     * There is no String-specific add here; Strings are stored through add(Object) and read back
     * via ObjectConverter.toString.
     */
    public String getString(int pos) {
        return ObjectConverter.toString(get(pos));
    }
    
    public String[] toStringArray() {
        String[] ret = new String[length()];
        for (int i=0; i < ret.length; i++) {
            ret[i] = getString(i);
        }
        return ret;
    }
    
    public StringIterator stringIterator() {
        return new StringIteratorImpl(this);
    }
    
    /**
     * The byte overloads mirror the other primitive types, but ByteArray declares no iterator, so
     * none is built for bytes.
     */
    public boolean add(byte val) {
        return add(PrimitivesConverter.toObject(val));
    }
    
    public boolean contains(byte val) {
        return contains(PrimitivesConverter.toObject(val));
    }
    
    public byte getByte(int pos) {
        return PrimitivesConverter.toByte(get(pos));
    }
    
    public int indexOf(byte val) {
        return indexOf(PrimitivesConverter.toObject(val));
    }
    
    public byte set(int pos, byte value) {
        return PrimitivesConverter.toByte(set(pos,PrimitivesConverter.toObject(value)));
    }
    
    public byte[] toByteArray() {
        byte[] ret = new byte[length()];
        for (int i=0; i < ret.length; i++) {
            ret[i] = getByte(i);
        }
        return ret;
    }
}
