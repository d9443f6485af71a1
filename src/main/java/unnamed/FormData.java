/*
 * Holds five public string fields with no behavior; all start null.
 */
package unnamed;

public final class FormData {
	public String name;
	public String phone;
	public String email;
	public String address;
	public String note;
}
