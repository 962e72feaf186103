/*
 * Wraps any exception as openpdf's PdfException, keeping it as cause.
 */
package app.render.doc;

public class PdfException extends com.lowagie.text.pdf.PdfException {
	public PdfException(Exception cause) {
		super(cause);
	}
}
