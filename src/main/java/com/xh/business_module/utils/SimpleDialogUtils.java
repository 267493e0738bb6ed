/*
 * Builds the shared dialog through CommonDialogHelper's chained setters and shows it; the only
 * ready-made dialog is the retry prompt.
 */
package com.xh.business_module.utils;

import com.xh.common.dialog.CommonDialogHelper;

/**
 * Small ready-made dialogs.
 */
public class SimpleDialogUtils {

    /** msg with "取消" and "重试"; retry runs on "重试". */
    public void showRetryDialog(String msg, boolean cancelable, Runnable retry) {
        // The title is blank. The first button's handler is empty. retry is run without a null
        // check, so it must not be null.
        CommonDialogHelper.getInstance().setTitle("").setMsgContent(msg).setFirstButtonText("取消").setSecButtonText("重试")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        retry.run();
                    }
                }).show(cancelable);
    }
}
