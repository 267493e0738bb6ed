package com.xh.pdf.manager;

/**
 * The covers (遮盖) set on a document task's pages, kept on this device. Covers are made in the
 * PDF module, which is not part of this app; with no cover record no task counts as having all
 * its covers closed, so no send is held back.
 */
public class CoverLocalManager {

    private static class Holder {
        private static final CoverLocalManager INSTANCE = new CoverLocalManager();
    }

    public static CoverLocalManager getInstance() {
        return Holder.INSTANCE;
    }

    private CoverLocalManager() {
    }

    public boolean isAllCovered(String taskId) {
        return false;
    }
}
