package com.xh.signtip;

import android.os.SystemClock;

import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.signtip.listener.OnSignTimeHelper;
import com.xh.signtip.listener.OnTimeHelper;

import java.util.Locale;

/**
 * The class's sign prompts as the floating tool bar uses them: whether a class is on, whether the
 * end-class countdown shows (it starts as the classroom desktop enters the class), and the
 * end-class sign (下课打卡) that the teacher asks for after confirming.
 * <p>
 * The classroom desktop tells it the class state as it enters a classroom
 * ({@link #enterClassRoom}) and as it leaves ({@link #exitClassRoom}); the sign prompts go to the
 * listeners the desktop adds (type 2: the class ends, an end-class sign task is made).
 */
public class SignTipTeaManager extends OnSignTimeHelper {
    private final OnTimeHelper timeHelper = new OnTimeHelper();
    private boolean isShowEndClassTime;
    private boolean isEndSignRequested;
    private boolean isClassOn;
    /** Milliseconds the class had been held when the desktop last told the state. */
    private long heldLength;
    /** Uptime at which heldLength was told. */
    private long heldAt;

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

    /**
     * The desktop's classroom state: the classroom, whether it has no class time set, attendClass
     * (0 not held, 1 in class, 2 ended), whether an end-class sign runs, the seconds left to the
     * class time, the sign type, the delay, the class length, the milliseconds held in all and in
     * this class, the seconds to the class start and the class time limit (minutes). The end-class
     * countdown shows while a class with a class time is on.
     */
    public void enterClassRoom(String classroomId, boolean isNoClassTime, int attendClass,
                               boolean isExistSignOutInProgress, long remainTime, int signType,
                               long delayTime, long classLength, long totalLength,
                               long recentClassroomLength, long intervalTime, int timeLimit) {
        isClassOn = attendClass == 1;
        heldLength = totalLength;
        heldAt = SystemClock.uptimeMillis();
        if (!isClassOn) {
            isEndSignRequested = false;
        }
        isShowEndClassTime = isClassOn && !isNoClassTime && !isExistSignOutInProgress;
        timeHelper.doTime(isShowEndClassTime, true, isShowEndClassTime ? remainTime : 0);
    }

    /** The desktop left the classroom: no class, no countdown. */
    public void exitClassRoom() {
        isClassOn = false;
        isShowEndClassTime = false;
        isEndSignRequested = false;
        heldLength = 0;
        timeHelper.doTime(false, false, 0);
    }

    /** The time the class has been held, "HH:mm:ss". */
    public String getNowTime() {
        long held = heldLength + (isClassOn ? SystemClock.uptimeMillis() - heldAt : 0);
        long seconds = Math.max(held, 0) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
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
        doSign(2, null, "", isExit);
    }

    /** The end-class sign is due (the class time is up): the desktop makes it. */
    public void requestEndSign() {
        requestCreateEndSign(false);
    }

    /**
     * The desktop's answer to an end-class sign request (taskId or the operation type, whether it
     * was made, whether it came from the sign prompt). A made sign hides the countdown; a failed one
     * can be asked for again.
     */
    public void resultEndSignResult(String taskId, boolean isSuccess, boolean fromSign) {
        isEndSignRequested = false;
        if (isSuccess && isShowEndClassTime) {
            isShowEndClassTime = false;
            timeHelper.doTime(false, true, 0);
        }
    }

    public boolean isEndSignRequested() {
        return isEndSignRequested;
    }
}
