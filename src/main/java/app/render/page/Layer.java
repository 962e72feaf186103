/*
 * Models a layer node that, when prepared, writes references to its parent and children and a
 * resource dictionary merged from all its pages through mergeInto, which combines the NAME, FORM,
 * BBOX and MASK sub-dictionaries.
 */
package app.render.page;

import java.util.ArrayList;

public class Layer extends TreeNode {
	public static NameKey[] KEYS;
	public ArrayList<Layer> children;
	public Layer parent;

	static {
		KEYS = new NameKey[] { NameKey.NAME, NameKey.FORM, NameKey.BBOX, NameKey.MASK };
	}

	public Layer(Document doc) {
		super(doc, null);
		this.enabled = true;
		this.locked = false;
		this.blendMode = NameKey.NORMAL;
	}
	
	public static TreeNode copy(TreeNode src) {
		TreeNode dest;
		if (src.isLayerable()) {
			// The copy gets the same parent and the same children list object as the source, so
			// changes through either node show in both.
			dest = new Layer(src.document);
			((Layer)dest).parent = ((Layer)src).parent;
			((Layer)dest).children = ((Layer)src).children;
		}
		else
			dest = new TreeNode(src.document, null);
		dest.copyFrom(src);
		dest.enabled = src.enabled;
		dest.locked = src.locked;
		dest.pages = src.pages;
		return dest;
	}

	public static void mergeInto(Dictionary ref, Dictionary dict) {
		mergeInto(ref, dict, null);
	}
	
	public static void mergeInto(Dictionary ref, Dictionary dict, Listener l) {
		for (int i = 0; i < KEYS.length; i++) {
			NameKey key = KEYS[i];
			Dictionary src = dict.getDictionary(key);
			if (src != null) {
				// Existing entries under the key are run through Combiner first, and a null result
				// starts a fresh dictionary; src's entries are then added on top.
				Dictionary dest = (Dictionary) Combiner.combine(ref.getObject(key), ref);
				if (dest == null)
					dest = new Dictionary();
				dest.add(src);
				ref.put(key, dest);
				if (l != null)
					l.onCopied(dest);
			}
		}
	}
	
	@Override
	public void prepare() {
		dirty = true;
		if (parent != null)
			put(NameKey.PARENT_REF, parent.getOutput());
		if (children != null) {
			ObjectArray childRefs = new ObjectArray();
			for (int i = 0; i < children.size(); i++)
				childRefs.add(children.get(i).getOutput());
			put(NameKey.CHILDREN, childRefs);
		}
		// Without pages no RESOURCES entry is written, though the parent and child references
		// already have been.
		if (pages == null)
			return;
		Dictionary dict = new Dictionary();
		for (Page page : pages)
			mergeInto(dict, (Dictionary) page.getResources());
		put(NameKey.RESOURCES, dict);
	}

	public ArrayList<Layer> getChildren() {
		return children;
	}

	public Layer getParent() {
		return parent;
	}
}
