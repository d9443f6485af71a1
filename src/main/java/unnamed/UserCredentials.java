/*
 * Signed-in user data built over several replies. userId comes from the session ticket, and the
 * title, telephone and SMS count come from the combined counts reply.
 */
package unnamed;

public final class UserCredentials {
	public String userId;
	public String title;
	public String telephone;
	public String smsCountLeft;
}
