package com.xh.business_module.desktophelper;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.common.util.ContextMessage;

import java.util.ArrayList;

/**
 * Which screens keep the students in sync with the teacher, and the task being synced. The
 * socket layer sends ACTION_RECOVER with the reconnected students' ids (CSV) so the open sync
 * tools can send their state again.
 */
public class KeepSyncManager {
    public static final String ACTION_RECOVER = "keep_sync_recover_action";

    private static volatile String sSynTaskId;
    private final ArrayList<String> syncClass = new ArrayList<>();

    private static class Holder {
        private static final KeepSyncManager INSTANCE = new KeepSyncManager();
    }

    public static KeepSyncManager getInstance() {
        return Holder.INSTANCE;
    }

    private KeepSyncManager() {
    }

    /**
     * Simple class names of the screens that sync to the students.
     */
    public synchronized void setSyncActivityNames(String... names) {
        syncClass.clear();
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                syncClass.add(name);
            }
        }
    }

    public synchronized ArrayList<String> getSyncClass() {
        return new ArrayList<>(syncClass);
    }

    /**
     * Called when a screen comes to the front: the synced task ends once the top screen is no
     * sync screen.
     */
    public synchronized void resetKeepSync() {
        Activity top = ContextMessage.getTopActivity();
        if (top == null || !syncClass.contains(top.getClass().getSimpleName())) {
            setSynTaskInfo(0, null);
        }
    }

    public boolean isSyn() {
        return sSynTaskId != null;
    }

    /**
     * type is the sync tool (11 micro-lesson); a null taskId ends the sync.
     */
    public static void setSynTaskInfo(int type, String taskId) {
        sSynTaskId = taskId;
    }

    /** The task being synced, null when none. */
    public static String getSynTaskId() {
        return sSynTaskId;
    }

    public static boolean isRecoverAction(String action) {
        return ACTION_RECOVER.equals(action);
    }

    public static String getRecoverActionUserIds(Object data) {
        return data == null ? null : String.valueOf(data);
    }
}
