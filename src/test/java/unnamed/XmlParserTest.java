/*
 * Tests XmlParser on in-memory text. One test parses a SOAP-style reply, with a prolog, a comment,
 * prefixed names, both quote styles, spaces around '=', entity and character references and a
 * self-closing tag, then walks the resulting XmlElement tree. The other checks that bad input
 * throws XmlParseException naming the line.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import org.junit.jupiter.api.Test;

class XmlParserTest {
    /**
     * Each call builds a fresh parser over its own StringReader and returns the root element.
     */
    private static XmlElement parse(String xml) {
        return new XmlParser(new StringReader(xml)).parse();
    }

    @Test
    void readsAProvidersReplyIntoATree() {
        XmlElement root = parse("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<!-- providers -->\n"
                + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>\n"
                + "  <soap:Body>\n"
                + "    <GetProvidersResponse xmlns=\"http://tempurl.org\">\n"
                + "      <GetProvidersResult>\n"
                + "        <ProviderInfo ProviderGroupId=\"5\" ProviderId = \"17\">\n"
                + "          <Title>Tom &amp; Jerry &lt;TV&gt; &#1057;&#x0432;</Title>\n"
                + "          <Description/>\n"
                + "          <HasForm>true</HasForm>\n"
                + "        </ProviderInfo>\n"
                + "        <ProviderInfo ProviderGroupId=\"6\" ProviderId=\"18\"><Title>Second</Title></ProviderInfo>\n"
                + "      </GetProvidersResult>\n"
                + "    </GetProvidersResponse>\n"
                + "  </soap:Body>\n"
                + "</soap:Envelope>");

        assertEquals("soap:Envelope", root.type);
        assertEquals("http://schemas.xmlsoap.org/soap/envelope/", root.attribute("xmlns:soap").value);
        assertNull(root.attribute("missing"));
        XmlElement result = root.child("soap:Body").child("GetProvidersResponse").child("GetProvidersResult");
        assertNull(root.child("soap:Fault"));
        assertEquals(2, result.children.size());
        // Entries of children are cast, so the list gives back untyped elements.
        XmlElement first = (XmlElement) result.children.elementAt(0);
        assertEquals("5", first.attribute("ProviderGroupId").value);
        assertEquals("17", first.attribute("ProviderId").value);
        // Named entities and both decimal and hexadecimal character references are decoded into
        // the text.
        assertEquals("Tom & Jerry <TV> Св", first.child("Title").text);
        // A self-closing element yields null text, not an empty string.
        assertNull(first.child("Description").text);
        assertTrue(first.child("Description").children.isEmpty());
        // An element holding only child elements has null text, so indentation whitespace is not
        // kept.
        assertNull(result.text);
        assertEquals("Second", ((XmlElement) result.children.elementAt(1)).child("Title").text);
    }

    @Test
    void badInputEndsInAnExceptionNamingTheLine() {
        XmlParseException open = assertThrows(XmlParseException.class,
                () -> parse("<a>\n<b>text</b>\n"));
        assertTrue(open.getMessage().contains("Line 3"), open.getMessage());
        assertEquals(open.getMessage(), open.message);

        XmlParseException mismatched = assertThrows(XmlParseException.class,
                () -> parse("<a>\n  <b>text</c>\n</a>"));
        // A mismatched closing tag is reported on the line where it appears.
        assertTrue(mismatched.getMessage().contains("Line 2"), mismatched.getMessage());
    }
}
