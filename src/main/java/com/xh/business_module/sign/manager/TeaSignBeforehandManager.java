package com.xh.business_module.sign.manager;

import android.app.Activity;

/**
 * Stand-in for the teacher's early sign-out (预签) module, which is not part of this app: it only
 * keeps the classroom screen it serves between entering and leaving.
 */
public class TeaSignBeforehandManager {
    private Activity activity;

    private static class Holder {
        private static final TeaSignBeforehandManager INSTANCE = new TeaSignBeforehandManager();
    }

    public static TeaSignBeforehandManager getInstance() {
        return Holder.INSTANCE;
    }

    private TeaSignBeforehandManager() {
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void clear() {
        activity = null;
    }
}
