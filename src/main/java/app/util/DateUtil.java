/*
 * Static helpers that turn epoch milliseconds into text with SimpleDateFormat in the default time
 * zone and locale. Each call builds its own formatter, so the methods share no state and can be
 * called in any order.
 */
package app.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {
    /**
     * A null time throws NullPointerException when it is unboxed for the Date constructor; for
     * example, 0 gives "1970-01-01" in a UTC zone.
     */
    public static String formatDate(Long time) {
        java.util.Date date = new java.util.Date(time);
        java.util.GregorianCalendar dateCalendar = new java.util.GregorianCalendar();
        dateCalendar.setTime(date);
 
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(dateCalendar.getTime());
    }

    /**
     * num must parse as a decimal long, or Long.valueOf throws NumberFormatException; a bad
     * pattern makes the formatter constructor throw.
     */
    public static String formatMillis(String num, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);

        Long time = Long.valueOf(num);
        java.util.Date date = new java.util.Date(time);
        return formatter.format(date);
    }

    public static String formatDateTime(Long time) {
        java.util.Date date = new java.util.Date(time);
        java.util.GregorianCalendar dateCalendar = new java.util.GregorianCalendar();
        dateCalendar.setTime(date);
 
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(dateCalendar.getTime());
    }

    /**
     * lastModified returns 0 for a missing or unreadable file, which prints as the epoch start.
     */
    public static String formatFileTime(File f) {
        Calendar cal = Calendar.getInstance();
        long time = f.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }


}
