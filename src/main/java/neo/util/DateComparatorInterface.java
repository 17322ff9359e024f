package neo.util;

import java.sql.Timestamp;

/**
 * Objects which can be sorted by date with a <code>DateComparator</code>.
 * 
 */

public interface DateComparatorInterface  {
    /**
     * May return null. DateComparator then sorts the object after all dated ones in ascending
     * order.
     */
    public Timestamp getSortDate();
}
