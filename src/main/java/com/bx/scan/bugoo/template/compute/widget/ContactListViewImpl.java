/*
 * Adds nothing to ContactListView; it has only the (Context, AttributeSet) constructor that layout
 * inflation uses.
 */
package com.bx.scan.bugoo.template.compute.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ContactListViewImpl extends ContactListView {

    public ContactListViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
