/*
 * Pairs a numeric code with its message text, both set by the constructor and left publicly
 * writable.
 */
package unnamed;

public final class StatusMessage {
	public int code;
	public String message;

	public StatusMessage(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
