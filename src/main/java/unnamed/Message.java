/*
 * One chat message. Its date is shortened to month, day, hours and minutes.
 */
package unnamed;

public final class Message {
	public String date;
	public String fromUserId;
	public String fromUserTitle;
	public String toUserId;
	public String toUserTitle;
	public String text;
}
