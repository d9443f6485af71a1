/*
 * One currency entry: id, title and code.
 */
package unnamed;

public final class Currency {
	public String id;
	public String title;
	public String code;
}
