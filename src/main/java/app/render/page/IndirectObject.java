package app.render.page;

/** A reference to the object stored under a number in a document. */
public class IndirectObject extends BaseObject {
	public final int number;
	public BaseObject object;

	public IndirectObject(int number, BaseObject object) {
		this.number = number;
		this.object = object;
	}

	@Override
	public boolean isIndirect() {
		return true;
	}
}
