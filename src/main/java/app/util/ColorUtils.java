/*
 * Parses a color string with Color.parseColor and returns 0, which is transparent black, when
 * parsing throws.
 */
package app.util;

import android.graphics.Color;

public class ColorUtils {

    public static int parseColor(String colorString) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            return 0;
        }
    }

}
