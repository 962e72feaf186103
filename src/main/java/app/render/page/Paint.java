/*
 * Has no fields or methods; Page's colour setters take it as a type.
 */
package app.render.page;

public class Paint {
}
