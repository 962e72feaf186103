package app.util;

public class NumberUtils {

    /** True when the text parses as a number. */
    public static boolean isValidNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** True for a calculator result that is no number, such as "表达式错误"; grouping commas are allowed. */
    public static boolean isError(String text) {
        return !isValidNumber(text.replace(",", ""));
    }

    /**
     * Null or unparseable text gives 0, so 0 cannot be told apart from a failure.
     */
    public static double toDouble(String text) {
        try {
            return Double.valueOf(text);
        } catch (Exception e) {
            return 0D;
        }
    }

}
