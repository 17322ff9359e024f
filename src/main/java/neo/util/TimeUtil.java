/*
 * Builds SQL timestamps for the current time or the current time shifted by whole hours.
 */
package neo.util;

import java.sql.Timestamp;

/**
 * Provides time related services.
 *
 */
public class TimeUtil {

    private static final long mMillisHour = 3600000L;

    public TimeUtil() {
    }

    public static Timestamp getCurrentTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    public static Timestamp getModifiedTimestamp(final int hours) {
        // hours is widened to long before multiplying, so 3 adds 10,800,000 ms and -1 subtracts
        // 3,600,000.
        return new Timestamp(System.currentTimeMillis() + (hours * mMillisHour));
    }
}
