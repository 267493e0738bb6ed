package com.xh.common.listener;

/**
 * Lets a module hold the classroom desktop's close until its work is done; no module of this app
 * does, so the desktop always closes at once.
 */
public class MainFinishInterceptHelper {

    public interface OnFinishResultListener {
        /** canFinish: the work is done and the desktop may close. */
        void onResult(boolean canFinish);
    }

    private static class Holder {
        private static final MainFinishInterceptHelper INSTANCE = new MainFinishInterceptHelper();
    }

    public static MainFinishInterceptHelper getInstance() {
        return Holder.INSTANCE;
    }

    private MainFinishInterceptHelper() {
    }

    /** Returns whether the close is held; the listener then hears when it may go on. */
    public boolean doFinish(OnFinishResultListener listener) {
        return false;
    }
}
