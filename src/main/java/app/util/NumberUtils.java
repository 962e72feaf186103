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

    /**
     * Null or unparseable text gives 0, so 0 cannot be told apart from a failure.
     */
    public static double toDouble(String client) {
        try {
            return Double.valueOf(client);
        } catch (Exception e) {
            return 0D;
        }
    }

}
