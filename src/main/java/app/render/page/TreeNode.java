package app.render.page;

import java.util.ArrayList;

/** A node of the document's layer tree: a dictionary with its state and the pages it holds. */
public class TreeNode extends Dictionary {
	public Document document;
	public boolean enabled;
	public boolean locked;
	public boolean dirty;
	public NameKey blendMode;
	public ArrayList<Page> pages;
	private IndirectObject output;

	public TreeNode(Document document, NameKey type) {
		this.document = document;
		if (type != null)
			put(NameKey.TYPE, type);
	}

	public boolean isLayerable() {
		return this instanceof Layer;
	}

	public void copyFrom(TreeNode src) {
		add(src);
		blendMode = src.blendMode;
	}

	public void prepare() {
		dirty = true;
	}

	/** This node's reference, written to the document on first use. */
	public IndirectObject getOutput() {
		if (output == null)
			output = document.write(this).getRef();
		return output;
	}

	public BaseObject toObject() {
		return getOutput();
	}
}
