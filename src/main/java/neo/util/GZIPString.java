package neo.util;

import java.io.Serializable;
import java.util.zip.DataFormatException;

/**
 * Variant of the {@link String} class which optionally compresses the string data.
 * If the string is longer than the threshold (512 characters by default), it is internally
 * compressed by a call to {@link ZipUtil#compress}.
 */
public class GZIPString implements Serializable {
    // if non-null, then we have decompressed string
    private String decompressed;
    // if non-null, then we have compressed string
    byte[] compressed;

    public GZIPString(String text) {
        this(text, 512);
    }

    public GZIPString(String text, int threshold) {
        // Text longer than the threshold is compressed, and text of exactly the threshold length
        // is not. Null text is kept as is, so toString then returns null.
        if (text != null && text.length() > threshold) {
            compressed = ZipUtil.compress(text);
        } else {
            decompressed = text;
        }
    }

    public String toString() {
        try {
            // Decompression runs on every call. The result is not cached.
            return compressed != null ? ZipUtil.decompress(compressed) : decompressed;
        } catch (DataFormatException e) {
            // Corrupt data gives "", which looks the same as an empty string.
            return "";
        }
    }

    public static String backToString(GZIPString gs) {
        return gs == null ? null : gs.toString();
    }
}
