/*
 * Declares one callback, onCopied, which receives a Dictionary.
 */
package app.render.page;

public interface Listener {
	void onCopied(Dictionary copy);
}
