package neo.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import neo.util.arrays.IntArray;

/** *************************************************************************************************
 important methods to manipulate collections/maps, such as checking if an element is contained in it
 & counting elements
 */
public final class CollectionUtil {

    /**
     * An iterator without any elements.
     */
    public final static Iterator NULL_ITERATOR = new Iterator() {
        // A single stateless instance is shared by all callers. next() throws
        // IllegalStateException rather than NoSuchElementException.
        public boolean hasNext() {
            return false;
        }

        public Object next() {
            throw new IllegalStateException("Null iterator - no elements");
        }

        public void remove() {
            throw new UnsupportedOperationException(" Null iterator - remove not supported");
        }
    };
    /**
     * Shared empty arrays and unmodifiable empty collections, for returning purposes.
     * Define them in one place to avoid redundancy and possible errors.
     */
    public final static int[] NULL_ARRAY_INT = new int[0];
    /**
     * Zero-length arrays have no elements to change, so one instance of each can be handed out to
     * any caller.
     */
    public final static long[] NULL_ARRAY_LONG = new long[0];
    public final static short[] NULL_ARRAY_SHORT = new short[0];
    public final static float[] NULL_ARRAY_FLOAT = new float[0];
    public final static double[] NULL_ARRAY_DOUBLE = new double[0];
    public final static char[] NULL_ARRAY_CHAR = new char[0];
    public final static byte[] NULL_ARRAY_BYTE = new byte[0];
    public final static boolean[] NULL_ARRAY_BOOLEAN = new boolean[0];
    public final static String[] NULL_ARRAY_STRING = new String[0];
    public final static Object[] NULL_ARRAY_OBJECT = new Object[0];
    /**
     * These wrappers reject any modification with UnsupportedOperationException.
     */
    public final static List NULL_LIST = Collections.unmodifiableList(new ArrayList());
    public final static Map NULL_MAP = Collections.unmodifiableMap(new HashMap());
    public final static Set NULL_SET = Collections.unmodifiableSet(new HashSet());

    ///// CONTRUCTORS

    /**
     * The static methods of this class are used directly - hence this private constructor.
     */
    private CollectionUtil() {
    }

    ///// CONTAINS ELEMENTS

    /**
     * Returns whether or not the specified element belong to the collection.
     */
    public static boolean contains(Object element, Object collection) {
        // Accepts whatever IteratorFactory.makeIterator accepts and stops at the first match.
        Iterator it = IteratorFactory.makeIterator(collection);
        while (it.hasNext()) {
            if (Util.equals(element, it.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether one of the elements in the collection satisfies the specified condition.
     */
    public static boolean contains(Condition cond, Object collection) {
        Iterator it = IteratorFactory.makeIterator(collection);
        while (it.hasNext()) {
            if (cond.holdsFor(it.next())) {
                return true;
            }
        }
        return false;
    }

    ///// COUNT Elements

    /**
     * Returns the number of elements that satisfy the specified condition.
     */
    public static int count(Condition cond, Object collection) {
        Iterator it = IteratorFactory.makeIterator(collection);
        int count = 0;
        while (it.hasNext()) {
            if (cond.holdsFor(it.next())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the amount of elements in the collection that are equal to the specified one.
     * More comfy than a count(Condition, Object) in case of simple equalities.
     */
    public static int count(Object elm, Object collection) {
        Iterator it = IteratorFactory.makeIterator(collection);
        int count = 0;
        while (it.hasNext()) {
            if (Util.equals(elm, it.next())) {
                count++;
            }
        }
        return count;
    }

    ///// COLLECTION NORMALISING / TRANSFORMING /MODIFYING

    /**
     * Returns a list that contains the elements of the collection and, recursively,
     * of all its sub-collections, but not the sub-collections themselves.
     */
    public static List flatten(Collection c) {
        if (c == null) {
            return new ArrayList();
        }
        // Elements are added depth first in iteration order. Arrays and maps are not Collections
        // and are kept as single elements. A collection that contains itself recurses until
        // StackOverflowError.
        return flatten(c, new ArrayList());
    }

    /**
     * Utility for recursive flatten(Collection).
     */
    private static List flatten(Collection c, List l) {
        Iterator it = c.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof Collection) {
                flatten((Collection) o, l);
            } else {
                l.add(o);
            }
        }
        return l;
    }

    /**
     * Returns a collection that combines all the elements of collections c1 and c2.
     * This method <em>does not remove</em> any duplicates, thus keeping the cardinality.
     */
    public static Collection merge(Collection c1, Collection c2) {
        if (c1 == null) {
            // When one side is null, the other collection itself is returned, not a copy.
            return c2 == null ? new ArrayList() : c2;
        }
        if (c2 == null) {
            return c1;
        }
        Collection ret = null;
        try {
            // The result has c1's class, which needs a public no-argument constructor. A Set
            // result therefore drops equal elements.
            ret = (Collection) c1.getClass().newInstance();
        }
        catch (Exception e) {
            throw new NestedException("CollectionUtil.merge(): cannot create new collection type="
                    + c1.getClass(), e);
        }
        ret.addAll(c1);
        ret.addAll(c2);
        return ret;
    }

    /**
     * Returns a list with the result of the operation for every element of the collection.
     */
    public static List collect(Operation op, Object collection) {
        return collect(op, ConditionFactory.CONDITION_TRUE, collection);
    }

    /**
     * Returns a list with the result of the operation for every element of the collection
     * that satisfies the condition. The condition is checked before the operation is applied.
     */
    public static List collect(Operation op, Condition c, Object collection) {
        Iterator it = IteratorFactory.makeIterator(collection);
        ArrayList res = new ArrayList();
        while (it.hasNext()) {
            Object elm = it.next();
            // The operation is never called for elements the condition rejects.
            if (c.holdsFor(elm)) {
                res.add(op.execute(elm));
            }
        }
        return res;
    }

    /**
     * Applies the operation to every element of the collection; the results are discarded.
     */
    public static void applyAll(Operation op, Object collection) {
        applyAll(op, ConditionFactory.CONDITION_TRUE, collection);
    }

    /**
     * Applies the operation to every element of the collection that satisfies the condition;
     * the results are discarded.
     */
    public static void applyAll(Operation op, Condition c, Object collection) {
        Iterator it = IteratorFactory.makeIterator(collection);
        while (it.hasNext()) {
            Object o = it.next();
            if (c.holdsFor(o)) {
                op.execute(o);
            }
        }
    }

    ///// ELEMENT FINDING

    /**
     * The first element for which the condition holds is returned, if no such
     * element is found, a null value is returned.
     * @return found element or null
     */
    public static Object find(Condition c, Object coll) {
        // size() only accepts Collections and arrays, so the find overloads reject iterators and
        // enumerations, unlike findAll.
        return find(c, coll, 0, size(coll));
    }

    /**
     * Like find(Condition,Object) , but processing starts at the element with index from
     */
    public static Object find(Condition c, Object coll, int from) {
        return find(c, coll, from, size(coll) - from);
    }

    /**
     * Like find(Condition,Object) , but processing starts with the from-th element & stops after
     * processing len elements.
     * @param coll content to look through
     * @param from starting index
     * @param len number of elements
     * @return found element or null
     */
    public static Object find(Condition c, Object coll, int from, int len) {
        Iterator it = IteratorFactory.makeIterator(coll, from, len);
        while (it.hasNext()) {
            Object elm = it.next();
            if (c.holdsFor(elm)) {
                return elm;
            }
        }
        return null;
    }

    /**
     * Like find(Condition,Object) but returns a list containing all elements for which
     * the condition holds. If no element is found the list is empty.
     * @return list of search results
     */
    public static List findAll(Condition c, Object coll) {
        List ret = new ArrayList();
        Iterator it = IteratorFactory.makeIterator(coll);
        while (it.hasNext()) {
            Object o = it.next();
            if (c.holdsFor(o)) {
                ret.add(o);
            }
        }
        return ret;
    }

    /**
     * Like findAll(Condition,Object), but only the len elements starting at index from are examined.
     * @return list of search results
     */
    public static List findAll(Condition c, Object coll, int from, int len) {
        List ret = new ArrayList();
        Iterator it = IteratorFactory.makeIterator(coll);
        int end = from + len;
        // pos is incremented before next(), so with from=2 and len=3 only indices 2, 3 and 4 are
        // tested. Swapping the two would shift the window by one. If from + len overflows int, end
        // is negative and nothing is examined.
        for (int pos = 0; it.hasNext() && pos++ < end; ) {
            Object o = it.next();
            // pos is one past the index of o here
            if (pos <= from) {
                continue;
            }
            if (c.holdsFor(o)) {
                ret.add(o);
            }
        }
        return ret;
    }

    ///// MAKE

    /**
     * Returns a HashSet containing all elements of the collection.
     */
    public static Set makeSet(Object collection) {
        return makeSet(OperationFactory.NOOP, ConditionFactory.CONDITION_TRUE, collection);
    }

    /**
     * A shortcut for makeSet(converter,ConditionFactory.CONDITION_TRUE,collection).
     */
    public static Set makeSet(Operation converter, Object collection) {
        return makeSet(converter, ConditionFactory.CONDITION_TRUE, collection);
    }

    /**
     * Just like makeSet(Object collection), but containing only the elements that satisfy the condition c.
     */
    public static Set makeSet(Condition c, Object collection) {
        return makeSet(OperationFactory.NOOP, c, collection);
    }

    /**
     * Just like makeSet(Object collection), but containing only converted elements that satisfy the condition c.
     */
    public static Set makeSet(Operation converter, Condition c, Object collection) {
        Set s = new HashSet();
        Iterator elms = IteratorFactory.makeIterator(collection);
        while (elms.hasNext()) {
            Object o = elms.next();
            if (c.holdsFor(o)) {
                // The converted value is stored, so elements that convert to equal values collapse
                // into one entry.
                s.add(converter.execute(o));
            }
        }
        return s;
    }

    /**
     * Returns a ArrayList containing the elements of the collection, in iteration order.
     * If the Collection is an array, the elements will appear in the order associated with the array.
     */
    public static List makeList(Object collection) {
        return makeList(OperationFactory.NOOP, ConditionFactory.CONDITION_TRUE, collection);
    }

    /**
     * Returns a list containing all the elements of the collection that satisfy the condition.
     */
    public static List makeList(Condition c, Object collection) {
        return makeList(OperationFactory.NOOP, c, collection);
    }

    /**
     * A little substitute for StringTokenizer, that returns a java.util.List instead of a String[].
     * Empty tokens are added as null.
     */
    public static List makeList(String elements, String separator) {
        List ret = new ArrayList();
        Tokenizer st = new Tokenizer(elements, separator);
        while (st.hasNext()) {
            String elm = st.nextString(); // trim would throw a NullPointerException on nextString() == null
            if (elm != null) {
                elm = elm.trim();
            }
            // A token of only blanks trims to "" and is stored as null as well, so the list has
            // one entry per token.
            if (elm != null && elm.length() == 0) {
                elm = null;
            }
            ret.add(elm);
        }
        return ret;
    }

    /**
     * Returns a HashMap with entries separated by entrySeparator and keys separated from values by keyValSeparator.
     * Keys and values are trimmed; an entry without keyValSeparator gets an empty value.
     *
     * @param elms the string containing key-value pairs
     * @param entrySeparator the string that separates the key-value objects
     * @param keyValSeparator the string that separates the key from the value
     * @return new <tt>HashMap</tt>
     */
    public static Map makeMap(String elms, String entrySeparator, String keyValSeparator) {
        Map ret = new HashMap();
        for (Iterator it = IteratorFactory.makeIterator(elms, entrySeparator); it.hasNext(); ) {
            String elm = (String) it.next();
            // The value starts one character after the match, so keyValSeparator is expected to be
            // a single character. A repeated key keeps its last value.
            int split = elm.indexOf(keyValSeparator);
            String key = split >= 0 ? elm.substring(0, split).trim() : elm;
            String val = split >= 0 ? elm.substring(split + 1).trim() : "";
            ret.put(key, val);
        }
        return ret;
    }

    /**
     * Returns a consistent iterator independent from the collection/array passed.
     * @return Iterator
     */
    public static Iterator makeIterator(Object elms) {
        return IteratorFactory.makeIterator(elms);
    }

    /**
     * Returns an array of the given element type containing all of the elements in the collection.
     */
    public static Object makeArray(Class arrElmType, Object elms) {
        if (Reflector.isArray(elms)) {
            int size = -1;
            size = size(elms);
            Object arr = Util.makeArray(arrElmType, size);
            // arraycopy needs compatible element types; copying an int[] into an Integer[] throws
            // ArrayStoreException.
            System.arraycopy(elms, 0, arr, 0, size);
            return arr;
        } else if (elms instanceof Collection) {
            // The zero-length typed array only fixes the element type; toArray allocates one of
            // the right size.
            return ((Collection) elms).toArray((Object[]) Util.makeArray(arrElmType, 0));
        } else {
            // Other inputs, such as iterators, are first turned into a list, and the recursion
            // then takes the Collection branch.
            return makeArray(arrElmType, makeList((elms)));
        }
    }

    /**
     * A little substitute for StringTokenizer, that returns the tokens through a Tokenizer.
     */
    public static Tokenizer makeIterator(String elements, String separator) {
        return new Tokenizer(elements, separator);
    }

    /**
     * Returns an ArrayList containing all converted elements of the collection that satisfy the condition.
     * All elements that do not satisfy the condition will not be added to the list.
     * Otherwise the element is converted using the operation & the
     * result of that conversion is added to the list.
     */
    public static List makeList(Operation converter, Condition c, Object collection) {
        List s = new ArrayList();
        Iterator elms = IteratorFactory.makeIterator(collection);
        while (elms.hasNext()) {
            Object o = elms.next();
            if (!c.holdsFor(o)) {
                continue;
            }
            Object conv = converter.execute(o);
            s.add(conv);
        }
        return s;
    }

    /**
     * Returns a List containing all elements in a collection/iterator/enumeration/array,
     * each converted with the operation, in iteration order.
     */
    public static List makeList(Object collection, Operation converter) {
        return makeList(converter, ConditionFactory.CONDITION_TRUE, collection);
    }

    /**
     * Returns a string containing all elements in a collection/iterator/enumeration/array and
     * separated by the separator.
     */
    public static String toString(Object collection, String separator) {
        // The separator goes only between elements, so an empty input gives "" and a single
        // element gives just that element. A null element appears as "null".
        StringBuffer sb = new StringBuffer();
        for(Iterator it = IteratorFactory.makeIterator(collection); it.hasNext();) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * Returns an ArrayList containing the elements of the collection from last to first.
     * If the Collection is an array, the elements will appear from right to left
     * starting at index array.length-1.
     */
    public static List reverse(Object coll) {
        if (coll == null) {
            return new ArrayList();
        }
        // makeList builds a new list, so reversing it leaves the argument untouched.
        List l = makeList(coll);
        Collections.reverse(l);
        return l;
    } // reverse

    /**
     * Returns the size for any collection or array.
     */
    public static int size(Object collection) {
        if (collection instanceof Collection) {
            return ((Collection) collection).size();
        } else if (collection.getClass().isArray()) {
            return Array.getLength(collection);
        } else {
            throw new IllegalArgumentException(
                "CollectionUtil.size(): for Collection and arrays, does not support " +
                Reflector.getTypeName(collection));
        }
    }

    ///// index manipulation data

    /**
     * Returns the index of the first element that satisfies the provided condition, or -1.
     */
    public static int indexOf(Condition c, Object coll) {
        int pos = 0;
        // pos counts every visited element, so it is the index in iteration order.
        for (Iterator it = IteratorFactory.makeIterator(coll); it.hasNext(); pos++) {
            Object o = it.next();
            if (c.holdsFor(o)) {
                return pos;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first element that satisfies the provided condition, or -1.
     * The search starts at the element with index from
     * & stops after len elements have been visited.
     */
    public static int indexOf(Condition c, Object coll, int from, int len) {
        int end = from + len;
        // Uses get(), so only arrays and Lists are accepted. from + len must not exceed the size,
        // or get() throws an index exception. On a LinkedList each get() walks the list.
        for (int i = from; i < end; i++) {
            Object o = get(i, coll);
            if (c.holdsFor(o)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the indices of all elements that satisfy the provided condition.
     */
    public static int[] indexesOf(Condition c, Object coll) {
        IntArray ia = ArrayFactory.makeIntArray();
        Iterator it = IteratorFactory.makeIterator(coll);
        for (int pos = 0; it.hasNext(); pos++) {
            Object o = it.next();
            if (c.holdsFor(o)) {
                ia.add(pos);
            }
        }
        return ia.toIntArray();
    } // indicesof

    /**
     * Returns the element at position pos of an array or List.
     */
    public static Object get(int pos, Object elms) {
        if (Reflector.isArray(elms)) {
            // Primitive array elements come back wrapped, such as Integer for int[].
            return Array.get(elms, pos);
        } else if (elms instanceof List) {
            return ((List) elms).get(pos);
        } else {
            throw new UnsupportedOperationException("get() supported for array and List, " +
                                                    "not for " + Reflector.getTypeName(elms));
        }
    }

    /**
     * Sets the element at position pos of an array or List.
     */
    public static void set(int pos, Object value, Object elms) {
        if (Reflector.isArray(elms)) {
            // For a primitive array the value must be a matching wrapper, or Array.set throws
            // IllegalArgumentException.
            Array.set(elms, pos, value);
        } else if (elms instanceof List) {
            ((List) elms).set(pos, value);
        } else {
            throw new UnsupportedOperationException("get() supported for array and List, " +
                                                    "not for " + Reflector.getTypeName(
                                                            elms));
        }
    }

    /**
     * Returns the indices of all elements that satisfy a condition.
     * The search starts at the element with index from,
     * & stops after length elements have been visited.
     */
    public static int[] indexesOf(Condition c, Object coll, int from, int length) {
        IntArray ia = ArrayFactory.makeIntArray();
        int end = from + length;
        // Same range rules as the ranged indexOf; indices are collected in ascending order.
        for (int i = from; i < end; i++) {
            Object o = get(i, coll);
            if (c.holdsFor(o)) {
                ia.add(i);
            }
        }
        return ia.toIntArray();
    } // indicesof

    ///// COPY

    /**
     * Return a shallow copy of the array or collection supplied. The concrete
     * container class will be the same.
     */
    public static Object copy(Object collection) {
        if (Reflector.isArray(collection)) {
            int len = Reflector.getLength(collection);
            // The component type is kept, so an int[] copies to an int[]. Elements themselves are
            // shared, not cloned.
            Object ret = Array.newInstance(collection.getClass().getComponentType(), len);
            System.arraycopy(collection, 0, ret, 0, len);
            return ret;
        }

        if (collection instanceof Collection) {
            Class type = Reflector.getType(collection);
            Collection ret = null;
            try {
                // The class reported by Reflector.getType needs a public no-argument constructor.
                // Unmodifiable wrappers and Arrays.asList lists lack one and end in
                // IllegalArgumentException.
                ret = (Collection) type.newInstance();
            }
            catch (Exception e) {
                throw new IllegalArgumentException(
                        "CollectionUtil.copy() failed on cloning: " + collection + ": " + e);
            }
            ret.addAll((Collection) collection);
            return ret;
        }

        throw new IllegalArgumentException(
            "CollectionUtil.copy(): cannot copy type=" + Reflector.getTypeName(collection));

    } // copy

} // CollectionUtil
