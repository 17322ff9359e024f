package neo.util;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGDecodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Category;

/**
 * Parse the IPTC Information attached to a JPEG file, and returns it in
 * xml format.
 * To get the IPTC Information as xml, use getIPTCXml().
 * To get the byte representation of the IPTC Information in xml format, use getIPTCXmlBytes()
 * To test, run neo.util.IPTCParser from the command line with the image file as a parameter
 */
public class IPTCParser {

    private static Category logger = Category.getInstance(IPTCParser.class);
    /**
     * An xml header
     */
    final static String xmlHeader = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><!DOCTYPE io><io>";
    /**
     * An xml footer
     */
    final static String xmlFooter = "</io>";
    /**
     * The raw APP13 bytes in int form
     */
    private int intBytes[] = null;
    /**
     * The raw APP13 bytes
     */
    private byte bytes[] = null;
    /**
     * A hash of all the tags found in the APP13
     */
    private Hashtable tags = new Hashtable();
    /**
     * start code 1 of the APP13 record delimiter string
     */
    private final static int STARTCODE_1 = 0x1C;
    /**
     * start code 2 of the APP13 record delimiter string
     */
    private final static int STARTCODE_2 = 0x02;

    /**
     * Get the xml version of the IPTC Record Information from an image file
     */
    public static StringBuffer getIPTCXml(String fileName) throws IOException {
        FileInputStream in = new FileInputStream(new File(fileName));
        try {
            return getIPTCXml(in);
        } finally {
            in.close();
        }
    }

    /**
     * Get the xml version of the IPTC Record Information from an image stream
     */
    public static StringBuffer getIPTCXml(InputStream imageStream) throws IOException {
        IPTCParser p = new IPTCParser();
        return p.parse(imageStream);
    }

    /**
     * Get the IPTC Record Information in a byte array in XML format
     */
    public static byte[] getIPTCXmlBytes(InputStream imageStream) throws IOException {
        IPTCParser p = new IPTCParser();
        return p.parse(imageStream).toString().getBytes("ISO-8859-1");
    }

    /**
     * Actually parse the APP13 segment of the image file to get out the IPTC data
     */
    private StringBuffer parse(InputStream imageStream) throws IOException {

        JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(imageStream);
        // The image is decoded in full before getJPEGDecodeParam is asked for the marker data.
        decoder.decodeAsBufferedImage();
        JPEGDecodeParam param = decoder.getJPEGDecodeParam();

        // One byte array per APP13 segment; with none, the result is just header and footer.
        byte[][] data = param.getMarkerData(237); // 237 is the APP13 marker
        if (data != null) {
            for (int j = 0; j < data.length; j++) {
                // bytes and intBytes hold the current segment and are read by findStartCode and
                // extractTagContent.
                bytes = data[j];
                intBytes = bytesToInts(bytes);

                int currentPos = 0;
                currentPos = findStartCode(currentPos);
                int tagLength;
                // At least five bytes must remain: tag code, two length bytes and content.
                while ((currentPos != -1)
                        && (currentPos < (intBytes.length - 5))) {
                    // get the tag code
                    int tagCode = intBytes[currentPos];
                    // get the length of the tag
                    int lengthByte1 = intBytes[++currentPos];
                    // The length is big-endian, e.g. bytes 1 and 2 give 1 * 256 + 2 = 258.
                    int lengthByte2 = intBytes[++currentPos];
                    // move to the first byte of the content
                    currentPos++;
                    // calculate the tag length
                    tagLength = lengthByte1 * 256 + lengthByte2;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Processing code: " + tagCode + " with length " + tagLength + " found at pos " + (currentPos - 2));
                        logger.debug("First bytes are: " + currentPos + ": " + intBytes[currentPos] + " " + intBytes[currentPos + 1] + " " + intBytes[currentPos + 2]);
                    }
                    // get the content of the tag
                    int endPos = currentPos + tagLength;
                    // A tag reaching beyond the last byte ends this segment's loop; tags read
                    // before it are kept.
                    if (endPos > intBytes.length) {
                        logger.warn("Premature end of file when processing code " + tagCode + ". Could not extract all of the IPTC-fields");
                        endPos = intBytes.length - 1;
                        break;
                    }
                    // Content spans [currentPos, endPos). Repeated tag codes overwrite earlier
                    // ones, also across segments, so only the last value survives.
                    String tagContent = extractTagContent(currentPos, endPos);
                    // store the tag in a hash table
                    tags.put(new Integer(tagCode), tagContent);
                    // get the next startCode
                    currentPos += tagLength;
                    // The search resumes right after the tag's content.
                    currentPos = findStartCode(currentPos);
                }
            }
        }
        // now create an xml stream with the data
        return createNewXml();
    }

    /**
     * Create the xml representation of the IPTC data, e.g.
     * <IPTC id="2:80">Associated Press</IPTC>
     */
    private StringBuffer createNewXml() {
        // Hashtable key order is unspecified, so the order of IPTC elements in the output is too.
        Enumeration enumeration = tags.keys();
        StringBuffer xml = new StringBuffer();
        xml.append(xmlHeader);
        while (enumeration.hasMoreElements()) {
            Integer key = (Integer) enumeration.nextElement();
            // 2 is the application record code
            xml.append("<IPTC id=\"2:");
            xml.append(key);
            xml.append("\">");
            xml.append(makeXmlSafe((String) tags.get(key)));
            xml.append("</IPTC>\n");
        }
        xml.append(xmlFooter);
        return xml;
    }

    /**
     * Strip out all identifier ignorable characters and characters that
     * would cause an xml exception
     */
    private String makeXmlSafe(String source) {
        // Control and identifier-ignorable characters are dropped, including tab and newline.
        char[] chars = new char[source.length()];
        source.getChars(0, chars.length, chars, 0);
        StringBuffer buffer = new StringBuffer(source.length());
        for (int i = 0; i < chars.length; i++) {
            // These are characters that cause exceptions
            if (Character.isIdentifierIgnorable(chars[i])
                    || Character.isISOControl(chars[i])) {
                continue;
            }
            buffer.append(chars[i]);
        }
        source = buffer.toString();
        // "&" must be escaped first, or the "&" in "&lt;" and "&gt;" would be escaped again.
        source = StringUtil.replaceString(source, "&", "&amp;");
        source = StringUtil.replaceString(source, "<", "&lt;");
        source = StringUtil.replaceString(source, ">", "&gt;");

        return source;
    }

    /**
     * end is exclusive; an empty or negative range gives "". Bytes are decoded with the platform
     * default charset.
     */
    private String extractTagContent(int start, int end) {
        int length = end - start;
        if (length < 1) {
            if (logger.isDebugEnabled()) {
                logger.debug("Found empty tag content");
            }
            return "";
        }
        byte b[] = new byte[length];
        for (int i = 0; i < b.length; i++) {
            b[i] = bytes[i + start];
        }
        String content = new String(b);
        if (logger.isDebugEnabled()) {
            logger.debug("Found tag content: " + content);
        }
        return content;
    }

    /**
     * An application marker consists out of a marker code, a length
     * of the tag and its content
     */
    private int findStartCode(int startPos) {

        // Searching for the startcode. startcode looks like this:
        // startCode1("28") startCode2("02") tagCode(<256) length1 length2
        // find startCode1
        int newPos = startPos;
        // Returns the index of the tag code after the 0x1C 0x02 pair, or -1. At least five bytes
        // must be left from startPos.
        if (newPos + 5 > intBytes.length) {
            if (logger.isDebugEnabled()) {
                logger.debug("Searching for startCode near end of file. Pos: " + startPos);
            }
            return -1;
        }
        while (newPos + 5 < intBytes.length) {
            if (logger.isDebugEnabled()) {
                logger.debug("checking pos: " + newPos + ": " + intBytes[newPos]);
            }
            if ((intBytes[newPos] == STARTCODE_1)
                    && (intBytes[++newPos] == STARTCODE_2)) {
                // found two valid start codes, go on
                if (intBytes[newPos + 1] != 0) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Found startCode at pos: " + (newPos - 1));
                    }
                    // Add one for the marker code so we are one from the record code
                    return ++newPos;
                }
            }
            newPos++;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("StartCode not found");
        }
        return -1;
    }

    /**
     * The JPEGCodec returns bytes, but I want ints to avoid the annoying
     * fact that bytes are signed
     */
    private int[] bytesToInts(byte bytes[]) {
        int ints[] = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Maps signed bytes to 0..255, e.g. -1 becomes 255 and -28 becomes 228.
            int temp = bytes[i];
            if (temp < 0) {
                temp = 256 + temp;
            }
            ints[i] = temp;
        }
        return ints;
    }

    public static void main(String args[]) throws IOException {
        if (args.length != 1) {
            System.err.println("Usage: neo.util.IPTCParser <image file>");
            return;
        }
        System.out.println(IPTCParser.getIPTCXml(args[0]));
    }
}
