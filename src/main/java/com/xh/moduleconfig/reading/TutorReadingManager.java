package com.xh.moduleconfig.reading;

import com.xh.business_module.arouter.OnTeaReadingListener;

/**
 * Stand-in for the reading (研读) tool, whose reading screens are not part of this app: it keeps
 * whether the tool is open and tells the tool bar's button (1 open, 2 closed, 3 hidden).
 */
public class TutorReadingManager {
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_CLOSE = 2;

    private OnTeaReadingListener teaReadingListener;
    private boolean isOpen;

    private static class Holder {
        private static final TutorReadingManager INSTANCE = new TutorReadingManager();
    }

    public static TutorReadingManager getInstance() {
        return Holder.INSTANCE;
    }

    private TutorReadingManager() {
    }

    /** The classroom desktop opens: the reading starts closed. */
    public void teaMessageInit() {
        isOpen = false;
    }

    /** The classroom desktop turns the module on; it keeps no more state. */
    public void managerReading() {
    }

    /** The classroom desktop closes: closed, nobody listens. */
    public void teaClearAll() {
        isOpen = false;
        teaReadingListener = null;
    }

    public void setOnTeaReadingListener(OnTeaReadingListener listener) {
        this.teaReadingListener = listener;
    }

    public void removeTeaReadingListener() {
        teaReadingListener = null;
    }

    public void requestOpenReading() {
        setOpen(true);
    }

    /**
     * Shows the hidden reading again.
     */
    public void showReadingList() {
        setOpen(true);
    }

    public void requestCloseReading() {
        setOpen(false);
    }

    public void requestForceCloseReading(boolean isContinueLiveChat) {
        if (isOpen) {
            setOpen(false);
        }
    }

    private void setOpen(boolean open) {
        isOpen = open;
        if (teaReadingListener != null) {
            teaReadingListener.onStatusChange(open ? STATUS_OPEN : STATUS_CLOSE);
        }
    }
}
