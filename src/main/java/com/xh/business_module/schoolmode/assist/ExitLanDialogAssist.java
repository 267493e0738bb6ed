/*
 * A singleton that shows the steps of leaving school mode in its own StepProgressDialog. Later
 * steps change the message of the dialog that is already open.
 */
package com.xh.business_module.schoolmode.assist;

import com.xh.common.base.BaseActivity;

/**
 * The progress dialog of switching a classroom out of school mode, showing the current step.
 */
public class ExitLanDialogAssist {

    public enum ExitStep {
        ONE("正在同步课堂文件"), TWO("正在同步课堂数据"), THREE("已退出校内模式");

        final String text;

        ExitStep(String text) {
            this.text = text;
        }
    }

    private final StepProgressDialog dialog = new StepProgressDialog();

    private static class Holder {
        private static final ExitLanDialogAssist INSTANCE = new ExitLanDialogAssist();
    }

    public static ExitLanDialogAssist getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The exit dialog is always opened as not cancelable.
     */
    public void setExitStep(BaseActivity activity, ExitStep step) {
        dialog.show(activity, step.text, false);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
