/*
 * One transfer from a transfers page, with every value kept as text. On top of the invoice-like
 * fields it carries a protection flag, an unlock code and both users' types, and a missing
 * unlockCode stays null.
 */
package unnamed;

public final class Transfer {
	public String transferId;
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
	public String isProtected;
	public String unlockCode;
	public String fromUserType;
	public String toUserType;

	/**
	 * All seventeen arguments are strings, so the compiler cannot catch two of them being swapped.
	 * Callers must follow this exact parameter order.
	 */
	public Transfer(String transferId, String fromUserId, String fromUserTitle, String toUserId,
			String toUserTitle, String amount, String currencyId, String orderId, String description,
			String createDate, String updateDate, String expireDate, String stateId, String isProtected,
			String unlockCode, String fromUserType, String toUserType) {
		this.transferId = transferId;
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
		this.isProtected = isProtected;
		this.unlockCode = unlockCode;
		this.fromUserType = fromUserType;
		this.toUserType = toUserType;
	}
}
