package app.render.page;

/** Object text kept as written, e.g. "[1 0 0 1 0 0]". */
public class RawObject extends BaseObject {
	public final String text;

	public RawObject(String text) {
		this.text = text;
	}
}
