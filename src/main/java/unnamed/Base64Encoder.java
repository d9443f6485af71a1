/*
 * Wraps the Bouncy Castle Base64 encoder to encode a whole byte array into a new array.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Base64Encoder {
	private static final org.bouncycastle.util.encoders.Base64Encoder encoder =
			new org.bouncycastle.util.encoders.Base64Encoder();

	public static byte[] encode(byte[] bytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			encoder.encode(bytes, 0, bytes.length, out);
		} catch (IOException ex) {
			// The in-memory stream makes this unlikely, and rethrowing unchecked keeps encode free
			// of declared exceptions.
			throw new RuntimeException("exception encoding base64 string: " +
					ex);
		}
		return out.toByteArray();
	}
}
