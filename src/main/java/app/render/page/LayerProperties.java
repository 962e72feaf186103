/*
 * Holds a layer's index, name and type as content, starting at index 0 with no name and the
 * LAYER_PROPERTIES type; the copy constructor copies all three.
 */
package app.render.page;

public class LayerProperties extends ContentBase {
	public int index;
	public String name;
	public LayerProperties() {
		super();
		this.index = 0;
		this.name = null;
		type = NameKey.LAYER_PROPERTIES;
	}

	public String getName() {
		 return name;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public NameKey getType() {
		return type;
	}

	@Override
	public void setType(NameKey type) {
		this.type = type;
	}

	public LayerProperties(LayerProperties other) {
		super(other);
		type = other.type;
		index = other.index;
		name = other.getName();
	}
}
