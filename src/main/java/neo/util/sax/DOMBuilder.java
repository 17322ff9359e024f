/*
 * Builds DOM nodes from SAX events under a starting node of a given Document. A cursor,
 * mCurrentNode, marks where content goes: startElement appends an element and moves onto it,
 * endElement moves back to the parent, and text, processing instructions and skipped entities
 * become children of the cursor. Element events must be balanced, since the cursor turns null once
 * it climbs above the top of the tree.
 */
package neo.util.sax;

import neo.util.StringUtil;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class DOMBuilder implements ContentHandler {
    private Document mDocument = null;
    /**
     * Starts at the initial node, moves down in startElement and up in endElement, and becomes
     * null after endElement leaves a node that has no parent.
     */
    private Node mCurrentNode = null;
    private Locator mLocator;
    protected static final Category LOGGER = Category.getInstance(DOMBuilder.class);

    public DOMBuilder(Document pInitialDocument) {
        // Uses the document itself as the starting node, so the first element becomes the document
        // element.
        this(pInitialDocument, pInitialDocument);
    }

    public DOMBuilder(Document pInitialDocument, Node pInitialNode) {
        mDocument = pInitialDocument;
        mCurrentNode = pInitialNode;

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Initialized with document " + pInitialDocument + " and node " + pInitialNode);
        }
    }

    public void setDocumentLocator(Locator pLocator) {
        mLocator = pLocator;
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("New locator: " + pLocator);
        }
    }

    public void startDocument() throws SAXException {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("startDocument");
    }

    public void endDocument() throws SAXException {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("endDocument (currentnode=" + mCurrentNode + ")");
    }

    public void startPrefixMapping(String pPrefix, String pUri) throws SAXException {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("startPrefixMapping");
    }

    public void endPrefixMapping(String pPrefix) throws SAXException {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("endPrefixMapping");
    }

    public void startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr)
             throws SAXException {
             
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("startElement(" + pQName + ")");
        }
        
        // Every new node is created by the stored document, so setDocument changes which document
        // creates later nodes but does not move the cursor.
        Document doc = getDocument();
        Element element;
        
        // Elements without a namespace URI are created without a namespace.
        if (StringUtil.isEmpty(pNamespaceURI)) {
            element = doc.createElement(pQName);
        } else {
            element = doc.createElementNS(pNamespaceURI, pQName);
        }

        if (pAttr != null) {
            for (int i = 0; i < pAttr.getLength(); i++) {
                String uri = pAttr.getURI(i);
                if (StringUtil.isEmpty(uri)) {
                    // in the empty string (non-namespace-aware case), just use the QName
                    element.setAttribute(pAttr.getQName(i), pAttr.getValue(i));
                } else {
                    element.setAttributeNS(uri, pAttr.getQName(i), pAttr.getValue(i));
                }
            }
        }
        
        // Appending first and then moving the cursor makes the new element the parent of all
        // content until its endElement; a null cursor means elements ended past the top, so this
        // throws rather than dropping the element.
        if (mCurrentNode != null) {
            mCurrentNode.appendChild(element);
            mCurrentNode = element;
        } else {
            LOGGER.error("Attempting to append a child element to a non-existent XML node.");
            throw new IllegalStateException("Attempting to append a child element to a non-existent XML node.");
        }
    }

    public void endElement(String pNamespaceURI, String pLocalName, String pQName) throws SAXException {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("endElement");

        // A null parent means the cursor is at the top of the tree, e.g. on the Document; after
        // the next step the cursor is null.
        if (mCurrentNode.getParentNode() == null) {
            LOGGER.info("End of document reached.  Any more elements appended will result in an IllegalStateException");
        }
        
        mCurrentNode = mCurrentNode.getParentNode();
    }

    public void characters(char[] pCh, int pStart, int pLength) throws SAXException {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(pLength + " characters");

        // SAX may deliver one run of text in several chunks; e.g. "ab" then "cd" become a single
        // Text node "abcd" rather than two siblings.
        Node node = mCurrentNode.getLastChild();
        if (node != null && node.getNodeType() == Node.TEXT_NODE) {
            ((Text) node).appendData(new String(pCh, pStart, pLength));
        } else {
            mCurrentNode.appendChild(getDocument().createTextNode(new String(pCh, pStart, pLength)));
        }
    }

    public void ignorableWhitespace(char[] pCh, int pStart, int pLength) throws SAXException {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(pLength + " ignorable characters");

        // Whitespace is kept as ordinary text, so it also merges into an adjacent Text node.
        characters(pCh, pStart, pLength);
    }

    public void processingInstruction(String pTarget, String pData) throws SAXException {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("processingInstruction");

        mCurrentNode.appendChild(getDocument().createProcessingInstruction(pTarget, pData));
    }

    public void skippedEntity(String pName) throws SAXException {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("skipped entity " + pName);

        mCurrentNode.appendChild(getDocument().createEntityReference(pName));
    }

    public Locator getDocumentLocator() {
        return mLocator;
    }
    
    /**
     * Only node creation reads this field; the cursor keeps pointing where it was.
     */
    protected void setDocument(Document pDocument) {
        mDocument = pDocument;
    }

    public Document getDocument() {
        return mDocument;
    }
}
