/*
 * Holds one list item of a payment form field: the owning field's id, the item's title and its
 * value.
 */
package unnamed;

public final class AccountService {
	public String fieldId;
	public String title;
	public String value;
}
