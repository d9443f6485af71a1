/*
 * A node of a parsed XML tree, with its tag name, text, ordered child elements and attributes.
 * Lookups scan in insertion order and return the first exact, case-sensitive match, so with
 * duplicate names only the earliest is found.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class XmlElement {
    public String type;
    public String text;
    /**
     * Public and filled through addChild, in document order.
     */
    public Vector children = new Vector();
    /**
     * Reachable only through attribute(), which gives no way to list every attribute.
     */
    private Vector attributes = new Vector();

    public XmlElement(String name) {
        this.type = name;
    }

    public final void addChild(XmlElement child) {
        this.children.addElement(child);
    }

    public final void addAttribute(String name, String value) {
        this.attributes.addElement(new XmlAttribute(name, value));
    }

    // The first child element of that name, or null.
    public final XmlElement child(String name) {
        for (Enumeration e = this.children.elements(); e.hasMoreElements();) {
            XmlElement child = (XmlElement) e.nextElement();
            if (child.type.equals(name)) {
                return child;
            }
        }
        return null;
    }

    // The attribute of that name, or null.
    public final XmlAttribute attribute(String name) {
        for (Enumeration e = this.attributes.elements(); e.hasMoreElements();) {
            XmlAttribute attribute = (XmlAttribute) e.nextElement();
            if (attribute.name.equals(name)) {
                return attribute;
            }
        }
        return null;
    }
}
