package neo.util;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * <p>
 * Utility that walks two jdom element trees and compares them. The
 * element text, child element names and attribute values are compared.
 * Differences are reported through debug logging.
 * </p>
 * 
 */
public final class JDomUtil {
    private static final Category cat = Category.getInstance(JDomUtil.class.getName());

    private JDomUtil() {
    }

    /**
     * Compares this element only. Every attribute of node1 must exist on node2 with an equal
     * value, but attributes that only node2 has are not checked, so the result depends on argument
     * order.
     */
    private static boolean equals(final Element node1, final Element node2) {
    Attribute attribute1;
    Attribute attribute2;

    // compare attributes
    for (final Iterator it =
             node1.getAttributes()
                  .iterator(); it.hasNext();) {
        attribute1 = (Attribute) it.next();
        attribute2 =
            node2.getAttribute(attribute1
                               .getName(), attribute1.getNamespace());

        if (attribute2 == null) {
        if (cat.isDebugEnabled()) {
            cat.debug("element2=" + node2
                      + " does not have attribute="
                      + attribute1);
        }

        return false;
        }

        if (!attribute1.getValue()
                   .equals(attribute2
                           .getValue())) {
        if (cat.isDebugEnabled()) {
            cat.debug("attribute values differ! attribute1=" + attribute1
                      + " attribute2="
                      + attribute2);
        }

        return false;
        }
    }

    // compare values
    if (((node1.getText() == null) && (node2.getText() != null))
        || ((node1.getText() != null)
        && (node2.getText() == null))) {
        if (cat.isDebugEnabled()) {
        cat.debug("one of the element values is null! "
                  + "element1.text="
                  + node1.getText() + " "
                  + "element2.text="
                  + node2.getText());
        }

        return false;
    }

    // Reached only when both texts are null or both are non-null; two null texts count as equal.
    if ((node1.getText() != null)
        && (node2.getText() != null)
        && !node1.getText()
                 .equals(node2
                         .getText())) {
        if (cat.isDebugEnabled()) {
        cat.debug("element values differ! " + "element1.text="
                  + node1.getText() + " "
                  + "element2.text="
                  + node2.getText());
        }

        return false;
    }

    if (cat.isDebugEnabled()) {
        cat.debug("element1=" + node1
              + " and element2=" + node2
              + " are equal");
    }

    return true;
    }

    /**
     * <p>
     * Method that walks two nodes of the jdom tree recursively and
     * compares them. The n-th child of <code>element1</code> with a given
     * name and namespace is matched to the n-th such child of <code>element2</code>.
     * </p>
     * 
     */
    public static boolean equalWalk(final Element element1, 
                                    final Element element2) {
    // check for null pointers
    if ((element1 == null) || (element2 == null)) {
        if (cat.isDebugEnabled()) {
        cat.debug("one of element1=" + element1
            + " and element2=" + element2
              + " is null");
        }

        return false;
    }
    else {
        // first compare these two
        if (!equals(element1, element2)) {
        return false;
        }

        // then compare all my children...
        Element el1;
        Element el2;

        // Only element1's children drive the walk. Each one is matched by name and namespace and by
        // its place among the children so named, and extra children of element2 are ignored.
        for (final Iterator it =
                 element1.getChildren()
                   .iterator(); it.hasNext();) {
        el1 = (Element) it.next();
        final List same = element2.getChildren(el1.getName(), el1.getNamespace());
        final int n = element1.getChildren(el1.getName(), el1.getNamespace()).indexOf(el1);
        el2 = n < same.size() ? (Element) same.get(n) : null;

        // A missing match gives null, which makes the recursive call return false. The recursion
        // is as deep as the tree.
        final boolean childEqual = equalWalk(el1, el2);

        if (!childEqual) {
            return false;
        }
        }

        // only get here if all children are equal
        return true;
    }
    }
}
