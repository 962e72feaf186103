/*
 * Builds a view's background from styled attributes: rounded, optionally stroked and dashed shapes
 * with either a solid fill or a left-to-right gradient, plus a separate look for the pressed
 * state. The constructor only reads the attributes into public fields and builds no background, so
 * the owning view must call updateBackground once. updateBackground turns the fields into
 * drawables, and any later change to a field shows only after another updateBackground call, which
 * the two setters make. Integer.MAX_VALUE marks every pressed colour and the pressed text colour
 * as not given. In the state-list paths, each pressed value falls back to its normal counterpart
 * when unset. The two GradientDrawable fields and the radii array are reused and rewritten on each
 * rebuild.
 */
package app.widget.round;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bx.scan.bugoo.R;

public class RoundTextDelegate {

    /**
     * Gradient end points. A gradient is drawn only when both are non-zero, so a fully transparent
     * colour (0) counts as no gradient.
     */
    public int gradientStartColor;
    public int gradientEndColor;
    public int pressedGradientStartColor;
    public int pressedGradientEndColor;

    public int cornerRadius;
    public int dashWidth;
    public int dashGap;
    public int strokeWidth;
    public int strokeColor;
    public int backgroundColor;
    public int pressedBackgroundColor;
    public int pressedStrokeColor;
    public int textPressedColor;
    public boolean selected;
    public int cornerTopLeft;
    public int cornerTopRight;
    public int cornerBottomLeft;
    public int cornerBottomRight;
    public boolean clickable;
    public boolean rippleEnabled;

    /**
     * Each updateBackground mutates these same instances rather than creating new ones.
     * pressedDrawable is placed in a state list only when some pressed value is set.
     */
    public GradientDrawable normalDrawable = new GradientDrawable();
    public GradientDrawable pressedDrawable = new GradientDrawable();

    public View view;
    public Context context;
    /**
     * Scratch buffer of x/y radius pairs in the order top-left, top-right, bottom-right,
     * bottom-left, overwritten by applyGradient and applySolid.
     */
    public float[] cornerRadii = new float[8];

    public RoundTextDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;
        readAttributes(context, attrs);
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel; at density 2.75, 10 dp gives 27.5 +
     * 0.5 = 28 px.
     */
    public int dp(float num) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (num * scale + 0.5f);
    }

    public boolean isClickable() {
        return clickable;
    }

    /**
     * Chooses one of three shapes: a gradient state list, a ripple over a solid shape, or a solid
     * state list. With ripple enabled on API 21+, a set gradient still wins and yields a plain
     * state list with no ripple; only the solid case gets a RippleDrawable. The non-pressed entry
     * is always added first, and a pressed entry is added only when a pressed value exists.
     */
    @SuppressLint("ObsoleteSdkInt")
    public void updateBackground() {
        StateListDrawable bg = new StateListDrawable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.rippleEnabled) {
            if (this.gradientStartColor != 0 && this.gradientEndColor != 0) {
                this.applyGradient(this.normalDrawable, this.gradientStartColor, this.gradientEndColor, this.strokeColor);
                bg.addState(new int[]{-android.R.attr.state_pressed}, this.normalDrawable);
                // Because && binds tighter than ||, this reads as (both pressed gradient ends set)
                // or (pressed stroke set). For example, with only pressedStrokeColor given, the
                // pressed shape reuses the normal gradient and swaps just the stroke colour.
                if (this.pressedGradientStartColor != 2147483647 && this.pressedGradientEndColor != 2147483647 || this.pressedStrokeColor != 2147483647) {
                    this.applyGradient(this.pressedDrawable, this.pressedGradientStartColor == 2147483647 ? this.gradientStartColor : this.pressedGradientStartColor, this.pressedGradientEndColor == 2147483647 ? this.gradientEndColor : this.pressedGradientEndColor, this.pressedStrokeColor == 2147483647 ? this.strokeColor : this.pressedStrokeColor);
                    bg.addState(new int[]{android.R.attr.state_pressed}, this.pressedDrawable);
                }

                this.view.setBackground(bg);
            } else {
                this.applySolid(this.normalDrawable, this.backgroundColor, this.strokeColor);
                // The ripple colour list maps pressed, focused and activated to
                // pressedBackgroundColor and every other state to backgroundColor. The solid shape
                // is the content, and no mask is given.
                RippleDrawable rippleDrawable = new RippleDrawable(this.createColorStateList(this.backgroundColor, this.pressedBackgroundColor), this.normalDrawable, null);
                this.view.setBackground(rippleDrawable);
            }
        } else {
            // Below API 21, or with ripple disabled, the same gradient logic runs, but a solid
            // background becomes a two-entry state list instead of a ripple.
            if (this.gradientStartColor != 0 && this.gradientEndColor != 0) {
                this.applyGradient(this.normalDrawable, this.gradientStartColor, this.gradientEndColor, this.strokeColor);
                bg.addState(new int[]{-android.R.attr.state_pressed}, this.normalDrawable);
                if (this.pressedGradientStartColor != 2147483647 && this.pressedGradientEndColor != 2147483647 || this.pressedStrokeColor != 2147483647) {
                    this.applyGradient(this.pressedDrawable, this.pressedGradientStartColor == 2147483647 ? this.gradientStartColor : this.pressedGradientStartColor, this.pressedGradientEndColor == 2147483647 ? this.gradientEndColor : this.pressedGradientEndColor, this.pressedStrokeColor == 2147483647 ? this.strokeColor : this.pressedStrokeColor);
                    bg.addState(new int[]{android.R.attr.state_pressed}, this.pressedDrawable);
                }
            } else {
                this.applySolid(this.normalDrawable, this.backgroundColor, this.strokeColor);
                bg.addState(new int[]{-android.R.attr.state_pressed}, this.normalDrawable);
                // Either a pressed fill or a pressed stroke is enough; the missing one is copied
                // from the normal value. For example, a pressed fill with no pressed stroke gives
                // the pressed fill with the normal stroke.
                if (this.pressedBackgroundColor != 2147483647 || this.pressedStrokeColor != 2147483647) {
                    int backgroundColor = this.pressedBackgroundColor == 2147483647 ? this.backgroundColor : this.pressedBackgroundColor;
                    int strokeColor = this.pressedStrokeColor == 2147483647 ? this.strokeColor : this.pressedStrokeColor;
                    this.applySolid(this.pressedDrawable, backgroundColor, strokeColor);
                    bg.addState(new int[]{android.R.attr.state_pressed}, this.pressedDrawable);
                }
            }

            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.view.setBackground(bg);
            } else {
                this.view.setBackgroundDrawable(bg);
            }
        }

        // Only TextViews get a pressed text colour. The non-pressed entry takes the current
        // default text colour, so a text colour set later replaces this selector.
        if (this.view instanceof TextView && this.textPressedColor != 2147483647) {
            ColorStateList csl = ((TextView) this.view).getTextColors();
            ColorStateList selectorTextColor = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_pressed}, new int[]{android.R.attr.state_pressed}}, new int[]{csl.getDefaultColor(), this.textPressedColor});
            ((TextView) this.view).setTextColor(selectorTextColor);
        }

    }

    /**
     * Entries are matched in order and the first match wins. The empty state set matches any
     * state, so it must stay last to act as the default.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final ColorStateList createColorStateList(int normal, int pressed) {
        int[] colors = new int[]{pressed, pressed, pressed, normal};
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_activated}, new int[0]};
        return new ColorStateList(states, colors);
    }

    /**
     * Fills from the start colour to the end colour, left to right. Per-corner radii take over as
     * soon as any corner is positive; e.g. cornerTopLeft 8 with the others 0 gives radii
     * {8,8,0,0,0,0,0,0} and ignores cornerRadius.
     */
    public final void applyGradient(GradientDrawable gradientDrawable, int gradientStartColor, int gradientEndColor, int strokeColor) {
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setColors(new int[]{gradientStartColor, gradientEndColor});
        if (this.cornerTopLeft <= 0 && this.cornerTopRight <= 0 && this.cornerBottomRight <= 0 && this.cornerBottomLeft <= 0) {
            gradientDrawable.setCornerRadius((float) this.cornerRadius);
        } else {
            this.cornerRadii[0] = (float) this.cornerTopLeft;
            this.cornerRadii[1] = (float) this.cornerTopLeft;
            this.cornerRadii[2] = (float) this.cornerTopRight;
            this.cornerRadii[3] = (float) this.cornerTopRight;
            this.cornerRadii[4] = (float) this.cornerBottomRight;
            this.cornerRadii[5] = (float) this.cornerBottomRight;
            this.cornerRadii[6] = (float) this.cornerBottomLeft;
            this.cornerRadii[7] = (float) this.cornerBottomLeft;
            gradientDrawable.setCornerRadii(this.cornerRadii);
        }

        // A strokeWidth of 0 draws no border, and a dashWidth of 0 draws a continuous line instead
        // of dashes.
        gradientDrawable.setStroke(this.strokeWidth, strokeColor, (float) this.dashWidth, (float) this.dashGap);
    }

    /**
     * Follows the same corner and stroke rules as applyGradient, but with a single fill colour.
     */
    public final void applySolid(GradientDrawable gradientDrawable, int backgroundColor, int strokeColor) {
        gradientDrawable.setColor(backgroundColor);
        if (this.cornerTopLeft <= 0 && this.cornerTopRight <= 0 && this.cornerBottomRight <= 0 && this.cornerBottomLeft <= 0) {
            gradientDrawable.setCornerRadius((float) this.cornerRadius);
        } else {
            this.cornerRadii[0] = (float) this.cornerTopLeft;
            this.cornerRadii[1] = (float) this.cornerTopLeft;
            this.cornerRadii[2] = (float) this.cornerTopRight;
            this.cornerRadii[3] = (float) this.cornerTopRight;
            this.cornerRadii[4] = (float) this.cornerBottomRight;
            this.cornerRadii[5] = (float) this.cornerBottomRight;
            this.cornerRadii[6] = (float) this.cornerBottomLeft;
            this.cornerRadii[7] = (float) this.cornerBottomLeft;
            gradientDrawable.setCornerRadii(this.cornerRadii);
        }

        gradientDrawable.setStroke(this.strokeWidth, strokeColor, (float) this.dashWidth, (float) this.dashGap);
    }

    /**
     * Reads attributes by their position in the RoundTextView styleable. Absent colours default to
     * 0 for normal values and to Integer.MAX_VALUE for pressed ones, and rippleEnabled defaults to
     * true. Dimensions come back already in pixels.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        this.backgroundColor = typedArray.getColor(0, 0);
        this.gradientStartColor = typedArray.getColor(5, 0);
        this.gradientEndColor = typedArray.getColor(1, 0);
        this.pressedBackgroundColor = typedArray.getColor(2, 2147483647);
        this.pressedGradientStartColor = typedArray.getColor(4, 2147483647);
        this.pressedGradientEndColor = typedArray.getColor(3, 2147483647);
        this.cornerRadius = typedArray.getDimensionPixelSize(6, 0);
        this.strokeWidth = typedArray.getDimensionPixelSize(18, 0);
        this.strokeColor = typedArray.getColor(14, 0);
        this.pressedStrokeColor = typedArray.getColor(17, 2147483647);
        this.dashGap = typedArray.getDimensionPixelSize(15, 0);
        this.dashWidth = typedArray.getDimensionPixelSize(16, 0);
        this.textPressedColor = typedArray.getColor(19, 2147483647);
        this.selected = typedArray.getBoolean(11, false);
        this.clickable = typedArray.getBoolean(13, false);
        this.cornerTopLeft = typedArray.getDimensionPixelSize(9, 0);
        this.cornerTopRight = typedArray.getDimensionPixelSize(10, 0);
        this.cornerBottomLeft = typedArray.getDimensionPixelSize(7, 0);
        this.cornerBottomRight = typedArray.getDimensionPixelSize(8, 0);
        this.rippleEnabled = typedArray.getBoolean(12, true);
        // Returns the TypedArray to the framework, so every value must be read before this.
        typedArray.recycle();
    }

    /**
     * Rebuilds the whole background, not only the fill, so changes made earlier to other fields
     * also take effect.
     */
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        this.updateBackground();
    }

    /**
     * Takes dp and stores pixels. This has no visible effect while any per-corner radius is
     * positive.
     */
    public void setCornerRadius(int dpSize) {
        this.cornerRadius = this.dp(dpSize);
        this.updateBackground();
    }

    public boolean isSelected() {
        return this.selected;
    }

}
