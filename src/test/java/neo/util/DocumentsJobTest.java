package neo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * F5 (RTFWriter with RTFInfo and RTFTime) and F6 (IPTCParser, ButtonGenerator) as library calls.
 */
public class DocumentsJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** F5 and mend 3: default properties root, 1-based month, day of month, balanced braces, revtim. */
    @Test
    public void rtfWriterWritesTaggedTextAndInfoTimesBalanced() throws Exception {
        RTFWriter writer = new RTFWriter();
        assertEquals("", writer.getPropertiesRoot()); // it looks for ./XMLTable.properties, not "null..."
        Properties table = new Properties();
        table.setProperty("<b>", "{\\b ");
        table.setProperty("</b>", "}");
        File tableFile = tmp.newFile("XMLTable.properties");
        FileOutputStream out = new FileOutputStream(tableFile);
        table.store(out, null);
        out.close();
        writer.init();
        writer.loadTagTable(tableFile);
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2005, Calendar.MARCH, 7, 14, 5, 9); // a Monday
        RTFInfo info = new RTFInfo();
        info.title = "Plan";
        info.creatim = new RTFTime(cal.getTime());
        info.revtim = new RTFTime(cal.getTime());
        writer.setInfo(info);

        String rtf = writer.parse("<b>Hello</b> world");

        String time = "\\yr2005\\mo3\\dy7\\hr14\\min5\\sec9}";
        assertTrue(rtf, rtf.startsWith("{\\rtf1\\ansi\\deff0{\\fonttbl "));
        assertTrue(rtf, rtf.endsWith("{\\info{\\title Plan}{\\creatim " + time + "{\\revtim " + time
                + "}{\\b Hello} world}"));
        int depth = 0;
        for (int i = 0; i < rtf.length(); i++) {
            char c = rtf.charAt(i);
            depth += c == '{' ? 1 : c == '}' ? -1 : 0;
            assertTrue(rtf, depth > 0 || i == rtf.length() - 1);
        }
        assertEquals(rtf, 0, depth);
        RTFEditorKit kit = new RTFEditorKit();
        Document doc = kit.createDefaultDocument();
        kit.read(new ByteArrayInputStream(rtf.getBytes()), doc, 0);
        assertEquals("Hello world", doc.getText(0, doc.getLength()).trim());

        // a second table or header file adds to the first one
        File italic = tmp.newFile("italic.properties");
        write(italic, "<i>={\\\\i \n</i>=}\n");
        writer.loadTagTable(italic);
        File colors = tmp.newFile("colors.properties");
        write(colors, "header=\\\\rtf1\\\\ansi\\\\deff1\ncolortbl=;\\\\red255\\\\green0\\\\blue0;\n");
        writer.loadRTFHeader(colors);
        File styles = tmp.newFile("styles.properties");
        write(styles, "stylesheet={\\\\s0 Normal;}\n");
        writer.loadRTFHeader(styles);
        rtf = writer.parse("<b>a</b><i>b</i>");
        assertTrue(rtf, rtf.startsWith("{\\rtf1\\ansi\\deff1{\\fonttbl "));
        assertTrue(rtf, rtf.contains("{\\colortbl ;\\red255\\green0\\blue0;}{\\stylesheet {\\s0 Normal;}}"));
        assertTrue(rtf, rtf.endsWith("{\\b a}{\\i b}}"));
    }

    /** F6 and mend 6: the bytes are in the ISO-8859-1 the XML declares; caption and byline both come out. */
    @Test
    public void iptcXmlBytesGiveCaptionAndBylineInDeclaredCharset() throws Exception {
        String caption = "Caf\u00e9 at noon";
        byte[] jpeg = jpegWithIptc(caption.getBytes(), "Jane Doe".getBytes("US-ASCII"));

        byte[] xml = IPTCParser.getIPTCXmlBytes(new ByteArrayInputStream(jpeg));

        NodeList fields = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml)).getElementsByTagName("IPTC");
        Properties found = new Properties();
        for (int i = 0; i < fields.getLength(); i++) {
            Element e = (Element) fields.item(i);
            found.setProperty(e.getAttribute("id"), e.getTextContent());
        }
        // what IPTCParser reads back from platform-charset bytes
        assertEquals(new String(caption.getBytes()), found.getProperty("2:120"));
        assertEquals("Jane Doe", found.getProperty("2:80"));

        // the byline ends exactly on the segment's last byte: an even IPTC block, no digest after it
        jpeg = jpegWithIptc("Lunch".getBytes(), "Jane Doe".getBytes(), false);
        String text = new String(IPTCParser.getIPTCXmlBytes(new ByteArrayInputStream(jpeg)), "ISO-8859-1");
        assertTrue(text, text.contains("Lunch") && text.contains("Jane Doe"));
    }

    /** F6: one image per key for the default set and per language, text drawn in the foreground colour. */
    @Test
    public void buttonGeneratorWritesOnePngPerKeyAndLanguage() throws Exception {
        final File dir = tmp.getRoot();
        final File config = writeButtonFiles(dir);
        String headless = System.getProperty("java.awt.headless");
        System.setProperty("java.awt.headless", "true");
        try {
            ProgramsTest.run(new ProgramsTest.Main() {
                public void run() {
                    new ButtonGenerator(config.getPath(), new File(dir, "buttons").getPath(),
                            new File(dir, "out").getPath());
                }
            });
        } finally {
            if (headless == null) {
                System.clearProperty("java.awt.headless");
            } else {
                System.setProperty("java.awt.headless", headless);
            }
        }
        String[] names = {"ok", "cancel", "en/ok", "en/cancel", "sv/ok", "sv/cancel"};
        for (int n = 0; n < names.length; n++) {
            BufferedImage img = ImageIO.read(new File(dir, "out/" + names[n] + ".png"));
            assertNotNull(names[n], img);
            boolean text = false;
            for (int x = 0; x < img.getWidth() && !text; x++) {
                for (int y = 0; y < img.getHeight() && !text; y++) {
                    text = (img.getRGB(x, y) & 0xFFFFFF) == 0xFFFF00;
                }
            }
            assertTrue(names[n] + " has text", text);
        }
        assertEquals(2, new File(dir, "out/en").list().length);
    }

    /** Config (dark blue, yellow text, languages en and sv) and data files for ButtonGenerator. */
    static File writeButtonFiles(File dir) throws IOException {
        write(new File(dir, "buttons.properties"), "ok=OK\ncancel=Cancel\n");
        write(new File(dir, "buttons_en.properties"), "ok=Yes\ncancel=No\n");
        write(new File(dir, "buttons_sv.properties"), "ok=Ja\ncancel=Nej\n");
        File config = new File(dir, "config.properties");
        write(config, "background=#000080\nforeground=#FFFF00\nfontName=SansSerif\nfontSize=14\n"
                + "fontStyle=bold\nlanguages=en sv\nformat=png\n");
        return config;
    }

    static void write(File f, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
    }

    /**
     * A small JPEG from ImageIO with an APP13 segment after its APP0: "Photoshop 3.0", an 8BIM
     * 0x0404 resource holding IPTC 2:0 (record version), 2:120 (caption) and 2:80 (byline), then
     * the 8BIM 0x0425 digest resource as Photoshop writes it, unless digest is false.
     */
    static byte[] jpegWithIptc(byte[] caption, byte[] byline) throws Exception {
        return jpegWithIptc(caption, byline, true);
    }

    static byte[] jpegWithIptc(byte[] caption, byte[] byline, boolean digest) throws Exception {
        ByteArrayOutputStream iptc = new ByteArrayOutputStream();
        dataset(iptc, 0, new byte[] {0, 4});
        dataset(iptc, 120, caption);
        dataset(iptc, 80, byline);
        ByteArrayOutputStream app = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(app);
        d.writeBytes("Photoshop 3.0\0");
        resource(d, 0x0404, iptc.toByteArray());
        if (digest) resource(d, 0x0425, MessageDigest.getInstance("MD5").digest(iptc.toByteArray()));

        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", plain);
        byte[] j = plain.toByteArray();
        int afterApp0 = 4 + ((j[4] & 0xFF) << 8 | (j[5] & 0xFF)); // SOI, then APP0 with its length
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(jpeg);
        out.write(j, 0, afterApp0);
        out.writeShort(0xFFED);
        out.writeShort(app.size() + 2);
        app.writeTo(out);
        out.write(j, afterApp0, j.length - afterApp0);
        return jpeg.toByteArray();
    }

    private static void dataset(ByteArrayOutputStream out, int number, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[] {0x1C, 2, (byte) number});
        d.writeShort(data.length);
        d.write(data);
    }

    /** 8BIM, id, empty name padded to two bytes, size, data padded to an even length. */
    private static void resource(DataOutputStream d, int id, byte[] data) throws IOException {
        d.writeBytes("8BIM");
        d.writeShort(id);
        d.writeShort(0);
        d.writeInt(data.length);
        d.write(data);
        if (data.length % 2 == 1) {
            d.write(0);
        }
    }

    /** A '>' in the text before a tag makes replaceTags fail: parse then gives no document, not a "null" body. */
    @Test
    public void rtfParseGivesNoDocumentWhenTagsCannotBeReplaced() throws Exception {
        RTFWriter writer = new RTFWriter();
        writer.init();
        assertNull(writer.parse("1 > 0 <b>x</b>"));
    }

    /** The file-name overload closes the image file. */
    @Test
    public void iptcXmlFromFileNameClosesFile() throws Exception {
        File jpeg = tmp.newFile("photo.jpg");
        FileOutputStream out = new FileOutputStream(jpeg);
        out.write(jpegWithIptc("Lunch".getBytes("US-ASCII"), "Jane Doe".getBytes("US-ASCII")));
        out.close();
        assertTrue(IPTCParser.getIPTCXml(jpeg.getPath()).toString().contains("Jane Doe"));
        assertEquals(0, FilesJobTest.openHandles(jpeg));
    }
}
