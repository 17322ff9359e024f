package neo.util.article;

import java.sql.Timestamp;

/**
 * ScheduleInstance
 * 
 * <p>
 * This class represents an executing instance of a schedule.
 * 
 * </p>
 */
public class ScheduleInstance {

    /**
     * Both times are null until set. The Timestamp objects are stored and returned as given, not
     * copied.
     */
    private Timestamp startTime = null;
    private Timestamp endTime = null;

    /**
     * @return Returns the startTime.
     */
    public Timestamp getStartTime() {
        return this.startTime;
    }

    /**
     * @param startTime
     *            The startTime to set.
     */
    protected void setStartTime(Timestamp startTime) {
        // Protected, so only this package and subclasses set the times.
        this.startTime = startTime;
    }

    /**
     * @return Returns the endTime.
     */
    public Timestamp getEndTime() {
        return this.endTime;
    }

    /**
     * @param endTime
     *            The endTime to set.
     */
    protected void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }

}
