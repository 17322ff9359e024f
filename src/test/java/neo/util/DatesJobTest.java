/*
 * Checks the time span class's short text in both directions, its full text and date arithmetic,
 * the fourteen-character date string with x placeholders, the delegator that edits a Timestamp in
 * place, the shifted-timestamp helper, and what two main methods print. The run helper swaps the
 * default zone, locale and System.out around a main call and restores all three in a finally
 * block, so later tests see the JVM defaults again. Its captured output is returned split into
 * lines, which tests compare one by one.
 */
package neo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * D1 (Timespan), D2 (EscenicDateFormat, DateDelegator, TimeUtil), P5 and P11.
 */
public class DatesJobTest {

    /**
     * Short aliases for Timespan's unit lengths in milliseconds, used to build the expected spans.
     */
    static final long S = Timespan.SECOND, M = Timespan.MINUTE, H = Timespan.HOUR, D = Timespan.DAY,
            Y = Timespan.YEAR;

    /** Runs main with the zone, locale and System.out set, all restored after; returns the lines printed. */
    static String[] run(Runnable main, String zone) {
        // Saved first so the finally block can restore every default even when main throws.
        TimeZone oldZone = TimeZone.getDefault();
        Locale oldLocale = Locale.getDefault();
        PrintStream oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A null zone keeps the current default; the locale is always US, so month names and
            // digit grouping are English.
            if (zone != null) TimeZone.setDefault(TimeZone.getTimeZone(zone));
            Locale.setDefault(Locale.US);
            System.setOut(new PrintStream(out, true));
            main.run();
        } finally {
            System.setOut(oldOut);
            Locale.setDefault(oldLocale);
            TimeZone.setDefault(oldZone);
        }
        // An optional \r before each \n lets the lines compare the same on any platform's line
        // separator.
        return out.toString().split("\\r?\\n");
    }

    /**
     * Reading back can lose precision where the text rounds: 12345 ms writes "12.3 s" and reads
     * back as 12300, and one hour, five minutes and thirty seconds writes "01:05", which drops the
     * seconds.
     */
    @Test
    public void timespanWritesEachSizeAndReadsItBack() {
        // span, what toString writes, what valueOf reads back from that text
        long[][] spans = {
            {40, 40}, {1005, 1005}, {12345, 12300}, {90 * S, 90 * S}, {H + 5 * M + 30 * S, H + 5 * M},
            {2 * D + 12 * H, 2 * D + 12 * H}, {150 * D + 3, 150 * D}, {3 * Y + 12 * D, 3 * Y + 12 * D},
            {12 * Y + 182 * D, 12 * Y + Y / 2}, {1234 * Y, 1234 * Y}, {1234567 * Y, 1200000 * Y}};
        String[] texts = {"40 ms", "1.005 s", "12.3 s", "0:01:30", "01:05", "2.5 days", "150 days",
            "3 years 12 days", "12.5 years", "1,234 years", "1.2 million years"};
        for (int i = 0; i < spans.length; i++) {
            assertEquals(texts[i], new Timespan(spans[i][0]).toString());
            // The text is also the failure message, so a failing row names itself.
            assertEquals(texts[i], spans[i][1], Timespan.valueOf(texts[i]).getTimespan());
        }
        // The full text writes every part down to milliseconds: 2 days plus 3 h 4 min 5 s 6 ms
        // gives "2 days, 03:04:05.006".
        assertEquals("2 days, 03:04:05.006", new Timespan(2 * D + 3 * H + 4 * M + 5 * S + 6).toFullString());
        assertEquals("3 years, 12 days, 05:00:00.000", new Timespan(3 * Y + 12 * D + 5 * H).toFullString());

        Timespan between = Timespan.getTimespan(new Date(1000), new Date(1000 + 90 * S));
        assertEquals(90 * S, between.getTimespan());
        assertEquals(new Date(5000 + H), new Timespan(H).addToDate(new Date(5000)));

        TimeZone old = TimeZone.getDefault();
        try {
            // UTC keeps daylight-saving shifts out of the expected sum, which from 2004-01-01 must
            // land on 2005-01-11 03:20.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            Date from = Timestamp.valueOf("2004-01-01 00:00:00");
            assertEquals(Timestamp.valueOf("2005-01-11 03:20:00").getTime(),
                    new Timespan(Y + 10 * D + 3 * H + 20 * M).addToDate(from).getTime());
        } finally {
            TimeZone.setDefault(old);
        }
    }

    @Test
    public void timespanBelowTenSecondsPadsMilliseconds() {
        // Below ten seconds, three decimals are kept, so 1050 ms writes "1.050 s" and 9007 ms
        // keeps its zero after the point; reading these back is exact.
        assertEquals("1.050 s", new Timespan(1050).toString());
        assertEquals("9.007 s", new Timespan(9007).toString());
        assertEquals(9007, Timespan.valueOf("9.007 s").getTimespan());
        assertEquals(1001, Timespan.valueOf(new Timespan(1001).toString()).getTimespan());
    }

    @Test
    public void escenicDatesDelegatorAndShiftedTimestamp() {
        // Calendar months are zero-based, so NOVEMBER comes out as "11" in the yyyyMMddHHmmss
        // text.
        EscenicDateFormat f = new EscenicDateFormat(new GregorianCalendar(2013, Calendar.NOVEMBER, 2, 14, 5, 9));
        assertEquals("20131102140509", f.toString());
        assertEquals(14, f.get(EscenicDateFormat.HOUR));
        // The flags cover year, month, day, hour, minute and second in that order, and a false
        // flag masks its part with x of the same width; the two-flag form masks the whole date or
        // the whole time.
        assertEquals("201311xx14xx09", f.getDate(true, true, false, true, false, true));
        assertEquals("20131102xxxxxx", f.getDate(true, false));
        assertEquals("xxxxxxxx140509", f.getDate(false, true));

        EscenicDateFormat x = new EscenicDateFormat("2004xxxxxxxxxx");
        assertEquals("2004", x.getYearString());
        assertEquals("xx", x.getMonthString());
        assertEquals(2004, x.get(EscenicDateFormat.YEAR));
        try {
            x.get(EscenicDateFormat.MONTH);
            fail("an x part is no number");
        } catch (NumberFormatException expected) {
        }
        // The expected "2004x517050030" shows month "5" becoming "x5", hour "5" becoming "05", and
        // the empty minute becoming "00".
        x.setMonthString("5");
        x.setDayString("17");
        x.setHourString("5");
        x.setMinuteString("");
        x.setSecondString("30");
        assertEquals("2004x517050030", x.toString());
        x.setYearString("13");
        assertEquals("xx13", x.getYearString());
        // Text shorter than fourteen characters gives EMPTY_DATE rather than a partial date.
        assertEquals(EscenicDateFormat.EMPTY_DATE, new EscenicDateFormat("2004").toString());

        Timestamp ts = new Timestamp(0);
        DateDelegator d = new DateDelegator(ts);
        d.setYear(2004);
        d.setMonth(Calendar.MARCH);
        d.setDate(15);
        d.setHours(14);
        d.setMinutes(30);
        d.setSeconds(5);
        // The delegator edits the Timestamp it wraps, so every setter shows in ts itself.
        assertSame(ts, d.getTimestampObject());
        assertEquals("2004-03-15 14:30:05.0", ts.toString());
        assertEquals(2004, d.getYear());
        assertEquals(2, d.getMonth());
        assertEquals(15, d.getDate());
        assertEquals(14, d.getHours());
        assertEquals(30, d.getMinutes());
        assertEquals(5, d.getSeconds());
        // A year below 1753 is expected to read back as 1753.
        d.setYear(1700);
        assertEquals(1753, d.getYear());

        // A shift of -3 must lie between the before and after clock readings, each moved back
        // three hours.
        long before = System.currentTimeMillis();
        long shifted = TimeUtil.getModifiedTimestamp(-3).getTime();
        long now = TimeUtil.getCurrentTimestamp().getTime();
        assertTrue(before - 3 * H <= shifted && shifted <= now - 3 * H);
    }

    @Test
    public void timespanMainPrintsAgeDifference() {
        String[] lines = run(new Runnable() {
            public void run() {
                try {
                    Timespan.main(null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, "UTC");
        // 1966-05-10 to 1982-08-17 is 5943 days: 16 years of 365.24 days, 99 days, 3.84 hours
        assertEquals("Jeg er f\u00f8dt May 10 1966", lines[0]);
        assertEquals("Kari er f\u00f8dt Aug 17 1982", lines[1]);
        // Built straight from 5943 days, this ties the third printed line to toFullString.
        assertEquals("16 years, 99 days, 03:50:00.000", new Timespan(5943 * D).toFullString());
        assertEquals("Aldersforskjell: 16 years, 99 days, 03:50:00.000", lines[2]);
        assertEquals("00:00:00.040", lines[3]);
        assertEquals("292 million 279,025 years, 76 days, 07:12:00.000", lines[4]);
    }

    @Test
    public void escenicDateFormatMainPrintsItsFields() {
        Calendar before = Calendar.getInstance();
        String[] lines = run(new Runnable() {
            public void run() {
                EscenicDateFormat.main(new String[0]);
            }
        }, null);
        Calendar after = Calendar.getInstance();
        assertEquals("format as strings ", lines[0]);
        assertEquals("yer: 2013", lines[1]);
        assertEquals("mth: 11", lines[2]);
        assertEquals("day: 02", lines[3]);
        assertEquals("format as ints: ", lines[7]);
        assertEquals("yer: 2013", lines[8]);
        assertEquals("mth: 11", lines[9]);
        assertEquals("day: 2", lines[10]);
        int[] time = new int[3];
        // Entries 4 to 6 hold the two-digit hour, minute and second; entries 11 to 13 must repeat
        // each label with the unpadded int.
        for (int i = 0; i < 3; i++) {
            String s = lines[4 + i].substring(5);
            assertEquals(2, s.length());
            time[i] = Integer.parseInt(s);
            assertEquals(lines[4 + i].substring(0, 5) + time[i], lines[11 + i]);
        }
        // the time of day is the clock's at the run (a run across midnight wraps)
        int printed = time[0] * 3600 + time[1] * 60 + time[2];
        int from = secondOfDay(before);
        // Differences are taken modulo a day, so a run across midnight still gives a small value:
        // a start at 86399 and an end at 1 give (1 - 86399 + 86400) % 86400 = 2.
        int took = (secondOfDay(after) - from + 86400) % 86400;
        assertTrue(lines[4] + lines[5] + lines[6], (printed - from + 86400) % 86400 <= took);
    }

    private static int secondOfDay(Calendar c) {
        // Seconds since local midnight, from 0 to 86399.
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }
}
