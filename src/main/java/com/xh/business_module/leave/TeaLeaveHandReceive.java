package com.xh.business_module.leave;

/**
 * Stand-in for the teacher side of students' leave and raised-hand messages: that module is not
 * part of this app, so entering a classroom sets nothing up.
 */
public class TeaLeaveHandReceive {

    private static class Holder {
        private static final TeaLeaveHandReceive INSTANCE = new TeaLeaveHandReceive();
    }

    public static TeaLeaveHandReceive getInstance() {
        return Holder.INSTANCE;
    }

    private TeaLeaveHandReceive() {
    }

    public void init() {
    }
}
