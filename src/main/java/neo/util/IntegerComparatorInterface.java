package neo.util;

/**
 * This interface must be implemented by classes that are supposed to have a custom sort order
 */
public interface IntegerComparatorInterface {

    /**
     * Must not return null when sorted with IntegerComparator, which unboxes it.
     */
    public Integer getSortInteger();
}
