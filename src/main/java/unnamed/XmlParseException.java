/*
 * Unchecked exception that reports an error at a given line and column, built into one message.
 */
package unnamed;

public final class XmlParseException extends RuntimeException {
    public String message;

    public XmlParseException(int line, int column, String description) {
        super("Line " + line + ", column " + column + ": " + description);
        this.message = this.getMessage();
    }
}
