package neo.util.article;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/**
 * D4 (FieldUtils) and P9 (its main).
 */
public class FieldUtilsJobTest {

    /** True when the date string, to the second, lies between the two calendars. */
    static boolean within(String date, Calendar from, Calendar to) {
        long t = FieldUtils.getDateFromString(date).getTime() / 1000;
        return from.getTimeInMillis() / 1000 <= t && t <= to.getTimeInMillis() / 1000;
    }

    static Calendar inDays(int days) {
        Calendar c = Calendar.getInstance();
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
        assertEquals(dashed.getTime() / 1000, FieldUtils.getDateFromString("20040315143000").getTime() / 1000);
        assertEquals("2004-03-15T14:30:00", FieldUtils.getDateString(dashed));

        Calendar before = inDays(0);
        String now = FieldUtils.getDefaultDate("now");
        String tomorrow = FieldUtils.getDefaultDate("dayDiff=1");
        Calendar after = inDays(0);
        assertTrue(now, within(now, before, after));
        before.add(Calendar.DATE, 1);
        after.add(Calendar.DATE, 1);
        assertTrue(tomorrow, within(tomorrow, before, after));

        Map fields = new HashMap();
        fields.put("body", "<p>a<image refid=\"42\"/>b<IMAGE REFID=\"7\">caption</IMAGE><image refid=\"42\" /></p>");
        fields.put("title", "no images");
        Hashtable images = FieldUtils.getInlineImages(fields);
        assertEquals(new HashSet(Arrays.asList(new Integer[] {new Integer(42), new Integer(7)})),
                new HashSet((Set) images.get("body")));
        assertTrue(((Set) images.get("title")).isEmpty());

        String xml = FieldUtils.getEnumeration(new String[] {"a", "b &amp; c"});
        assertEquals("<ecs_selection>a</ecs_selection><ecs_selection>b &amp; c</ecs_selection>", xml);
        assertArrayEquals(new String[] {"a", "b & c"}, FieldUtils.getEnumeration(xml));
    }

    @Test
    public void mainLogsTheDefaultDate() throws Exception {
        Logger log = Logger.getLogger(FieldUtils.class);
        Level oldLevel = log.getLevel();
        StringWriter logged = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), logged);
        PrintStream oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Calendar before = inDays(0);
        try {
            log.addAppender(appender);
            log.setLevel(Level.DEBUG);
            System.setOut(new PrintStream(out, true));
            FieldUtils.main(new String[] {"dayDiff=1"});
        } finally {
            System.setOut(oldOut);
            log.setLevel(oldLevel);
            log.removeAppender(appender);
        }
        Calendar after = inDays(0);
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        String printed = out.toString().trim();
        assertTrue(printed, printed.startsWith("now: "));
        long shown = df.parse(printed.substring(5)).getTime() / 1000;
        assertTrue(printed, before.getTimeInMillis() / 1000 <= shown && shown <= after.getTimeInMillis() / 1000);

        String[] lines = logged.toString().split("\\r?\\n");
        assertEquals("DEBUG - Create default date of string: dayDiff=1", lines[0]);
        String prefix = "DEBUG - Created default date: ";
        assertTrue(lines[1], lines[1].startsWith(prefix));
        before.add(Calendar.DATE, 1);
        after.add(Calendar.DATE, 1);
        assertTrue(lines[1], within(lines[1].substring(prefix.length()), before, after));
    }
}
