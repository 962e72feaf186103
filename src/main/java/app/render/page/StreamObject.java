package app.render.page;

/** A dictionary with a stream of bytes. */
public class StreamObject extends ContentBase {
	protected byte[] contentBytes = new byte[0];
	protected int index;

	/** Adds a filter to the stream's Filter list. */
	public void addFilter(BaseObject filter) {
		BaseObject f = getObject(NameKey.FILTER);
		ObjectArray filters = f instanceof ObjectArray ? (ObjectArray) f : new ObjectArray();
		filters.add(filter);
		put(NameKey.FILTER, filters);
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
