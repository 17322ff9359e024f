package neo.util.sax;

import java.util.HashMap;

import neo.util.Log4j;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Extends the SAX ContentHandler interface so we can specify classes that handle specific document types.
 * This allows for events from an XML stream to be sent to the appropriate classes to handle DOM to Object conversion.
 * Example:
 * <Tt>
 *	<Constants>
 *		<categories version='OTagCategories-1'>
 *			and so on...
 *		</categories>
 *	</Constants>
 * </Tt>
 * This ConentHandler will read in the categories version attribute and send SAX events to the correct ContentHandler capable of parsing
 * this document.
 * <P>
 * @see           ContentHandler 
 */
public class ProxyContentHandler implements ContentHandler {
        // Map of content handlers using the version as the unique key
    private HashMap mContentHandlers = new HashMap();

        // Content handler to use if none found to satisfy request
    private ContentHandler mDefaultContentHandler = null;

        // The real content handler, determined after document is read
    private ContentHandler mHandler = null;
    
    /**
     * Held from setDocumentLocator until a handler is chosen at the root element, then passed to
     * that handler.
     */
    private Locator mLocator = null;

    private static final Category XMLLOGGER = Category.getInstance(ProxyContentHandler.class.getName());
    
    static {
        Log4j.initialize();
    }

    /**
     * Tell this ContentHandler to send SAX events to the specified handler for objects having the
     * specified version attribute
     * @param pVersion Version attribute of the handler
     * @param pContentHandler Content handler that will receive SAX events
     */
    public void setContentHandler(String pVersion, ContentHandler pContentHandler) {
        // A second call with the same version replaces the earlier handler. The default handler is
        // not changed.
        mContentHandlers.put(pVersion, pContentHandler);
    }

    /**
     * Tell this ContentHandler to send SAX events to the specified handler for objects having the
     * specified version attribute
     * @param pVersion Version attribute of the handler
     * @param pContentHandler Content handler that will receive SAX events
     * @param pIsDefault Default content handler will receive all SAX events if we are unable to find proper handler
     */
    public void setContentHandler(String pVersion, ContentHandler pContentHandler, boolean pIsDefault) {
        // When several calls pass true, the last one is the default. Passing false keeps the
        // previous default.
        mContentHandlers.put(pVersion, pContentHandler);

        if (pIsDefault) {
            mDefaultContentHandler = pContentHandler;
        }

    }

    /**
    * Keeps the locator until the real handler is known, otherwise passes it on.
    * @param locator
    */
    public void setDocumentLocator(Locator locator) {

        if (XMLLOGGER.isDebugEnabled())
            XMLLOGGER.debug("setDocumentLocator() called");

        // Parsers normally deliver the locator before startDocument, when no handler has been
        // chosen yet.
        if (mHandler == null) {
            mLocator = locator;
        } else {
            mHandler.setDocumentLocator(locator);
        }
    }

    /**
    * Resets the real handler; it is chosen again at the root element.
    */
    public void startDocument() throws SAXException {
        if (XMLLOGGER.isDebugEnabled())
            XMLLOGGER.debug("Parsing begins...");

        // Clearing the handler lets one proxy parse several documents, each routed by its own root
        // element. This event is not forwarded; the chosen handler gets startDocument at the root
        // element instead.
        mHandler = null;
    }

    public void endDocument() throws SAXException {
        // Only the handler chosen for this document receives endDocument. It stays set until the
        // next startDocument.
        if (mHandler != null) {
            if (XMLLOGGER.isDebugEnabled())
                XMLLOGGER.debug("...Parsing ends.");
            mHandler.endDocument();
        } else {
            if (XMLLOGGER.isDebugEnabled())
                XMLLOGGER.debug("No ContentHandler - SAX event ignored");
        }
    }


    public void processingInstruction(String target, String data)
        throws SAXException {
        if (XMLLOGGER.isDebugEnabled())
            XMLLOGGER.debug("PI: Target:" + target + " and Data:" + data);

        // Processing instructions before the root element arrive while no handler is chosen, so
        // they are dropped.
        if (mHandler != null) {
            mHandler.processingInstruction(target, data);
        } else {
            if (XMLLOGGER.isDebugEnabled())
                XMLLOGGER.debug("No ContentHandler - SAX event ignored");
        }
    }

    public void startPrefixMapping(String prefix, String uri)
        throws SAXException {
        if (XMLLOGGER.isDebugEnabled())
            XMLLOGGER.debug("Mapping starts for prefix "+prefix+" mapped to URI "+uri);

        // Mappings declared on the root element arrive before its startElement, while no handler
        // is chosen, so they are not forwarded.
        if (mHandler != null) {
            mHandler.startPrefixMapping(prefix, uri);
        } else {
            if (XMLLOGGER.isDebugEnabled())
                XMLLOGGER.debug("No ContentHandler - SAX event ignored");
        }
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        if (XMLLOGGER.isDebugEnabled())
            XMLLOGGER.debug("Mapping ends for prefix "+prefix);

        if (mHandler != null) {
            mHandler.endPrefixMapping(prefix);
        } else {
            if (XMLLOGGER.isDebugEnabled())
                XMLLOGGER.debug("No ContentHandler - SAX event ignored");
        }
    }
    
    /**
    * startElement; at the first element the real handler is chosen by the version attribute
    * @param namespaceURI      - URI of the name space
    * @param localName         - the local name
    * @param rawName           - the raw XML 1.0 name
    * @param atts              - the attributes attached to the element.  An empty
    *                            list if no attributes.
    */
    public void startElement( String namespaceURI , String localName ,
        String rawName , Attributes atts ) throws SAXException {

        if (XMLLOGGER.isDebugEnabled())
            XMLLOGGER.debug("startElement: "+localName);

        // namespaceURI must not be null here; the empty string means no namespace.
        if (!namespaceURI.equals("")) {
            if (XMLLOGGER.isDebugEnabled())
                XMLLOGGER.debug(" in namespace "+namespaceURI+" ("+rawName+")");
        }
        else {
            if (XMLLOGGER.isDebugEnabled())
                XMLLOGGER.debug(" has no associated namespace");
        }

        for (int i = 0; i < atts.getLength(); i++) {
            if (XMLLOGGER.isDebugEnabled())
                XMLLOGGER.debug(" Attribute: "+atts.getLocalName(i)+"="+atts.getValue(i));
        }

        // Once a handler is chosen it keeps every later event of the document. A version attribute
        // on a nested element is then only forwarded, never used for routing.
        if (mHandler != null) {
            mHandler.startElement(namespaceURI, localName, rawName, atts);
        } else {
            // The handler is looked up by the "version" attribute. With version='OTagCategories-1'
            // the handler registered under that string is used. A missing or unregistered version
            // falls back to the default handler.
            String version = atts.getValue("version");

            if (version != null) {
                mHandler = (ContentHandler) mContentHandlers.get(version);
            }

            if (mHandler == null) {
                mHandler = mDefaultContentHandler;
            }

            // Without a handler this element is dropped. Every later startElement tries the
            // selection again, so a nested element with a registered version can still pick a
            // handler.
            if (mHandler == null) {
                if (XMLLOGGER.isDebugEnabled())
                    XMLLOGGER.debug("Problem: No ContentHandler. Either no version attribute was set in XML file's root element, or no ContentHandler was found for the version. SAX event ignored");
            } else {
                // The delegate gets startDocument first, then the held locator (null if none was
                // given), and then the element that selected it.
                mHandler.startDocument();
                
                mHandler.setDocumentLocator(mLocator);
                
                mHandler.startElement(namespaceURI, localName, rawName, atts);
            }
        }

    }

    /**
    * endElement
    * @param namespaceURI      - URI of the name space
    * @param localName         - the local name
    * @param rawName           - the raw XML 1.0 name
    */
    public void endElement( String namespaceURI , String localName ,
        String rawName ) throws SAXException {
        if (XMLLOGGER.isDebugEnabled())
            XMLLOGGER.debug("endElement: "+localName);

        if (mHandler != null) {
            mHandler.endElement(namespaceURI, localName, rawName);
        } else {
            if (XMLLOGGER.isDebugEnabled())
                XMLLOGGER.debug("No ContentHandler - SAX event ignored");
        }
    }

    public void characters(char[] ch, int start, int length)
                   throws SAXException {
        if (XMLLOGGER.isDebugEnabled()) {
            String s = new String(ch, start, length);
            XMLLOGGER.debug("characters: " + s);
        }

        if (mHandler != null) {
            mHandler.characters(ch, start, length);
        } else {
            if (XMLLOGGER.isDebugEnabled())
                XMLLOGGER.debug("No ContentHandler - SAX event ignored");
        }
    }


    public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException {

        if (XMLLOGGER.isDebugEnabled()) {
            String s = new String(ch, start, length);
            XMLLOGGER.debug("ignorableWhitespace: ["+s+"]");
        }

        if (mHandler != null) {
            mHandler.ignorableWhitespace(ch, start, length);
        } else {
            if (XMLLOGGER.isDebugEnabled())
                XMLLOGGER.debug("No ContentHandler - SAX event ignored");
        }
    }

    public void skippedEntity(String name) throws SAXException {
        if (XMLLOGGER.isDebugEnabled())
            XMLLOGGER.debug("Skipping entity "+name);

        if (mHandler != null) {
            mHandler.skippedEntity(name);
        } else {
            if (XMLLOGGER.isDebugEnabled())
                XMLLOGGER.debug("No ContentHandler - SAX event ignored");
        }
    }


}
