/*
 * Shows toasts through the application context held in MyApplication.instance, so callers need no
 * Context of their own; show and showToast both forward to the short variant.
 */
package app.util;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.bx.scan.bugoo.app.MyApplication;

/**
 * Toast 工具
 */
public final class ToastUtil {

    public static void showShort(String message) {
        // MyApplication.instance must be set before any call, or this throws NullPointerException.
        @SuppressLint("ShowToast") Toast toast = Toast.makeText(MyApplication.instance.getContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLong(String message) {
        @SuppressLint("ShowToast") Toast toast = Toast.makeText(MyApplication.instance.getContext(), message, Toast.LENGTH_LONG);
        toast.show();
    }

    /** The names the callers use for a short toast. */
    public static void show(String message) {
        showShort(message);
    }

    public static void showToast(String message) {
        showShort(message);
    }
}
