/*
 * Wraps one Timestamp and exposes the deprecated Date field getters and setters on it, adding or
 * removing the 1900 year offset and clamping the year range; every setter changes that Timestamp
 * in place.
 */
package neo.util;

import java.sql.Timestamp;
import java.util.Date;

/**
 * This class is used to delegate the Date methods to a java.sql.Timestamp
 * object.
 *
 */

public class DateDelegator {
    
    Timestamp ts;
    
    public DateDelegator(Date date) {
        this.ts = new Timestamp(date.getTime());
    }
    
    /**
     * Keeps the caller's Timestamp, not a copy, so changes made here show up in the caller's
     * object; the Date constructor above builds a new Timestamp from the millisecond value
     * instead.
     */
    public DateDelegator(Timestamp ts) {
        this.ts = ts;
    }
        
    /**
     * Returns the same Timestamp, which is a Date subclass.
     */
    public Date getDateObject() {
        return this.ts;
    }
    
    public Timestamp getTimestampObject() {
        return this.ts;
    }
    
    /**
     * Years 1754 to 2199 are stored as offsets from 1900 (2024 becomes 124); anything else becomes
     * -147, so getYear then reports 1753.
     */
    public void setYear(int year) {
        if( year < 2200 && year > 1753)
            ts.setYear(year-1900);
        else
            ts.setYear(-147);
    }
    
    public int getYear() {
        return ts.getYear() + 1900;
    }
    
    /**
     * The month is passed through unchanged, so it follows Date's zero-based numbering (0 is
     * January).
     */
    public void setMonth(int month) {
        ts.setMonth(month);
    }
    
    public int getMonth() {
        return ts.getMonth();
    }
    
    public void setDate(int date) {
        ts.setDate(date);
    }
    
    public int getDate() {
        return ts.getDate();
    }
    
    public void setHours(int hours) {
        ts.setHours(hours);
    }
    
    public int getHours() {
        return ts.getHours();
    }
    
    public void setMinutes(int minutes) {
        ts.setMinutes(minutes);
    }
    
    public int getMinutes() {
        return ts.getMinutes();
    }
    
    public void setSeconds(int seconds) {
        ts.setSeconds(seconds);
    }
    
    public int getSeconds() {
        return ts.getSeconds();
    }
    
    public void setTime(long time) {
        ts.setTime(time);
    }
    
    public long getTime() {
        return ts.getTime();
    }
}
