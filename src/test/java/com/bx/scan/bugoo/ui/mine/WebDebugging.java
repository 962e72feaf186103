/*
 * Records in a static field the last value passed to WebView.setWebContentsDebuggingEnabled, so a
 * test that installs this shadow can assert on it.
 */
package com.bx.scan.bugoo.ui.mine;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView drops the content-debugging switch; this keeps it. */
@Implements(WebView.class)
public class WebDebugging extends ShadowWebView {
    public static boolean enabled;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean on) {
        enabled = on;
    }
}
