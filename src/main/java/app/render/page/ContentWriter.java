/*
 * Declares a single callback that writes a content stream into a render context, starting at a
 * given index.
 */
package app.render.page;

public interface ContentWriter extends PageRendererBase {
    void writeContent(RenderContext renderContext, ContentStream contentStream, int startIndex);
}
