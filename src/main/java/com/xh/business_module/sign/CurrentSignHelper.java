package com.xh.business_module.sign;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.common.util.ContextMessage;

/**
 * The sign (点到) task whose page was opened last, so that a tap or a recovery message does not
 * open a second sign page over the one already showing that task.
 */
public class CurrentSignHelper {
    private static final String SIGN_PAGE = "TeaSignActivity";
    private String taskId;

    private static class Holder {
        private static final CurrentSignHelper INSTANCE = new CurrentSignHelper();
    }

    public static CurrentSignHelper getInstance() {
        return Holder.INSTANCE;
    }

    private CurrentSignHelper() {
    }

    /**
     * false only while the sign page of this same task is the top screen.
     */
    public boolean isJumpToSign(String taskId) {
        Activity top = ContextMessage.getTopActivity();
        boolean signPageOnTop = top != null && SIGN_PAGE.equals(top.getClass().getSimpleName());
        return !(signPageOnTop && TextUtils.equals(taskId, this.taskId));
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /** On leaving the classroom. */
    public void clear() {
        taskId = null;
    }
}
