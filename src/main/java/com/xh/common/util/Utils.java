package com.xh.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.xh.common.base.XHApplication;
import com.xh.xhcore.common.util.XHAppUtil;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App-wide helpers: the application context and its resources, the main-thread handler and the
 * background executor.
 */
public class Utils {
    public static final Handler sHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService mostExecutor = Executors.newCachedThreadPool();

    public static Context getContext() {
        return XHApplication.getInstance();
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    /** Without formatArgs the string as it is (callers may format it themselves). */
    public static String getString(int stringRes, Object... formatArgs) {
        return formatArgs.length == 0 ? getContext().getString(stringRes) : getContext().getString(stringRes, formatArgs);
    }

    /** A dimension resource in whole pixels. */
    public static int getDimension(int dimenRes) {
        return (int) getContext().getResources().getDimension(dimenRes);
    }

    public static int getPixelsFromDp(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static int getAppVersionCode() {
        return XHAppUtil.getVersionCode();
    }
}
