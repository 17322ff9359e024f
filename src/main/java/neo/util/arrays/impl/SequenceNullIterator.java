/*
 * Acts as an empty iterator for every typed iterator interface at once: hasNext is always false
 * and length is 0. Its next and peek methods of every type don't throw; they return a zero of
 * their type, false or null. A caller that skips hasNext therefore gets a default value instead of
 * an error.
 */
package neo.util.arrays.impl;

import neo.util.arrays.BitIterator;
import neo.util.arrays.ByteIterator;
import neo.util.arrays.CharIterator;
import neo.util.arrays.DoubleIterator;
import neo.util.arrays.FloatIterator;
import neo.util.arrays.IntIterator;
import neo.util.arrays.LongIterator;
import neo.util.arrays.ShortIterator;
import neo.util.arrays.StringIterator;

/** A Null Iterator i.e. an iterator which returns no objects.
 *
 */
public class SequenceNullIterator implements BitIterator, ByteIterator,
        CharIterator, DoubleIterator, FloatIterator, IntIterator, LongIterator,
        ShortIterator, StringIterator {

    public boolean nextBit() {
        return (false);
    }

    public boolean peekBit() {
        return(false);
    }

    public byte nextByte() {
        return ((byte) 0);
    }

    public byte peekByte() {
        return ((byte) 0);
    }

    public char nextChar() {
        return (0);
    }

    public char peekChar() {
        return (0);
    }

    public double nextDouble() {
        return (0);
    }

    public double peekDouble() {
        return (0);
    }

    public float nextFloat() {
        return (0);
    }

    public float peekFloat() {
        return (0);
    }

    public int nextInt() {
        return (0);
    }

    public int peekInt() {
        return (0);
    }

    public long nextLong() {
        return (0);
    }

    public long peekLong() {
        return (0);
    }

    public short nextShort() {
        return ((short) 0);
    }

    public short peekShort() {
        return ((short) 0);
    }

    public String nextString() {
        return null;
    }

    public String peekString() {
        return null;
    }

    public int length() {
        return (0);
    }

    public Object peek() {
        return (null);
    }

    /**
     * Reports -1, while the array iterators start at position 0.
     */
    public int position() {
        return (-1);
    }

    public boolean hasNext() {
        return (false);
    }

    public Object next() {
        return (null);
    }

    /**
     * Does nothing, whereas the array-backed iterators throw UnsupportedOperationException.
     */
    public void remove() {
    }
}
