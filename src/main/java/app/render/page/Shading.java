/*
 * Empty class that Page.getShading returns as its result type.
 */
package app.render.page;

public class Shading {
}
