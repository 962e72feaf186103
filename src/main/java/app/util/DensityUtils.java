/*
 * Converts dp and sp to pixels with TypedValue.applyDimension, using a Context's display metrics
 * in dp2px and Resources.getSystem() metrics in dp and sp2px.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/** dp and sp to pixels. */
public final class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // The cast truncates: at density 1.5, 3 dp is 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }
}
