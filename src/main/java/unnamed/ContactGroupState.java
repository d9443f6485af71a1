/*
 * One contact from a contacts reply, with the online flag kept as text. Both ids are ints, and
 * unparsable ids come out as 0.
 */
package unnamed;

public final class ContactGroupState {
	public String userId;
	public String title;
	public String isOnline;
	public int contactId;
	public int contactGroupId;

	public ContactGroupState(String userId, String title, String isOnline, int contactId, int contactGroupId) {
		this.userId = userId;
		this.title = title;
		this.isOnline = isOnline;
		this.contactId = contactId;
		this.contactGroupId = contactGroupId;
	}
}
