package com.xh.explain.tea.manager;

import com.xh.explain.bean.ExplainStatusBean;

/**
 * Stand-in for the explain (讲解) tool, which is not part of this app: it keeps whether the
 * teacher's explanation is open, closed or hidden, and tells the tool bar's button (1 open,
 * 2 closed, 3 hidden) and the synced player.
 */
public class ExplainManager {
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_CLOSE = 2;

    public interface OnQuickAnswerListener {
        void onExplainStatus(int explainStatus);
    }

    private OnQuickAnswerListener explainStatusListener;
    private int status = STATUS_CLOSE;

    private static class Holder {
        private static final ExplainManager INSTANCE = new ExplainManager();
    }

    public static ExplainManager getInstance() {
        return Holder.INSTANCE;
    }

    private ExplainManager() {
    }

    public void setOnExplainStatusListener(OnQuickAnswerListener listener) {
        this.explainStatusListener = listener;
    }

    public void showExplain() {
        setStatus(STATUS_OPEN);
    }

    /**
     * Shows a hidden explanation again.
     */
    public void showExplainList() {
        setStatus(STATUS_OPEN);
    }

    public void hideExplain(boolean isTeacherClick) {
        if (status != STATUS_CLOSE) {
            setStatus(STATUS_CLOSE);
        }
    }

    /** The classroom desktop opens: the explanation starts closed. */
    public void init() {
        status = STATUS_CLOSE;
    }

    public void clearAll() {
        status = STATUS_CLOSE;
    }

    private void setStatus(int status) {
        this.status = status;
        if (explainStatusListener != null) {
            explainStatusListener.onExplainStatus(status);
        }
        ExplainStatusHelper.getInstance().doStatus(new ExplainStatusBean(status == STATUS_OPEN ? 2 : 1));
    }
}
