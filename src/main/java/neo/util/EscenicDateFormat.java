package neo.util;

import java.util.Calendar;

import org.apache.log4j.Category;

/**
 * An escenic specific date format, which can be used to manipulate (splits up
 * in year, month, day, hour, minute and second) a escenic date, which is formatted
 * = yyyymmddhhnnss.<br>This format is extended with a 'x' char (without
 * quotes), which means that there is no fixed value specified for that
 * part of the date (e.g. day is expressed as 'xx', this means that the day part of the
 * date is not specified. This is usually the case when only the year is required,
 * this date format can then be expressed as yyyyxxxxxxxxxx, where all the x:s
 * part of the date is declared as unspecified.
 *
 */

public class EscenicDateFormat {

    /**
     * defines the empty date.
     */
    public static final String EMPTY_DATE = "xxxxxxxxxxxxxx";

    /**
     * defines the format of the date
     */
    public static final String FORMAT = "yyyyMMddhhmmss";

    /**
     * Holds the date expressed as a string
     */
    private String date;
    /**
     * These hold the last value passed to each setter. The getters read from date instead.
     */
    private String yearString;
    private String monthString;
    private String dayString;
    private String hourString;
    private String minuteString;
    private String secondString;

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    private static Category logger = Category.getInstance(EscenicDateFormat.class);

    public static final int YEAR = 0;
    public static final int MONTH = 1;
    public static final int DAY = 2;
    public static final int HOUR = 3;
    public static final int MINUTE = 4;
    public static final int SECOND = 5;

    /**
     * Creates a new instance of EscenicDateFormat
     */
    public EscenicDateFormat( String escenicdate ) throws IllegalArgumentException {

        if( logger.isDebugEnabled() )
            logger.debug( "Escenicdate: " + escenicdate );

        // check format
        if( escenicdate == null || escenicdate.length() == 0 )
            escenicdate = EMPTY_DATE;

        // Only the length is enforced: null, empty or any length other than FORMAT's 14 characters
        // becomes EMPTY_DATE, while any 14-character string is kept as given.
        if( escenicdate.length() != EscenicDateFormat.FORMAT.length() )
            escenicdate = EMPTY_DATE;

        for( int i = 0; i < escenicdate.length(); i++ ) {
        }

        this.date = escenicdate;

    }

    /**
     * MONTH is zero-based, hence the +1, and HOUR_OF_DAY runs from 0 to 23. Example: 2 November
     * 2013, 14:05:09 gives "20131102140509".
     */
    public EscenicDateFormat(Calendar cal) {
        String tmp = "";
        tmp = convertToString(cal.get(Calendar.YEAR), 4);
        tmp += convertToString(cal.get(Calendar.MONTH) + 1, 2);
        tmp += convertToString(cal.get(Calendar.DAY_OF_MONTH), 2);
        tmp += convertToString(cal.get(Calendar.HOUR_OF_DAY), 2);
        tmp += convertToString(cal.get(Calendar.MINUTE), 2);
        tmp += convertToString(cal.get(Calendar.SECOND), 2);
        date = tmp;
    }

    private void printCal(Calendar cal) {
        System.out.println("calendar tostring: " + cal.toString());
        System.out.println("\u00c5r: " + convertToString(cal.get(Calendar.YEAR), 4));
        System.out.println("Mnd: " + convertToString(cal.get(Calendar.MONTH), 2));
        System.out.println("Dag: " + convertToString(cal.get(Calendar.DAY_OF_MONTH), 2));
        System.out.println("Time: " + convertToString(cal.get(Calendar.HOUR_OF_DAY), 2));
        System.out.println("Min: " + convertToString(cal.get(Calendar.MINUTE), 2));
        System.out.println("Sek: " + convertToString(cal.get(Calendar.SECOND), 2));
    }

    /**
     * gets the part of the date specified as year, including century
     *
     * @return the year of the date
     */
    public String getYearString() {
        // The getters take fixed slices of the 14 characters: year 0-4, month 4-6, day 6-8, hour
        // 8-10, minute 10-12, second 12-14. An unspecified part comes back as x characters.
        return date.substring(0, 4);
    }

    /**
     * gets the part of the date specified as month
     *
     * @return the month of the date
     */
    public String getMonthString() {
        return date.substring(4, 6);
    }

    /**
     * gets the part of the date specified as day
     *
     * @return the day of the date
     */
    public String getDayString() {
        return date.substring(6, 8);
    }

    /**
     * gets the part of the date specified as hour
     *
     * @return the hour of the date
     */
    public String getHourString() {
        return date.substring(8, 10);
    }

    /**
     * gets the part of the date specified as minute
     *
     * @return the minute of the date
     */
    public String getMinuteString() {
        return date.substring(10, 12);
    }

    /**
     * gets the part of the date specified as second
     *
     * @return the second of the date
     */
    public String getSecondString() {
        return date.substring(12, 14);
    }

    /**
     * Every failure, including an x part such as "xx" or an unknown field constant, surfaces as a
     * NumberFormatException without a message.
     */
    public int get(int field) {
        Integer integer;
        try {
            switch (field) {
                case YEAR:
                    integer = new Integer(getYearString());
                    break;
                case MONTH:
                    integer = new Integer(getMonthString());
                    break;
                case DAY:
                    integer = new Integer(getDayString());
                    break;
                case HOUR:
                    integer = new Integer(getHourString());
                    break;
                case MINUTE:
                    integer = new Integer(getMinuteString());
                    break;
                case SECOND:
                    integer = new Integer(getSecondString());
                    break;

                default:
                    throw new IllegalArgumentException("");
            }
        } catch (Exception ex) {
            throw new NumberFormatException();
        }
        return integer.intValue();

    }

    public String toString() {
        return this.date;
    }

    /**
     * The month argument 10 is November, since Calendar months start at 0, so the output shows
     * "11". The time fields keep the current time.
     */
    public static void main(String[] args) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2013, 10, 2);
        EscenicDateFormat format = new EscenicDateFormat(calendar);
        System.out.println("format as strings ");
        System.out.println("yer: " + format.getYearString());
        System.out.println("mth: " + format.getMonthString());
        System.out.println("day: " + format.getDayString());
        System.out.println("hur: " + format.getHourString());
        System.out.println("min: " + format.getMinuteString());
        System.out.println("sec: " + format.getSecondString());
        System.out.println("format as ints: ");
        System.out.println("yer: " + format.get(YEAR));
        System.out.println("mth: " + format.get(MONTH));
        System.out.println("day: " + format.get(DAY));
        System.out.println("hur: " + format.get(HOUR));
        System.out.println("min: " + format.get(MINUTE));
        System.out.println("sec: " + format.get(SECOND));

    }

    /**
     * Left-pads with zeros to 4 or 2 digits: 7 with 4 gives "0007", and 45 with 4 gives "0045".
     * Longer numbers are not cut, and any other digit count gives "".
     */
    private String convertToString(int number, int digits) {
        String ret = "";
        switch (digits) {
            case 4:
                if (number < 10)
                    ret = "000" + number;
                else if (number < 100)
                    ret = "00" + number;
                else if (number < 1000)
                    ret = "0" + number;
                else
                    ret = "" + number;
                break;
            case 2:
                if (number < 10)
                    ret = "0" + number;
                else
                    ret = "" + number;
                break;
        }
        return ret;

    }

    /**
     * Shorter input is padded on the left with x, so "13" gives "xx13" and the missing digits read
     * as unspecified. The rest of date is kept.
     */
    public void setYearString(String year) {
        if (year.length() > 4)
            throw new IllegalArgumentException("Year must consist of 2 or 4 characters");
        this.yearString = addDymmyChar(year, 4, 'x');
        date = this.yearString + date.substring(4, this.date.length());
    }

    public void setMonthString(String month) {
        if (month.length() > 2)
            throw new IllegalArgumentException("Month must consist of maximum 2 characters");
        monthString = addDymmyChar(month, 2, 'x');
        date = date.substring(0, 4) + monthString + date.substring(6, date.length());
    }

    public void setDayString(String day) {
        if (day.length() > 2)
            throw new IllegalArgumentException("Day must consist of maximum 2 characters");
        dayString = addDymmyChar(day, 2, 'x');
        date = date.substring(0, 6) + dayString + date.substring(8, date.length());
    }

    /**
     * Time parts pad with 0 instead of x: hour "5" gives "05", whereas month "5" gives "x5".
     */
    public void setHourString(String hour) {
        if (hour.length() > 2)
            throw new IllegalArgumentException("Month must consist of maximum 2 characters");
        hourString = addDymmyChar(hour, 2, '0');
        date = date.substring(0, 8) + hourString + date.substring(10, date.length());
    }

    public void setMinuteString(String minute) {
        if (minute.length() > 2)
            throw new IllegalArgumentException("Month must consist of maximum 2 characters");
        minuteString = addDymmyChar(minute, 2, '0');
        date = date.substring(0, 10) + minuteString + date.substring(12, date.length());
    }

    public void setSecondString(String second) {
        if (second.length() > 2)
            throw new IllegalArgumentException("Month must consist of maximum 2 characters");
        secondString = addDymmyChar(second, 2, '0');
        date = date.substring(0, 12) + secondString;
    }

    /**
     * The loop bound uses the original length, so padding stops exactly at length: "5" with 2
     * gives "x5". An empty string becomes all dummy characters.
     */
    private String addDymmyChar(String string, int length, char dummy) {
        String ret = string;
        if (string.length() < length) {
            for (int i = 0; i < length - string.length(); i++)
                ret = dummy + ret;
        }
        return ret;
    }

    /**
     * Each excluded part is written as x characters of its own width, so the result always has 14
     * characters.
     */
    public String getDate(boolean y, boolean mnth, boolean d, boolean h, boolean min, boolean sec) {

        StringBuffer ret = new StringBuffer();

        if (y)
            ret.append(getYearString());
        else
            ret.append("xxxx");
        if (mnth)
            ret.append(getMonthString());
        else
            ret.append("xx");
        if (d)
            ret.append(getDayString());
        else
            ret.append("xx");
        if (h)
            ret.append(getHourString());
        else
            ret.append("xx");
        if (min)
            ret.append(getMinuteString());
        else
            ret.append("xx");
        if (sec)
            ret.append(getSecondString());
        else
            ret.append("xx");

        return ret.toString();
    }

    /**
     * Date covers yyyyMMdd, the first 8 characters, and time covers the last 6.
     */
    public String getDate(boolean includeDate, boolean includeTime) {
        StringBuffer ret = new StringBuffer();
        if (includeDate)
            ret.append(this.date.substring(0, 8));
        else
            ret.append("xxxxxxxx");

        if (includeTime)
            ret.append(this.date.substring(8, 14));
        else
            ret.append("xxxxxx");

        return ret.toString();
    }
}
