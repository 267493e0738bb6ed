package com.xh.signtip;

/**
 * Stand-in for the big screen's playing of the teacher's voice broadcast (SignTeaVoiceManager on
 * the teacher's side): there is no audio engine here, so nothing plays and there is nothing to stop.
 */
public class SignStuVoiceManager {

    private static class Holder {
        private static final SignStuVoiceManager INSTANCE = new SignStuVoiceManager();
    }

    public static SignStuVoiceManager getInstance() {
        return Holder.INSTANCE;
    }

    private SignStuVoiceManager() {
    }

    public void clearAll() {
    }
}
