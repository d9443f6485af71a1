/*
 * Encodes ASCII text and decodes the output as ASCII to check each padding case.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class Base64EncoderTest {
    @Test
    void base64PadsBothWaysAndNotAtAll() {
        // Input lengths 3, 4 and 5 leave 0, 1 and 2 bytes over a multiple of three. They map to no
        // '=', "==" and a single '='.
        assertEquals("YWJj", encode("abc"));
        assertEquals("YWJjZA==", encode("abcd"));
        assertEquals("YWJjZGU=", encode("abcde"));
    }

    private static String encode(String s) {
        return new String(Base64Encoder.encode(s.getBytes(StandardCharsets.US_ASCII)), StandardCharsets.US_ASCII);
    }
}
