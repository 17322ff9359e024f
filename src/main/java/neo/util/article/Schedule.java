package neo.util.article;

import java.io.StringReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class Schedule implements ContentHandler {

	Long startTime;
	Long endTime;
	int recurrenceType = NO_RECURRENCE;
	Map recurrenceMap;
	Long rangeStart;
	Long rangeEnd;
	/**
	 * -1 means no occurrence count has been set.
	 */
	int rangeOccurence = -1;
	int occurenceLimit = 100;

	public final static String START_TIME = "startTime";

	public final static String END_TIME = "endTime";

	public final static String RECURRENCE_TYPE = "recurrenceType";

	// recurrence range
	public final static String RANGE_START_TIME = "startDate";

	public final static String RANGE_END_TIME = "endDate";

	public final static String RANGE_OCCURENCES = "occurences";

	// recurrence
	public final static String INTERVAL = "interval";

	public final static String WEEKDAYS = "weekdays";

	public final static String DAY = "day";

	public final static String DATE = "date";

	public final static String MONTH = "month";

	public final static String WEEK_OF_MONTH = "weekOfMonth";

	public final static String DAY_OF_WEEK = "dayOfWeek";

	public final static String MONDAY = "mo";

	public final static String TUESDAY = "tu";

	public final static String WEDNESDAY = "we";

	public final static String THURSDAY = "th";

	public final static String FRIDAY = "fr";

	public final static String SATURDAY = "sa";

	public final static String SUNDAY = "su";

	// recurrence types
	public final static int NO_RECURRENCE = 0;

	public final static int DAILY = 1;

	public final static int WEEKLY = 2;

	public final static int MONTHLY = 3;

	public final static int YEARLY = 4;

	public boolean initialized = false;

	private final static String EMTPY = "";

	public Schedule(String schedule) {
		this.recurrenceMap = new HashMap();
		// A null or blank string leaves the schedule uninitialized.
		if ((schedule != null) && !schedule.trim().equalsIgnoreCase(EMTPY)) {
			parse(schedule);
		} else {
			this.initialized = false;
		}
	}

	/**
	 * Only this setter and a parsed schedule element mark the schedule initialized; getSchedules
	 * returns null until then.
	 */
	public void setStartTime(long startTime) {
		this.initialized = true;
		this.startTime = new Long(startTime);
	}

	public Long getStartTime() {
		return this.startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = new Long(endTime);
	}

	public Long getEndTime() {
		return this.endTime;
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	public void setRecurrenceType(int type) {
		recurrenceMap.put(RECURRENCE_TYPE, new Integer(type));
	}

	/**
	 * A missing type reads as 0, which is NO_RECURRENCE.
	 */
	public int getRecurrenceType() {
		int type = getInt(RECURRENCE_TYPE);
		if (type == 0)
			return 0;
		return type;
	}

	/**
	 * Range fields and occurenceLimit are kept.
	 */
	public void clearSchedule() {
		this.startTime = null;
		this.endTime = null;
		this.initialized = false;
		recurrenceMap = new HashMap();
	}

	/**
	 * This also removes the type, so the schedule then reads as NO_RECURRENCE.
	 */
	public void clearRecurrence() {
		recurrenceMap.clear();
	}

	/**
	 * Sets this schedule to a daily recurrence
	 * 
	 * @param interval
	 *            the number of days between occurrences; a non-numeric value
	 *            means every weekday
	 */
	public void setDailyRecurrence(String interval) {
		recurrenceMap.clear();
		setRecurrenceType(DAILY);
		recurrenceMap.put(INTERVAL, interval);
	}

	/**
	 * Sets this schedule to a weekly recurrence
	 * 
	 * @param interval
	 *            the number of weeks between occurrences
	 * @param weekdays
	 *            the array of weekdays that this occurs on
	 */
	public void setWeeklyRecurrence(int interval, String[] weekdays) {
		recurrenceMap.clear();
		setRecurrenceType(WEEKLY);
		// Stored as a String to match values read from XML attributes.
		recurrenceMap.put(INTERVAL, interval + "");
		// convert the array to a string
		StringBuffer tmp = new StringBuffer();
		if (weekdays != null) {
			for (int i = 0; i < weekdays.length; i++) {
				tmp.append(weekdays[i]);
				if (i != (weekdays.length - 1)) {
					tmp.append(",");
				}
			}
		}
		// E.g. {"mo","fr"} becomes "mo,fr"; a null array stores an empty string, which yields no
		// weekly instances.
		recurrenceMap.put(WEEKDAYS, tmp.toString());
	}

	/**
	 * Sets this schedule to a monthly recurrence.
	 * 
	 * @param interval
	 *            the number of months between monthly occurrences
	 * @param date
	 *            the date in the month that this occurs
	 */
	public void setMonthlyRecurrence(int interval, int date) {
		recurrenceMap.clear();
		setRecurrenceType(MONTHLY);
		recurrenceMap.put(INTERVAL, interval + "");
		recurrenceMap.put(DATE, new Integer(date));
		//make sure other recurrence fields are removed
		recurrenceMap.remove(WEEK_OF_MONTH);
		recurrenceMap.remove(DAY);
	}

	/**
	 * Sets this schedule to a monthly recurrence, i.e. 3rd tuesday of the month
	 * @param interval the number of months between monthly occurrences
	 * @param weekOfMonth the week in the month that this occurs (1-5)
	 * @param day the abbreviated day of the week
	 */
	public void setMonthlyRecurrence(int interval, int weekOfMonth, String day) {
		recurrenceMap.clear();
		setRecurrenceType(MONTHLY);
		recurrenceMap.put(INTERVAL, String.valueOf(interval));
		recurrenceMap.put(WEEK_OF_MONTH, new Integer(weekOfMonth));
		recurrenceMap.put(DAY, day);
		//make sure other recurrence fields are removed
		recurrenceMap.remove(DATE);
	}

	/**
	 * Sets this recurrence to an annual recurrence
	 * @param month The month index that this occurs in (0-11) 
	 * @param date the date that this occurs in
	 */
	public void setYearlyRecurrence(int month, int date) {
		recurrenceMap.clear();
		setRecurrenceType(YEARLY);
		recurrenceMap.put(MONTH, new Integer(month));
		recurrenceMap.put(DATE, new Integer(date));
		//make sure these are removed
		recurrenceMap.remove(DAY);
		recurrenceMap.remove(WEEK_OF_MONTH);
	}

	/**
	 * Sets this recurrence to an annual recurrence i.e. The first tuesday of January
	 * @param month the month that this occurs in
	 * @param weekOfMonth the week of the month that day occurs
	 * @param day the weekday that this occurs on
	 */
	public void setYearlyRecurrence(int month, int weekOfMonth, String day) {
		recurrenceMap.clear();
		setRecurrenceType(YEARLY);
		recurrenceMap.put(MONTH, new Integer(month));
		recurrenceMap.put(WEEK_OF_MONTH, new Integer(weekOfMonth));
		recurrenceMap.put(DAY, day);
		//make sure these are removed
		recurrenceMap.remove(DATE);
	}

	/**
	 * Sets the range for this recurrence.
	 * @param startTime start range time in milliseconds
	 * @param endTime end range time in milliseconds
	 */
	public void setRecurrenceRange(long startTime, long endTime) {
		// Non-positive values leave the current range untouched; setting an end clears the
		// occurrence count so the end date governs.
		if (startTime > 0)
			rangeStart = new Long(startTime);
		if (endTime > 0) {
			rangeEnd = new Long(endTime);
			rangeOccurence = -1;
		}
	}

	/**
	 * Sets the range for this recurrence.
	 * 
	 * @param startTime
	 *            start range time in milliseconds
	 * @param occurences
	 *            the number of occurences you want
	 */
	public void setRecurrenceOccurences(long startTime, int occurences) {
		if (startTime > 0)
			rangeStart = new Long(startTime);
		// The count replaces any end date, so the generators stop by counting instead.
		rangeOccurence = occurences;
		rangeEnd = null;
	}

	/**
	 * get the range start date
	 */
	public Long getRangeStart() {
		return rangeStart;
	}

	/**
	 * get the date for the last possible recurrence
	 */
	public Long getRangeEnd() {
		return rangeEnd;
	}

	/**
	 * get the number of expected occurences
	 */
	public int getRangeOccurences() {
		return rangeOccurence;
	}

	/**
	 * get the recurrence mapping for this time
	 */
	public Map getRecurrenceMap() {
		// Returns a copy; changing it does not change this schedule.
		return new HashMap(this.recurrenceMap);
	}

	/**
	 * Set the recurrence map
	 */
	public void setRecurrenceMap(Map h) {
		recurrenceMap = new HashMap(h);
	}

	/**
	 * This method takes in a long and strips the seconds and milliseconds
	 * because we want a minute resolution.
	 */
	private String formatForOutput(Long l) {
		if (l == null)
			return EMTPY;
		Calendar tmp = Calendar.getInstance();
		tmp.setTime(new Date(l.longValue()));
		tmp.set(Calendar.SECOND, 0);
		tmp.set(Calendar.MILLISECOND, 0);
		return String.valueOf(tmp.getTime().getTime());
	}

	/**
	 * this method returns this timerange as a String in XML format
	 */
	public String getScheduleXml() {
		if (this.startTime == null) {
			return EMTPY;
		}
		StringBuffer xml = new StringBuffer();
		xml.append("<schedule ");
		// always add start time
		xml.append(START_TIME);
		xml.append("=\"");
		xml.append(formatForOutput(startTime));
		xml.append("\"");
		// endtime is optional
		if (this.endTime != null) {
			xml.append(" ");
			xml.append(END_TIME);
			xml.append("=\"");
			xml.append(formatForOutput(endTime));
			xml.append("\"");
		}
		xml.append(">");
		if (recurrenceMap != null && recurrenceMap.size() > 0) {
			Map m = new HashMap();
			m.putAll(recurrenceMap);
			// The type is removed from the copy so it selects the element name rather than being
			// written as an attribute.
			int rec = getInt(RECURRENCE_TYPE);
			m.remove(RECURRENCE_TYPE);
			if (rec > 0) {
				xml.append("<recurrence>");
				switch (rec) {
				case DAILY:
					xml.append("<daily");
					break;
				case WEEKLY:
					xml.append("<weekly");
					break;
				case MONTHLY:
					xml.append("<monthly");
					break;
				case YEARLY:
					xml.append("<yearly");
					break;
				}

				Object[] attributes = m.keySet().toArray();
				// Keys are sorted so the same recurrence always gives the same attribute order.
				Arrays.sort(attributes);
				for (int i = 0; i < attributes.length; i++) {
					xml.append(" " + attributes[i] + "=\"" + m.get(attributes[i]) + "\"");
				}
				xml.append("/>");

				xml.append("<range");
				// With no rangeStart this writes startDate="".
				writeAttribute(xml, RANGE_START_TIME, formatForOutput(rangeStart) + "");
				// An end date takes precedence; otherwise occurences is written, -1 when no count
				// was set.
				if (rangeEnd != null) {
					writeAttribute(xml, RANGE_END_TIME, formatForOutput(rangeEnd) + "");
				} else {
					writeAttribute(xml, RANGE_OCCURENCES, rangeOccurence + "");
				}
				xml.append("/>");
				xml.append("</recurrence>");
			}
		}
		xml.append("</schedule>");
		return xml.toString();
	}

	private void writeAttribute(StringBuffer buffer, String att, String val) {
		buffer.append(" " + att + "=\"" + val + "\"");
	}

	/**
	 * use this method to set a specific parser to use. The default is
	 * "org.apache.xerces.parsers.SAXParser". If you change the parser, it is
	 * static so changing the parser will change all instances of this class
	 */
	public static void setParser(String parser) {
		PARSER = parser;
	}

	private static String PARSER = "org.apache.xerces.parsers.SAXParser";

	/**
	 * Parses an XML string and populates the properties of this class
	 */
	private void parse(String source) {
		try {
			XMLReader xmlReader = XMLReaderFactory.createXMLReader(PARSER);
			// add on header and root tag so the source is well formed xml
			source = "<?xml version=\"1.0\"?><!DOCTYPE xml> <xml>" + source + "</xml>";
			StringReader reader = new StringReader(source);
			InputSource s = new InputSource(reader);
			s.setEncoding("UTF-8");
			xmlReader.setContentHandler(this);
			xmlReader.parse(s);
		} catch (Exception e) {
			// Parse errors are printed and swallowed; fields set before the error keep their
			// values.
			System.out.println("Error in parsing xml");
			e.printStackTrace();
		}
	}

	public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException {
		// Element names are matched case-insensitively; unknown elements are ignored.
		if (rawName.equalsIgnoreCase("schedule")) {
			handleScheduleAttributes(atts);
		} else if (rawName.equalsIgnoreCase("recurrence")) {
			// A <recurrence> element replaces the whole map, so a type or fields from earlier
			// elements are discarded.
			recurrenceMap = new HashMap();
		} else if (rawName.equalsIgnoreCase("daily")) {
			recurrenceMap.put(RECURRENCE_TYPE, new Integer(DAILY));
			handleAttributes(atts);
		} else if (rawName.equalsIgnoreCase("weekly")) {
			recurrenceMap.put(RECURRENCE_TYPE, new Integer(WEEKLY));
			handleAttributes(atts);
		} else if (rawName.equalsIgnoreCase("monthly")) {
			recurrenceMap.put(RECURRENCE_TYPE, new Integer(MONTHLY));
			handleAttributes(atts);
		} else if (rawName.equalsIgnoreCase("yearly")) {
			recurrenceMap.put(RECURRENCE_TYPE, new Integer(YEARLY));
			handleAttributes(atts);
		} else if (rawName.equalsIgnoreCase("range")) {
			handleRangeAttributes(atts);
		}
	}

	public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
	}

	public void characters(char ch[], int start, int length) throws SAXException {
	}

	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void ignorableWhitespace(char ch[], int start, int length) throws SAXException {
	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void skippedEntity(String name) throws SAXException {

	}

	private void handleAttributes(Attributes atts) {
		for (int i = 0; i < atts.getLength(); i++) {
			// Attribute values are stored as Strings under their qualified names, which is why
			// getInt accepts both String and Integer.
			recurrenceMap.put(atts.getQName(i), atts.getValue(i));
		}
	}

	private void handleScheduleAttributes(Attributes atts) {
		try {
			// If startTime is missing or unconvertible, the exception is swallowed, endTime is not
			// read and initialized stays false.
			String val = atts.getValue(START_TIME);
			startTime = new Long(convertDate(val));
			val = atts.getValue(END_TIME);
			if (val != null)
				endTime = new Long(convertDate(val));
			this.initialized = true;
		} catch (Exception e) {}
	}

	private void handleRangeAttributes(Attributes atts) {
		try {
			String val = atts.getValue(RANGE_START_TIME);
			// All range attributes share one try, so an unconvertible start date also leaves end
			// date and occurrences unread.
			rangeStart = new Long(convertDate(val));
			val = atts.getValue(RANGE_END_TIME);
			if (val != null) {
				rangeEnd = new Long(convertDate(val));
			}
			val = atts.getValue(RANGE_OCCURENCES);
			if (val != null) {
				rangeOccurence = Integer.parseInt(val);
			}
		} catch (Exception e) {}
	}

	/*
	 * converts milliseconds, a timestamp string or a date string to
	 * milliseconds
	 */
	private long convertDate(String date) throws Exception {
		try {
			return Long.parseLong(date);
		} catch (Exception ex) {
			try {
				Timestamp stamp = Timestamp.valueOf(date);
				return stamp.getTime();
			} catch (Exception ex1) {
				try {
					return FieldUtils.getDateFromString(date).getTime();
				} catch (Exception ex2) {
					throw new Exception("Could not convert " + date + " to a date");
				}
			}
		}
	}

	public ScheduleIterator getIterator() {
		return new ScheduleIterator(this);
	}

	/**
	 * get an iterator for this schedule. This method only gives the occurences
	 * between min and max
	 */
	public ScheduleIterator getIterator(Date min, Date max) {
		return new ScheduleIterator(this, min, max);
	}

	/**
	 * get the scheduleinstances for this given schedule
	 */
	public ScheduleInstance[] getSchedules() {
		if (!isInitialized()) {
			return null;
		}
		switch (getRecurrenceType()) {
		case NO_RECURRENCE:
			return generateNoRecurrence();
		case DAILY:
			return generateDaily();
		case WEEKLY:
			return generateWeekly();
		case MONTHLY:
			return generateMonthly();
		case YEARLY:
			return generateYearly();
		}

		// Any type outside 0-4 ends here.
		throw new UnsupportedOperationException("No supported recurrencetype specified. Type=" + getRecurrenceType());
	}

	private Calendar getStartTimeAsCalendar() {
		Calendar tmp = Calendar.getInstance();
		tmp.setTime(new Date(this.startTime.longValue()));
		return tmp;
	}

	/**
	 * Returns the end time without seconds and milliseconds, rolled forward
	 * one day if it lies before the start time; without an end time, the start time.
	 */
	private Calendar getEndTimeAsCalendar() {
		if (this.endTime == null)
			return getStartTimeAsCalendar();
		Calendar tmp = Calendar.getInstance();
		tmp.setTime(new Date(this.endTime.longValue()));
		tmp.set(Calendar.SECOND, 0);
		tmp.set(Calendar.MILLISECOND, 0);
		Calendar start = getStartTimeAsCalendar();
		if (tmp.before(start)) {
			tmp.add(Calendar.DATE, 1);
		}
		return tmp;
	}

	/**
	 * Midnight of the range start day; recurring schedules need rangeStart set.
	 */
	private Calendar getStartDay() {
		Calendar startDay = Calendar.getInstance();
		startDay.setTime(new Date(this.rangeStart.longValue()));
		startDay.set(Calendar.HOUR_OF_DAY, 0);
		startDay.set(Calendar.MINUTE, 0);
		startDay.set(Calendar.SECOND, 0);
		startDay.set(Calendar.MILLISECOND, 0);
		return startDay;
	}

	/**
	 * Ends at 23:00 of the range end day; null when the range is given as a number of occurrences.
	 */
	private Calendar getEndDay() {
		if (rangeEnd == null)
			return null;
		Calendar endDay = Calendar.getInstance();
		endDay.setTime(new Date(this.rangeEnd.longValue()));
		endDay.set(Calendar.HOUR_OF_DAY, 23);
		endDay.set(Calendar.MINUTE, 0);
		endDay.set(Calendar.SECOND, 0);
		endDay.set(Calendar.MILLISECOND, 0);
		return endDay;
	}

	/**
	 * Use this method to generate the occurences for a daily recurrence
	 */
	private ScheduleInstance[] generateDaily() {
		Calendar startDay = getStartDay();
		Calendar endDay = getEndDay();
		Calendar startTime = getStartTimeAsCalendar();
		Calendar endTime = getEndTimeAsCalendar();
		int maxOccurences = rangeOccurence;
		int dayRollCount = -1;
		boolean weekdays = false;
		try {
			// A non-numeric INTERVAL makes getInt throw NumberFormatException, which switches to
			// the every-weekday mode.
			dayRollCount = getInt(INTERVAL);
		} catch (Exception e) {
			weekdays = true;
		}
		ArrayList list = new ArrayList();

		// Without an end date only a positive occurrence count produces instances; otherwise an
		// empty array is returned.
		boolean doContinue = endDay == null ? (maxOccurences > 0) : true;
		int instanceCount = 0;
		while (doContinue) {
			Calendar start = cloneCalendar(startDay);
			Calendar end = cloneCalendar(start);
			// Only hour and minute are copied; seconds and milliseconds stay zero from the
			// midnight anchor.
			start.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
			start.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
			end.set(Calendar.HOUR_OF_DAY, endTime.get(Calendar.HOUR_OF_DAY));
			end.set(Calendar.MINUTE, endTime.get(Calendar.MINUTE));
			// An end time earlier than the start time means the instance runs past midnight into
			// the next day.
			if (end.before(start)) {
				end.add(Calendar.DATE, 1);
			}
			ScheduleInstance tmp = new ScheduleInstance();
			tmp.setStartTime(new Timestamp(start.getTime().getTime()));
			tmp.setEndTime(new Timestamp(end.getTime().getTime()));
			list.add(tmp);
			instanceCount++;
			if (weekdays) {
				int day;
				// Weekday mode skips Saturday and Sunday only after an instance is added, so the
				// first instance is on the range start day even at a weekend.
				do {
					startDay.add(Calendar.DATE, 1);
					day = startDay.get(Calendar.DAY_OF_WEEK);
				} while (day == Calendar.SATURDAY || day == Calendar.SUNDAY);
			} else {
				startDay.add(Calendar.DATE, dayRollCount);
			}
			// Example: interval 2, range from day 1 to day 6 gives days 1, 3 and 5, since day 7 is
			// not before 23:00 of day 6.
			doContinue = endDay == null ? (maxOccurences > list.size()) : startDay.before(endDay);
			if (doContinue) {
				// Generation stops once the count equals occurenceLimit, 100 by default.
				doContinue = instanceCount != occurenceLimit;
			}
		}
		ScheduleInstance[] tmp = new ScheduleInstance[list.size()];
		return (ScheduleInstance[]) list.toArray(tmp);
	}

	/**
	 * Use this method to generate the occurences for a weekly recurrence
	 */
	private ScheduleInstance[] generateWeekly() {
		Calendar finalStartDay = getStartDay();
		Calendar startDay = cloneCalendar(finalStartDay);
		Calendar endDay = getEndDay();
		Calendar startTime = getStartTimeAsCalendar();
		Calendar endTime = getEndTimeAsCalendar();
		int maxOccurences = rangeOccurence;

		int weekRollCount = getInt(INTERVAL);
		String tmpDays = (String) recurrenceMap.get(WEEKDAYS);
		StringTokenizer token = new StringTokenizer(tmpDays, ",");
		String[] weekdays = new String[token.countTokens()];
		int i = 0;
		int known = 0;
		while (token.hasMoreTokens()) {
			weekdays[i] = token.nextToken();
			if (findDayIndex(weekdays[i]) != -1)
				known++;
			i++;
		}
		// A weekday list without a known day gives no instances rather than looping.
		if (known == 0) {
			return new ScheduleInstance[0];
		}
		// The days are taken in the order of the calendar's week, from its first day, so each
		// week's instances come in date order.
		final int firstDay = startDay.getFirstDayOfWeek();
		Arrays.sort(weekdays, new Comparator() {
			public int compare(Object a, Object b) {
				return (findDayIndex((String) a) + 7 - firstDay) % 7 - (findDayIndex((String) b) + 7 - firstDay) % 7;
			}
		});
		ArrayList list = new ArrayList();
		boolean doContinue = endDay == null ? (maxOccurences > 0) : true;
		int count = 0;
		while (doContinue) {
			Calendar start = cloneCalendar(startDay);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
			Calendar end = cloneCalendar(start);
			start.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
			start.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
			end.set(Calendar.HOUR_OF_DAY, endTime.get(Calendar.HOUR_OF_DAY));
			end.set(Calendar.MINUTE, endTime.get(Calendar.MINUTE));
			for (int i1 = 0; i1 < weekdays.length; i1++) {
				// iterate over the days in the week and add new instances for
				// each day
				String day = weekdays[i1];
				int dayIndex = findDayIndex(day);
				if (dayIndex != -1) {
					// force the calendars to recompute their fields before the
					// day of the week is changed
					start.get(Calendar.DAY_OF_WEEK);
					end.get(Calendar.DAY_OF_WEEK);
					// Setting DAY_OF_WEEK moves within the calendar's current week, whose first
					// day depends on the default locale, so some listed days can fall before the
					// range start and are dropped by the check below.
					start.set(Calendar.DAY_OF_WEEK, dayIndex);
					// end goes back to start's day, dropping a day added for an earlier weekday
					end.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE));
					if (!start.before(finalStartDay) && !start.after(endDay)) {
						// add this one to the range
						if (end.before(start)) {
							end.add(Calendar.DATE, 1);
						}
						ScheduleInstance tmp = new ScheduleInstance();
						tmp.setStartTime(new Timestamp(start.getTime().getTime()));
						tmp.setEndTime(new Timestamp(end.getTime().getTime()));
						list.add(tmp);
						count++;
						// Occurrences are counted per weekday instance, not per week, so
						// "mo,we,fr" with 4 occurrences stops after Monday of the second week.
						doContinue = endDay == null ? (maxOccurences > count) : startDay.before(endDay);
						if (doContinue) {
							doContinue = count != occurenceLimit;
						}
						if (doContinue == false) {
							break;
						}
					} else if (start.after(endDay)) {
						// we went past the range date, so we don't need to
						// process any more weeks
						doContinue = false;
					}

				}
			} // for
			// roll forward according to the days of the week
			startDay.add(Calendar.DATE, 7 * weekRollCount);
		}
		ScheduleInstance[] tmp = new ScheduleInstance[list.size()];
		return (ScheduleInstance[]) list.toArray(tmp);
	}

	/**
	 * Use this method to generate the occurences for a monthly recurrence
	 */
	private ScheduleInstance[] generateMonthly() {
		Calendar finalStartDay = getStartDay();
		Calendar startDay = cloneCalendar(finalStartDay);
		Calendar endDay = getEndDay();
		Calendar startTime = getStartTimeAsCalendar();
		Calendar endTime = getEndTimeAsCalendar();
		int maxOccurences = rangeOccurence;

		int date = -1;
		if (recurrenceMap.containsKey(DATE)) {
			date = getInt(DATE);
		}

		int monthRollCount = getInt(INTERVAL);
		int weekOfMonth = -1;
		if (recurrenceMap.containsKey(WEEK_OF_MONTH)) {
			weekOfMonth = getInt(WEEK_OF_MONTH);
		}

		String day = (String) recurrenceMap.get(DAY);

		ArrayList list = new ArrayList();

		boolean doContinue = endDay == null ? (maxOccurences > 0) : true;
		int count = 0;
		while (doContinue) {
			Calendar start = cloneCalendar(startDay);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);

			// The nth weekday falls on a different date every month, so it is recomputed from each
			// month's anchor day.
			if (weekOfMonth != -1)
				date = findDay(start, day, weekOfMonth);

			// if we overshoot the end of the month, then deal with it
			int dayOfMonth = date;
			// Clamps a date past the month's end, e.g. date 31 becomes 30 in a 30-day month and 28
			// or 29 in February.
			if (dayOfMonth > start.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				dayOfMonth = start.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
			start.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			Calendar end = cloneCalendar(start);
			start.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
			start.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
			end.set(Calendar.HOUR_OF_DAY, endTime.get(Calendar.HOUR_OF_DAY));
			end.set(Calendar.MINUTE, endTime.get(Calendar.MINUTE));

			// Occurrences before midnight of the range start day are skipped and not counted; e.g.
			// range starting on the 20th with date 5 begins one interval later.
			if (start.before(finalStartDay)) {
				// skip occurences before the range start without counting them
				startDay.add(Calendar.MONTH, monthRollCount);
				continue;
			}

			ScheduleInstance instance = new ScheduleInstance();
			if (end.before(start)) {
				end.add(Calendar.DATE, 1);
			}
			instance.setStartTime(new Timestamp(start.getTime().getTime()));
			instance.setEndTime(new Timestamp(end.getTime().getTime()));
			list.add(instance);

			startDay.add(Calendar.MONTH, monthRollCount);
			count++;
			// With an end date, the loop tests the next anchor day, not the occurrence date,
			// against 23:00 of the end day.
			doContinue = endDay == null ? (maxOccurences > count) : startDay.before(endDay);
			if (doContinue) {
				doContinue = count != occurenceLimit;
			}
		}

		ScheduleInstance[] tmp = new ScheduleInstance[list.size()];
		return (ScheduleInstance[]) list.toArray(tmp);
	}

	/**
	 * Use this method to generate the occurences for an annual recurrence
	 */
	private ScheduleInstance[] generateYearly() {
		Calendar finalStartDay = getStartDay();
		Calendar startDay = cloneCalendar(finalStartDay);
		Calendar endDay = getEndDay();
		Calendar startTime = getStartTimeAsCalendar();
		Calendar endTime = getEndTimeAsCalendar();
		int maxOccurences = rangeOccurence;

		int date = -1;
		if (recurrenceMap.containsKey(DATE)) {
			date = getInt(DATE);
		}

		int month = getInt(MONTH);
		int weekOfMonth = -1;
		if (recurrenceMap.containsKey(WEEK_OF_MONTH)) {
			weekOfMonth = getInt(WEEK_OF_MONTH);
		}

		String day = (String) recurrenceMap.get(DAY);

		ArrayList list = new ArrayList();

		boolean doContinue = endDay == null ? (maxOccurences > 0) : true;
		int count = 0;
		while (doContinue) {
			Calendar start = cloneCalendar(startDay);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
			// MONTH is a 0-11 index; years always advance by one, and INTERVAL is never read for
			// yearly schedules.
			start.set(Calendar.MONTH, month);

			if (weekOfMonth != -1)
				date = findDay(start, day, weekOfMonth);

			// if we overshoot the end of the month, then deal with it
			int dayOfMonth = date;
			if (dayOfMonth > start.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				dayOfMonth = start.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
			start.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			Calendar end = cloneCalendar(start);
			start.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
			start.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
			end.set(Calendar.HOUR_OF_DAY, endTime.get(Calendar.HOUR_OF_DAY));
			end.set(Calendar.MINUTE, endTime.get(Calendar.MINUTE));

			if (start.before(finalStartDay)) {
				// skip occurences before the range start without counting them
				startDay.add(Calendar.YEAR, 1);
				continue;
			}

			ScheduleInstance instance = new ScheduleInstance();
			if (end.before(start)) {
				end.add(Calendar.DATE, 1);
			}
			instance.setStartTime(new Timestamp(start.getTime().getTime()));
			instance.setEndTime(new Timestamp(end.getTime().getTime()));
			list.add(instance);

			startDay.add(Calendar.YEAR, 1);
			count++;
			doContinue = endDay == null ? (maxOccurences > count) : startDay.before(endDay);
			if (doContinue) {
				doContinue = count != occurenceLimit;
			}
		}

		ScheduleInstance[] tmp = new ScheduleInstance[list.size()];
		return (ScheduleInstance[]) list.toArray(tmp);
	}

	/**
	 * Use this method to generate the occurences for no recurrence
	 */
	private ScheduleInstance[] generateNoRecurrence() {
		Calendar start = getStartTimeAsCalendar();
		Calendar end = getEndTimeAsCalendar();
		ScheduleInstance[] instances = new ScheduleInstance[1];
		ScheduleInstance instance = new ScheduleInstance();
		instance.setStartTime(new Timestamp(start.getTime().getTime()));
		instance.setEndTime(new Timestamp(end.getTime().getTime()));
		instances[0] = instance;
		return instances;
	}

	/*
	 * This method returns the date in the week of the month that day occurs on
	 */
	private int findDay(Calendar cal, String day, int weekOfMonth) {
		int dayIndex = findDayIndex(day);
		Calendar tmp = cloneCalendar(cal);

		// week 5 means the last such day of the month
		if (weekOfMonth == 5) weekOfMonth = -1;
		tmp.set(Calendar.DAY_OF_WEEK, dayIndex);
		// Lenient calendar resolves the nth weekday of the month; e.g. in a month starting on a
		// Tuesday, week 3 and "tu" give 15, and -1 gives the last Tuesday.
		tmp.set(Calendar.DAY_OF_WEEK_IN_MONTH, weekOfMonth);
		return tmp.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * convert a two letter string for day of the week to its index constant in
	 * calendar
	 */
	private int findDayIndex(String day) {
		if (MONDAY.equalsIgnoreCase(day)) {
			return Calendar.MONDAY;
		} else if (TUESDAY.equalsIgnoreCase(day)) {
			return Calendar.TUESDAY;
		} else if (WEDNESDAY.equalsIgnoreCase(day)) {
			return Calendar.WEDNESDAY;
		} else if (THURSDAY.equalsIgnoreCase(day)) {
			return Calendar.THURSDAY;
		} else if (FRIDAY.equalsIgnoreCase(day)) {
			return Calendar.FRIDAY;
		} else if (SATURDAY.equalsIgnoreCase(day)) {
			return Calendar.SATURDAY;
		} else if (SUNDAY.equalsIgnoreCase(day)) {
			return Calendar.SUNDAY;
		}
		// Unknown or null abbreviations give -1, which the weekly loop skips.
		return -1;
	}

	/**
	 * retrieves an int from the recurrence map field. works on String and
	 * Integer values, since the map may hold either
	 */
	private int getInt(String key) {
		Object value = recurrenceMap.get(key);
		if (value != null) {
			if (value instanceof String) {
				return Integer.parseInt((String) value);
			} else if (value instanceof Integer) {
				return ((Integer) value).intValue();
			}
		}
		return 0;
	}

	/**
	 * The clone holds the same instant in a new default-zone calendar, so changing its fields
	 * leaves the source unchanged.
	 */
	private Calendar cloneCalendar(Calendar c) {
		Calendar clone = Calendar.getInstance();
		clone.setTime(new Date(c.getTime().getTime()));
		return clone;
	}

	/**
	 * this number is a safety to keep you from getting too many
	 * scheduleinstances.
	 */
	public int getMaxOccurence() {
		return occurenceLimit;
	}

	/**
	 * this number is a safety to keep you from getting too many
	 * scheduleinstances.
	 */
	public void setMaxOccurence(int maxOccurence) {
		this.occurenceLimit = maxOccurence;
	}

}
