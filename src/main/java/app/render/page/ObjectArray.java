/*
 * An ordered list of objects with index access; indexes follow ArrayList, so one outside 0 to
 * size() - 1 throws.
 */
package app.render.page;

import java.util.ArrayList;

public class ObjectArray extends BaseObject {
	public final ArrayList<BaseObject> items = new ArrayList<>();

	@Override
	public boolean isArray() {
		return true;
	}

	public void add(BaseObject item) {
		items.add(item);
	}

	public int size() {
		return items.size();
	}

	public BaseObject getItem(int i) {
		return items.get(i);
	}

	public void set(int i, BaseObject item) {
		items.set(i, item);
	}

	/** The item as a dictionary, following a reference; null when it is none. */
	public Dictionary getDict(int i) {
		BaseObject o = getItem(i);
		// Only one reference is followed: a reference to a reference gives null.
		if (o instanceof IndirectObject)
			o = ((IndirectObject) o).object;
		return o instanceof Dictionary ? (Dictionary) o : null;
	}
}
