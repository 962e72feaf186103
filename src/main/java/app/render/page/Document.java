package app.render.page;

import java.util.ArrayList;

/** The document's objects, each under its number; the root is object 0. */
public class Document {
	public final ArrayList<BaseObject> objects = new ArrayList<>();
	private final IndirectObject root = write(new Dictionary()).getRef();

	public IndirectObject getRoot() {
		return root;
	}

	public SerialWriter write(BaseObject obj) {
		objects.add(obj);
		return new SerialWriter(new IndirectObject(objects.size() - 1, obj));
	}

	/** Stores obj under ref's number. */
	public void register(Dictionary obj, IndirectObject ref) {
		ref.object = obj;
		objects.set(ref.number, obj);
	}
}
