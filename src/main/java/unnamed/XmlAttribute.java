/*
 * A name and value pair for one XML attribute.
 */
package unnamed;

public final class XmlAttribute {
    public String name;
    public String value;

    public XmlAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
