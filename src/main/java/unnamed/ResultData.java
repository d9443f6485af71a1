/*
 * Public fields with no behavior; ints start at 0, booleans false, strings null.
 */
package unnamed;

public final class ResultData {
	public int level;
	public String title;
	public String description;
	public String name;
	public String value;
	public int index;
	public boolean visible;
	public boolean enabled;
	public int count;
}
