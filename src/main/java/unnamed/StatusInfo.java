/*
 * Mutable holder for a label and two independent flags, which default to false until set.
 */
package unnamed;

public final class StatusInfo {
	public String label;
	public boolean selected;
	public boolean active;
}
