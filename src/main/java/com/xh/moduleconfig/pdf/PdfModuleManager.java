package com.xh.moduleconfig.pdf;

import com.xh.pdf.manager.PdfBridgeManager;

/**
 * Stand-in for the PDF module manager (the PDF module is not in this app): managerPdf() marks the
 * module as set up, showPrepareTask and closePrepareTask report the file button's open and close,
 * and the file button's status callback is kept.
 */
public class PdfModuleManager {
    /** Status values of IFileBtinViewCallback (see FileBtnView). */
    private static final int STATUS_SHOW = 1;
    private static final int STATUS_CLOSE = 2;

    private IFileBtinViewCallback fileBtnViewCallback;

    private static class Holder {
        private static final PdfModuleManager INSTANCE = new PdfModuleManager();
    }

    public static PdfModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private PdfModuleManager() {
    }

    public void managerPdf() {
        PdfBridgeManager.getInstance().setNeedToDoHandInterface(this);
    }

    public void setOnPdfTaskListener() {
    }

    public void setiFileBtinViewCallback(IFileBtinViewCallback callback) {
        this.fileBtnViewCallback = callback;
    }

    /** Shows the PDF prepare task; the file button turns to closing it. */
    public void showPrepareTask() {
        if (fileBtnViewCallback != null) {
            fileBtnViewCallback.onStatusChange(STATUS_SHOW);
        }
    }

    /** Closes the PDF prepare task; the file button goes back to normal. */
    public void closePrepareTask(boolean isForce) {
        if (fileBtnViewCallback != null) {
            fileBtnViewCallback.onStatusChange(STATUS_CLOSE);
        }
    }

    public interface IFileBtinViewCallback {
        void onStatusChange(int status);
    }
}
