/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageDecoder, which left the JDK with Java 7.
 * Only the members IPTCParser calls.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageDecoder {

    /**
     * Reads the JPEG stream: its marker segments up to the start of the scan, then the image.
     * @return the image, or null when javax.imageio cannot decode it (a CMYK JPEG, say); the
     * markers are read all the same
     * @throws IOException when the stream is no JPEG or cannot be read
     */
    BufferedImage decodeAsBufferedImage() throws IOException;

    /**
     * @return the markers read by decodeAsBufferedImage
     */
    JPEGDecodeParam getJPEGDecodeParam();
}
