/*
 * Formats with a new SimpleDateFormat on each call, in the default locale and time zone.
 * formatSeconds takes epoch seconds and multiplies by 1000 to get the milliseconds Date expects.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {


    public static String format(Date date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

    public static String formatSeconds(Long seconds) {
        Date date = new Date(seconds * 1000);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }


}
