package neo.util;

import java.util.Comparator;

/**
 * Comparator for classes implementing the IntegerComparatorInterface
 * Simply compares the sorting Integers
 */
public class IntegerComparator implements Comparator {

    /**
     * if we sort descending, items with larger sort integers come first
     */
    boolean descending = false;

    public IntegerComparator() {
    }

    public IntegerComparator(boolean descending) {
        this.descending = descending;
    }

    /**
     * Compares the sort integers of both objects.
     */
    public int compare(Object o1, Object o2) {
        // Both objects must implement IntegerComparatorInterface, or the cast throws
        // ClassCastException.
        IntegerComparatorInterface first = (IntegerComparatorInterface) o1;
        IntegerComparatorInterface second = (IntegerComparatorInterface) o2;

        // Sort integers must not be null, since they are unboxed. Equal values give 0, and
        // descending only swaps the sign.
        Integer sort1 = first.getSortInteger();
        Integer sort2 = second.getSortInteger();
        int ret = 0;
        if (!descending) {
            if (sort1.intValue() > sort2.intValue()) {
                ret = 1;
            } else if (sort2.intValue() > sort1.intValue()) {
                ret = -1;
            }
        } else {
            if (sort1.intValue() > sort2.intValue()) {
                ret = -1;
            } else if (sort2.intValue() > sort1.intValue()) {
                ret = 1;
            }
        }
        return ret;
    }
}
