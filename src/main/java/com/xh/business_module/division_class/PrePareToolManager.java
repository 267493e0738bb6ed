package com.xh.business_module.division_class;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Ties the teacher's task screens to the prepare tool: it keeps which task the teacher side
 * shows and whether it is synced to the class, closes a screen whose task the tool has since
 * synced or unsynced, and tells the desktop when sync was left.
 */
public class PrePareToolManager {

    public interface OnActiveListener {
        /** isActive: the teacher left sync himself. */
        void onActive(boolean isActive);
    }

    private static OnActiveListener activeListener;
    private static final PrePareToolAction.PrePareToolTaskModule teacherState = new PrePareToolAction.PrePareToolTaskModule();

    public static void setActiveListener(OnActiveListener listener) {
        activeListener = listener;
    }

    public static void activeExitSyn(boolean isActive) {
        if (activeListener != null) {
            activeListener.onActive(isActive);
        }
    }

    /** Records the task the teacher side shows and whether it is synced. */
    public static synchronized void prepareSynStatus(String taskId, boolean isSyn) {
        teacherState.setTaskId(taskId);
        teacherState.setSyn(isSyn);
    }

    /** The teacher side no longer shows the task (it was opened again from the prepare page). */
    public static synchronized void prepareSynFinish(String taskId) {
        if (TextUtils.equals(taskId, teacherState.getTaskId())) {
            teacherState.reset();
        }
    }

    /** The prepare tool changed the class sync (module): the screen of taskId closes unless it shows that state. */
    public static synchronized void classSynFinish(Activity activity, PrePareToolAction.PrePareToolTaskModule module, String taskId) {
        boolean same = TextUtils.equals(taskId, module.getTaskId()) && TextUtils.equals(taskId, teacherState.getTaskId())
                && module.isSyn() == teacherState.isSyn();
        if (!same && activity != null) {
            activity.finish();
        }
    }
}
