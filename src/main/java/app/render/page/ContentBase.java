/*
 * The copy constructor takes over the other's entries, sharing their values, and its type.
 */
package app.render.page;

/** A content dictionary with a type. */
public class ContentBase extends Dictionary {
	protected NameKey type;

	public ContentBase() {
	}

	public ContentBase(ContentBase other) {
		add(other);
		type = other.type;
	}

	public NameKey getType() {
		return type;
	}

	public void setType(NameKey type) {
		this.type = type;
	}
}
