/*
 * Tests the XML helpers: building and querying DOM trees with XMLUtil, routing SAX events by a
 * version attribute through ProxyContentHandler into separate DOMBuilders, comparing JDOM trees
 * with JDomUtil.equalWalk, and stream validation in which a StreamValidator picks a validator by
 * resource path. Before the proxy is used, its class is loaded with a system property set that
 * stops its static block from setting up logging; the property and Log4j's private initialized
 * flag are then put back. Validation of an XML root is reported only when the stream is closed, as
 * an IOException.
 */
package neo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;

import javax.xml.parsers.SAXParserFactory;

import neo.util.sax.DOMBuilder;
import neo.util.sax.ProxyContentHandler;
import neo.util.stream.SimpleStreamValidator;
import neo.util.stream.StreamValidator;
import neo.util.stream.ValidationException;
import neo.util.stream.XMLStreamValidator;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * F3 (XMLUtil, JDomUtil, DOMBuilder, ProxyContentHandler) and F4 (stream validation).
 */
public class XmlJobTest {

    /**
     * Encodes the text as UTF-8 and wraps it in an in-memory stream, so each call returns a fresh
     * stream positioned at the start.
     */
    static InputStream bytes(String s) throws Exception {
        return new ByteArrayInputStream(s.getBytes("UTF-8"));
    }

    /** Mend 2: the DTD is absent, pathValue gives the text of mixed content, the DOCTYPE tag fills. */
    @Test
    public void xmlUtilDocumentPathAndDoctype() throws Exception {
        // The DOCTYPE names a DTD file that does not exist, and the document must still be parsed.
        Document d = XMLUtil.makeDocument(bytes(
            "<!DOCTYPE r SYSTEM \"absent-neo.dtd\"><r><a><b>x<i>y</i>z</b></a></r>"));
        // pathValue joins only the direct text children of b, x and z, and skips the y inside <i>.
        assertEquals("xz", XMLUtil.pathValue("/a/b", d.getDocumentElement()));
        assertEquals("<!DOCTYPE databaseInit SYSTEM \"dtd/databaseInit.dtd\">",
            XMLUtil.getSystemDoctypeTag("databaseInit", "dtd/databaseInit.dtd"));
    }

    @Test
    public void proxyRoutesVersionsToDomBuildersAndJdomCompares() throws Exception {
        // ProxyContentHandler's static block calls Log4j.initialize, which would reconfigure log4j
        // for the whole JVM and write Escenic-error.log here; its noinit property prevents that.
        Field initialized = Log4j.class.getDeclaredField("isInitialized");
        // The private static flag is read here and written back below, so this test leaves Log4j's
        // state as it found it.
        initialized.setAccessible(true);
        boolean wasInitialized = initialized.getBoolean(null);
        // setProperty returns the previous value, null if there was none, which the finally block
        // uses to restore it.
        String noinit = System.setProperty("com.escenic.log4j.noinit", "true");
        try {
            // Class.forName initializes the class, so its static block runs now, while the
            // property is set; later uses of the class do not run it again.
            Class.forName(ProxyContentHandler.class.getName());
        } finally {
            // A previously unset property is cleared, because setProperty cannot store null.
            if (noinit == null) System.clearProperty("com.escenic.log4j.noinit");
            else System.setProperty("com.escenic.log4j.noinit", noinit);
            initialized.setBoolean(null, wasInitialized);
        }

        Document one = XMLUtil.makeDocument();
        Document two = XMLUtil.makeDocument();
        ProxyContentHandler proxy = new ProxyContentHandler();
        proxy.setContentHandler("v1", new DOMBuilder(one));
        proxy.setContentHandler("v2", new DOMBuilder(two));
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(proxy);
        // The proxy sends each document to the builder registered under its root's version
        // attribute: v2 goes into two and v1 into one, whatever the parse order.
        reader.parse(new InputSource(new StringReader("<c version='v2'><k a='1'>two</k></c>")));
        reader.parse(new InputSource(new StringReader("<c version='v1'><k>one</k></c>")));
        assertEquals("one", XMLUtil.pathValue("k", one.getDocumentElement()));
        assertEquals("two", XMLUtil.pathValue("k", two.getDocumentElement()));
        // The k element built from the SAX events keeps its attribute a.
        assertEquals("1", ((org.w3c.dom.Element) XMLUtil.findNext("k", two.getDocumentElement())).getAttribute("a"));

        SAXBuilder sb = new SAXBuilder();
        Element e1 = sb.build(new StringReader("<c><k a='1'>t</k><m/></c>")).getRootElement();
        Element e2 = sb.build(new StringReader("<c><k a='1'>t</k><m/></c>")).getRootElement();
        Element e3 = sb.build(new StringReader("<c><k a='2'>t</k><m/></c>")).getRootElement();
        // Identical trees compare equal; changing the single attribute value from 1 to 2 makes
        // equalWalk false.
        assertTrue(JDomUtil.equalWalk(e1, e2));
        assertFalse(JDomUtil.equalWalk(e1, e3));
    }

    @Test
    public void streamValidatorChecksXmlRootOnClose() throws Exception {
        XMLStreamValidator xml = new XMLStreamValidator();
        // The path expression is a regular expression matched against the resource name: .xml
        // names go to xml, .txt names to text, and a.gif matches neither.
        xml.setPathExpression(".*\\.xml");
        xml.setValidRootElements(new String[] {"ok"});
        xml.setServiceEnabled(true);
        SimpleStreamValidator text = new SimpleStreamValidator();
        text.setPathExpression(".*\\.txt");
        StreamValidator validator = new StreamValidator();
        validator.addValidator("xml", xml);
        validator.addValidator("text", text);

        InputStream plain = bytes("x");
        // The text validator hands back the very stream it was given.
        assertSame(plain, validator.validate("a.txt", plain));
        try {
            validator.validate("a.gif", plain);
            fail("unknown resource accepted");
        } catch (ValidationException expected) {
        }

        InputStream good = validator.validate("a.xml", bytes("<ok><x/></ok>"));
        // The stream is read to the end before close, because the root check happens at close.
        StreamUtil.readBinary(good);
        good.close();
        InputStream bad = validator.validate("b.xml", bytes("<wrong/>"));
        StreamUtil.readBinary(bad);
        try {
            // The root "wrong" is not among the valid roots, so close throws an IOException whose
            // cause is the ValidationException.
            bad.close();
            fail("wrong root accepted");
        } catch (IOException expected) {
            assertTrue(expected.getCause() instanceof ValidationException);
        }
    }

    /** Same-named children are matched in order; elements and attributes in a namespace are found. */
    @Test
    public void jdomCompareMatchesRepeatedAndNamespacedChildren() throws Exception {
        SAXBuilder sb = new SAXBuilder();
        String repeated = "<c><k>one</k><k>two</k></c>";
        String spaced = "<c xmlns='urn:a' xmlns:x='urn:x'><k x:a='1'>t</k></c>";
        assertTrue(JDomUtil.equalWalk(sb.build(new StringReader(repeated)).getRootElement(),
                sb.build(new StringReader(repeated)).getRootElement()));
        // Same-named children are matched by position, so swapping one and two makes the trees
        // unequal.
        assertFalse(JDomUtil.equalWalk(sb.build(new StringReader(repeated)).getRootElement(),
                sb.build(new StringReader("<c><k>two</k><k>one</k></c>")).getRootElement()));
        // The default namespace on c and the prefixed attribute x:a must both be resolved for
        // identical trees to compare equal.
        assertTrue(JDomUtil.equalWalk(sb.build(new StringReader(spaced)).getRootElement(),
                sb.build(new StringReader(spaced)).getRootElement()));
    }

    @Test
    public void aDisabledValidatorHandsTheStreamBack() throws Exception {
        SimpleStreamValidator text = new SimpleStreamValidator();
        text.setPathExpression(".*\\.txt");
        text.setServiceEnabled(false);
        StreamValidator validator = new StreamValidator();
        validator.addValidator("text", text);
        InputStream plain = bytes("x");
        // A disabled validator returns the same stream instance without checking it.
        assertSame(plain, validator.validate("a.txt", plain));
    }
}
