/*
 * Declares no methods; it serves only as a type to implement.
 */
package app.render.page;

public interface PageRendererBase {
}
