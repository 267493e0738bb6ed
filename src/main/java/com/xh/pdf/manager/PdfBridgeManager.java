package com.xh.pdf.manager;

/**
 * Stand-in for the bridge to the PDF module (not in this app): it holds the module's handler of
 * handwriting work, which is null until PdfModuleManager.managerPdf() has set the module up.
 */
public class PdfBridgeManager {
    private Object needToDoHandInterface;

    private static class Holder {
        private static final PdfBridgeManager INSTANCE = new PdfBridgeManager();
    }

    public static PdfBridgeManager getInstance() {
        return Holder.INSTANCE;
    }

    private PdfBridgeManager() {
    }

    public Object getNeedToDoHandInterface() {
        return needToDoHandInterface;
    }

    public void setNeedToDoHandInterface(Object needToDoHandInterface) {
        this.needToDoHandInterface = needToDoHandInterface;
    }
}
