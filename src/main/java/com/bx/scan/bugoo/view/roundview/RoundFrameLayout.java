/*
 * Gives each FrameLayout one RoundTextDelegate, built from the view and its XML attributes in the
 * three-argument constructor, which the other two chain to. getDelegate returns that same
 * instance.
 */
package com.bx.scan.bugoo.view.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.widget.round.RoundTextDelegate;

/** A frame layout whose rounded, pressable background comes from its RoundTextView attributes. */
public class RoundFrameLayout extends FrameLayout {
    private final RoundTextDelegate delegate;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // updateBackground runs right after the delegate is made, so the background is in place
        // from construction on.
        delegate = new RoundTextDelegate(this, context, attrs);
        delegate.updateBackground();
    }

    public RoundTextDelegate getDelegate() {
        return delegate;
    }
}
