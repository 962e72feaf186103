/*
 * Empty class; Page.setStrokePattern takes it as its pattern argument.
 */
package app.render.page;

public class Pattern {
}
