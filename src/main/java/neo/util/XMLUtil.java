package neo.util;

import java.io.File;
import java.io.InputStream;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * <p><code>XMLUtil</code> takes care of utility functions to <tt>XML</tt>
 * data. Instantiate <tt>XML</tt> <tt>Document</tt>s
 * giving file location, and obtain the value of <tt>XML</tt> <tt>Node</tt>s
 * given the <i>path</i> to their parent element.</p>
 *
 * <p>Examples:</p>
 *
 * <pre><code>
 * XMLUtil.makeDocument("c:\\config\\databaseInit.xml");
 *
 * XMLUtil.pathValue("databaseInit/server", d))
 * </pre></code>
 */
public final class XMLUtil {

	public static final String xmlDefTag = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";

	/**
	 * <p>Default XML definition tag. Defaults to the standard:</p>
	 *
	 * <pre><code>&lt;?xml version=&quot;1.0&quot; encoding=&quot;ISO-8859-1&quot;?&gt;</code></pre>
	 *
	 * @return the default <tt>XML</tt> definition tag.
	 */
	public static String getXMLdefinitionTag() {
		return xmlDefTag;
	}

	private static final String xmlDoctypeTemplate = "<!DOCTYPE <?doctype> <?loctype> \"<?location>\">";

	private static final StringTemplate doctypeTemplate = new StringTemplate(xmlDoctypeTemplate);

	/**
	 * Get the XML doctype tag for a system DOCTYPE of the given type looking for the
	 * given location.
	 *
	 * @param name the name of the type of document (e.g. &quot;databaseInit&quot;).
	 * @param location the URL or path of the DTD for this XML document
	 *        (e.g. &quot;file://localhost/usr/local/Neo/dtd/databaseInit.dtd&quot;).
	 * @return the String that will make a DOCTYPE tag for the given name and location.
	 */
	public static String getSystemDoctypeTag(String name, String location) {
		String retval = null;
		// The one shared template is filled by three set calls and then read, so the lock keeps
		// concurrent callers from mixing each other's name and location.
		synchronized (doctypeTemplate) {
			doctypeTemplate.set("doctype", name);
			doctypeTemplate.set("loctype", "SYSTEM");
			doctypeTemplate.set("location", location);
			retval = doctypeTemplate.toString();
		}
		return retval;
	}
    
    /**
     * <p>
     * Convenience method for getting the text value of an XML node.
     * </p>
     *
     * @param n the <tt>Node</tt> to get the text value of.
     * @return the node value, or the concatenated values of the children of an element.
     */    public static String getTextValue(Node n) {
        if (n == null) {
            return null;
        }
        
		int type = n.getNodeType();
        if (type == Node.CDATA_SECTION_NODE
			||
			type == Node.TEXT_NODE
			||
			type == Node.ENTITY_NODE
			||
			type == Node.ENTITY_REFERENCE_NODE) {
			return n.getNodeValue();
		}
		if (type == Node.ELEMENT_NODE) {
			StringBuffer sb = new StringBuffer();
			Node child = n.getFirstChild();
			while (child != null) {
				// Only direct text children are read; text inside child elements is not collected.
				if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
					sb.append(child.getNodeValue());
				child = child.getNextSibling();
			}
			return sb.toString();
		}
		// Attributes and other node types fall back to their plain DOM node value.
		return n.getNodeValue();
    }
    
    /**
     * <p>
     * Determine if this element is a known element, or that may have text within
	 * it.  For instance, &lt;item&gt;item value&lt;/item&gt; is an element that
	 * contains a value that should be considered text.  &lt;item attrib=&quot;
	 * &quot;&gt;item value&lt;/table&gt; is an element containing
	 * text as well.  &lt;item&gt;&lt;![CDATA[[item value]]&gt;&lt;/item&gt;
	 * probably should be considered an element containing text as well.  However,
	 * &lt;tag1&gt;&lt;tag2&gt;value&lt;/tag2&gt;&lt;/tag1&gt; could
	 * be considered a sub-element of another element, and so would be containing
	 * other elements that may in fact be text or may not.
	 * </p>
     *
     * @param node the XML <tt>Node</tt> to determine if it is a text container.
     * @return a boolean that is <TT>false</TT> if the parser needs to extract
	 * this data, <TT>true</TT> if this data is perceived as text.
     */
    public static boolean isTextElement(Node node) {
        if (node == null) {
            return false;
        }
        
		int nodeType = node.getNodeType();
        if (nodeType == Node.TEXT_NODE
            ||
            nodeType == Node.CDATA_SECTION_NODE) {
            return true;
        } else if (nodeType == Node.ELEMENT_NODE) {
			// an element may be a text (leaf) element
			boolean possiblyText = false;
            Node child = node.getFirstChild();
			while(child != null) {
				int childType = child.getNodeType();
				if (childType == Node.TEXT_NODE
					||
					childType == Node.CDATA_SECTION_NODE) {
					possiblyText = true;
				} else if (childType == Node.ELEMENT_NODE) {
					// One child element is enough to make this a container, even if text was seen
					// before it.
					return false;
				}
				child = child.getNextSibling();
			}
			// An element with no children, or with only comments and processing instructions, is
			// not a text element.
			return possiblyText;
        } else {
            return false;
        }
    }
    
    /**
     * Make an empty <tt>XML</tt> <tt>Document</tt>.
     * 
     * @return the <tt>XML</tt> <tt>Document</tt>.
     * @throws IllegalStateException if incorrect configuration is detected in the JVM.
     */    public static Document makeDocument() {
		return makeDocument((String) null);
	}
	
	/**
	 * Make a new <tt>XML</tt> <tt>Document</tt> from the contents of the specified
	 * location (file, or URL).
	 * 
	 * @param location from which to read the <tt>XML</tt> contents.
	 * @return the <tt>XML</tt> <tt>Document</tt>.
     * @throws IllegalStateException if the document cannot be created or read.
	 */
	public static Document makeDocument(String location) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		Document d = null;
		try {
			dbf.setExpandEntityReferences(true);
			dbf.setIgnoringComments(true);
			// Coalescing turns CDATA into text and merges it with neighbouring text, so
			// getTextValue and isTextValueNode see one text node where the source had text and
			// CDATA side by side.
			dbf.setCoalescing(true);
			dbf.setIgnoringElementContentWhitespace(true);
			// external entities are not resolved
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			db = dbf.newDocumentBuilder();
			// When Util.isNull accepts the location, an empty document is built and nothing is
			// read.
			if (Util.isNull(location)) {
				d = db.newDocument();
			} else if (location.startsWith("http")) {
 				d = db.parse(location);
			} else {
				File f = new File(location);
				d = db.parse(f);
			}
			return d;
		} catch (Exception e) {
			e.fillInStackTrace();
			// Every failure, from configuration through parsing, becomes an IllegalStateException;
			// the cause appears only in the message text.
			throw new IllegalStateException("Creating XML Document from location " + location + ": " + e);
		}
	}


	/**
	 * Gets the string value of the node for which the path from the specified node
	 * is specified.
	 *
	 * <pre>
	 * sub-node&lt;br&gt;
	 * /sub-node/leaf
	 * </pre>
	 *
	 * @param path of element names, separated by '/', to take in order to reach the value to get.
	 * @param n root node to get text from.
	 * @return node value at the specified path
	 */	public static String pathValue(String path, Node n) {
		if (Util.isNull(path)) {
			throw new IllegalArgumentException("Null path specified for node " + n);
		}
		if (n == null) {
			return null;
		}
		// A leading slash is optional, so "/a/b" and "a/b" reach the same node.
		if (path.charAt(0) == '/') {
			path = path.substring(1);
		}
		// StringTokenizer skips empty segments, so "a//b" walks to a and then to b.
		StringTokenizer st = new StringTokenizer(path, "/");
		while (st.hasMoreTokens()) {
			String fragment = st.nextToken().trim();
			if (Util.isNull(fragment)) {
				throw new IllegalArgumentException("Illegal path specifier: " + path);
			}
			// Each step takes only the first child element with that name, so later siblings with
			// the same name can't be reached by a path.
			n = findNext(fragment, n);
			if (n == null) {
				return null;
			}
		}
		return getTextValue(n);
	}


	/**
	 * Find the immediate sub-node of this node with the given name.
	 *
	 * @return node found.
	 * @throws IllegalArgumentException if a <tt>null</tt> name is specified.
	 */
	public static Node findNext(String name, Node parent) {
		// A parent with no children returns null before the name is checked, so a null name is
		// only rejected for parents that have children.
		if (parent == null || parent.getFirstChild() == null) {
			return null;
		}
		if (name == null) {
			throw new IllegalArgumentException("null name for node "+parent);
		}
		Node n = parent.getFirstChild();
		while (n != null) {
			// Text, comment and other non-element children are passed over; names must match
			// exactly, including any prefix.
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				// we're only interested in sub-elements for now.
			} else if (name.equals(n.getNodeName())) {
				return n;
 			}
			n = n.getNextSibling();
		}
		return null;
	}

	
	/**
	 * Make a new <tt>XML</tt> document from the given stream of <tt>bytes</tt>.
	 * 
	 * @param is the <tt>InputStream</tt> from where to read the <tt>XML</tt> contents.
	 * @return the <tt>Document</tt> constructed out of these data.
     * @throws IllegalStateException if the document cannot be created or read.
	 */
	public static Document makeDocument(InputStream is) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		Document d = null;
		try {
			dbf.setExpandEntityReferences(true);
			dbf.setIgnoringComments(true);
			dbf.setCoalescing(true);
			dbf.setIgnoringElementContentWhitespace(true);
			// external entities are not resolved
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			db = dbf.newDocumentBuilder();
			d = db.parse(is);
			return d;
		} catch (Exception e) {
			e.fillInStackTrace();
			throw new IllegalStateException("Creating XML Document from stream: : " + e);
		}
	}

    /**
     * Determine whether the node has exactly one child, and that child is a text node.
     *
     * @param n node to examine.
     * @return <TT>true</TT> if the node specified contains text directly, or
     * <TT>false</TT> otherwise.
     */
    public static boolean isTextValueNode(Node n) {
        // Whitespace text around a child element counts as a child of its own, so such an element
        // returns false.
        return n.hasChildNodes() && n.getChildNodes().getLength() == 1 && n.getChildNodes().item(0).getNodeType() == Node.TEXT_NODE;
    }
    
    /**
     * Determine if a node is what is call a "null" node, that is an empty text node,
     * or a <tt>null</tt> reference.
     *
     * @param n the XML node to test.
     * @return the node is an empty text node, or <tt>null</tt> is passed.
     */
    
    public static boolean isNullNode(Node n) {
        // && binds tighter than ||, so a null node returns true before any method is called on it.
        return n == null || n.getNodeType() == Node.TEXT_NODE && StringUtil.isEmpty(n.getNodeValue());
    } 
}
