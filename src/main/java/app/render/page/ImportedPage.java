/*
 * Wraps one page of a PdfReader, chosen by pageNumber, and fetches that page's content and
 * resources from the reader on each call. The six other overrides, for colours, patterns, shading,
 * matrix concatenation and drawing, all fail through throwUnsupported, so the page can be read but
 * never drawn on. The dirty flag is public, and here it is only read and cleared.
 */
package app.render.page;

import app.render.doc.Matrix;
import app.render.doc.PdfException;
import app.render.doc.i18n.Messages;
import java.io.IOException;

public class ImportedPage extends Page {
    public boolean dirty = false;
    /**
     * Both reader and pageNumber must be set before getPageContent or getResources, because both
     * methods dereference reader.
     */
    public PdfReader reader;
    public int pageNumber;

    @Override
    public ContentBase getPageContent(int flate) throws IOException {
        // The flate argument is passed on unchanged together with pageNumber.
        return this.reader.getPageContent(this.pageNumber, flate);
    }

    @Override
    public void setStrokeColor(Paint c, float w) {
        throwUnsupported();
        // Never reached, since throwUnsupported always throws.
        throw null;
    }

    @Override
    public void setFillColor(Paint c, float w) {
        throwUnsupported();
        throw null;
    }

    @Override
    public void setStrokePattern(Pattern c, float w) {
        throwUnsupported();
        throw null;
    }

    public PdfReader getReader() {
        return this.reader;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void resetDirty() {
        this.dirty = false;
    }

    // Imported pages are read-only; every content operation ends here.
    public void throwUnsupported() {
        // The unchecked exception means the overriding methods need no throws clause of their own.
        throw new RuntimeException(Messages.getMessage("content.can.not.be.added.to.a.pdfimportedpage"));
    }

    @Override
    public BaseObject getResources() {
        return this.reader.getResources(this.pageNumber);
    }

    @Override
    public void concatenate(Matrix matrix, float tx, float ty, float flate, float narrow, float wide, float wide2) throws PdfException {
        // PdfException is declared, but the failure is the RuntimeException from throwUnsupported.
        throwUnsupported();
        throw null;
    }

    @Override
    public Shading getShading() {
        throwUnsupported();
        // Never reached; ending in a throw lets the method declare a Shading result without
        // returning one.
        throw null;
    }

    @Override
    public void drawContent(Page content, float left, float bottom, float right, float top, float innerLeft, float innerBottom) {
        throwUnsupported();
        throw null;
    }
}
