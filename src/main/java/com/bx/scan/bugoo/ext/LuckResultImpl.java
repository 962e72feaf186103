/*
 * Static hooks in which init does nothing and the listener factory returns null without running
 * the given runnables.
 */
package com.bx.scan.bugoo.ext;

import android.content.Context;

public class LuckResultImpl {

    public static void init(Context context,Object mPConfig) {

    }

    public static Object createClassifyListener(Runnable... runnables) {
        return null;
    }
}
