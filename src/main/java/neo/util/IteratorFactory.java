/*
 * Turns loosely typed multi-element values (arrays of any component type, Collections, Iterators,
 * Enumerations and delimited strings) into iterators. The two makeIterator(Object...) methods are
 * the common entry: they pick an adapter by runtime type. The typed make*Iterator(Object) methods
 * drain that adapter into a typed array implementation and return that array's iterator, so the
 * whole source is read before anything is returned. Ranged iteration is handled by three private
 * adapters that share a from/length window. getLength answers sizes for a partly different set of
 * types.
 */
package neo.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import neo.util.arrays.CharIterator;
import neo.util.arrays.DoubleIterator;
import neo.util.arrays.FloatIterator;
import neo.util.arrays.IntArray;
import neo.util.arrays.IntIterator;
import neo.util.arrays.LongArray;
import neo.util.arrays.LongIterator;
import neo.util.arrays.ObjectIterator;
import neo.util.arrays.ShortIterator;
import neo.util.arrays.StringArray;
import neo.util.arrays.StringIterator;
import neo.util.arrays.impl.CharIteratorImpl;
import neo.util.arrays.impl.DoubleArrayImpl;
import neo.util.arrays.impl.FloatArrayImpl;
import neo.util.arrays.impl.IntArrayImpl;
import neo.util.arrays.impl.IntIteratorImpl;
import neo.util.arrays.impl.LongArrayImpl;
import neo.util.arrays.impl.LongIteratorImpl;
import neo.util.arrays.impl.ObjectArrayImpl;
import neo.util.arrays.impl.SequenceNullIterator;
import neo.util.arrays.impl.ShortArrayImpl;
import neo.util.arrays.impl.StringArrayImpl;
import neo.util.arrays.impl.StringIteratorImpl;

public final class IteratorFactory {
    private IteratorFactory() {
    }

    /**
     * Every makeIterator(null) call returns this one instance rather than a fresh iterator.
     */
    public static final SequenceNullIterator NULL_ITERATOR
            = new SequenceNullIterator();

    public static StringIterator makeStringIterator(final String elements,
                                               final String separator) {
        return new StringIteratorImpl(elements, separator);
    }

    /**
     * Reads every element through makeIterator, so an Iterator or Enumeration argument is
     * exhausted by the time this returns. Null elements are added as null rather than as the text
     * that String.valueOf would give; all other elements are stored as their String.valueOf text.
     */
    public static StringIterator makeStringIterator(final Object elms) {
        final StringArray a = new StringArrayImpl();
        Iterator it = makeIterator(elms);

        while (it.hasNext()) {
            final Object o = it.next();

            if (o == null) {
                a.add(o);
            }
            else {
                a.add(String.valueOf(o));
            }
        }

        return a.stringIterator();
    }

    /**
     * Accepts a String, a StringBuffer read through String.valueOf, a char[] handed on directly,
     * or an existing CharIterator returned as is. It does not go through makeIterator, so
     * Collections and arrays of other types reach the UnsupportedOperationException branch.
     */
    public static CharIterator makeCharIterator(final Object elms) {
        final char[] chars;

        if (elms instanceof String) {
            chars = ((String) elms).toCharArray();
        }
        else if (elms instanceof StringBuffer) {
            final String str = String.valueOf(elms);

            chars = str.toCharArray();
        }
        else if (elms instanceof char[]) {
            chars = (char[]) elms;
        }
        else if (elms instanceof CharIterator) {
            return (CharIterator) elms;
        }
        else {
            throw new UnsupportedOperationException("Unsupported char "
                                                    + "sequence "
                                                    + Reflector.getTypeName(
                                                            elms));
        }

        return new CharIteratorImpl(chars);
    }

    public static IntIterator makeIntIterator(final String elements,
                                              final String separator) {
        return new IntIteratorImpl(
                IntArrayImpl.valueOf(elements, separator));
    }

    /**
     * Copies every element of the source into a new IntArrayImpl before returning, so an Iterator
     * or Enumeration argument is fully consumed here.
     */
    public static IntIterator makeIntIterator(final Object elms) {
        Iterator a = makeIterator(elms);
        IntArray newA = new IntArrayImpl();
        
        while (a.hasNext()) {
            newA.add(a.next());
        }
        
        return new IntIteratorImpl(newA);
    }

    public static LongIterator makeLongIterator(final String elements,
                                                final String separator) {
        return LongArrayImpl.valueOf(elements,
                                     separator).longIterator();
    }

    /**
     * Same eager copy as makeIntIterator, but into a LongArrayImpl.
     */
    public static LongIterator makeLongIterator(final Object elms) {
        final Iterator a = makeIterator(elms);
        final LongArray newA = new LongArrayImpl();
        
        while (a.hasNext()) {
            newA.add(a.next());
        }
        
        return new LongIteratorImpl(newA);
    }

    public static FloatIterator makeFloatIterator(final String elements,
                                                  final String separator) {
        return FloatArrayImpl.valueOf(elements,
                                      separator).floatIterator();
    }

    public static FloatIterator makeFloatIterator(final Object elms) {
        return FloatArrayImpl.valueOf(
                makeIterator(elms)).floatIterator();
    }

    public static DoubleIterator makeDoubleIterator(final String elements,
                                                    final String separator) {
        return DoubleArrayImpl.valueOf(elements,
                                       separator).doubleIterator();
    }

    public static DoubleIterator makeDoubleIterator(final Object elms) {
        final DoubleArrayImpl a = new DoubleArrayImpl();
        final Iterator it = makeIterator(elms);

        while (it.hasNext()) {
            a.add(it.next());
        }
        
        return a.doubleIterator();
    }

    public static ShortIterator makeShortIterator(final String elements,
                                                  final String separator) {
        return ShortArrayImpl.valueOf(elements,
                                      separator).shortIterator();
    }

    public static ShortIterator makeShortIterator(final Object elms) {
        return ShortArrayImpl.valueOf(
                makeIterator(elms)).shortIterator();
    }

    public static ObjectIterator makeObjectIterator(final Object elms) {
        return ObjectArrayImpl.valueOf(
                makeIterator(elms)).objectIterator();
    }

    /**
     * Gives false for null, so callers can test without a prior null check; gives true for
     * primitive and object arrays alike.
     */
    public static boolean isArray(final Object o) {
        return o != null && o.getClass().isArray();
    }

    /**
     * Type checks run in order: array, Collection, Iterator, Enumeration. An Iterator is returned
     * as is rather than wrapped, so advancing the result advances the caller's iterator. Strings
     * are not accepted here, although getLength accepts them.
     */
    public static Iterator makeIterator(final Object o) {
        if (o == null) {
            return NULL_ITERATOR;
        }
        else if (isArray(o)) {
            return new ArrayIterator(o);
        }
        else if (o instanceof Collection) {
            return ((Collection) o).iterator();
        }
        else if (o instanceof Iterator) {
            return (Iterator) o;
        }
        else if (o instanceof Enumeration) {
            return new EnumIterator((Enumeration) o);
        }
        else {
            throw new IllegalArgumentException(
                    "Unknown multi-element type: "
                    + o.getClass().getName());
        }
    }

    /**
     * Selects length elements starting at index from. A Collection is snapshotted with toArray and
     * then treated as an array; Iterators and Enumerations are advanced past the first from
     * elements at construction. Unlike the one-argument form, null throws instead of giving an
     * empty iterator.
     */
    public static Iterator makeIterator(final Object o,
                                        final int from,
                                        final int length) {
        if (o == null) {
            throw new IllegalArgumentException(
                    "IteratorFactory.makeIterator("
                    + o + ", " + from
                    + ", " + length
                    + "): cannot iterate over specified indexes");
        }
        else if (isArray(o)) {
            return new ArrayIterator(o, from, length);
        }
        else if (o instanceof Collection) {
            return new ArrayIterator(((Collection) o).toArray(),
                                     from,
                                     length);
        }
        else if (o instanceof Iterator) {
            return new IteratorIterator((Iterator) o,
                                        from,
                                        length);
        }
        else if (o instanceof Enumeration) {
            return new EnumIterator((Enumeration) o,
                                    from,
                                    length);
        }
        else {
            throw new IllegalArgumentException(
                    "Unknown multi-element type: "
                    + o.getClass().getName());
        }
    }

    /**
     * Builds the same kind of iterator as makeStringIterator(String, String).
     */
    public static StringIterator makeIterator(final String elements,
                                          final String separator) {
        return new StringIteratorImpl(elements, separator);
    }

    /**
     * Null counts as zero elements, and Strings and StringBuffers count characters. Iterators and
     * Enumerations are not measured and throw IllegalArgumentException.
     */
    public static int getLength(final Object o) {
        if (o == null) {
            return 0;
        }
        else if (isArray(o)) {
            return Array.getLength(o);
        }
        else if (o instanceof String) {
            return ((String) o).length();
        }
        else if (o instanceof StringBuffer) {
            return ((StringBuffer) o).length();
        }
        else if (o instanceof Collection) {
            return ((Collection) o).size();
        }
        else {
            throw new IllegalArgumentException(
                    "Unsupported multi-element type: "
                    + o.getClass().getName());
        }
    }

    /**
     * Walks any array through java.lang.reflect.Array, so primitive elements come back boxed; an
     * int[] yields Integer values. Iteration runs over indexes from (inclusive) to to (exclusive).
     */
    private static class ArrayIterator implements Iterator {
        Object arr;
        int from;
        int to;
        int current;

        private ArrayIterator(final Object arr) {
            if (!isArray(arr)) {
                throw new IllegalArgumentException("Non-array type: "
                                                   + arr);
            }

            this.arr = arr;
            current = from = 0;
            to = Array.getLength(arr);
        }

        private ArrayIterator(final Object arr,
                              final int from,
                              final int len) {
            if (!isArray(arr)) {
                throw new IllegalArgumentException("Non-array type: "
                                                   + arr);
            }

            this.arr = arr;
            this.from = from;
            // Example: from=2 and len=3 visit indexes 2, 3 and 4. Callers must keep from+len
            // within the array length, because Array.get throws ArrayIndexOutOfBoundsException for
            // an index beyond it.
            to = from + len;
            current = from;
        }

        /**
         * Does not consult hasNext; the post-increment returns the element at the old index and
         * then moves on.
         */
        public Object next() {
            return Array.get(arr, current++);
        }

        public boolean hasNext() {
            return current < to;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Limits an Enumeration to a window. With the one-argument constructor from stays 0 and len
     * stays Integer.MAX_VALUE, so only the Enumeration itself ends iteration.
     */
    private static class EnumIterator implements Iterator {
        Enumeration enum_;
        int from;
        int len = Integer.MAX_VALUE;
        int current;

        private EnumIterator(final Enumeration en) {
            enum_ = en;
        }

        private EnumIterator(final Enumeration en,
                             final int from,
                             final int len) {
            this(en);

            this.from = from;
            this.len = len;

            init();
        }

        /**
         * Skips eagerly at construction; an Enumeration shorter than from makes nextElement throw
         * NoSuchElementException here. After skipping, current equals from.
         */
        private void init() {
            if (from > 0) {
                while (current < from) {
                    enum_.nextElement();
                    current++;
                }
            }
        }

        public Object next() {
            current++;

            return enum_.nextElement();
        }

        /**
         * Example: from=2 and len=3 leave current at 2 after init. hasNext stays true while
         * current is 2, 3 or 4, giving three elements unless the Enumeration ends first.
         */
        public boolean hasNext() {
            // current already includes the skipped elements
            return (current - from) < len && enum_.hasMoreElements();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Uses the same window scheme as EnumIterator, but over an Iterator, and is only created with
     * an explicit range.
     */
    private static class IteratorIterator implements Iterator {
        Iterator iterator;
        int from;
        int len = Integer.MAX_VALUE;
        int current;

        private IteratorIterator(final Iterator it,
                                 final int from,
                                 final int len) {
            iterator = it;

            this.from = from;
            this.len = len;

            init();
        }

        /**
         * Consumes the first from elements of the wrapped iterator; with a standard Iterator, too
         * few elements makes next throw NoSuchElementException.
         */
        private void init() {
            if (from > 0) {
                while (current < from) {
                    iterator.next();
                    current++;
                }
            }
        }

        public Object next() {
            current++;

            return iterator.next();
        }

        public boolean hasNext() {
            // current already includes the skipped elements
            return (current - from) < len && iterator.hasNext();
        }

        /**
         * Delegates, so removal acts on the underlying source, whereas ArrayIterator and
         * EnumIterator refuse it.
         */
        public void remove() {
            iterator.remove();
        }
    }
}
