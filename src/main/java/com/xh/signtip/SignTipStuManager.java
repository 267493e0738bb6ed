package com.xh.signtip;

import com.xh.signtip.listener.OnSignTimeHelper;

/**
 * The sign prompts of a student's desktop (type 1: a sign-in is due, type 2: the class ends), as
 * SignTipTeaManager has them for the teacher. The big screen is no student and signs nothing, so
 * no prompt comes up on it: it keeps the listeners that its desktop adds and takes the classroom's
 * class state as its desktop enters and leaves.
 */
public class SignTipStuManager extends OnSignTimeHelper {

    private static class Holder {
        private static final SignTipStuManager INSTANCE = new SignTipStuManager();
    }

    public static SignTipStuManager getInstance() {
        return Holder.INSTANCE;
    }

    private SignTipStuManager() {
    }

    /**
     * The classroom's class state: whether it has no class time, attendClass, the seconds left,
     * the sign type and state, the class length, the milliseconds held in all and in this class,
     * the time limit, the seconds to the class start and two offsets.
     */
    public void enterClassRoom(String classroomId, boolean isNoClassTime, int attendClass, long remainTime,
                               int signType, int signState, long classLength, long totalLength,
                               long recentClassroomLength, int timeLimit, long intervalTime, long startOffset,
                               long endOffset) {
    }

    public void exitClassRoom() {
    }
}
