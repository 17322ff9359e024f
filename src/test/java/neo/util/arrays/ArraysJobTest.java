/*
 * Tests the array package: typed primitive arrays that grow from small or zero capacity, parse
 * delimited strings and iterate; bit arrays with logic operations and 0/1 and hex text;
 * GenericArray holding mixed values read through typed getters; and SubArray windows onto lists.
 * It also covers ArrayFactory and IteratorFactory, which build arrays and iterators from lists,
 * primitive arrays and Enumerations, and the peek and range behaviour of the iterator classes.
 */
package neo.util.arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import neo.util.ArrayFactory;
import neo.util.IteratorFactory;
import neo.util.arrays.impl.AbstractArray;
import neo.util.arrays.impl.BitArrayImpl;
import neo.util.arrays.impl.BitIteratorImpl;
import neo.util.arrays.impl.ByteArrayImpl;
import neo.util.arrays.impl.CharArrayImpl;
import neo.util.arrays.impl.CharIteratorImpl;
import neo.util.arrays.impl.DoubleArrayImpl;
import neo.util.arrays.impl.DoubleIteratorImpl;
import neo.util.arrays.impl.FloatArrayImpl;
import neo.util.arrays.impl.FloatIteratorImpl;
import neo.util.arrays.impl.IntArrayImpl;
import neo.util.arrays.impl.IntIteratorImpl;
import neo.util.arrays.impl.LongArrayImpl;
import neo.util.arrays.impl.LongIteratorImpl;
import neo.util.arrays.impl.ObjectArrayImpl;
import neo.util.arrays.impl.ObjectIteratorImpl;
import neo.util.arrays.impl.ShortArrayImpl;

import org.junit.Test;

/**
 * Jobs A1-A3: typed arrays, bit arrays, GenericArray and SubArray.
 */
public class ArraysJobTest {

    /** A1: typed arrays grow, parse and iterate; factories build arrays and iterators. */
    @Test
    public void typedArraysGrowParseAndIterate() {
        // Seven adds exceed the initial capacity of 2, so storage has to grow; length counts the
        // added elements, not the capacity.
        IntArrayImpl ints = new IntArrayImpl(2);
        LongArrayImpl longs = new LongArrayImpl(2);
        for (int i = 0; i < 7; i++) {
            ints.add(i);
            longs.add((long) i * 10);
        }
        assertEquals(7, ints.length());
        assertEquals(6, ints.getInt(6));
        assertEquals(60L, longs.getLong(6));

        // valueOf splits "1,2,3" at the separator and parses each piece, so the iterator sums 1 +
        // 2 + 3 = 6.
        IntIterator it = IntArrayImpl.valueOf("1,2,3", ",").intIterator();
        int sum = 0;
        while (it.hasNext()) {
            sum += it.nextInt();
        }
        assertEquals(6, sum);

        StringArray sa = ArrayFactory.makeStringArray(Arrays.asList(new String[] {"a", "b"}));
        assertEquals("b", sa.getString(1));
        StringArray withNull = ArrayFactory.makeStringArray(Arrays.asList(new String[] {"a", null}));
        // Equality compares contents, nulls included, so two separately built [a, null] arrays are
        // equal while [a, b] differs.
        assertEquals(withNull, ArrayFactory.makeStringArray(Arrays.asList(new String[] {"a", null})));
        assertFalse(withNull.equals(sa));

        // Iterating a primitive int array yields boxed Integer values.
        Iterator ai = IteratorFactory.makeIterator(new int[] {4, 5});
        ai.next();
        assertEquals(new Integer(5), ai.next());
        Vector v = new Vector(Arrays.asList(new String[] {"x", "y"}));
        // An Enumeration is adapted to an Iterator and keeps its order.
        Iterator ei = IteratorFactory.makeIterator(v.elements());
        assertEquals("x", ei.next());
        assertEquals("y", ei.next());
    }

    /** Mend 3: arrays of capacity 0, from an empty array or an empty subarray, take a first add. */
    @Test
    public void emptyArraysGrowOnFirstAdd() {
        // Each array below starts with no room at all: capacity 0, an empty source array, or a
        // zero-length subarray, and the first add must still succeed.
        ShortArrayImpl s = new ShortArrayImpl(0);
        s.add((short) 1);
        LongArrayImpl l = new LongArrayImpl(new long[0]);
        l.add(2L);
        // subarray(0, 0) of a one-element array is empty; the cast is needed because subarray is
        // typed more broadly.
        FloatArrayImpl f = (FloatArrayImpl) new FloatArrayImpl(new float[] {1f}).subarray(0, 0);
        f.add(3f);
        DoubleArrayImpl d = new DoubleArrayImpl(0);
        d.add(4d);
        CharArrayImpl c = new CharArrayImpl(0);
        c.add('e');
        // The float and double values print with ".0", giving "1 2 3.0 4.0 e".
        assertEquals("1 2 3.0 4.0 e", s.getShort(0) + " " + l.getLong(0) + " " + f.getFloat(0)
                + " " + d.getDouble(0) + " " + c.getChar(0));
    }

    /** Mend 4: a separator longer than one character, and get(from, to). */
    @Test
    public void objectArraySeparatorAndSubarray() {
        // The separator "::" is taken as one whole string, not as a set of characters.
        ObjectArrayImpl a = ObjectArrayImpl.valueOf("a::b::c", "::");
        assertEquals(Arrays.asList(new String[] {"a", "b", "c"}), a);
        // get(from, to) excludes the end index, so (1, 3) gives b and c.
        assertEquals(Arrays.asList(new String[] {"b", "c"}), a.get(1, 3));
    }

    /** A2 with mends 1 and 2: parse, logic operations, 0/1 and hex strings. */
    @Test
    public void bitArrays() {
        // Bits are read from left to right, with index 0 as the first character: "101" has bit 0
        // set and bit 1 clear.
        BitArray a = BitArrayImpl.valueOf("101");
        assertEquals("101", a.toString());
        assertEquals(true, a.getBit(0));
        assertEquals(false, a.getBit(1));
        // A blank inside the bit string is skipped.
        assertEquals("101", BitArrayImpl.valueOf("1 01").toString());

        // Traced in order: 101 AND 110 = 100, OR 001 = 101, XOR 011 = 110, NOT gives 001, and
        // setting bit 0 gives 101.
        a.and(BitArrayImpl.valueOf("110"));
        assertEquals("100", a.toString());
        a.or(BitArrayImpl.valueOf("001"));
        assertEquals("101", a.toString());
        a.xor(BitArrayImpl.valueOf("011"));
        assertEquals("110", a.toString());
        a.not();
        assertEquals("001", a.toString());
        a.set(0, true);
        assertEquals("101", a.toString());
        // a false bit added after a longer array's bits were or-ed in
        BitArray grown = BitArrayImpl.valueOf("10");
        // OR with a longer array keeps the length at two bits (10), so the added false bit lands
        // at index 2 as 0, even though the longer operand had a 1 there.
        grown.or(BitArrayImpl.valueOf("0011"));
        grown.add(false);
        assertEquals("100", grown.toString());

        // Hex is formed from groups of four bits with the first bit highest: 1010 0001 is a1, and
        // 101 is padded with zeros on the right to 1010 0000, giving a0.
        assertEquals("a1", BitArrayImpl.valueOf("10100001").toHexString());
        assertEquals("a0", BitArrayImpl.valueOf("101").toHexString());
    }

    /** A3 with mend 5: values of several types side by side, read back through the typed views. */
    @Test
    public void genericArrayAcrossTypes() {
        GenericArray g = new GenericArray();
        // Values of different types sit side by side; getInt(3) parses the string "7" to 7.
        g.add(3);
        g.add(2.5d);
        g.add('x');
        g.add("7");
        assertEquals(3, g.getInt(0));
        assertEquals(2.5d, g.getDouble(1), 0d);
        assertEquals('x', g.getChar(2));
        assertEquals(7, g.getInt(3));
        assertEquals(1, g.indexOf(2.5d));
        // toUpperCase turns the char x into X and leaves the string "7" as it is.
        g.toUpperCase();
        assertEquals('X', g.getChar(2));
        assertEquals("7", g.getString(3));

        // Built from an int array, the values convert to long, double, int and String arrays in
        // the same order.
        GenericArray n = new GenericArray(new int[] {1, 2, 3});
        assertEquals(3, n.length());
        assertArrayEquals(new long[] {1, 2, 3}, n.toLongArray());
        assertArrayEquals(new double[] {1, 2, 3}, n.toDoubleArray(), 0d);
        assertArrayEquals(new int[] {1, 2, 3}, n.toIntArray());
        assertArrayEquals(new String[] {"1", "2", "3"}, n.toStringArray());
        IntIterator it = n.intIterator();
        it.nextInt();
        assertEquals(2, it.nextInt());
        CharIterator ci = new GenericArray(new char[] {'a', 'b'}).charIterator();
        assertEquals('a', ci.nextChar());
        assertArrayEquals(new boolean[] {true, false},
                new GenericArray(new boolean[] {true, false}).toBooleanArray());
    }

    /** A3 with mend 6: SubArray.valueOf finds the window of a sequence. */
    @Test
    public void subArrayFindsWindow() {
        // valueOf finds where the sequence c, d occurs in a..e, which is at index 2.
        SubArray s = SubArray.valueOf(Arrays.asList(new String[] {"c", "d"}),
                Arrays.asList(new String[] {"a", "b", "c", "d", "e"}));
        assertEquals(2, s.getStart());
        assertEquals(Arrays.asList(new String[] {"c", "d"}), s.getArray());
        // toString shows the start, the length and the window's elements.
        assertEquals("SubArray(start=2, length=2, [c, d])", s.toString());
    }

    /** Issue 19: peek gives the element next() gives, also at the last one. */
    @Test
    public void iteratorsPeekTheNextElement() {
        // peek returns the element next() would return without advancing; after one next it shows
        // the second element, which is also the last.
        CharIteratorImpl c = new CharIteratorImpl(new char[] {'a', 'b'});
        DoubleIteratorImpl d = new DoubleIteratorImpl(new double[] {1, 2});
        FloatIteratorImpl f = new FloatIteratorImpl(new float[] {1, 2});
        IntIteratorImpl i = new IntIteratorImpl(new int[] {1, 2});
        LongIteratorImpl l = new LongIteratorImpl(new long[] {1, 2});
        ObjectIteratorImpl o = new ObjectIteratorImpl(new Object[] {"a", "b"});
        assertEquals("a 1.0 1.0 1 1 a", c.peek() + " " + d.peek() + " " + f.peek() + " " + i.peek()
                + " " + l.peek() + " " + o.peek());
        c.next(); d.next(); f.next(); i.next(); l.next(); o.next();
        assertEquals("b 2.0 2.0 2 2 b", c.peek() + " " + d.peek() + " " + f.peek() + " " + i.peek()
                + " " + l.peek() + " " + o.peek());
    }

    /** Issue 19: a range iterator may end at the array's length. */
    @Test
    public void rangeIteratorsReachTheLastElement() {
        // The range from 1 to 3 ends at the array's length and excludes it, so it yields index 1
        // (false) and then index 2 (true).
        BitIteratorImpl b = new BitIteratorImpl(new boolean[] {false, false, true}, 1, 3);
        b.nextBit();
        assertEquals(true, b.nextBit());
        IntIteratorImpl i = new IntIteratorImpl(new int[] {1, 2}, 0, 2);
        i.nextInt();
        assertEquals(2, i.nextInt());
    }

    /** Issue 19: add takes a segment from its offset; indexOfSequence and parsing around it. */
    @Test
    public void segmentsSequencesAndSpacedLists() {
        ObjectArrayImpl a = new ObjectArrayImpl();
        // The segment starts at offset 1 and takes two elements, so only y and z are added.
        a.add(new Object[] {"x", "y", "z"}, 1, 2);
        assertEquals(Arrays.asList(new String[] {"y", "z"}), a);
        AbstractArray n = AbstractArray.valueOf(Arrays.asList(new String[] {"a", null, "b"}));
        // A null element inside the sequence still matches: [null, b] is found at index 1.
        assertEquals(1, n.indexOfSequence(Arrays.asList(new String[] {null, "b"})));

        // A blank after the comma is allowed when parsing each typed array.
        assertEquals(2, ShortArrayImpl.valueOf("1, 2").getShort(1));
        assertEquals(2, ByteArrayImpl.valueOf("1, 2").getByte(1));
        assertEquals(2, IntArrayImpl.valueOf("1, 2").getInt(1));
        assertEquals(2L, LongArrayImpl.valueOf("1, 2").getLong(1));
    }

    /** Issue 19: equal windows hash alike, read-only or not; a missing sequence gives no window. */
    @Test
    public void subArrayHashAndMissingSequence() {
        List l = Arrays.asList(new String[] {"a", "b", "c"});
        // Both windows cover b and c of the same list; the read-only flag affects neither equality
        // nor hashCode.
        SubArray w = new SubArray(l, 1, 2);
        SubArray r = new SubArray(l, 1, 2);
        r.setReadOnly();
        assertEquals(w, r);
        assertEquals(w.hashCode(), r.hashCode());
        // When the sequence does not occur, valueOf returns null, both for strings and for lists.
        assertNull(SubArray.valueOf("xyz", "hello"));
        assertNull(SubArray.valueOf(Arrays.asList(new String[] {"z"}), l));
    }
}
