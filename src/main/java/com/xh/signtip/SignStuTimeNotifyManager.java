package com.xh.signtip;

/**
 * Stand-in for the student app's class-time notices (start and end reminders), a module that is
 * not part of this app: the big screen shows none, so there is nothing to set up or clear.
 */
public class SignStuTimeNotifyManager {

    private static class Holder {
        private static final SignStuTimeNotifyManager INSTANCE = new SignStuTimeNotifyManager();
    }

    public static SignStuTimeNotifyManager getInstance() {
        return Holder.INSTANCE;
    }

    private SignStuTimeNotifyManager() {
    }

    public void init() {
    }

    public void clearAll() {
    }
}
