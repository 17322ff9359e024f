package neo.util;

/**
 * Static helpers for numbers.
 */
public class NumericUtil {

    private NumericUtil() {
    }

    /**
     * Reads the number at the start of text, from index start, and ignores what follows it.
     * Grouping commas ("1,234") are skipped when the decimal separator is not a comma.
     * @return a Long, or a Double when the number has decimals
     * @throws NumberFormatException when no number stands there
     */
    public static Number parseNumber(String text, char decimalSeparator, int start) {
        StringBuffer sb = new StringBuffer();
        int i = start;
        if (i < text.length() && (text.charAt(i) == '-' || text.charAt(i) == '+')) {
            sb.append(text.charAt(i++));
        }
        boolean digits = false;
        boolean decimals = false;
        for (; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean nextIsDigit = i + 1 < text.length() && Character.isDigit(text.charAt(i + 1));
            if (c >= '0' && c <= '9') {
                sb.append(c);
                digits = true;
            } else if (c == decimalSeparator && !decimals && nextIsDigit) {
                sb.append('.');
                decimals = true;
            } else if (c == ',' && digits && !decimals && nextIsDigit) {
                // a grouping separator
            } else {
                break;
            }
        }
        if (!digits) throw new NumberFormatException("No number in \"" + text + "\" at " + start);
        if (decimals) return Double.valueOf(sb.toString());
        return Long.valueOf(sb.toString());
    }
}
