package app.calc.ui;

import app.text.CharMapper;

public class CardTypeItem {

    /**
     * Maps each character, then lowercases using the default locale.
     */
    public static String normalize(String str) {
        StringBuilder builder = new StringBuilder();
        for (char c : str.toCharArray()) {
            builder.append(CharMapper.mapChar(c));
        }
        return builder.toString().toLowerCase();
    }
}
