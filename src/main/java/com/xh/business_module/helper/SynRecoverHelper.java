package com.xh.business_module.helper;

import android.app.Activity;

import com.xh.common.util.ContextMessage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Knows the screens that follow the teacher's sync (set by the desktop that opens them, by simple
 * class name), so that a desktop can tell whether its user is in a sync now and has nothing to
 * recover.
 */
public class SynRecoverHelper {
    private static final Set<String> sSyncActivityNames = new HashSet<>();

    public static synchronized void setSyncActivityNames(String... names) {
        sSyncActivityNames.clear();
        sSyncActivityNames.addAll(Arrays.asList(names));
    }

    /** True while the top screen is one of the sync screens. */
    public static synchronized boolean isSynStatus() {
        Activity top = ContextMessage.getTopActivity();
        return top != null && sSyncActivityNames.contains(top.getClass().getSimpleName());
    }
}
