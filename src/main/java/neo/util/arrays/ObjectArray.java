package neo.util.arrays;

/**
 * Array of arbitrary objects with an iterator that hands back plain Object values.
 */
public interface ObjectArray extends ArrayInterface {
    /**
     * Returns an {@link ObjectIterator} for this
     * array.
     */
    public ObjectIterator objectIterator();
}
