package com.xh.smartclassstu.startpage;

/**
 * Whether the start page has finished starting the app in this process, so that a later launch
 * (e.g. from a classroom link) only forwards its link.
 */
public class StartSchemeHelper {
    public static final StartSchemeHelper INSTANCE = new StartSchemeHelper();

    private volatile boolean startComplete;

    private StartSchemeHelper() {
    }

    public boolean getStartComplete() {
        return startComplete;
    }

    public void setStartComplete(boolean startComplete) {
        this.startComplete = startComplete;
    }
}
