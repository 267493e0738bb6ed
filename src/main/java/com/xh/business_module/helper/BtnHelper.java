package com.xh.business_module.helper;

/**
 * Whether the hover toolbar buttons take clicks; cleared while a tool is being opened.
 */
public class BtnHelper {

    private volatile boolean canClick = true;

    private static class Holder {
        private static final BtnHelper INSTANCE = new BtnHelper();
    }

    public static BtnHelper getInstance() {
        return Holder.INSTANCE;
    }

    private BtnHelper() {
    }

    public boolean isCanClick() {
        return canClick;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }
}
