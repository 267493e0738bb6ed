package com.xh.business_module.schoolmode.stu.schoolmodel;

import com.xh.common.dialog.SingleBtnDialogHelper;

/**
 * The student's school-mode notices.
 */
public class SchoolModelStuManager {

    private static class Holder {
        private static final SchoolModelStuManager INSTANCE = new SchoolModelStuManager();
    }

    public static SchoolModelStuManager getInstance() {
        return Holder.INSTANCE;
    }

    private SchoolModelStuManager() {
    }

    /**
     * When the classroom could not start in school mode (open false), tells the student, who
     * leaves through onExit.
     */
    public void showOpenFail(boolean open, Runnable onExit) {
        if (open) {
            return;
        }
        SingleBtnDialogHelper.getInstance().setTitle("进入校内模式失败").setMsgContent("当前班级盒子状态不可用，请退出课堂")
                .setSecButtonText("退出").setCallBackListener(onExit::run).show(false);
    }
}
