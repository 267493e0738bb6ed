package com.xh.leaveingmsg.tea.manager;

/**
 * Stand-in for the leaving-message (留言) tool, whose message panel is not part of this app: it
 * keeps whether the panel is open and tells the tool bar's button (1 open, 2 closed) and the
 * synced player.
 */
public class LeavingMsgManager {
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_CLOSE = 2;

    public interface OnLeavingMsgListener {
        void onStatus(int status);
    }

    private OnLeavingMsgListener leavingMsgListener;
    private boolean isOpen;

    private static class Holder {
        private static final LeavingMsgManager INSTANCE = new LeavingMsgManager();
    }

    public static LeavingMsgManager getInstance() {
        return Holder.INSTANCE;
    }

    private LeavingMsgManager() {
    }

    public void setOnLeavingMsgListener(OnLeavingMsgListener listener) {
        this.leavingMsgListener = listener;
    }

    public void showLeavingMsg() {
        setOpen(true);
    }

    public void closeLeavingMsg() {
        setOpen(false);
    }

    public void forceCloseLeavingMsg() {
        if (isOpen) {
            setOpen(false);
        }
    }

    /**
     * Forgets the open panel without telling anyone, as the class or the synced scene ends.
     */
    public void clear() {
        isOpen = false;
    }

    public void clearAll() {
        clear();
        leavingMsgListener = null;
    }

    private void setOpen(boolean open) {
        isOpen = open;
        if (leavingMsgListener != null) {
            leavingMsgListener.onStatus(open ? STATUS_OPEN : STATUS_CLOSE);
        }
        LeavingMsgListenerHelper.getInstance().doStatusChanged(open);
    }
}
