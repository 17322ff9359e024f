/*
 * Checks Schedule against expected instance lists by building schedules from XML strings,
 * rendering their instances as "yy-MM-dd HH:mm > yy-MM-dd HH:mm" text and comparing getSchedules,
 * the unbounded and bounded iterators, and XML written back by getScheduleXml. setZone runs before
 * each test and restoreZone after it, so the UTC zone and US locale that every expected string
 * depends on are set for these tests and put back afterwards.
 */
package neo.util.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D3: schedules parsed from XML, their instances, XML written back and iterators. Runs in UTC
 * with Locale.US (weeks start on Sunday); both are restored after each test.
 */
public class ScheduleJobTest {

    /**
     * Saved by setZone before the default is replaced, so restoreZone can put back whatever zone
     * the test run had.
     */
    private TimeZone oldZone;
    private Locale oldLocale;

    @Before
    public void setZone() {
        oldZone = TimeZone.getDefault();
        oldLocale = Locale.getDefault();
        // The expected strings are UTC wall-clock times; under another default zone each formatted
        // instance would shift.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(oldZone);
        Locale.setDefault(oldLocale);
    }

    /**
     * Start and end share the date 2004-03-01, so an end such as "02:00" with a start of "22:00"
     * is earlier than the start, and the tests expect those instances to end the next morning. The
     * recurrence is inserted raw before the range element, and range is raw attribute text.
     */
    static String xml(String from, String to, String recurrence, String range) {
        return "<schedule startTime=\"2004-03-01 " + from + ":00\" endTime=\"2004-03-01 " + to + ":00\">"
                + "<recurrence>" + recurrence + "<range " + range + "/></recurrence></schedule>";
    }

    /**
     * An empty array gives ""; SimpleDateFormat formats in the default zone, which is UTC here.
     */
    static String show(ScheduleInstance[] instances) {
        SimpleDateFormat f = new SimpleDateFormat("yy-MM-dd HH:mm");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < instances.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(f.format(instances[i].getStartTime()));
            sb.append(" > ").append(f.format(instances[i].getEndTime()));
        }
        return sb.toString();
    }

    /** At most 20 instances, so an iterator that never ends shows as 20. */
    static String show(Iterator it) {
        ScheduleInstance[] got = new ScheduleInstance[20];
        int n = 0;
        while (it.hasNext() && n < got.length) {
            got[n++] = (ScheduleInstance) it.next();
        }
        // Only the n filled slots are copied, so show(ScheduleInstance[]) never meets the trailing
        // nulls of got.
        ScheduleInstance[] some = new ScheduleInstance[n];
        System.arraycopy(got, 0, some, 0, n);
        return show(some);
    }

    @Test
    public void schedulesFromXmlWrittenBackAndIterated() {
        // The range ends at 2004-03-06 00:00, yet the expected list includes 03-06 10:00, so the
        // end date counts as a whole day.
        Schedule daily = new Schedule(xml("10:00", "11:00", "<daily interval=\"1\"/>",
                "startDate=\"2004-03-01 00:00:00\" endDate=\"2004-03-06 00:00:00\""));
        String days = "04-03-01 10:00 > 04-03-01 11:00, 04-03-02 10:00 > 04-03-02 11:00, "
                + "04-03-03 10:00 > 04-03-03 11:00, 04-03-04 10:00 > 04-03-04 11:00, "
                + "04-03-05 10:00 > 04-03-05 11:00, 04-03-06 10:00 > 04-03-06 11:00";
        assertEquals(days, show(daily.getSchedules()));
        assertEquals(days, show(daily.getIterator()));
        // The bounds run from 03-02 12:00 to 03-04 10:00. The 03-02 instance ended at 11:00,
        // before the start bound, so it is left out, while 03-04 starts exactly on the end bound
        // and is kept.
        assertEquals("04-03-03 10:00 > 04-03-03 11:00, 04-03-04 10:00 > 04-03-04 11:00",
                show(daily.getIterator(Timestamp.valueOf("2004-03-02 12:00:00"),
                        Timestamp.valueOf("2004-03-04 10:00:00"))));

        // 2004-03-01 is a Monday, so "mo,we" over two weeks gives the 1st, 3rd, 8th and 10th.
        Schedule weekly = new Schedule(xml("09:30", "10:00", "<weekly interval=\"1\" weekdays=\"mo,we\"/>",
                "startDate=\"2004-03-01 00:00:00\" endDate=\"2004-03-14 00:00:00\""));
        String weekdays = "04-03-01 09:30 > 04-03-01 10:00, 04-03-03 09:30 > 04-03-03 10:00, "
                + "04-03-08 09:30 > 04-03-08 10:00, 04-03-10 09:30 > 04-03-10 10:00";
        assertEquals(weekdays, show(weekly.getSchedules()));
        String written = weekly.getScheduleXml();
        // The written XML, parsed again, must produce the same XML and the same four instances.
        assertEquals(written, new Schedule(written).getScheduleXml());
        assertEquals(weekdays, show(new Schedule(written).getSchedules()));

        // Day 15 of each month from January 1 to March 31 gives three instances.
        Schedule monthly = new Schedule(xml("08:00", "09:00", "<monthly interval=\"1\" date=\"15\"/>",
                "startDate=\"2004-01-01 00:00:00\" endDate=\"2004-03-31 00:00:00\""));
        assertEquals("04-01-15 08:00 > 04-01-15 09:00, 04-02-15 08:00 > 04-02-15 09:00, "
                + "04-03-15 08:00 > 04-03-15 09:00", show(monthly.getSchedules()));

        // month is 0-11; the 29th of February falls back to the 28th outside leap years
        Schedule yearly = new Schedule(xml("08:00", "09:00", "<yearly month=\"1\" date=\"29\"/>",
                "startDate=\"2004-01-01 00:00:00\" occurences=\"3\""));
        assertEquals("04-02-29 08:00 > 04-02-29 09:00, 05-02-28 08:00 > 05-02-28 09:00, "
                + "06-02-28 08:00 > 06-02-28 09:00", show(yearly.getSchedules()));

        // without an end time each instance ends as it starts
        String once = "<schedule startTime=\"2004-03-01 10:00:00\"/>";
        assertEquals("04-03-01 10:00 > 04-03-01 10:00", show(new Schedule(once).getSchedules()));
        Schedule open = new Schedule(once.replace("/>", "><recurrence><daily interval=\"2\"/>"
                + "<range startDate=\"2004-03-01 00:00:00\" occurences=\"2\"/></recurrence></schedule>"));
        assertEquals("04-03-01 10:00 > 04-03-01 10:00, 04-03-03 10:00 > 04-03-03 10:00", show(open.getSchedules()));
    }

    @Test
    public void iteratorGoesDayByDayOverOvernightInstances() {
        // The range gives five daily instances, each crossing midnight from 22:00 to 02:00 the
        // next day.
        Schedule overnight = new Schedule(xml("22:00", "02:00", "<daily interval=\"1\"/>",
                "startDate=\"2004-03-01 00:00:00\" occurences=\"5\""));
        // A null start bound leaves the iteration unbounded at the front. The end bound of 03-04
        // 22:00 equals the fourth start and keeps it, so four of the five appear. Cutting the
        // count to 3 in the written XML stops the plain iterator after three.
        assertEquals("04-03-01 22:00 > 04-03-02 02:00, 04-03-02 22:00 > 04-03-03 02:00, "
                + "04-03-03 22:00 > 04-03-04 02:00, 04-03-04 22:00 > 04-03-05 02:00",
                show(overnight.getIterator(null, Timestamp.valueOf("2004-03-04 22:00:00"))));
        // the occurrence count ends the iteration
        assertEquals("04-03-01 22:00 > 04-03-02 02:00, 04-03-02 22:00 > 04-03-03 02:00, "
                + "04-03-03 22:00 > 04-03-04 02:00",
                show(new Schedule(overnight.getScheduleXml().replace("\"5\"", "\"3\"")).getIterator()));
    }

    @Test
    public void weeklyInstancesComeInDateOrderAndEndTheNextMorning() {
        // 2004-02-29 is a Sunday, the first day of the week in Locale.US
        Schedule weekly = new Schedule(xml("22:00", "02:00", "<weekly interval=\"1\" weekdays=\"sa,mo\"/>",
                "startDate=\"2004-02-29 00:00:00\" endDate=\"2004-03-13 00:00:00\""));
        // Mondays 03-01 and 03-08 and Saturdays 03-06 and 03-13 fall in the range, and the 03-13
        // instance ends on 03-14, past the end date. getSchedules and getIterator must agree on
        // this date order.
        String days = "04-03-01 22:00 > 04-03-02 02:00, 04-03-06 22:00 > 04-03-07 02:00, "
                + "04-03-08 22:00 > 04-03-09 02:00, 04-03-13 22:00 > 04-03-14 02:00";
        assertEquals(days, show(weekly.getSchedules()));
        assertEquals(days, show(weekly.getIterator()));

        // from a Saturday, the Sunday after it comes next; 2004-03-06 is a Saturday
        Schedule weekend = new Schedule(xml("09:00", "10:00", "<weekly interval=\"1\" weekdays=\"sa,su\"/>",
                "startDate=\"2004-03-06 00:00:00\" occurences=\"4\""));
        // Four occurrences starting on Saturday 03-06 run Sat, Sun, Sat, Sun, although Sunday
        // begins the US week.
        assertEquals("04-03-06 09:00 > 04-03-06 10:00, 04-03-07 09:00 > 04-03-07 10:00, "
                + "04-03-13 09:00 > 04-03-13 10:00, 04-03-14 09:00 > 04-03-14 10:00", show(weekend.getIterator()));
    }

    /**
     * The timeout catches a weekly search that keeps looking for a day it cannot find.
     */
    @Test(timeout = 10000)
    public void weeklyWithoutAKnownWeekdayHasNoInstances() {
        // "xx" names no weekday, so both the array and the iterator must come back empty.
        Schedule weekly = new Schedule(xml("09:00", "10:00", "<weekly interval=\"1\" weekdays=\"xx\"/>",
                "startDate=\"2004-03-01 00:00:00\" occurences=\"2\""));
        assertEquals(0, weekly.getSchedules().length);
        assertFalse(weekly.getIterator().hasNext());
    }
}
