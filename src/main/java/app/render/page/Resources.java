/*
 * Holds only ResourceHolder, an interface that looks up a resource by name.
 */
package app.render.page;

public class Resources {
	public interface ResourceHolder {
		BaseObject getResource(NameKey name);
	}
}
