/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGDecodeParam, which left the JDK with Java 7.
 * Only the member IPTCParser calls: the payloads of the markers a JPEGImageDecoder has read.
 */
package com.sun.image.codec.jpeg;

public interface JPEGDecodeParam {

    /**
     * @param marker a marker code, e.g. 0xED for APP13
     * @return the payload of each segment with that marker, in file order; null when none
     */
    byte[][] getMarkerData(int marker);
}
