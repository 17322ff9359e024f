/*
 * Keeps two independent static lookup tables between IANA charset names and Java encoding names,
 * filled and read through static setters and getters; setting one direction never updates the
 * other.
 */
package neo.util;

import java.util.HashMap;
import java.util.Map;

/**
 * holds mapping between Java encoding names and IANA names for charsets
 *
 */

public class EncodingMap {

    private static Map mIANA2JavaMap = new HashMap();

    private static Map mJava2IANAMap = new HashMap();

    public static void setIANA2Java(String key, String value) {
        mIANA2JavaMap.put(key, value);
    }

    /**
     * Returns null for a name never registered.
     */
    public static String getIANA2Java(String key) {
        return (String) mIANA2JavaMap.get(key);
    }

    /**
     * Hands out the live map itself, so changes made through it affect later lookups.
     */
    public static Map getIANA2Java() {
        return mIANA2JavaMap;
    }

    public static void setJava2IANA(String key, String value) {
        mJava2IANAMap.put(key, value);
    }

    public static String getJava2IANA(String key) {
        return (String) mJava2IANAMap.get(key);
    }

    public static Map getJava2IANA() {
        return mJava2IANAMap;
    }

}
