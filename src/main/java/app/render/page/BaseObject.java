package app.render.page;

/** Base of the document object model: dictionaries, arrays, names, numbers, strings, references. */
public class BaseObject {
	public boolean isArray() {
		return false;
	}

	public boolean isIndirect() {
		return false;
	}
}
