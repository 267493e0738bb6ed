/*
 * Process-wide singleton that relays the start and stop of courseware sync to OnSyncStatusHelper
 * and to at most one start listener and one stop listener. setStartSynStatus marks sync on and
 * then notifies the start listener. setStopSynStatus marks sync off and calls
 * PrePareToolManager.activeExitSyn(true). It then notifies the stop listener, or sends the
 * finish_syn_tea_player_activity message when none is registered. This class calls only the
 * success callbacks of its listener interfaces.
 */
package com.xh.teasynplayer.tea.model;

import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.communits.OnSyncStatusHelper;

public class TeaSynPlayerModel {

    private final String TAG = "TeaSynPlayerModel";
    private OnStartSynListener mOnStartSynListener;
    private OnStopSynListener mOnStopSynListener;

    private static TeaSynPlayerModel instance;

    /**
     * Checks for null twice, the second time while holding the class lock, so two threads racing
     * on the first call still share one instance.
     */
    public static TeaSynPlayerModel getInstance() {
        if (instance == null) {
            synchronized (TeaSynPlayerModel.class) {
                if (instance == null) {
                    instance = new TeaSynPlayerModel();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the model.
     */
    private TeaSynPlayerModel() {

    }

    public void setStartSynStatus() {
        startSuccess();
    }

    /**
     * Replaces any earlier start listener rather than adding to a list; only the last one set is
     * notified.
     */
    public void addOnStartSynListener(OnStartSynListener listener) {
        mOnStartSynListener = listener;
    }

    public void addOnStopSynListener(OnStopSynListener listener) {
        mOnStopSynListener = listener;
    }

    /**
     * Drops each listener only while it is still the given one, so a newer one stays.
     */
    public void removeSynListeners(OnStartSynListener startListener, OnStopSynListener stopListener) {
        if (mOnStartSynListener == startListener) {
            mOnStartSynListener = null;
        }
        if (mOnStopSynListener == stopListener) {
            mOnStopSynListener = null;
        }
    }

    /**
     * The sync status helper is updated before the listener runs, so the listener already sees
     * sync as on; a null listener only skips the callback.
     */
    private void startSuccess() {
        OnSyncStatusHelper.getInstance().doSyncStatus(true);
        HLog.d(TAG, "开始同步课件");
        if (mOnStartSynListener != null) {
            mOnStartSynListener.onStartSuccess();
        }
    }

    /**
     * Without a stop listener the stop still takes effect, and the broadcast message stands in for
     * the callback.
     */
    public void setStopSynStatus() {
        HLog.d(TAG, "发送请求 结束课件同步 setStopSynStatus");
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        PrePareToolManager.activeExitSyn(true);
        if (mOnStopSynListener != null) {
            mOnStopSynListener.onStopSuccess();
        } else {
            ContextMessage.sendMsg("finish_syn_tea_player_activity", null);
        }
    }

    public interface OnStartSynListener {
        void onStartSuccess();

        void onStartFailed(int errCode, String errDesc);
    }

    public interface OnStopSynListener {
        void onStopSuccess();

        void onStopFailed(int errCode, String errDesc);
    }

    /**
     * Unlike removeSynListeners, this clears both listeners whoever registered them.
     */
    public void clearAll() {
        mOnStartSynListener = null;
        mOnStopSynListener = null;
    }

}
