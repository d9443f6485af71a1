/*
 * Progress of a payment process: form and payment ids, state name, and the step count with the
 * current step.
 */
package unnamed;

public final class PaymentInfo {
	public String formId;
	public String paymentId;
	public String state;
	public int stepCount;
	public int step;
}
