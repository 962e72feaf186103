package app.render.doc.i18n;

import com.lowagie.text.error_messages.MessageLocalization;

/** Message texts by key, from openpdf's message tables. */
public final class Messages {
	public static String getMessage(String key) {
		return MessageLocalization.getComposedMessage(key);
	}
}
