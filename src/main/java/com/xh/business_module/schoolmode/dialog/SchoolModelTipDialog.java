/*
 * A singleton that shows the failure of a school-mode switch through the shared
 * CommonNewInstanceDialogHelper. It offers a cancel button and a retry button, and forwards each
 * click to the caller's listener.
 */
package com.xh.business_module.schoolmode.dialog;

import com.xh.common.dialog.CommonNewInstanceDialogHelper;

/**
 * The dialog shown when switching school mode failed: give up or try again.
 */
public class SchoolModelTipDialog {

    public interface ChangedSchoolModeFailedDialogListener {
        void onClickCancel();

        void onClickOnceAgain();
    }

    private static class Holder {
        private static final SchoolModelTipDialog INSTANCE = new SchoolModelTipDialog();
    }

    public static SchoolModelTipDialog getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Every call sets the title, content, both button texts and the listener on the shared helper
     * before showing, so nothing carries over from a previous call. The first button calls
     * onClickCancel and the second calls onClickOnceAgain; listener must not be null.
     */
    public void doChangeSchoolFailDialog(String title, String content, ChangedSchoolModeFailedDialogListener listener) {
        CommonNewInstanceDialogHelper.getInstance().setTitle(title).setMsgContent(content)
                .setFirstButtonText("取消").setSecButtonText("重试")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        listener.onClickCancel();
                    }

                    @Override
                    public void secButtonClick() {
                        listener.onClickOnceAgain();
                    }
                }).show(false);
    }
}
