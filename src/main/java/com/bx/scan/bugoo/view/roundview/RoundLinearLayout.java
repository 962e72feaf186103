/*
 * Gives each LinearLayout one RoundTextDelegate, built from the view and its XML attributes in the
 * three-argument constructor, which both shorter constructors reach through this(...). getDelegate
 * returns that instance.
 */
package com.bx.scan.bugoo.view.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.widget.round.RoundTextDelegate;

/** A linear layout whose rounded, pressable background comes from its RoundTextView attributes. */
public class RoundLinearLayout extends LinearLayout {
    private final RoundTextDelegate delegate;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The delegate is created and applied at once, so the rounded background exists before any
        // caller uses getDelegate.
        delegate = new RoundTextDelegate(this, context, attrs);
        delegate.updateBackground();
    }

    public RoundTextDelegate getDelegate() {
        return delegate;
    }
}
