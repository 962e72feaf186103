package app.render.page;

import java.util.LinkedHashMap;

/** Name-keyed entries, kept in the order they were put. */
public class Dictionary extends BaseObject {
	public final LinkedHashMap<NameKey, BaseObject> entries = new LinkedHashMap<>();

	public Dictionary() {
	}

	public Dictionary(NameKey type) {
		put(NameKey.TYPE, type);
	}

	public void put(NameKey key, BaseObject value) {
		entries.put(key, value);
	}

	public BaseObject getObject(NameKey key) {
		return entries.get(key);
	}

	public boolean containsKey(NameKey key) {
		return entries.containsKey(key);
	}

	/** The entry as a dictionary, following a reference; null when it is none. */
	public Dictionary getDictionary(NameKey key) {
		BaseObject o = getObject(key);
		if (o instanceof IndirectObject)
			o = ((IndirectObject) o).object;
		return o instanceof Dictionary ? (Dictionary) o : null;
	}

	/** Puts all entries of other into this one. */
	public void add(Dictionary other) {
		entries.putAll(other.entries);
	}
}
