/*
 * Keeps one shared dialog manager. The cloud-bean publish dialog reports the choice as a flag plus
 * a limit in milliseconds, and the dialog is stored so that clearAll can close it later.
 */
package com.xh.comm.manager;

import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.CustomDialog;

/**
 * Dialogs shared by the modules. Publishing a cloud-bean task asks whether students get a time
 * limit (30 minutes) or none.
 */
public class DialogUnifiedManager {
    /**
     * 30 × 60 × 1000 = 1,800,000 ms; the L suffix makes the arithmetic long.
     */
    public static final long CLOUD_BEAN_LIMIT_MS = 30 * 60 * 1000L;

    public interface OnPublishCloudBeanListener {
        void onPublish(boolean limited, long limitTime);
    }

    private static class Holder {
        private static final DialogUnifiedManager INSTANCE = new DialogUnifiedManager();
    }

    public static DialogUnifiedManager getInstance() {
        return Holder.INSTANCE;
    }

    private DialogUnifiedManager() {
    }

    /**
     * Only the latest dialog is kept. If a second one is shown before the first closes, clearAll
     * can dismiss only the newer one.
     */
    private CustomDialog dialog;

    public void showPublishCloudBeanDialog(OnPublishCloudBeanListener listener) {
        dialog = CommonNewInstanceDialogHelper.getInstance()
                .setTitle("发送作业")
                .setMsgContent("是否限时作答？")
                .setFirstButtonText("不限时")
                .setSecButtonText("限时30分钟")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        // Having no limit is reported as limited false with 0 ms.
                        listener.onPublish(false, 0L);
                    }

                    @Override
                    public void secButtonClick() {
                        listener.onPublish(true, CLOUD_BEAN_LIMIT_MS);
                    }
                }).show();
    }

    /** Closes the dialog still open, e.g. when its classroom is left. */
    public void clearAll() {
        // The isShowing check skips a dialog a button has already closed; the field is cleared
        // either way.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
