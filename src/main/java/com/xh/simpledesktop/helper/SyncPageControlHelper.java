package com.xh.simpledesktop.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.util.ContextMessage;

/**
 * During class a task tapped on the simple desktop is not opened there: the teacher is asked to
 * open it (type 102) and further taps wait (ClassRoomConfig.isSendOpenTask). The wait ends when the
 * teacher answers, by opening the sync or refusing, or after OPEN_PAD_TIMEOUT_MS.
 */
public class SyncPageControlHelper {
    private static final long OPEN_PAD_TIMEOUT_MS = 10_000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::checkTimeout;
    private final ContextMessage.IMessageListener answerListener = (action, data) -> {
        if (TextUtils.equals(action, "action_code_teacher_start_syn_activity")
                || TextUtils.equals(action, "action_tea_is_sign")) {
            checkTimeout();
            removeCountOpenPad();
        }
    };

    private static class Holder {
        private static final SyncPageControlHelper INSTANCE = new SyncPageControlHelper();
    }

    public static SyncPageControlHelper getInstance() {
        return Holder.INSTANCE;
    }

    private SyncPageControlHelper() {
    }

    /** Listens for the teacher's answer to an open request. */
    public void addListener() {
        ContextMessage.addMessageListener(answerListener);
    }

    public void startCountOpenPad() {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, OPEN_PAD_TIMEOUT_MS);
    }

    /** Ends a wait for the teacher, so that a task may be asked for again. */
    public void checkTimeout() {
        ClassRoomConfig.getInstance().setIsSendOpenTask(false);
    }

    public void removeCountOpenPad() {
        handler.removeCallbacks(timeout);
    }

    public void removeCallbacksAndMessages() {
        handler.removeCallbacksAndMessages(null);
    }
}
