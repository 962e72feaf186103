/*
 * State sits in public fields that callers may set directly, and the getters return them
 * unchanged. Subclasses supply the content stream, colour and pattern state, matrix concatenation,
 * shading and the drawing of one page's content into a rectangle.
 */
package app.render.page;

import app.render.doc.Matrix;
import app.render.doc.PdfException;
import java.io.IOException;

/** A page: its title, resources, layer, crop box, font array and content bytes. Drawing is up to each kind of page. */
public abstract class Page {
	public String title;
	public BaseObject resources;
	public TreeNode group;
	public BaseObject cropBox;
	public ObjectArray fontArray;
	/**
	 * Starts empty, so getContentBytes gives zero bytes, not null, before anything is set.
	 */
	public byte[] contentBytes = new byte[0];
	public NumberObject length;

	public String getTitle() {
		return title;
	}

	public BaseObject getResources() {
		return resources;
	}

	public TreeNode getGroup() {
		return group;
	}

	public BaseObject getCropBox() {
		return cropBox;
	}

	public ObjectArray getFontArray() {
		return fontArray;
	}

	public byte[] getContentBytes(Document doc) {
		return contentBytes;
	}

	public NumberObject getLength() {
		return length;
	}

	public abstract ContentBase getPageContent(int flate) throws IOException;

	public abstract void setStrokeColor(Paint c, float w);

	public abstract void setFillColor(Paint c, float w);

	public abstract void setStrokePattern(Pattern c, float w);

	public abstract void concatenate(Matrix matrix, float tx, float ty, float flate, float narrow, float wide, float wide2) throws PdfException;

	public abstract Shading getShading();

	public abstract void drawContent(Page content, float left, float bottom, float right, float top, float innerLeft, float innerBottom);
}
