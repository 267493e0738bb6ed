/*
 * A singleton that shows the steps of entering school mode in one shared StepProgressDialog. Each
 * setEnterStep either opens the dialog or changes the message of the one already open.
 */
package com.xh.business_module.schoolmode.assist;

import com.xh.common.base.BaseActivity;

/**
 * The progress dialog of switching a classroom into school mode, showing the current step.
 */
public class EnterLanDialogAssist {

    public enum EnterStep {
        ONE("正在连接课堂盒子"), TWO("正在同步课堂数据"), THREE("已进入校内模式");

        final String text;

        EnterStep(String text) {
            this.text = text;
        }
    }

    private final StepProgressDialog dialog = new StepProgressDialog();

    private static class Holder {
        private static final EnterLanDialogAssist INSTANCE = new EnterLanDialogAssist();
    }

    public static EnterLanDialogAssist getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * cancelable takes effect only when the dialog is opened; a later step shown on the open
     * dialog keeps the earlier setting.
     */
    public void setEnterStep(BaseActivity activity, EnterStep step, boolean cancelable) {
        dialog.show(activity, step.text, cancelable);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
