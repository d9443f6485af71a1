/*
 * Holds one publicly writable text value given at construction.
 */
package unnamed;

public final class TextItem {
	public String text;

	/**
	 * Only the text argument is stored; the title argument is read by nothing here.
	 */
	public TextItem(String title, String text) {
		this.text = text;
	}
}
