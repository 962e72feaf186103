package app.render.page;

/** The result of writing an object to a document: the reference it was written under. */
public class SerialWriter {
	private final IndirectObject ref;

	public SerialWriter(IndirectObject ref) {
		this.ref = ref;
	}

	public IndirectObject getRef() {
		return ref;
	}
}
