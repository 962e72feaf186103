/*
 * Has no fields or methods; it exists only as a type.
 */
package app.render.page;

public class RenderContext {
}
