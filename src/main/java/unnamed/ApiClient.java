/*
 * Keeps process-wide running totals of characters received and sent, which addTraffic increases.
 */
package unnamed;

public final class ApiClient {
	public static int charsReceived = 0;
	public static int charsSent = 0;

	public static void addTraffic(int received, int sent) {
		charsReceived += received;
		charsSent += sent;
	}
}
