/*
 * One invoice from an invoices page, with every value kept as text. Dates are shortened to date
 * and minutes, and some missing fields hold a placeholder or an empty string.
 */
package unnamed;

public final class Invoice {
	public String invoiceId;
	public String fromUserId;
	public String fromUserTitle;
	public String toUserId;
	public String toUserTitle;
	public String amount;
	public String currencyId;
	public String orderId;
	public String description;
	public String createDate;
	public String updateDate;
	public String expireDate;
	public String stateId;

	/**
	 * All thirteen arguments are strings, so a caller that passes them in the wrong order still
	 * compiles and silently fills the wrong fields.
	 */
	public Invoice(String invoiceId, String fromUserId, String fromUserTitle, String toUserId,
			String toUserTitle, String amount, String currencyId, String orderId, String description,
			String createDate, String updateDate, String expireDate, String stateId) {
		this.invoiceId = invoiceId;
		this.fromUserId = fromUserId;
		this.fromUserTitle = fromUserTitle;
		this.toUserId = toUserId;
		this.toUserTitle = toUserTitle;
		this.amount = amount;
		this.currencyId = currencyId;
		this.orderId = orderId;
		this.description = description;
		this.createDate = createDate;
		this.updateDate = updateDate;
		this.expireDate = expireDate;
		this.stateId = stateId;
	}
}
