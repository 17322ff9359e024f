package neo.util;

import java.util.Comparator;

/**
 * A comparator that sorts on the name. 
 *
 */
public class NameComparator implements Comparator {

    // if true reverse the sort order
    boolean descending = false;

    /**
     * Constructs a NameComparator using ascending sort (false).
     */
    public NameComparator()  {
        super();
    }

    /**
     * Constructs a NameComparator.
     * @param descending True if descending sort, false if ascending sort.
     */
    public NameComparator(boolean descending)  {
        super();
        this.descending = descending;
    }

    /**
     * Both arguments must implement NameComparatorInterface, or ClassCastException follows. A null
     * sort name throws NullPointerException.
     */
    public int compare(Object o1, Object o2) {

        // cast to the proper type
        NameComparatorInterface i1 = (NameComparatorInterface)o1;
        NameComparatorInterface i2 = (NameComparatorInterface)o2;

        String name1 = i1.getSortName();
        String name2 = i2.getSortName();

        // case-sensitive comparison
        if(descending) {
            // Descending order swaps the operands rather than negating the result. The comparison
            // is by char value, so "Z" sorts before "a".
            return name2.compareTo(name1);
        } else {
            return name1.compareTo(name2);
        }
    }

}
