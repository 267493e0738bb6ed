/*
 * Relays calls to four listener interfaces: tool launch, forced close, tool status and submit
 * counts. One shared instance holds at most one listener of each kind; each setter replaces the
 * earlier one, and passing null unregisters it. Each relay method forwards its arguments to the
 * matching listener when one is set and does nothing otherwise, so calls made before a setter are
 * lost.
 */
package com.xh.teasynplayer.tea.manager;

import com.xh.business_module.bean.ToolsStatus;

public class TeaPlayerHelper {

    /**
     * 批阅代理：工具及状态改变接口
     */
    public interface OnToolStatusChangedListener {
        void doToolsChangeStatus(int toolType, ToolsStatus status);
    }

    /**
     * 批阅代理：自动开启工具
     */
    public interface OnLaunchToolListener {
        /**
         * The relay passes its autoLaunch argument into isInit.
         */
        void doAutoLaunchTool(int toolType, boolean isInit, Object object, String dotId);
        void setLastReadingId(String lastReadingId);
        void quickWriteReset();
    }

    /**
     * 批阅代理：强制关闭监听
     */
    public interface OnForceCloseListener {
        void preForceClose(boolean isLeaveOrDisconnectSocket);
        void prepareForceClose();
        /**
         * The relay passes its isNeedCloseDot argument into needOpOuterClose.
         */
        void closeDot(int currPos, boolean needOpOuterClose);
    }

    /**
     * 提交回调接口
     */
    public interface OnSubmitListener {
        void onSubmitNum(int currIndex, int submitNum);
        /**
         * Extends the first overload with the current position, the dot id and the count of items
         * not yet submitted.
         */
        void onSubmitNum(int currIndex, int submitNum, int currPos, String dotId, int noSubmitNum);
    }



    /**
     * Created on the first getInstance call; the constructor is private, so every caller shares
     * this object and its listeners.
     */
    private static TeaPlayerHelper instance;
    public static TeaPlayerHelper getInstance() {
        if (null == instance) {
            synchronized (TeaPlayerHelper.class) {
                if (null == instance) {
                    instance = new TeaPlayerHelper();
                }
            }
        }
        return instance;
    }

    private TeaPlayerHelper() {
    }


    private OnLaunchToolListener mOnLaunchToolListener;
    private OnForceCloseListener mOnForceCloseListener;
    private OnToolStatusChangedListener mOnToolsStatusChangeListener;
    private OnSubmitListener mOnSubmitListener;


    /**
     * 自动开始
     */
    public void doAutoLaunchTool(int toolType, boolean autoLaunch, Object object, String dotId) {
        // Without a registered launch listener the request is dropped silently.
        if (null != mOnLaunchToolListener) {
            mOnLaunchToolListener.doAutoLaunchTool(toolType, autoLaunch, object,dotId);
        }
    }

    /**
     * 重置快写
     */
    public void doQuickWriteReset() {
        if (null != mOnLaunchToolListener) {
            mOnLaunchToolListener.quickWriteReset();
        }
    }

    /**
     * 设置最后一次阅读的id
     */
    public void setLastReadingId(String lastReadingId) {
        if (null != mOnLaunchToolListener) {
            mOnLaunchToolListener.setLastReadingId(lastReadingId);
        }
    }

    /**
     * 设置自动开启监听
     */
    public void setOnLaunchToolListener(OnLaunchToolListener onLaunchToolListener) {
        // Also the target of doQuickWriteReset and setLastReadingId, so all three depend on this
        // one registration.
        mOnLaunchToolListener = onLaunchToolListener;
    }



    /**
     * 设置强制关闭
     */
    public void setOnForceCloseListener(OnForceCloseListener onForceCloseListener) {
        // Shared by preForceClose, prepareForceClose and closeDot.
        mOnForceCloseListener = onForceCloseListener;
    }

    public void preForceClose(boolean isLeaveOrDisconnectSocket){
        if (null != mOnForceCloseListener) {
            mOnForceCloseListener.preForceClose(isLeaveOrDisconnectSocket);
        }
    }

    public void prepareForceClose() {
        if (null != mOnForceCloseListener) {
            mOnForceCloseListener.prepareForceClose();
        }
    }

    public void closeDot(int currentPosition,boolean isNeedCloseDot) {
        if (null != mOnForceCloseListener) {
            mOnForceCloseListener.closeDot(currentPosition, isNeedCloseDot);
        }
    }


    /**
     * 批阅代理：添加工具状态改变监听
     */
    public void setToolStatusListener(OnToolStatusChangedListener onToolStatusChangedListener) {
        mOnToolsStatusChangeListener = onToolStatusChangedListener;
    }

    /**
     * 批阅代理:回调工具状态改变
     */
    public void doToolsChangeStatus(int toolType, ToolsStatus status) {
        if (null != mOnToolsStatusChangeListener) {
            mOnToolsStatusChangeListener.doToolsChangeStatus(toolType, status);
        }
    }




    /**
     * 设置提交回调
     */
    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.mOnSubmitListener = onSubmitListener;
    }

    /**
     * 提交点位的数量
     */
    public void doSubmitRate(int currIndex, int submitNum) {
        // Each overload calls the listener method with the same argument list.
        if (null != mOnSubmitListener) {
            mOnSubmitListener.onSubmitNum(currIndex, submitNum);
        }
    }

    /**
     * 提交点位的数量及未提交数量
     */
    public void doSubmitRate(int currIndex, int submitNum, int currPos, String dotId, int noSubmitNum) {
        if (null != mOnSubmitListener) {
            mOnSubmitListener.onSubmitNum(currIndex, submitNum, currPos, dotId, noSubmitNum);
        }
    }
}
