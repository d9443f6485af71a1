/*
 * One row of the new-message panel. Rows are matched by userId, and count and ContactId stay text.
 */
package unnamed;

public final class ContactRow {
	public String userId;
	public String title;
	public String count;
	public String ContactId;
	public boolean online;
}
