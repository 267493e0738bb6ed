/*
 * Static toasts on the application context; each call ends in show, which hands the toast to
 * ViewHandler.runOnMain, and the Safe variants call the plain ones.
 */
package com.xh.common.util;

import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts on the application context; every method may be called from any thread.
 */
public class ToastUtils {

    public static void showShort(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public static void showShort(int stringRes) {
        // The string resource is resolved here, on the calling thread, before show.
        showShort(Utils.getString(stringRes));
    }

    public static void showLong(CharSequence msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    public static void showShortSafe(CharSequence msg) {
        showShort(msg);
    }

    public static void showLongSafe(CharSequence msg) {
        showLong(msg);
    }

    public static void showBottomShort(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT, true);
    }

    private static void show(CharSequence msg, int duration, boolean bottom) {
        ViewHandler.runOnMain(() -> {
            Toast toast = Toast.makeText(Utils.getContext(), msg, duration);
            if (bottom) {
                // Bottom toasts sit centered horizontally, 48 dp above the bottom edge, converted
                // to pixels.
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Utils.getPixelsFromDp(48));
            }
            toast.show();
        });
    }
}
