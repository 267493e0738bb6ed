package com.xh.business_module.schoolmode.task;

import com.xh.common.util.ToastUtils;

/**
 * Keeps school mode from being switched again too soon after the last switch.
 */
public class SwitchTimeTask {
    private static final long MIN_INTERVAL = 10_000;
    private long lastOperateTime;

    private static class Holder {
        private static final SwitchTimeTask INSTANCE = new SwitchTimeTask();
    }

    public static SwitchTimeTask getInstance() {
        return Holder.INSTANCE;
    }

    /** True, with a toast, while the last switch is less than 10 s ago. */
    public boolean checkSwitchTime() {
        if (System.currentTimeMillis() - lastOperateTime < MIN_INTERVAL) {
            ToastUtils.showShort("切换过于频繁，请稍后再试");
            return true;
        }
        return false;
    }

    public void refreshLastOperateTime() {
        lastOperateTime = System.currentTimeMillis();
    }
}
