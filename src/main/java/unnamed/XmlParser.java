/*
 * Builds an XmlElement tree by recursive descent over the integer token kinds of XmlLexer. parse
 * needs kind 2 followed by a name token, then parseElement reads one element's attributes and
 * content, recursing for each child. An element ends at kind 5 or at a closing sequence whose name
 * must match the opening one. Errors throw XmlParseException with the lexer's current line and
 * column.
 */
package unnamed;

import java.io.Reader;

public final class XmlParser {
    public XmlLexer lexer;

    public XmlParser(Reader reader) {
        this.lexer = new XmlLexer(reader);
    }

    private final void fail(String description) {
        throw new XmlParseException(this.lexer.line, this.lexer.column, description);
    }

    // Token kinds are the ones produced by XmlLexer.nextToken().
    private final XmlElement parseElement(String name) {
        XmlElement result = new XmlElement(name);

        while (true) {
            int kind = this.lexer.nextToken();
            String attribute;
            String value;
            switch (kind) {
            // Kind 0 here is an attribute name; kinds 6 and then 1 must follow, and the kind-1
            // value is stored.
            case 0:
                attribute = this.lexer.name;
                if (this.lexer.nextToken() != 6 || this.lexer.nextToken() != 1) {
                    this.fail("Attribute value expected");
                }

                value = this.lexer.tokenValue();
                result.addAttribute(attribute, value);
                break;
            case 3:
                int next;
                // Each kind 2 followed by a name opens a child; one kind-1 text is allowed only
                // after the children, so text before a child fails as not closed.
                while((next = this.lexer.nextToken()) == 2) {
                    if (this.lexer.nextToken() != 0) {
                        this.fail("Element name expected");
                   }

                    XmlElement child = this.parseElement(this.lexer.name);
                    result.addChild(child);
                }

                if (next == 1) {
                    result.text = this.lexer.tokenValue();
                    next = this.lexer.nextToken();
                }

                if (next != 4 || this.lexer.nextToken() != 0 || !this.lexer.name.equals(name) || this.lexer.nextToken() != 3) {
                    this.fail("Element is not closed");
                }
                return result;
            case 5:
                return result;
            default:
                this.fail("Unexpected token");
                break;
            }
        }
    }

    public final XmlElement parse() {
        if (this.lexer.nextToken() == 2 && this.lexer.nextToken() == 0) {
            return this.parseElement(this.lexer.name);
        } else {
            this.fail("No root element");
            return null;
        }
    }
}
