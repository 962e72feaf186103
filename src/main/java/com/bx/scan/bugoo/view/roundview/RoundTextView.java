/*
 * Gives each TextView one RoundTextDelegate, made from the view and its XML attributes in the
 * three-argument constructor, which the other two chain to with null attrs and style 0.
 * getDelegate exposes it.
 */
package com.bx.scan.bugoo.view.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.widget.round.RoundTextDelegate;

/** A text view whose rounded, pressable background comes from its RoundTextView attributes. */
public class RoundTextView extends TextView {
    private final RoundTextDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The delegate's background is applied during construction, so no later call is needed to
        // show it.
        delegate = new RoundTextDelegate(this, context, attrs);
        delegate.updateBackground();
    }

    public RoundTextDelegate getDelegate() {
        return delegate;
    }
}
