package app.cache.history;

/**
 * Number literals of the expression engine beyond plain decimals: a radix letter after the digits
 * (B binary, O octal, D decimal, H hexadecimal), and the named-constant characters that multiply implicitly.
 */
public class NumberLiterals {

    public static boolean isRadixLetter(char c) {
        return c == 'B' || c == 'O' || c == 'D' || c == 'H';
    }

    /** The one-character names of ExpressionEngine.Token.symbols(). */
    public static boolean isConstantChar(char c) {
        return ExpressionEngine.Token.symbols().containsKey(String.valueOf(c));
    }

    /** Parses "1010B", "17O", "12D" or "FFH"; throws NumberFormatException otherwise. */
    public static double parseValue(String text) {
        String t = text.trim();
        if (t.length() < 2 || !isRadixLetter(t.charAt(t.length() - 1))) {
            throw new NumberFormatException(text);
        }
        char r = t.charAt(t.length() - 1);
        int radix = r == 'B' ? 2 : r == 'O' ? 8 : r == 'D' ? 10 : 16;
        return Long.parseLong(t.substring(0, t.length() - 1), radix);
    }
}
