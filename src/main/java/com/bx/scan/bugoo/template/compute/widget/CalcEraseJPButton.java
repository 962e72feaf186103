/*
 * A text view that works as a press-and-hold erase key. A touch down calls the listener once at
 * once; if the finger stays down for 750 ms, it gives long-press haptic feedback and then calls
 * the listener again every 100 ms until release or cancel. onTouchEvent and the two delayed
 * runnables share the touching flag, and release also removes the pending repeat. Nothing is
 * posted unless a listener is set before the touch down.
 */
package com.bx.scan.bugoo.template.compute.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class CalcEraseJPButton extends AppCompatTextView {

    /**
     * Bound to the looper of the thread that builds the view; it runs both delayed runnables.
     */
    public final Handler handler = new Handler();
    /**
     * True from touch down until release or cancel; the delayed runnables check it, so a press
     * shorter than 750 ms gets no repeat and no haptic.
     */
    public boolean touching;
    @Nullable
    public OnEraseListener eraseListener;

    public CalcEraseJPButton(Context context) {
        this(context, null);
    }

    public CalcEraseJPButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalcEraseJPButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps the default pressed and click handling; its result is returned only for other
        // actions such as moves.
        boolean result = super.onTouchEvent(event);
        // A cancel (a parent took over the gesture) ends the hold like a release.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (eraseListener != null) {
                handler.removeCallbacks(repeatRunnable);
            }
            touching = false;
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            if (eraseListener != null) {
                // Example: down at 0 erases, then erases at 750, 850 and 950; a release at 1000
                // removes the one posted for 1050, giving four calls.
                handler.postDelayed(repeatRunnable, 750);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (touching) {
                            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        }
                    }
                }, 750);
                eraseListener.onErase();
            }
            return true;
        }
        return result;
    }

    public void setOnEraseListener(@Nullable OnEraseListener listener) {
        this.eraseListener = listener;
    }

    // Repeats the erase while the button is held down
    public final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks the listener again because it can be cleared mid-hold; when either check
            // fails, the chain stops posting itself.
            if (eraseListener != null && touching) {
                eraseListener.onErase();
                handler.postDelayed(repeatRunnable, 100);
            }
        }
    };

    public interface OnEraseListener {

        void onErase();

    }

}
