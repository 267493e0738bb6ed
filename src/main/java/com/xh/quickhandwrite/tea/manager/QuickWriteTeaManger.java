package com.xh.quickhandwrite.tea.manager;

import com.xh.quickhandwrite.common.QuickWriteStatusBean;

/**
 * Stand-in for the quick-write (快写) tool, whose writing pad and answer list are not part of this
 * app: it keeps whether the tool is open and tells the tool bar's button (1 open, 2 closed, 5 open
 * with material) and the synced player.
 */
public class QuickWriteTeaManger {
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_CLOSE = 2;
    public static final int STATUS_OPEN_WITH_MATERIAL = 5;

    public interface OnQuickHandWriteListener {
        void onStatus(int status);
    }

    private OnQuickHandWriteListener quickHandWriteListener;
    private boolean isOpen;

    private static class Holder {
        private static final QuickWriteTeaManger INSTANCE = new QuickWriteTeaManger();
    }

    public static QuickWriteTeaManger getInstance() {
        return Holder.INSTANCE;
    }

    private QuickWriteTeaManger() {
    }

    /**
     * The synced scene's size, for the writing pad, which this app does not have.
     */
    public void init(int width, int height) {
    }

    public void setOnQuickHandWriteListener(OnQuickHandWriteListener listener) {
        this.quickHandWriteListener = listener;
    }

    public void requestStartQuickWrite() {
        setStatus(STATUS_OPEN);
    }

    /**
     * Shows the hidden answer list again.
     */
    public void showQuickWriteList() {
        setStatus(STATUS_OPEN);
    }

    public void requestStopQuickWrite() {
        setStatus(STATUS_CLOSE);
    }

    public void forceRequestStopQuickWrite(boolean isContinueLiveChat) {
        if (isOpen) {
            setStatus(STATUS_CLOSE);
        }
    }

    /**
     * The player opens (or, with launch false, closes) the quick write that its lesson starts.
     */
    public void autoOpenQuickWriteWithMaterial(boolean launch, String taskId) {
        setStatus(launch ? STATUS_OPEN_WITH_MATERIAL : STATUS_CLOSE);
    }

    public void reset() {
        forceRequestStopQuickWrite(false);
    }

    /** The classroom desktop closes: the tool is no longer open and nobody listens. */
    public void clear() {
        isOpen = false;
        quickHandWriteListener = null;
    }

    public void clearAll() {
        isOpen = false;
    }

    private void setStatus(int status) {
        isOpen = status != STATUS_CLOSE;
        if (quickHandWriteListener != null) {
            quickHandWriteListener.onStatus(status);
        }
        QuickWriteStatusHelper.getInstance().doStatus(new QuickWriteStatusBean(null, isOpen ? 1 : 2));
    }
}
