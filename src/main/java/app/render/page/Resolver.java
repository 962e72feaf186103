package app.render.page;

import java.util.HashMap;
import java.util.Map;

public class Resolver {
	/** A names dictionary mapping each key to its reference; null when there is none. */
	public static Dictionary resolve(HashMap<Integer, IndirectObject> refs, Document doc) {
		if (refs.isEmpty())
			return null;
		Dictionary names = new Dictionary();
		for (Map.Entry<Integer, IndirectObject> e : refs.entrySet())
			names.put(new NameKey(String.valueOf(e.getKey())), e.getValue());
		return names;
	}
}
