/*
 * Turns a page into a form stream dictionary, copying the page's resources, title, optional group
 * and crop box, its font array or a shared matrix, and its content bytes.
 */
package app.render.page;

public class ContentStream extends StreamObject {
	static {
		new NumberObject(0);
	}
	/**
	 * One shared instance is stored under INDEX in every stream this constructor builds.
	 */
	public final static NumberObject INDEX = new NumberObject(1);
	public final static RawObject IDENTITY_MATRIX = new RawObject("[1 0 0 1 0 0]");
	public ContentStream(Page page, int type) {
		super();
		this.put(NameKey.SUBTYPE, NameKey.FORM);
		this.put(NameKey.TYPE, NameKey.NORMAL);
		this.put(NameKey.RESOURCE_DICT, page.getResources());
		this.put(NameKey.TITLE, new TextString(page.getTitle()));
		this.put(NameKey.INDEX, INDEX);
		if (page.getGroup() != null)
			this.put(NameKey.FONT, page.getGroup().toObject());
		if (page.getCropBox() != null)
			this.put(NameKey.CROP, page.getCropBox());
		ObjectArray a = page.getFontArray();
		// Without a font array, every such stream points at the same shared IDENTITY_MATRIX constant.
		if (a == null)
			this.put(NameKey.CONTENTS, IDENTITY_MATRIX);
		else
			this.put(NameKey.CONTENTS, a);
		// contentBytes must be filled before LENGTH is set, because LENGTH is its byte count; for
		// example, 120 content bytes give a LENGTH of 120.
		contentBytes = page.getContentBytes(null);
		this.put(NameKey.LENGTH, new NumberObject(contentBytes.length));
		if (page.getLength() != null)
			addFilter(page.getLength());
		setIndex(type);
	}
}
