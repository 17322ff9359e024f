/*
 * Orders objects that implement DateComparatorInterface by their getSortDate timestamp, ascending
 * by default or descending when constructed with true; each argument is cast, so any other type
 * raises ClassCastException.
 */
package neo.util;

import java.sql.Timestamp;
import java.util.Comparator;

public class DateComparator implements Comparator {
    
    boolean descending = false;
    
    public DateComparator() {
        
    }
    
    public DateComparator( boolean descending ) {
        this.descending = descending;
    }
    
    /**
     * Null dates count as later than any date: ascending, (date, null) gives -1, so nulls sort
     * last; descending flips every sign, so (date, null) gives 1 and nulls come first. Two nulls
     * or equal dates give 0.
     */
    public int compare( Object o1, Object o2 ) {
        DateComparatorInterface a1 = (DateComparatorInterface) o1;
        DateComparatorInterface a2 = (DateComparatorInterface) o2;
        
        Timestamp date1 = a1.getSortDate();
        Timestamp date2 = a2.getSortDate();
        
        int ret = 0;
        
        if( descending ) {
            if( date1 != null && (date2 == null || date1.before( date2 )) ) {
                ret = 1;
            }else if( date2 != null && (date1 == null ||  date2.before( date1 ))) {
                ret = -1;
            }
        } else {
            
            if( date1 != null && (date2 == null || date1.before( date2 )) ) {
                ret = -1;
            }else if( date2 != null && (date1 == null ||  date2.before( date1 ))) {
                ret = 1;
            }
        }
           
        return ret;
    }
    
}
