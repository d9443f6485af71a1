/*
 * Public fields for one item; quantity starts at zero and price is an int.
 */
package unnamed;

public final class OrderItem {
	public String code;
	public String unit;
	public int price;
	public int quantity = 0;
	public String description;
}
