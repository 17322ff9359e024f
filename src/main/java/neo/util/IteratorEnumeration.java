package neo.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Provides an Enumeration wrapper around an Iterator
 * <p>
 */
public class IteratorEnumeration implements Enumeration {

    /**
     * Holds the wrapped iterator
     */
    Iterator mIterator = null;

    /**
     * Default constructor that sets the wrapped iterator.
     *
     * @param it Iterator to wrap.
     */
    public IteratorEnumeration(Iterator it) {
        // A null iterator is only noticed on the first call.
        mIterator = it;
    }

    /**
     * Wraps Iterator hasNext() method.
     *
     * @return Iterator hasNext() result
     */
    public boolean hasMoreElements() {
        return mIterator.hasNext();
    }

    /**
     * Wraps Iterator next() method.
     *
     * @return Iterator next() result
     */
    public Object nextElement() {
        // An exhausted iterator throws NoSuchElementException, which the Enumeration contract also
        // expects.
        return mIterator.next();
    }
}
