package app.render.page;

/** An annotation dictionary and the reference it is stored under. */
public class Annotation extends Dictionary {
	public final IndirectObject reference;

	public Annotation(IndirectObject reference) {
		put(NameKey.SUBTYPE, NameKey.ANNOTATION);
		this.reference = reference;
	}

	public IndirectObject getReference() {
		return reference;
	}
}
