package neo.util.article;

import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * ScheduleIterator
 * 
 * <p>
 * This class wraps an schedule structure into an iterator.
 * 
 * </p>
 */
public class ScheduleIterator implements Iterator {

    private static Category LOGGER = Category.getInstance(ScheduleIterator.class);

    private Schedule schedule = null;
    private ScheduleInstance next = null;
    private Date max = null;

    private Date min = null;

    private Long rangeEnd = null;

    /**
     * The schedule's occurrence count, -1 when it has none, and the number of instances found.
     */
    private int occurences = -1;
    private int count = 0;

    /**
     * 
     * Initializes the date parsing and stuff.
     */
    public ScheduleIterator(Schedule s) {
        this(s, null, null);
    }

    /**
     * 
     * Initializes the date parsing and stuff.
     */
    public ScheduleIterator(Schedule s, Date min, Date max) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer("XML:").append(s.getScheduleXml())
                    .toString());
            LOGGER.debug(new StringBuffer("MaxDate:").append(max).toString());
        }
        // Works on a new Schedule built from the XML of s, not on s itself. A null min or max
        // means no bound on that side.
        schedule = new Schedule(s.getScheduleXml());
        rangeEnd = schedule.getRangeEnd();
        occurences = schedule.getRangeOccurences();
        this.max = max;
        this.min = min;

        initialize();
    }

    /**
     * 
     * Initializes the date parsing.
     *  
     */
    void initialize() {
        // A recurrence type of 0 or an uninitialized schedule yields no instances, so hasNext is
        // false at once.
        if (schedule.getRecurrenceType() != Schedule.NO_RECURRENCE
                && schedule.isInitialized()) {

            schedule.setRecurrenceOccurences(
                    schedule.getRangeStart(), 1);
            ScheduleInstance[] first = schedule.getSchedules();
            // A schedule without instances leaves hasNext false.
            if (first.length == 0)
                return;
            ScheduleInstance tmp = first[0];
            // After this call, findNext reads element 1 of getSchedules as the instance following
            // the current one.
            schedule.setRecurrenceOccurences(
                    tmp.getStartTime().getTime(), 2);
            next = tmp;
            count = 1;

            if (min != null) {
                // Instances starting before min are skipped. An instance starting exactly at min
                // is kept.
                while (next != null && next.getStartTime().before(min)) {
                    findNext();
                }
            }

        }

    }

    /**
     * Returns the has next.
     * 
     * @return Returns the has next.
     */
    public boolean hasNext() {
        return next != null;
    }

    /**
     * Returns the next.
     * 
     * @return Returns the next.
     */
    public Object next() {
        // Returns the instance found earlier and looks up the following one ahead of time, so
        // hasNext stays accurate.
        Object tmp = next;
        findNext();
        return tmp;
    }

    /**
     * Does nothing; removing is not supported.
     */
    public void remove() {

    }

    /**
     * 
     * Finds the next instance of the Schedule and stores it in next.
     */
    private void findNext() {
        if (rangeEnd != null) {
            // setRecurrenceOccurences cleared the end date; put it back so the iteration stops
            // where the schedule does.
            schedule.setRecurrenceRange(0, rangeEnd.longValue());
        }
        ScheduleInstance[] schedules = schedule.getSchedules();
        next = schedules.length > 1 ? schedules[1] : null;
        if (next == null) {
            return;
        }
        if (occurences != -1 && ++count > occurences) {
            // setRecurrenceOccurences replaced the schedule's count, so it is counted here.
            next = null;
            return;
        }
        if (max != null) {
            // The iteration ends at the first instance starting strictly after max. An instance
            // starting exactly at max is still returned.
            if (next.getStartTime().after(max)) {
                next = null;
                return;
            }
        }

        Long start = new Long(next.getStartTime().getTime());
        // The following search begins at this instance's start time.
        schedule.setRecurrenceOccurences(start, 2);
    }

}
