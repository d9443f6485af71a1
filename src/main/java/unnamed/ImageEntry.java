/*
 * Pairs a URL and a title with an LCDUI Image; no behavior.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageEntry {
	public String url;
	public String title;
	public Image image;
}
