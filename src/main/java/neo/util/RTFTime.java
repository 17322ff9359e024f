package neo.util;

import java.util.Calendar;
import java.util.Date;

/**
 * RTF date-time fields; a null field is left out of the output.
 */
public class RTFTime {

  protected Integer yr; // year
  protected Integer mo; // month
  protected Integer dy; // day
  protected Integer hr; // hour
  protected Integer min; // minute
  protected Integer sec; // second

  public RTFTime() {

  }

  /**
   * Uses the default calendar and time zone of the JVM.
   */
  public RTFTime(Date d) {
    Calendar cal = Calendar.getInstance();

    cal.setTime(d);

    // Stores the full year, so 2005 stays 2005.
    yr = new Integer(cal.get(Calendar.YEAR));
    mo = new Integer(cal.get(Calendar.MONTH) + 1);
    dy = new Integer(cal.get(Calendar.DAY_OF_MONTH));
    hr = new Integer(cal.get(Calendar.HOUR_OF_DAY));
    min = new Integer(cal.get(Calendar.MINUTE));
    sec = new Integer(cal.get(Calendar.SECOND));
  }

  public String toString() {
    // With yr 2005 and mo 3 set and the rest null, this yields "\yr2005\mo3".
    String rtf = "";

    if (yr != null) {
      rtf += "\\yr" + yr.toString();
    }

    if (mo != null) {
      rtf += "\\mo" + mo.toString();
    }

    if (dy != null) {
      rtf += "\\dy" + dy.toString();
    }

    if (hr != null) {
      rtf += "\\hr" + hr.toString();
    }

    if (min != null) {
      rtf += "\\min" + min.toString();
    }

    if (sec != null) {
      rtf += "\\sec" + sec.toString();
    }

    return rtf;
  }
}
