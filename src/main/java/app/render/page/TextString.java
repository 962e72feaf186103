/*
 * Holds a string value's text; PdfReader stores it decoded to Unicode.
 */
package app.render.page;

public class TextString extends BaseObject {
	public final String text;

	public TextString(String text) {
		this.text = text;
	}
}
