/*
 * Loads PDF bytes with openpdf and exposes a page's content stream and resources in this package's
 * object model. getPageContent wraps the page's content bytes in a StreamObject with a matching
 * Length entry. getResources converts the page's Resources entry recursively through convert,
 * which caches arrays and dictionaries by identity.
 */
package app.render.page;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfString;
import java.io.IOException;
import java.util.IdentityHashMap;

/** Reads an existing PDF with openpdf and gives its pages' content and resources in this object model. */
public class PdfReader {
	public final com.lowagie.text.pdf.PdfReader reader;
	/**
	 * Arrays and dictionaries are registered before their children are converted, so an object
	 * reached twice or through a cycle gives the same instance instead of looping.
	 */
	private final IdentityHashMap<PdfObject, BaseObject> converted = new IdentityHashMap<>();

	public PdfReader(byte[] pdf) throws IOException {
		reader = new com.lowagie.text.pdf.PdfReader(pdf);
	}

	public ContentBase getPageContent(int page, int flate) throws IOException {
		StreamObject content = new StreamObject();
		content.contentBytes = reader.getPageContent(page);
		content.put(NameKey.LENGTH, new NumberObject(content.contentBytes.length));
		content.setIndex(flate);
		return content;
	}

	public BaseObject getResources(int page) {
		return convert(reader.getPageN(page).get(PdfName.RESOURCES));
	}

	private BaseObject convert(PdfObject o) {
		// References are resolved here, so the result holds the referred objects themselves and
		// never an IndirectObject.
		o = com.lowagie.text.pdf.PdfReader.getPdfObject(o);
		if (o == null)
			return null;
		if (converted.containsKey(o))
			return converted.get(o);
		if (o.isName())
			return new NameKey(PdfName.decodeName(o.toString()));
		if (o.isNumber())
			return new NumberObject(((PdfNumber) o).doubleValue());
		if (o.isString())
			return new TextString(((PdfString) o).toUnicodeString());
		if (o.isArray()) {
			ObjectArray array = new ObjectArray();
			converted.put(o, array);
			for (PdfObject item : ((PdfArray) o).getElements())
				array.add(convert(item));
			return array;
		}
		if (o.isDictionary() || o.isStream()) {
			Dictionary dict = new Dictionary();
			converted.put(o, dict);
			PdfDictionary pd = (PdfDictionary) o;
			for (PdfName key : pd.getKeys())
				dict.put((NameKey) convert(key), convert(pd.get(key)));
			return dict;
		}
		// Kinds not matched above, such as booleans, keep their written text.
		return new RawObject(o.toString());
	}
}
