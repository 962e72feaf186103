package app.render.page;

public class Combiner {
	/** A copy of the dictionary obj (followed when a reference) to merge into; null when obj is no dictionary. */
	public static BaseObject combine(BaseObject obj, Dictionary owner) {
		if (obj instanceof IndirectObject)
			obj = ((IndirectObject) obj).object;
		if (!(obj instanceof Dictionary))
			return null;
		Dictionary copy = new Dictionary();
		copy.add((Dictionary) obj);
		return copy;
	}
}
