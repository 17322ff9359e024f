/*
 * Holds a millisecond duration and breaks it into calendar-like parts for display, parsing and
 * date arithmetic. The constructor negates negative input, so the subtract and getTimespan results
 * give the distance between spans whatever their order. The isX predicates test which unit the
 * span reaches, the getX methods derive each component from the stored millis, and toString and
 * toFullString combine them. valueOf parses the shapes toString produces. YEAR is a fixed average
 * year, so the year and month values are approximations.
 */
package neo.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class Timespan
    implements Comparable {

  /**
   * One decimal place for fractional day and year counts, e.g. 1.5.
   */
  private static final DecimalFormat formatter = new DecimalFormat("0.0");
  private static final DecimalFormat twoDigitIntFormatter = new DecimalFormat("00");
  private static final DecimalFormat threeDigitIntFormatter = new DecimalFormat("000");
  private static final NumberFormat bigIntFormatter = new DecimalFormat("#,##0");

  public static final long MAX_TIMESPAN = Long.MAX_VALUE;
  public static final long SECOND = 1000;
  public static final long MINUTE = SECOND * 60;
  public static final long HOUR = MINUTE * 60;
  public static final long DAY = HOUR * 24;
  public static final long WEEK = DAY * 7;
  /**
   * 365.24 days times 86,400,000 ms per day gives 31,556,736,000 ms.
   */
  public static final long YEAR = 31556736000L; // 365.24 days
  /**
   * 2,629,728,000 ms, about 30.44 days.
   */
  public static final long MONTH = YEAR / 12;
  public static final long CENTURY = 100 * YEAR;
  public static final long MILLENNIUM = 1000 * YEAR;
  /**
   * About 3.16e16 ms, so Long.MAX_VALUE is roughly 292 million years.
   */
  public static final long MILLION_YEARS = 1000000 * YEAR;

  private long timespan;

  /**
   * Negative input is stored as its magnitude, e.g. -1500 becomes 1500.
   */
  public Timespan(long timespan) {
    this.timespan = timespan;
    if (this.timespan < 0) {
      this.timespan = -this.timespan;
    }
  }

  public Timespan() {
  }

  /**
   * Returns a new instance and leaves this one unchanged; the same holds for the other add and
   * subtract methods.
   */
  public Timespan add(Timespan t) {
    return new Timespan(timespan + t.getTimespan());
  }

  public Timespan add(long timespan) {
    return new Timespan(this.timespan + timespan);
  }

  public long getSpan() {
    return getTimespan();
  }

  /**
   * Spans below MONTH are added as raw milliseconds. Longer spans go through Calendar, adding
   * years, days, hours and minutes as separate fields; seconds and milliseconds are not added on
   * this path.
   */
  public Date addToDate(Date date) {
    if (timespan < MONTH) {
      return new Date(date.getTime() + timespan);
    }
    else {
      Calendar c = Calendar.getInstance();
      c.setTime(date);
      c.setLenient(true);
      if (isYears()) {
        // E.g. 2 million years and 5 years add 2,000,005 calendar years.
        c.add(Calendar.YEAR, getMillionYears() * 1000000 + getYears());
      }
      c.add(Calendar.DAY_OF_YEAR, getDays());
      c.add(Calendar.HOUR_OF_DAY, getHours());
      c.add(Calendar.MINUTE, getMinutes());
      return c.getTime();
    }
  }

  private static void print(Object o) {
    Util.println(o);
  }

  public Timespan subtract(Timespan t) {
    return new Timespan(timespan - t.getTimespan());
  }

  public Timespan subtract(long timespan) {
    return new Timespan(this.timespan - timespan);
  }

  /**
   * Raw millisecond subtraction applies below MONTH or above CENTURY; between them, years, days,
   * hours and minutes are subtracted as Calendar fields.
   */
  public Date subtractFromDate(Date date) {
    if (timespan < MONTH || timespan > CENTURY) {
      return new Date(date.getTime() - timespan);
    }
    else {
      Calendar c = Calendar.getInstance();
      c.setTime(date);
      c.setLenient(true);
      if (isYears()) {
        c.add(Calendar.YEAR, -getYears());
      }
      c.add(Calendar.DAY_OF_YEAR, -getDays());
      c.add(Calendar.HOUR_OF_DAY, -getHours());
      c.add(Calendar.MINUTE, -getMinutes());
      return c.getTime();
    }
  }

  public boolean isSeconds() {
    return timespan >= SECOND;
  }

  public boolean isMinutes() {
    return timespan >= MINUTE;
  }

  public boolean isHours() {
    return timespan >= HOUR;
  }

  public boolean isDays() {
    return timespan >= DAY;
  }

  public boolean isYears() {
    return timespan >= YEAR;
  }

  public boolean isCenturies() {
    return timespan >= CENTURY;
  }

  public boolean isMillennia() {
    return timespan >= MILLENNIUM;
  }

  public boolean isMillionYears() {
    return timespan >= MILLION_YEARS;
  }

  public long getTimespan() {
    return timespan;
  }

  public int getMillionYears() {
    // Cast to int; at most about 292 for a long span.
    return (int) (timespan / MILLION_YEARS);
  }

  public int getYears() {
    // Whole years within the current million, e.g. 2.5 YEAR gives 2.
    long rem = timespan % MILLION_YEARS;
    return (int) (rem / YEAR);
  }

  public int getDays() {
    // Days left after the whole years are removed, e.g. YEAR + 3 DAY + 5 HOUR gives 3.
    long rem = timespan % YEAR;
    return (int) (rem / DAY);
  }

  /**
   * Under a year this is the hour within the day, e.g. 26 hours gives 2. From a year up, the whole
   * years are removed first.
   */
  public int getHours() {
    long rem;
    if (!isYears()) {
      rem = timespan % DAY;
    }
    else {
      long tmp = timespan - (getYears() * YEAR);
      rem = tmp % DAY;
    }
    return (int) (rem / HOUR);
  }

  /**
   * Minutes within the hour, e.g. 90 minutes gives 30. Whole years are removed first, as in
   * getHours.
   */
  public int getMinutes() {
    int rem;
    if (isYears()) {
      long tmp = timespan - (getYears() * YEAR);
      rem = (int) (tmp % HOUR);
    }
    else {
      rem = (int) (timespan % HOUR);
    }
    return (int) (rem / MINUTE);
  }

  public int getSeconds() {
    // From a year up, seconds are reported as 0, so toFullString prints 00 there.
    if (isYears()) {
      return 0;
    }
    int rem = (int) (timespan % MINUTE);
    return rem / (int) SECOND;
  }

  public int getMilliseconds() {
    // Likewise 0 from a year up.
    if (isYears()) {
      return 0;
    }
    return (int) (timespan % SECOND);
  }

  public double toSeconds() {
    // Fractional conversions, e.g. 90,000 ms gives toMinutes 1.5.
    return timespan / (double) SECOND;
  }

  public double toMinutes() {
    return timespan / (double) MINUTE;
  }

  public double toHours() {
    return timespan / (double) HOUR;
  }

  public double toDays() {
    return timespan / (double) DAY;
  }

  public double toWeeks() {
    return timespan / (double) WEEK;
  }

  public double toMonths() {
    return timespan / (double) MONTH;
  }

  public double toYears() {
    return timespan / (double) YEAR;
  }

  public double toCenturies() {
    return timespan / (double) CENTURY;
  }

  public double toMillennia() {
    return timespan / (double) MILLENNIUM;
  }

  public double toMillionYears() {
    return timespan / (double) MILLION_YEARS;
  }

  public long toMilliseconds() {
    return timespan;
  }

  /**
   * Picks a format from the largest unit reached. For example, 500 gives "500 ms", 125,000 gives
   * "0:02:05", 3,900,000 gives "01:05", and 36 hours gives "1.5 days".
   */
  public String toString() {
    if (isMillionYears()) {
      double value = toMillionYears();
      return new StringBuffer().append(formatter.format(value)).append(" million years").toString();
    }
    else if (isYears()) {
      int y = getYears();
      // Under ten years shows years and days, from ten to 99 fractional years, and 100 or more a
      // grouped integer such as "1,250 years".
      if (y < 10) {
        int d = getDays();
        return new StringBuffer().append(y).append((y == 1) ? " year " : " years ").append(d).append((d == 1) ? " day" : " days").toString();
      }
      else if (y < 100) {
        return new StringBuffer().append(formatter.format(y + getDays() / 365.0)).append(" years").toString();
      }
      else {
        return new StringBuffer().append(bigIntFormatter.format(y)).append(" years").toString();
      }
    }
    else if (isDays()) {
      int value = getDays();
      if (value < 100) {
        double tot = value + getHours() / 24.0;
        return new StringBuffer().append(formatter.format(tot)).append(" days").toString();
      }
      else {
        return new StringBuffer().append(value).append(" days").toString();
      }
    }
    else if (isHours()) {
      int h = getHours();
      int m = getMinutes();
      return new StringBuffer().append(twoDigitIntFormatter.format(h)).append(":").append(twoDigitIntFormatter.format(m)).toString();
    }
    else if (isMinutes()) {
      int m = getMinutes();
      int s = getSeconds();
      return new StringBuffer().append("0:").append(twoDigitIntFormatter.format(m)).append(":").append(twoDigitIntFormatter.format(s)).toString();
    }
    else if (isSeconds()) {
      int s = getSeconds();
      int m = getMilliseconds();
      // From ten seconds up only tenths are shown (345 ms becomes 3), e.g. 12,345 gives "12.3 s".
      // Below that three-digit ms are shown, e.g. 1,050 gives "1.050 s".
      return new StringBuffer().append(s).append(".").append((s > 9) ? String.valueOf(m / 100) : threeDigitIntFormatter.format(m)).append(" s").toString();

    }
    else {
      return new StringBuffer().append(timespan).append(" ms").toString();
    }
  }

  /**
   * Lists every unit the span reaches, then h:m:s.ms, e.g. 90,061,001 gives "1 days,
   * 01:01:01.001".
   */
  public String toFullString() {
    StringBuffer sb = new StringBuffer();
    if (isMillionYears()) {
      sb.append(getMillionYears());
      sb.append(" million ");
    }
    if (isYears()) {
      sb.append(bigIntFormatter.format(getYears()));
      sb.append(" years, ");
    }
    if (isDays()) {
      sb.append(getDays());
      sb.append(" days, ");
    }
    sb.append(twoDigitIntFormatter.format(getHours()));
    sb.append(":");
    sb.append(twoDigitIntFormatter.format(getMinutes()));
    sb.append(":");
    sb.append(twoDigitIntFormatter.format(getSeconds()));
    sb.append(".");
    sb.append(threeDigitIntFormatter.format(getMilliseconds()));
    return sb.toString();
  }

  public static Timespan valueOf(long timespanMillis) {
    return new Timespan(timespanMillis);
  }

  public static Timespan getTimespan(long time1, long time2) {
    // Argument order does not matter because the constructor stores the magnitude.
    return new Timespan(time1 - time2);
  }

  public static Timespan getTimespan(Date time1, Date time2) {
    return new Timespan(time1.getTime() - time2.getTime());
  }

  public static Timespan getTimespan(Timespan t1, Timespan t2) {
    return new Timespan(t1.getSpan() - t2.getSpan());
  }

  /**
   * Ratio of t to this span, e.g. 1000 against 4000 gives 0.25. A zero span here gives infinity or
   * NaN under double division rather than an exception.
   */
  public double getFraction(Timespan t) {
    return t.getSpan() / (double) getSpan();
  }

  /**
   * Accepts three shapes: a plain integer of milliseconds, a number followed by a unit word, or
   * colon-separated h:mm[:ss].
   */
  public static Timespan valueOf(String timespan) {
    timespan = timespan.trim();
    int split = timespan.indexOf(':');
    long millis = -1;
    if (split < 0) {
      try {
        millis = Long.parseLong(timespan);
      }
      catch (Exception e) {
        Number n = NumericUtil.parseNumber(timespan, '.', 0);
        // The unit is the text after the first space. Input with no space makes substring throw
        // StringIndexOutOfBoundsException.
        String unit = timespan.substring(timespan.indexOf(' ', 0)).trim();
        if (unit.startsWith("year")) {
          millis = (long) (n.doubleValue() * Timespan.YEAR);
          // Handles the "2 years 30 days" shape from toString: the number after the unit word is
          // added as days.
          int daystart = unit.indexOf(' ', 0);
          if (daystart > 0) {
            n = NumericUtil.parseNumber(unit.substring(daystart + 1).trim(), '.', 0);
            millis += (long) (n.doubleValue() * Timespan.DAY);
          }
        }
        else if (unit.startsWith("million")) {
          millis = (long) (n.doubleValue() * 1000000 * Timespan.YEAR);
        }
        else if (unit.startsWith("day")) {
          millis = (long) (n.doubleValue() * Timespan.DAY);
        }
        else if (unit.startsWith("s")) {
          // Rounds so "1.234 s" gives 1234 ms. "ms" does not start with "s", so it still reaches
          // the next branch.
          millis = Math.round(n.doubleValue() * Timespan.SECOND);
        }
        else if (unit.startsWith("ms")) {
          millis = n.longValue();
        }
        else {
          throw new IllegalArgumentException("Timespan.valueOf: unknown timespan format: " + timespan);
        }
      }
    }
    else {
      // Hours are the text before the first colon, and minutes are exactly the two characters
      // after it. Seconds, if present, are the two characters after a second colon. E.g. "0:02:05"
      // gives 125,000.
      int h = Integer.parseInt(timespan.substring(0, split));
      String rest = timespan.substring(split + 1);
      int m = Integer.parseInt(rest.substring(0, 2));
      int s = 0;
      split = rest.indexOf(':');
      if (split > -1) {
        rest = rest.substring(split + 1);

        s = Integer.parseInt(rest.substring(0, 2));
      }
      millis = h * HOUR + m * MINUTE + s * SECOND;
    }
    return new Timespan(millis);

  }

  public static void main(String[] args) throws Exception {
    if (args == null) {
      args = null;
    }
    String me = "May 10 1966";
    String line = "Aug 17 1982";
    DateFormat format = new SimpleDateFormat("MMM dd yyyy");

    Date myBirthday = format.parse(me);
    Date linesBirthday = format.parse(line);
    Util.println(new StringBuffer().append("Jeg er født ").append(format.format(myBirthday)).toString());
    Util.println(new StringBuffer().append("Kari er født ").append(format.format(linesBirthday)).toString());
    Util.println(new StringBuffer().append("Aldersforskjell: ").append(getTimespan(myBirthday, linesBirthday).toFullString()).toString());
    Util.println(new Timespan(40).toFullString());
    Util.println(new Timespan(Long.MAX_VALUE).toFullString());

  }

  private static void test(Timespan t) {
    try {
      Util.println(new StringBuffer().append("Original=").append(t).toString());
      String s = t.toString();
      Timespan nw = valueOf(s);
      Util.println(new StringBuffer().append(" - fromString=").append(nw).toString());
    }
    catch (Exception e) {
      Util.println(new StringBuffer().append(" - thew exception: ").append(e).toString());
      e.printStackTrace();
    }
    Util.println();
  }

  public int compareTo(Object arg0) {
    // Compares by span only; a non-Timespan argument raises IllegalArgumentException.
    if (!(arg0 instanceof Timespan)) {
      throw new IllegalArgumentException(new StringBuffer().append("Timespan.compareTo: cannot compare to ").append(arg0).toString());
    }
    Timespan t = (Timespan) arg0;
    return (t.timespan > timespan ? -1 : (t.timespan == timespan ? 0 : 1));
  }

}
