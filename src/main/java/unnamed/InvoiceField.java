/*
 * One parameter of a transfer payment. listItemTitle is empty when the reply has none.
 */
package unnamed;

public final class InvoiceField {
	public String fieldId;
	public String fieldValue;
	public String title;
	public String listItemTitle;
}
