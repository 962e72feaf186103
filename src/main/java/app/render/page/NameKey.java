/*
 * Represents a name used as a key or value in the dictionary model, compared by its text rather
 * than by instance. The constants are shared instances for the names this package uses. Any
 * NameKey with the same text, such as one built by PdfReader, finds the same map entry.
 */
package app.render.page;

/** A name, used as a dictionary key or value; equal names are equal keys. */
public class NameKey extends BaseObject {
	public static final NameKey TYPE = new NameKey("Type");
	public static final NameKey SUBTYPE = new NameKey("Subtype");
	public static final NameKey FORM = new NameKey("Form");
	public static final NameKey NORMAL = new NameKey("Normal");
	public static final NameKey RESOURCE_DICT = new NameKey("ResourceDict");
	public static final NameKey TITLE = new NameKey("Title");
	public static final NameKey INDEX = new NameKey("Index");
	public static final NameKey FONT = new NameKey("Font");
	public static final NameKey CROP = new NameKey("Crop");
	public static final NameKey CONTENTS = new NameKey("Contents");
	public static final NameKey LENGTH = new NameKey("Length");
	public static final NameKey FILTER = new NameKey("Filter");
	public static final NameKey PROPERTIES = new NameKey("Properties");
	public static final NameKey PARENT = new NameKey("Parent");
	public static final NameKey FLAGS = new NameKey("Flags");
	public static final NameKey MATRIX = new NameKey("Matrix");
	public static final NameKey ORDER = new NameKey("Order");
	public static final NameKey NAME = new NameKey("Name");
	public static final NameKey BBOX = new NameKey("BBox");
	public static final NameKey MASK = new NameKey("Mask");
	public static final NameKey PARENT_REF = new NameKey("ParentRef");
	public static final NameKey CHILDREN = new NameKey("Children");
	public static final NameKey RESOURCES = new NameKey("Resources");
	public static final NameKey RESOURCE_TYPE = new NameKey("ResourceType");
	public static final NameKey RESOURCE_MAP = new NameKey("ResourceMap");
	public static final NameKey ITEMS = new NameKey("Items");
	public static final NameKey ANNOTATION = new NameKey("Annotation");
	public static final NameKey NAMES = new NameKey("Names");
	public static final NameKey LAYER_PROPERTIES = new NameKey("LayerProperties");

	/**
	 * Stored without the leading slash; toString adds it, so TYPE prints as /Type.
	 */
	public final String name;

	public NameKey(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		// Comparing by text lets new NameKey("Type") match NameKey.TYPE; name must not be null, as
		// equals and hashCode call methods on it.
		return o instanceof NameKey && ((NameKey) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		// Agrees with equals, which the LinkedHashMap in Dictionary needs for lookups by an equal
		// but distinct key.
		return name.hashCode();
	}

	@Override
	public String toString() {
		return "/" + name;
	}
}
