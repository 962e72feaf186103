/*
 * Builds a lowercase key by replacing each character with CharLookup.toPinyin's result and joining
 * them.
 */
package app.calc.ui;

import app.lookup.core.table.CharLookup;

public class PinyinKey {

    public static String normalize(String str) {
        StringBuilder builder = new StringBuilder();
        for (char c : str.toCharArray()) {
            builder.append(CharLookup.toPinyin(c));
        }
        return builder.toString().toLowerCase();
    }
}
