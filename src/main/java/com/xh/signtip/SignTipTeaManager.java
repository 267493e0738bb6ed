package com.xh.signtip;

import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.signtip.listener.OnTimeHelper;

/**
 * The class's sign prompts as the floating tool bar uses them: whether a class is on, whether the
 * end-class countdown shows (it starts as the classroom desktop enters the class), and the
 * end-class sign (下课打卡) that the teacher asks for after confirming.
 */
public class SignTipTeaManager {
    private final OnTimeHelper timeHelper = new OnTimeHelper();
    private boolean isShowEndClassTime;
    private boolean isEndSignRequested;

    private static class Holder {
        private static final SignTipTeaManager INSTANCE = new SignTipTeaManager();
    }

    public static SignTipTeaManager getInstance() {
        return Holder.INSTANCE;
    }

    private SignTipTeaManager() {
    }

    public boolean isClassDoing() {
        return UpClassStateHelper.isUpClass();
    }

    public boolean isShowEndClassTime() {
        return isShowEndClassTime;
    }

    public void addTimeListener(OnTimeHelper.OnTimeListener listener) {
        timeHelper.addTimeListener(listener);
    }

    public void removeTimeListener(OnTimeHelper.OnTimeListener listener) {
        timeHelper.removeTimeListener(listener);
    }

    /**
     * Asks the teacher to confirm the end-class sign; confirming asks for it.
     */
    public void showClickConfirmDialog() {
        CommonNewInstanceDialogHelper.getInstance().setTitle("下课打卡")
                .setMsgContent("确定现在下课打卡吗？")
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        requestCreateEndSign(false);
                    }
                }).show();
    }

    /**
     * Takes the teacher's request for the end-class sign (with isExit, to leave the classroom once
     * it is made); the classroom desktop makes the sign.
     */
    public void requestCreateEndSign(boolean isExit) {
        isEndSignRequested = true;
    }

    public boolean isEndSignRequested() {
        return isEndSignRequested;
    }
}
