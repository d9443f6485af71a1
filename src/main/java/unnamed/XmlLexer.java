/*
 * Works in two modes around one character of lookahead. Outside a tag it collects text up to '<'
 * and then decides what the markup is; inside a tag (inTag) it skips white space and returns
 * names, '=', quoted values or the closing '>' and '/>'. read advances line and column for error
 * positions, and every failure throws XmlParseException. name and value are overwritten by later
 * tokens, so callers must read them straight after the token that set them.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

// Splits XML into the tokens that XmlParser reads: 0 a name (held in name), 1 a text or a quoted
// attribute value (tokenValue()), 2 "<", 3 ">", 4 "</", 5 "/>", 6 "=". The declaration, comments
// and white-space-only texts are skipped; entity and character references are decoded.
public final class XmlLexer {
    /**
     * Column restarts at 0 after each newline and counts the characters read so far on the line.
     */
    public int line = 1;
    public int column = 0;
    public String name;

    private Reader reader;
    // a character read ahead, or -2 when there is none
    private int next = -2;
    /**
     * Set by '<' or '</' and cleared only by '>' or '/>'.
     */
    private boolean inTag = false;
    private String value;

    public XmlLexer(Reader reader) {
        this.reader = reader;
    }

    public final String tokenValue() {
        return this.value;
    }

    /**
     * Always throws. Callers that must return a value still need a return after it, as decode has.
     */
    private final void fail(String description) {
        throw new XmlParseException(this.line, this.column, description);
    }

    // The next character, left unread; -1 at the end of the input.
    private final int peek() {
        if (this.next == -2) {
            try {
                this.next = this.reader.read();
            } catch (IOException ex) {
                this.fail("I/O error " + ex.getMessage());
            }
        }
        return this.next;
    }

    // Takes the next character; the end of the input is an error here.
    private final char read() {
        // Clearing next after peek makes the following peek take a fresh character from the
        // reader.
        int ch = this.peek();
        if (ch == -1) {
            this.fail("Unexpected end of input");
        }
        this.next = -2;
        if (ch == '\n') {
            this.line++;
            this.column = 0;
        } else {
            this.column++;
        }
        return (char) ch;
    }

    /**
     * Keeps a sliding window as long as end. For "<!-- a -->", the '!' is still unread, so the
     * window ends as "-->" after the final '>'. Input that ends first fails in read.
     */
    private final void skipPast(String end) {
        String seen = "";
        while (!seen.endsWith(end)) {
            seen += this.read();
            if (seen.length() > end.length()) {
                seen = seen.substring(1);
            }
        }
    }

    /**
     * Any character above space except <>/=" and ' counts, so ':' and '-' belong to names. peek's
     * -1 is below space, so a name stops at the end of input.
     */
    private static boolean isNameChar(int ch) {
        return ch > ' ' && "<>/=\"'".indexOf(ch) < 0;
    }

    // Reads up to the stop character, which stays unread.
    private final String readText(char stop) {
        StringBuffer text = new StringBuffer();
        // Input that ends before the stop character fails in read. Outside a tag every token
        // starts here, so nothing may be requested after the root element closes.
        while (this.peek() != stop) {
            char ch = this.read();
            if (ch == '&') {
                StringBuffer ref = new StringBuffer();
                // Reads the reference name up to ';'. For "&amp;" the name is "amp" and '&' is
                // appended as plain text, so a decoded '<' never ends the text.
                while ((ch = this.read()) != ';') {
                    ref.append(ch);
                }
                text.append(this.decode(ref.toString()));
            } else {
                text.append(ch);
            }
        }
        return text.toString();
    }

    private final char decode(String ref) {
        if (ref.equals("lt")) return '<';
        if (ref.equals("gt")) return '>';
        if (ref.equals("amp")) return '&';
        if (ref.equals("quot")) return '"';
        if (ref.equals("apos")) return '\'';
        try {
            // "#x41" parses 41 in base 16, giving 65, which is 'A'. A malformed number falls
            // through to fail.
            if (ref.startsWith("#x")) return (char) Integer.parseInt(ref.substring(2), 16);
            if (ref.startsWith("#")) return (char) Integer.parseInt(ref.substring(1));
        } catch (NumberFormatException ex) {
        }
        this.fail("Unknown reference &" + ref + ";");
        return 0;
    }

    public final int nextToken() {
        if (this.inTag) {
            // The end of input (-1) also passes this test, so read fails on it inside a tag.
            while (this.peek() <= ' ') {
                this.read();
            }
            char ch = this.read();
            switch (ch) {
            case '>':
                this.inTag = false;
                return 3;
            // Inside a tag '/' must be followed by '>'. "</" is recognised before a tag begins.
            case '/':
                if (this.read() != '>') {
                    this.fail("'>' expected");
                }
                this.inTag = false;
                return 5;
            case '=':
                return 6;
            case '"':
            case '\'':
                // The opening quote is the stop character, so the other kind of quote may appear
                // in the value. The second read takes the closing quote.
                this.value = this.readText(ch);
                this.read();
                return 1;
            default:
                if (!isNameChar(ch)) {
                    this.fail("Unexpected character " + ch);
                }
                StringBuffer name = new StringBuffer().append(ch);
                while (isNameChar(this.peek())) {
                    name.append(this.read());
                }
                this.name = name.toString();
                return 0;
            }
        }

        // Loops over skipped declarations and comments, so each call returns a real token or
        // throws.
        while (true) {
            String text = this.readText('<');
            // Text that is only white space is dropped. Other text is returned untrimmed, and its
            // '<' stays unread, so the next call's readText returns "" at once and goes on to the
            // markup.
            if (text.trim().length() > 0) {
                this.value = text;
                return 1;
            }
            // Takes the '<' so peek sees the character that decides the markup kind.
            this.read();
            if (this.peek() == '?') {
                this.skipPast("?>");
            } else if (this.peek() == '!') {
                // Any markup that opens with "<!" is skipped up to the next "-->".
                this.skipPast("-->");
            } else if (this.peek() == '/') {
                // After "</", the closing tag's name comes as the next token, read in tag mode.
                this.read();
                this.inTag = true;
                return 4;
            } else {
                // The '<' is consumed but the tag name is not. It arrives as the next token.
                this.inTag = true;
                return 2;
            }
        }
    }
}
