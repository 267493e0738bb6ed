/*
 * Builds a start intent for a target screen class, from either a Context or a Fragment, and
 * launches it. A caller-supplied intent carries its extras and gets its class set on it directly,
 * not on a copy.
 */
package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Starts a screen, taking the extras from the given intent.
 */
public class XHActivityUtil {

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivity(Context context, Class<?> cls, Intent intent) {
        Intent start = intent == null ? new Intent() : intent;
        start.setClass(context, cls);
        // A start from a context that is not an Activity, such as the application, needs a new
        // task, or Android refuses it.
        if (!(context instanceof Activity)) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(start);
    }

    public static void startActivity(Fragment fragment, Class<?> cls) {
        startActivity(fragment, cls, null);
    }

    public static void startActivity(Fragment fragment, Class<?> cls, Intent intent) {
        Intent start = intent == null ? new Intent() : intent;
        start.setClass(fragment.requireContext(), cls);
        fragment.startActivity(start);
    }
}
