package neo.util;

import java.util.ArrayList;

/**
 * Static helpers for strings.
 */
public class StringUtil {

    /** The line separator of this platform. */
    public static final String NEWLINE = System.getProperty("line.separator");

    private StringUtil() {
    }

    /**
     * @return true for null or the empty string
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Replaces every literal occurrence of find in src, left to right. The replaced text is not
     * searched again.
     */
    public static String replaceString(String src, String find, String repl) {
        if (src == null || isEmpty(find)) return src;
        StringBuffer sb = new StringBuffer();
        int pos = 0;
        int idx;
        while ((idx = src.indexOf(find, pos)) >= 0) {
            sb.append(src.substring(pos, idx)).append(repl);
            pos = idx + find.length();
        }
        return sb.append(src.substring(pos)).toString();
    }

    /**
     * Splits text at every literal occurrence of separator.
     * Note that the separator comes first: split("#", "db#hits") gives {"db", "hits"}.
     */
    public static String[] split(String separator, String text) {
        ArrayList parts = new ArrayList();
        int pos = 0;
        int idx;
        while ((idx = text.indexOf(separator, pos)) >= 0) {
            parts.add(text.substring(pos, idx));
            pos = idx + separator.length();
        }
        parts.add(text.substring(pos));
        return (String[]) parts.toArray(new String[parts.size()]);
    }

    /**
     * @return the number of non-overlapping occurrences of pattern in text
     */
    public static int count(String pattern, String text) {
        if (isEmpty(pattern)) return 0;
        int n = 0;
        int pos = 0;
        int idx;
        while ((idx = text.indexOf(pattern, pos)) >= 0) {
            n++;
            pos = idx + pattern.length();
        }
        return n;
    }

    /**
     * @return the int value of s, or dflt when s is null or no int
     */
    public static int parseInt(String s, int dflt) {
        if (s == null) return dflt;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /**
     * Formats a duration as days, hours, minutes and seconds, e.g. "2d 3h 4m 5s".
     */
    public static String formatDuration(long millis) {
        long s = millis / 1000;
        StringBuffer sb = new StringBuffer();
        if (s >= 86400) sb.append(s / 86400).append("d ");
        if (s >= 3600) sb.append(s / 3600 % 24).append("h ");
        if (s >= 60) sb.append(s / 60 % 60).append("m ");
        return sb.append(s % 60).append("s").toString();
    }

    /**
     * @return the elements joined with ", "; "" for null
     */
    public static String convertArrayToString(Object[] array) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; array != null && i < array.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(array[i]);
        }
        return sb.toString();
    }

    /**
     * @return true when s is "true" in any case; never throws
     */
    public static boolean getBoolean(String s) {
        return "true".equalsIgnoreCase(s);
    }
}
