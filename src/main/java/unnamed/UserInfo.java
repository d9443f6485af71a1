/*
 * A user profile. birthDate is parsed into a Date, while createDate stays shortened text, and
 * missing text fields come out as empty strings.
 */
package unnamed;

import java.util.Date;

public final class UserInfo {
	public Date birthDate;
	public String createDate;
	public String description;
	public String email;
	public String firstName;
	public String gender;
	public String icq;
	public String lastName;
	public String telephone;
	public String title;
	public String url;
	public String userId;
}
