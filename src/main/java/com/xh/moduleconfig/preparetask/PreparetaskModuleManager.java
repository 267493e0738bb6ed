package com.xh.moduleconfig.preparetask;

import com.xh.moduleconfig.pdf.PdfModuleManager;

/**
 * Stand-in for the prepared-files (备课文件) tool, whose file list is not part of this app:
 * opening it, or showing it again, opens the PDF module's prepared file, which reports to the tool
 * bar's file button.
 */
public class PreparetaskModuleManager {

    private static class Holder {
        private static final PreparetaskModuleManager INSTANCE = new PreparetaskModuleManager();
    }

    public static PreparetaskModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private PreparetaskModuleManager() {
    }

    /** The classroom desktop turns the module on; it keeps no state of its own. */
    public void managerPreparetask() {
    }

    /** The classroom desktop closes; nothing is kept to clear. */
    public void teaClear() {
    }

    public void openPrepareTask() {
        PdfModuleManager.getInstance().showPrepareTask();
    }

    public void showList() {
        PdfModuleManager.getInstance().showPrepareTask();
    }

    /**
     * The file button closes the PDF module's file itself right after this.
     */
    public void closePrepareTask() {
    }
}
