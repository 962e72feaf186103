package app.util;

public class NumberUtils {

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
