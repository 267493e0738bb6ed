package com.xh.business_module.desktophelper;

/**
 * The floating buttons of open PPT and PDF tasks. No screen of this app registers one, so leaving
 * the classroom has nothing to clear.
 */
public class PptPdfBtnHelper {

    private static class Holder {
        private static final PptPdfBtnHelper INSTANCE = new PptPdfBtnHelper();
    }

    public static PptPdfBtnHelper getInstance() {
        return Holder.INSTANCE;
    }

    private PptPdfBtnHelper() {
    }

    public void clearAll() {
    }
}
