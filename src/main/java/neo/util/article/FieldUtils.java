/*
 * Converts between date strings and Date objects, builds an adjusted current date from an option
 * string, collects image reference ids from field text, and packs or unpacks enumeration values
 * held in separator elements. Date text is normalized by getDateString(String), which slices fixed
 * positions and passes each part through getDateComponent; that method replaces unparseable or
 * too-large parts with the current calendar value and pads to two digits. Enumerations are read by
 * wrapping the fragment in a root document and parsing it with SAX through a FieldHandler, whose
 * buffers are rebuilt by startDocument and must be read only after parseXML returns.
 */
package neo.util.article;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import neo.util.ExceptionUtil;
import neo.util.StringUtil;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * FieldUtils
 * 
 * <p>
 * This class provides useful methods for handling and exchanging field values.
 * 
 * </p>
 */
public class FieldUtils {
    /** log4j category */
    private static Category logger = Category.getInstance(FieldUtils.class);

    /**
     * The date is given in format: YYYY-MM-DDTHH:mm:ss / YYYYMMDDHHmmss
     * 
     * @param dateString
     */
    public static Date getDateFromString(String dateString) {
        // A 14-character compact value is sliced at offsets 4, 6, 8, 10 and 12 into the dashed
        // form before tokenizing; a null argument throws here, outside the try.
        if (dateString.length() == 14) {
            dateString = FieldUtils.getDateString(dateString);
        }

        // set() below leaves the MILLISECOND field untouched, so the returned Date keeps the
        // current milliseconds.
        Calendar resultDate = Calendar.getInstance();
        try {
            // Six tokens are expected, split on ':', '-' and 'T'; getInt turns a bad token into 1,
            // so only running out of tokens throws here. Month is decremented because Calendar
            // months are zero-based.
            StringTokenizer tokenizer = new StringTokenizer(dateString, ":-T");
            resultDate.set(getInt(tokenizer.nextToken()), getInt(tokenizer
                    .nextToken())
                    - 1, getInt(tokenizer.nextToken()), getInt(tokenizer
                    .nextToken()), getInt(tokenizer.nextToken()), getInt(tokenizer
                    .nextToken()));
        } catch (Exception e) {
            // Retries after fixed-position repair; a dashed string gets sliced at the wrong
            // places, so its damaged parts, or the whole value if it is shorter than 14
            // characters, come from the current time.
            dateString = FieldUtils.getDateString(dateString);
            StringTokenizer tokenizer = new StringTokenizer(dateString, ":-T");
            resultDate.set(getInt(tokenizer.nextToken()), getInt(tokenizer
                    .nextToken())
                    - 1, getInt(tokenizer.nextToken()), getInt(tokenizer
                    .nextToken()), getInt(tokenizer.nextToken()), getInt(tokenizer
                    .nextToken()));
        }

        return resultDate.getTime();
    }

    /**
     * 
     * @param date
     */
    public static String getDateString(Date date) {
        // Uses the default time zone; MONTH is incremented to print it 1-based, and every
        // component except the year is zero-padded by getDateComponent.
        Calendar resultCalendar = Calendar.getInstance();
        resultCalendar.setTime(date);

        return new StringBuffer().append(
                FieldUtils.getDateComponent(resultCalendar.get(Calendar.YEAR)
                        + "", Calendar.YEAR)).append("-").append(
                FieldUtils.getDateComponent(resultCalendar.get(Calendar.MONTH)
                        + 1 + "", Calendar.MONTH)).append("-").append(
                FieldUtils.getDateComponent(resultCalendar
                        .get(Calendar.DAY_OF_MONTH)
                        + "", Calendar.DAY_OF_MONTH)).append("T").append(
                FieldUtils.getDateComponent(resultCalendar
                        .get(Calendar.HOUR_OF_DAY)
                        + "", Calendar.HOUR_OF_DAY)).append(":").append(
                FieldUtils.getDateComponent(resultCalendar
                        .get(Calendar.MINUTE)
                        + "", Calendar.MINUTE)).append(":").append(
                FieldUtils.getDateComponent(resultCalendar
                        .get(Calendar.SECOND)
                        + "", Calendar.SECOND)).toString();
    }

    /**
     * Checks if the dateString has the correct format. If not a correct format
     * is created. A correct format is different from null or an empty string and
     * it must always be of length 14.
     * 
     * @param dateString
     *            the date string to be corrected
     * @return the date string; always in format YYYY-MM-DDTHH:mm:ss
     */
    private static String getDateString(String dateString) {
        // Only used by the fallback branch, which formats the current time.
        Calendar resultCalendar = Calendar.getInstance();
        String retString = "";

        try {
            // Month text is passed as written (1-based) because getDateComponent checks it against
            // 12, not 11.
            retString = new StringBuffer().append(
                    FieldUtils.getDateComponent(dateString.substring(0, 4),
                            Calendar.YEAR)).append("-").append(
                    FieldUtils.getDateComponent(dateString.substring(4, 6),
                            Calendar.MONTH)).append("-").append(
                    FieldUtils.getDateComponent(dateString.substring(6, 8),
                            Calendar.DAY_OF_MONTH)).append("T").append(
                    FieldUtils.getDateComponent(dateString.substring(8, 10),
                            Calendar.HOUR_OF_DAY)).append(":").append(
                    FieldUtils.getDateComponent(dateString.substring(10, 12),
                            Calendar.MINUTE)).append(":").append(
                    FieldUtils.getDateComponent(dateString.substring(12, 14),
                            Calendar.SECOND)).toString();
        } catch (Exception e) {
            // Reached when dateString is null or shorter than 14 characters, as substring then
            // throws.
            retString = new StringBuffer().append(
                    FieldUtils.getDateComponent(resultCalendar.get(Calendar.YEAR)
                            + "", Calendar.YEAR)).append("-").append(
                    FieldUtils.getDateComponent(resultCalendar
                            .get(Calendar.MONTH)
                            + 1 + "", Calendar.MONTH)).append("-").append(
                    FieldUtils.getDateComponent(resultCalendar
                            .get(Calendar.DAY_OF_MONTH)
                            + "", Calendar.DAY_OF_MONTH)).append("T").append(
                    FieldUtils.getDateComponent(resultCalendar
                            .get(Calendar.HOUR_OF_DAY)
                            + "", Calendar.HOUR_OF_DAY)).append(":").append(
                    FieldUtils.getDateComponent(resultCalendar.get(Calendar.MINUTE)
                            + "", Calendar.MINUTE)).append(":").append(
                    FieldUtils.getDateComponent(resultCalendar.get(Calendar.SECOND)
                            + "", Calendar.SECOND)).toString();
        }

        return retString;
    }

    /**
     * Returns the substring as it is if it is correct. If it is not correct the
     * current date of the system will be taken insteadly.
     * 
     * @param dateComponent
     *            the string
     * @param dateConstant
     *            the field constant
     * @return the same or the replacement value
     */
    public static String getDateComponent(String dateComponent, int dateConstant) {
        // Parsing failure uses the current value of the field; MONTH is bumped so it is 1-based
        // like the parsed text.
        int resultValue = 1;
        try {
            resultValue = new Integer(dateComponent).intValue();
        } catch (Exception e) {
            resultValue = new Integer(Calendar.getInstance().get(dateConstant))
                    .intValue();
            if (dateConstant == Calendar.MONTH) {
                resultValue++;
            }
        }
        // the result value for the year must always be greater than two
        // digits.
        if (dateConstant == Calendar.YEAR) {
            // The year skips the range check and padding, so "0099" comes back as "99".
            return resultValue + "";
        }

        // Only upper bounds are checked; "13" as a month is replaced by the current month, while
        // "00" stays 0 and is printed as "00".
        switch (dateConstant) {
            case Calendar.MONTH:
                if (resultValue > 12) {
                    resultValue = Calendar.getInstance().get(Calendar.MONTH) + 1;
                }
                break;

            case Calendar.DAY_OF_MONTH:
                if (resultValue > 31) {
                    resultValue = Calendar.getInstance().get(
                            Calendar.DAY_OF_MONTH);
                }
                break;

            case Calendar.HOUR_OF_DAY:
                if (resultValue > 23) {
                    resultValue = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                }
                break;

            case Calendar.MINUTE:
                if (resultValue > 59) {

                    resultValue = Calendar.getInstance().get(Calendar.MINUTE);
                }
                break;

            case Calendar.SECOND:
                if (resultValue > 59) {

                    resultValue = Calendar.getInstance().get(Calendar.SECOND);
                }
                break;

            default:
                // YEAR is handled above; other constants are not range
                // checked.
                break;

        }

        // Pads to two digits, e.g. 7 becomes "07".
        if (resultValue < 10) {
            return new StringBuffer().append("0").append(resultValue).toString();
        }
        return resultValue + "";
    }

    /**
     * Returns the string or 1 if a number format exception occured.
     * 
     * @param string
     *            the string containing the number
     * @return the number as an integer
     */
    private static int getInt(String string) {
        try {
            return new Integer(string).intValue();
        } catch (Exception e) {
            // A bad token becomes 1, so a date with an unparseable day falls on the first of the
            // month.
            return 1;
        }
    }

    /**
     * Maps each field name to the set of numeric refid values of its image elements. Values are
     * lowercased, so tag and attribute names match in any case. Any exception, such as a null
     * value or an element with no digits after refid=", prints a trace and returns what was
     * gathered so far, without the remaining fields.
     */
    public static Hashtable getInlineImages(Map data) {
        Hashtable fieldImages = new Hashtable();
        try {
            Iterator articleDataKeys = data.keySet().iterator();
            while (articleDataKeys.hasNext()) {
                // the name of the field
                String key = (String) articleDataKeys.next();
                // the data contained in the field
                String fieldData = data.get(key).toString().toLowerCase();

                int fromIndex = 0;
                Hashtable imageIds = new Hashtable();
                while (fieldData.indexOf("<image", fromIndex) != -1) {
                    int start = fieldData.indexOf("<image", fromIndex);
                    int stop1 = fieldData.indexOf("/>", start);
                    int stop2 = fieldData.indexOf("</image>", start);
                    int stop = 0;
                    // Uses the closing tag when there is no "/>" or the closing tag comes first;
                    // `<image refid="12"/>` takes the else branch. If neither terminator exists,
                    // stop is -1 and substring throws.
                    if (stop1 == -1 || (stop2 != -1 && stop2 < stop1)) {
                        // <image></image>
                        stop = stop2;
                        // Moving past the terminator keeps the outer loop from finding the same
                        // element again.
                        fromIndex = stop2 + "</image>".length();
                    } else {
                        // <image />
                        stop = stop1 + 2;
                        fromIndex = stop1 + 2;
                    }
                    // extract the complete substring
                    String imageElement = fieldData.substring(start, stop);
                    // The digits directly after refid=" are collected until the first non-digit,
                    // so refid="12a" yields 12.
                    int startNumber = imageElement.indexOf("refid=\"")
                            + "refid=\"".length();
                    StringBuffer refid = new StringBuffer();
                    char charAt = imageElement.charAt(startNumber);
                    while (Character.isDigit(charAt)) {
                        refid.append(charAt);
                        startNumber++;
                        charAt = imageElement.charAt(startNumber);
                    }
                    // Ids are Hashtable keys, so repeated references to one image collapse into a
                    // single entry.
                    imageIds.put(Integer.valueOf(refid.toString()), "true");
                }
                // Every field gets an entry, an empty set when it has no image elements; the set
                // is the key view of imageIds.
                fieldImages.put(key, imageIds.keySet());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fieldImages;
    }

    /**
     * "now" returns the current time; otherwise a comma-separated list of name=value pairs is
     * applied in order, where *Diff adds to the current field and *Exact sets it. The Calendar is
     * left in its default lenient mode, so overflow rolls over: with the minute at 50, minDiff=20
     * yields minute 10 of the next hour.
     */
    public static String getDefaultDate(String options) {
        if (logger.isDebugEnabled()) {
            logger.debug("Create default date of string: " + options);
        }
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG,
                DateFormat.LONG);

        System.out.println("now: "
                + df.format(Calendar.getInstance().getTime()));

        Calendar cal = Calendar.getInstance();
        try {
            if (!options.equalsIgnoreCase("now")) {
                StringTokenizer tokenizer = new StringTokenizer(options, ",");
                while (tokenizer.hasMoreTokens()) {
                    String value = tokenizer.nextToken();
                    // Text after the first '=' is parsed before the name is checked, so unknown
                    // names with numeric values are ignored; a token without '=' parses the whole
                    // token and fails.
                    String valueString = value.substring(value.indexOf("=") + 1);
                    int intValue = (new Integer(valueString)).intValue();

                    if (value.startsWith("yearDiff")) {
                        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + intValue);
                    } else if (value.startsWith("monthDiff")) {
                        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + intValue);
                    } else if (value.startsWith("dayDiff")) {
                        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH)
                                + intValue);
                    } else if (value.startsWith("hourDiff")) {
                        cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY)
                                + intValue);
                    } else if (value.startsWith("minDiff")) {
                        cal
                                .set(Calendar.MINUTE, cal.get(Calendar.MINUTE)
                                        + intValue);
                    } else if (value.startsWith("secDiff")) {
                        cal
                                .set(Calendar.SECOND, cal.get(Calendar.SECOND)
                                        + intValue);
                    } else if (value.startsWith("yearExact")) {
                        cal.set(Calendar.YEAR, intValue);
                    } else if (value.startsWith("monthExact")) {
                        // monthExact is 1-based in the option text and converted to Calendar's
                        // zero-based month.
                        cal.set(Calendar.MONTH, intValue - 1);
                    } else if (value.startsWith("dayExact")) {
                        cal.set(Calendar.DAY_OF_MONTH, intValue);
                    } else if (value.startsWith("hourExact")) {
                        cal.set(Calendar.HOUR_OF_DAY, intValue);
                    } else if (value.startsWith("minExact")) {
                        cal.set(Calendar.MINUTE, intValue);
                    } else if (value.startsWith("secExact")) {
                        cal.set(Calendar.SECOND, intValue);
                    }
                }
            }
        } catch (NumberFormatException e) {
            // use current date
            if (logger.isInfoEnabled()) {
                // Pairs applied before the bad one keep their effect; the rest are skipped.
                logger.info("Failed to create a default date of string: "
                        + options + " Fall back to system time");
            }
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug("Created default date: "
                        + getDateString(cal.getTime()));
            }

            // Because the return sits in finally, any exception thrown in the try, including a
            // NullPointerException for null options, is discarded and the current or partly
            // adjusted date is returned.
            return getDateString(cal.getTime());
        }
    }

    public static void main(String[] arg) {
        // Needs one argument. Prints the current time, then the default date, on standard output.
        System.out.println(getDefaultDate(arg[0]));
    }

    /**
     * Get an enumeration and return it in a string
     */
    public static String getEnumeration(String[] value) {
        // A null array yields an empty string. ["a","b"] yields
        // "<ecs_selection>a</ecs_selection><ecs_selection>b</ecs_selection>". Values go in as-is,
        // so markup characters in them become part of the XML later read by
        // getEnumeration(String).
        StringBuffer s = new StringBuffer();
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                s.append("<" + EnumerationFieldHandler.SEPARATOR_TAG + ">");
                s.append(value[i]);
                s.append("</" + EnumerationFieldHandler.SEPARATOR_TAG + ">");
            }
        }
        return s.toString();
    }

    /**
     * Take the escaped value and resolve all entities of the field
     * 
     * @param fieldXML
     *            the escaped value
     */

    public static String[] getEnumeration(String fieldXML) {
        // A new handler per call, because the handler keeps the parse state in its fields; any
        // exception gives null, the same as null input.
        FieldHandler h = new EnumerationFieldHandler();
        try {
            return toStringArray(h, fieldXML);
        } catch (Exception ex) {
            return null;
        }

    }

    private static String[] toStringArray(FieldHandler pHandler,
                                          String pFieldXML)
            throws ParseException {

        // Null input gives null, while text that StringUtil.isEmpty reports as empty gives a
        // zero-length array, so callers can tell the two apart.
        if (pFieldXML == null) {
            return null;
        } else if (StringUtil.isEmpty(pFieldXML)) {
            return new String[0];
        }

        // The field content does not have a root element so one have to
        // be wrapped around (escaped) content in order to create valid an XML
        // document.
        String doc = pHandler.createXML(pFieldXML);

        // Buffers are only valid after the parse, since startDocument replaces the list.
        parseXML(pHandler, doc);
        List bufferes = pHandler.getElementsAsStringBuffers();
        Iterator i = bufferes.iterator();
        // One string per separator element in document order; text outside separator elements is
        // dropped. The packed ["a","b"] example reads back as {"a","b"}.
        String[] enums = new String[bufferes.size()];

        int count = 0;
        while (i.hasNext()) {
            enums[count] = i.next().toString();
            count++;
        }

        return enums;

    }

    private static void parseXML(DefaultHandler pHandler, String pXML)
            throws ParseException {

        Reader r = null;

        try {
            // The same handler receives content and error events; the reader is closed in finally
            // on every path.
            final XMLReader xmlReader = XMLReaderFactory.createXMLReader();
            xmlReader.setContentHandler(pHandler);
            xmlReader.setErrorHandler(pHandler);

            r = new StringReader(pXML);
            final InputSource source = new InputSource(r);
            xmlReader.parse(source);
        } catch (IOException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Error parsing XML field, contents: " + pXML, e);
            }
            // Both IOException and SAXException become a ParseException with offset -1 and the
            // original exception set as its cause.
            throw (ParseException) ExceptionUtil.initCause(new ParseException(
                    new StringBuffer().append(
                            "IOException caught parsing XML field: ").append(
                            e.getMessage()).toString(), -1), e);
        } catch (SAXException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Error parsing XML field, contents: " + pXML, e);
            }
            throw (ParseException) ExceptionUtil.initCause(new ParseException(
                    new StringBuffer().append(
                            "SAXException caught parsing XML field: ").append(
                            e.getMessage()).toString(), -1), e);
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    logger.warn(new StringBuffer().append(
                            "Could not close reader: ").append(e.getMessage())
                            .toString());
                }
            }
        }
    }

    /**
     * Uses the same SEPARATOR_TAG that getEnumeration(String[]) writes, so packing and unpacking
     * match.
     */
    static class EnumerationFieldHandler extends FieldHandler {

        /**
         * Tag separating the enumeration entries
         */
        private static final String SEPARATOR_TAG = "ecs_selection";

        /**
         * @see neo.util.article.FieldUtils.FieldHandler#getSeparator()
         */
        public String getSeparator() {
            return SEPARATOR_TAG;
        }
    }

    /**
     * Collects the text of each element named by getSeparator into its own buffer. inElement marks
     * whether text is currently being captured, and currentBuffer is the last buffer added to
     * buffers.
     */
    abstract static class FieldHandler extends DefaultHandler {

        private static final String ROOT_ELEMENT = "tmproot";

        private boolean inElement;

        private List buffers;
        private StringBuffer currentBuffer;

        /**
         * createXML("<ecs_selection>x</ecs_selection>") places the fragment inside tmproot after
         * the XML declaration and the DOCTYPE.
         */
        public final String createXML(String pFragment) {
            // The internal DTD declares nbsp, so &nbsp; in field content resolves. Other named
            // HTML entities are not declared. The five XML built-in entities always work.
            final String XML_BEGIN = "<?xml version=\"1.0\"?>"
                    + "<!DOCTYPE " + ROOT_ELEMENT + "[<!ENTITY nbsp \" \">]>"
                    + "<" + ROOT_ELEMENT + ">";
            final String XML_END = "</" + ROOT_ELEMENT + ">";

            StringBuffer buffer = new StringBuffer(XML_BEGIN);
            buffer.append(pFragment);
            buffer.append(XML_END);
            return buffer.toString();
        }

        /**
         * Returns the live list from the last parse, or null if no parse has started.
         */
        public final List getElementsAsStringBuffers() {
            return buffers;
        }

        public void setDocumentLocator(Locator locator) {
            // not needed
        }

        /**
         * Resetting here lets one handler be parsed again without mixing results.
         */
        public void startDocument() throws SAXException {
            inElement = false;
            buffers = new ArrayList();
            currentBuffer = new StringBuffer();
        }

        public void endDocument() throws SAXException {
            inElement = false;
        }

        public void startElement(String uri, String name, String qName,
                                 Attributes atts) throws SAXException {
            // Names are matched case-insensitively; the buffer is added at the start tag, so an
            // empty separator element still yields an empty string.
            if (qName.equalsIgnoreCase(getSeparator())) {
                currentBuffer = new StringBuffer();
                buffers.add(currentBuffer);
                inElement = true;
            }
        }

        public void endElement(String uri, String name, String qName)
                throws SAXException {
            if (qName.equalsIgnoreCase(getSeparator())) {
                // Clearing the flag at an end tag also stops capture of trailing outer text when
                // separators are nested.
                inElement = false;
            }
        }

        public void characters(char[] chars, int start, int length)
                throws SAXException {

            // characters may be called several times for one element; appending joins the pieces,
            // and entities such as &amp; and &nbsp; arrive already resolved.
            if (inElement) {
                for (int i = start; i < start + length; i++) {
                    currentBuffer.append(chars[i]);
                }
            }
        }

        public void warning(SAXParseException exception) throws SAXException {
            // just ignore
        }

        /**
         * Errors are not rethrown, so parsing goes on as far as the parser allows.
         */
        public void error(SAXParseException exception) throws SAXException {
            // just ignore
        }

        public void fatalError(SAXParseException exception) throws SAXException {
            // just ignore
        }

        /**
         * Names the element whose text content becomes one entry.
         */
        public abstract String getSeparator();
    }
}
