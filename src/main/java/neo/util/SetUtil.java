package neo.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A collection of Set utility methods
 */
public final class SetUtil {

    private SetUtil() {
    }

    /**
     * Calculates the difference between two Sets or an Array and a Set or any
     * combination of the three. Returns an instance of SetDifference that
     * contains the elements exclusively in a and exclusively in b.
     *
     * @param a One of 'Set', Array or Iterator
     * @param b One of 'Set', Array or Iterator
     * @return An instance of SetDifference with what is in 'a' but not in 'b'
     *         and vice versa.
     */
    @SuppressWarnings("unchecked")
    public static SetDifference difference(final Object a, final Object b) {
        final Set s1 = toSet(a);
        final Set s2 = toSet(b);
        for (Iterator it = s1.iterator(); it.hasNext();) {
            final Object o = it.next();
            if (s2.contains(o)) {
                it.remove();
                s2.remove(o);
            }
        }
        return new SetDifference(s1, s2);
    }

    /**
     * Returns a set with the union of the given arguments set1 and set2
     *
     * @param set1 One of 'Set', Array or Iterator
     * @param set2 One of 'Set', Array or Iterator
     * @return A Set with the union of set1 and set2
     */
    @SuppressWarnings("unchecked")
    public static Set union(final Object set1, final Object set2) {
        final Set ret = new HashSet();
        Iterator it = IteratorFactory.makeIterator(set1);
        while (it.hasNext()) {
            ret.add(it.next());
        }
        it = IteratorFactory.makeIterator(set2);
        while (it.hasNext()) {
            ret.add(it.next());
        }
        return ret;
    }

    // end union

    /**
     * Returns a set with the intersection of the given arguments set1 and set2
     *
     * @param set1 One of 'Set', Array or Iterator
     * @param set2 One of 'Set', Array or Iterator
     * @return A Set with the intersection of set1 and set2
     */
    @SuppressWarnings("unchecked")
    public static Set intersect(final Object set1, final Object set2) {
        final Set ret = new HashSet();
        Iterator it = IteratorFactory.makeIterator(set1);
        final Set s2 = toSet(set2);
        while (it.hasNext()) {
            final Object elm = it.next();
            if (s2.contains(elm)) {
                ret.add(elm);
            }
        }
        return ret;
    }

    /**
     * Returns the elements that the difference of set1 and set2 reports as
     * exclusive to set2
     *
     * @param set1 One of 'Set', Array or Iterator
     * @param set2 One of 'Set', Array or Iterator
     * @return A Set with the exclusive elements of set2
     */
    @SuppressWarnings("unchecked")
    public static Set subtract(final Object set1, final Object set2) {
        return new HashSet(difference(set1, set2).getExclusiveB());
    }

    /**
     * Converts the given argument to a set
     *
     * @param o One of 'Set', Array or Iterator
     * @return A Set with the elements that are delivered by o
     */
    @SuppressWarnings("unchecked")
    public static Set toSet(final Object o) {
        final Set result = new HashSet();
        final Iterator it = IteratorFactory.makeIterator(o);
        while (it.hasNext()) {
            result.add(it.next());
        }
        return result;
    }
}
