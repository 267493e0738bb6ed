package com.xh.business_module.sign.manager;

import android.app.Activity;

/**
 * Stand-in for the teacher's early sign-out (预签) module, which is not part of this app: entering
 * and leaving a classroom set nothing up.
 */
public class TeaSignBeforehandManager {

    private static class Holder {
        private static final TeaSignBeforehandManager INSTANCE = new TeaSignBeforehandManager();
    }

    public static TeaSignBeforehandManager getInstance() {
        return Holder.INSTANCE;
    }

    private TeaSignBeforehandManager() {
    }

    public void init(Activity activity) {
    }

    public void clear() {
    }
}
