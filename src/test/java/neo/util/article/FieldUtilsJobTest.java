/*
 * Tests FieldUtils date parsing and formatting, default-date expressions, inline image extraction
 * and enumeration XML, and also its main. Because "now" and "dayDiff" depend on the clock, each
 * check reads the time just before and just after the call and requires the result to lie between
 * the two, to the second, after shifting both by the day offset.
 */
package neo.util.article;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * D4 (FieldUtils) and P9 (its main).
 */
public class FieldUtilsJobTest {

    /** True when the date string, to the second, lies between the two calendars. */
    static boolean within(String date, Calendar from, Calendar to) {
        // Dividing by 1000 drops the milliseconds, because the date string carries only seconds;
        // both bounds are inclusive.
        long t = FieldUtils.getDateFromString(date).getTime() / 1000;
        return from.getTimeInMillis() / 1000 <= t && t <= to.getTimeInMillis() / 1000;
    }

    static Calendar inDays(int days) {
        Calendar c = Calendar.getInstance();
        // Adding to DATE rolls over into the next month or year as needed.
        c.add(Calendar.DATE, days);
        return c;
    }

    @Test
    public void datesDefaultDatesImagesAndEnumerations() {
        Date dashed = FieldUtils.getDateFromString("2004-03-15T14:30:00");
        Calendar c = Calendar.getInstance();
        c.setTime(dashed);
        assertEquals(2004, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(15, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(14, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, c.get(Calendar.MINUTE));
        assertEquals(0, c.get(Calendar.SECOND));
        // The compact form yyyyMMddHHmmss gives the same second as the dashed form.
        assertEquals(dashed.getTime() / 1000, FieldUtils.getDateFromString("20040315143000").getTime() / 1000);
        // getDateString writes the date back in the dashed form.
        assertEquals("2004-03-15T14:30:00", FieldUtils.getDateString(dashed));

        Calendar before = inDays(0);
        String now = FieldUtils.getDefaultDate("now");
        String tomorrow = FieldUtils.getDefaultDate("dayDiff=1");
        Calendar after = inDays(0);
        assertTrue(now, within(now, before, after));
        // Both bounds move one day forward to match dayDiff=1.
        before.add(Calendar.DATE, 1);
        after.add(Calendar.DATE, 1);
        assertTrue(tomorrow, within(tomorrow, before, after));

        Map fields = new HashMap();
        // Tag and attribute names are matched in either case, a space before "/>" is allowed, and
        // the repeated refid 42 is counted once.
        fields.put("body", "<p>a<image refid=\"42\"/>b<IMAGE REFID=\"7\">caption</IMAGE><image refid=\"42\" /></p>");
        fields.put("title", "no images");
        fields.put("lead", "<p>a<br/>b</p><image refid=\"5\"/>");
        Hashtable images = FieldUtils.getInlineImages(fields);
        // Comparing as HashSets makes the order and collection type of the result irrelevant.
        assertEquals(new HashSet(Arrays.asList(new Integer[] {new Integer(42), new Integer(7)})),
                new HashSet((Set) images.get("body")));
        // A field without images still gets an entry, holding an empty set.
        assertTrue(((Set) images.get("title")).isEmpty());
        assertEquals(new HashSet(Arrays.asList(new Integer[] {new Integer(5)})), new HashSet((Set) images.get("lead")));

        String xml = FieldUtils.getEnumeration(new String[] {"a", "b &amp; c"});
        // Each value is wrapped in ecs_selection elements exactly as given, so the existing
        // "&amp;" is not escaped again.
        assertEquals("<ecs_selection>a</ecs_selection><ecs_selection>b &amp; c</ecs_selection>", xml);
        // Parsing the XML back decodes &amp; into a plain ampersand.
        assertArrayEquals(new String[] {"a", "b & c"}, FieldUtils.getEnumeration(xml));
    }

    @Test
    public void mainPrintsTheDefaultDate() throws Exception {
        PrintStream oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Calendar before = inDays(0);
        try {
            System.setOut(new PrintStream(out, true));
            FieldUtils.main(new String[] {"dayDiff=1"});
        } finally {
            System.setOut(oldOut);
        }
        Calendar after = inDays(0);
        // main's first line is expected to hold the time in the default locale's long date and
        // time format.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        String[] lines = out.toString().trim().split("\\r?\\n");
        // main must print exactly two lines: the current time, then the default date for the
        // argument.
        assertEquals(out.toString(), 2, lines.length);
        assertTrue(lines[0], lines[0].startsWith("now: "));
        // substring(5) skips the "now: " prefix before parsing the time.
        long shown = df.parse(lines[0].substring(5)).getTime() / 1000;
        assertTrue(lines[0], before.getTimeInMillis() / 1000 <= shown && shown <= after.getTimeInMillis() / 1000);
        before.add(Calendar.DATE, 1);
        after.add(Calendar.DATE, 1);
        // The second line is the dayDiff=1 default date and must fall within the interval shifted
        // one day forward.
        assertTrue(lines[1], within(lines[1], before, after));
    }
}
