/*
 * Converts Date, Long and String values to Date, and any object to String. The pattern-free toDate
 * parses with the default-locale format, while the pattern version parses the toString text. A
 * Date or Long input goes straight to the simple path in both.
 */
package neo.util.type;

import java.text.SimpleDateFormat;
import java.util.Date;

import neo.util.NestedException;

/**
 * Converts an object from/to other types of objects if possible
 */
public abstract class ObjectConverter {
	abstract Class getToType();
	abstract Class getFromType();
	abstract Object getObject(Object o);


    public static Date toDate(Object from) {
        if(from instanceof Date) {
			return (Date)from;
		} else if(from instanceof Long) {
			return new Date(((Long)from).longValue());
		} else if(from instanceof String) {
			// With no pattern, SimpleDateFormat uses the default locale's pattern, so the strings
			// accepted depend on the locale.
			SimpleDateFormat sdf = new SimpleDateFormat();
			Date d = null;
			try {d = sdf.parse((String)from);} catch(Exception e) {throw new IllegalArgumentException("ObjectConverter.toDate(): invalid date format: " + from);}
			return d;			
		} else {
		    // A null argument also ends here, because instanceof is false for null.
		    throw new IllegalArgumentException("ObjectConverter.toDate(): handles Date, Long and String, but not " + from);
		}			
	}

    public static Date toDate(long lDate) {
		return new Date(lDate);
	}

	public static Date toDate(Object from, String sdateformat) {
		// A Date or Long needs no parsing.
		if(from instanceof Date || from instanceof Long) return toDate(from);
		SimpleDateFormat sdf = new SimpleDateFormat(sdateformat);
		Date d = null;
        // toString(null) returns null, so parse fails and the error is wrapped in a
        // NestedException.
        try{d=sdf.parse(toString(from));}catch(Exception e){throw new NestedException("PropertyAccessor.getDate(): cannot parse " + toString(from),e);}
        return d;
	}

	public static String toString(Object o) {
		if(o == null) return null;
		if(o instanceof String) return (String)o;
		return String.valueOf(o);
	}


}
