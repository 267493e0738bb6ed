/*
 * Keeps one shared manager between the dot list popup (DotListLayout) and the dot requests in
 * DotTask. A fetch goes out through getDotList, and its result is broadcast with ContextMessage
 * instead of being written into the layout. Delete, attachment update and attachment clearing each
 * send a request and then refresh the layout when the callback succeeds; delete and update show a
 * progress dialog until a callback hides it. mTaskId is shared by these paths and is set by
 * getDotList or showDotList, so one of those must run before a delete or clear. isShow records the
 * last visibility request so resetVisible can bring the list back after a preview hides it.
 */
package com.xh.teasynplayer.tea.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.teasynplayer.bean.DotListBean;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.model.task.DotTask;
import com.xh.teasynplayer.tea.ui.view.DotListLayout;

import java.util.List;

public class DotListManager implements DotTask.OnDotListListener, DotListLayout.OnDotDeleteClickListener, DotTask.DeleteDotListener, DotListLayout.OnDotAttachmentChangeListener {

    private DotListLayout mDotListLayout;
    /**
     * Task id used by deleteDot and clearAttachment; it holds whichever id the most recent
     * getDotList or showDotList call passed in.
     */
    private String mTaskId;

    /**
     * Last value given to showDotList(boolean); resetVisible does anything only while this is
     * false.
     */
    private boolean isShow = true;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation makes that happen exactly once.
     */
    private static class DotListManagerHolder {
        private static DotListManager INSTANCE = new DotListManager();
    }

    public static DotListManager getInstance() {
        return DotListManagerHolder.INSTANCE;
    }

    /**
     * 获取任务点列表
     */
    public void getDotList(String taskId, int systemModel) {
        mTaskId = taskId;
        // The answer comes back to onDotListSuccess or onDotListFailed below, which broadcast it
        // instead of touching mDotListLayout.
        DotTask.getDotList(taskId, systemModel, DotListManager.this);
    }

    /**
     * 显示任务点列表
     */
    public void showDotList(String taskId, DotListLayout.OnDotListStatusListener listener, List<MarkpointRes> dotList, int x, int y) {
        // The list shown belongs to this task, whether or not getDotList loaded it.
        mTaskId = taskId;

        HLog.d("xhhyj", "打开打点列表");
        // The layout is created on the first show and reused afterwards; both listeners are
        // registered again on every show.
        if (mDotListLayout == null) {
            mDotListLayout = new DotListLayout();
        }
        mDotListLayout.show(listener, dotList, x, y);
        mDotListLayout.setDeleteClickListener(this);
        mDotListLayout.setOnDotAttachmentChangeListener(this);
    }

    /**
     * 打点列表发生变化
     */
    public void dotListChanged(List<MarkpointRes> dotList) {
        // Before the first showDotList there is no layout, so changes are dropped.
        if (mDotListLayout != null) {
            mDotListLayout.dataChanged(dotList);
        }
    }

    /**
     * 删除打点
     */
    @Override
    public void deleteDot(MarkpointRes markpointResItem) {
        // Every request started here ends in onDeleteDotSuccess or onDeleteDotFailed, and both
        // hide this progress dialog.
        CommonDialogHelper.getInstance().showProgress(false);
        DotTask.deleteDot(mTaskId, markpointResItem.getCwpMarkpointId(), markpointResItem.getOffset(), this);
    }

    @Override
    public void onDeleteDotSuccess(String dotId) {
        CommonDialogHelper.getInstance().hideProgress();
        // The delete may finish when no layout has been created, so removal by id is guarded.
        if (mDotListLayout != null) {
            mDotListLayout.deleteDot(dotId);
        }
    }

    @Override
    public void onDeleteDotFailed(int code, String msg) {
        ToastUtils.showLong("删除打点失败: " + msg);
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    public void onDotListSuccess(DotListBean data) {
        // Subscribers to the "get_dot_list" message receive the list payload, not the whole
        // DotListBean.
        ContextMessage.sendMsg("get_dot_list", data.getData());
    }

    @Override
    public void onDotListFailed(int code, String msg) {
        ToastUtils.showLong("获取打点失败: " + msg);
        // The code is sent as text, so a failure code of 500 arrives as the string "500".
        ContextMessage.sendMsg("get_dot_list_failed", code + "");
    }

    public void dotAddAttachment(String taskId, MarkpointReq data) {
        CommonDialogHelper.getInstance().showProgress(false);
        // The markpoint id is taken from the request body itself; both callbacks hide the progress
        // dialog before doing anything else.
        DotTask.updateDot(taskId, data.getCwpMarkpointId(), data, new DotTask.OnCreateDotListener() {
            @Override
            public void onSuccess(MarkpointRes data) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showBottomShort("操作成功");
                HLog.d("xhhyj", "添加或者删除打点关联文件成功" + data.getCwpMarkpointId());
                ContextMessage.sendMsg("action_show_new_dot_update_suc", data);
                if (mDotListLayout != null) {
                    // The list is shown again before the updated dot is merged in, because it may
                    // have been hidden while the attachment was edited.
                    showDotList(true);
                    mDotListLayout.dataUpdate(data);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("xhhyj", "添加或者删除打点关联文件失败，code:" + code + ",msg:" + msg);
                ToastUtils.showLong("失败！code:" + code + ",msg:" + msg);
                // A failure also makes the list visible again, so the user returns to it either
                // way.
                showDotList(true);
            }
        });
    }

    public void showDotList(boolean visible) {
        isShow = visible;
        // With dot style 1 the tools view is blocked while the list is visible: showDotList(true)
        // sends false, and showDotList(false) sends true.
        if (ClassRoomConfig.getInstance().getDotStyle() == 1) {//在列表显示时禁用工具显示
            MakerCenterManager.getInstance().setEnableShowToolsView(!visible);
        }
        if (mDotListLayout != null) {
            mDotListLayout.setVisible(visible);
        }
    }

    /**
     * 恢复可见性
     */
    public void resetVisible() {
        // This acts only after a showDotList(false), as in previewDot; if the list was never
        // hidden, the call has no effect.
        if (!isShow) {
            showDotList(true);
            if (mDotListLayout != null) {
                mDotListLayout.resetVisible();
            }
        }
    }

    /**
     * 清空已提交的打点关联附件
     */
    @Override
    public void clearAttachment(MarkpointRes markpointRes) {
        try {
            // The request goes out on a copy with both attachment lists nulled, so the displayed
            // item keeps its attachments until the callback confirms and clears them on the
            // original.
            MarkpointRes item = (MarkpointRes) markpointRes.clone();
            item.setCwpMarkAttacthmentReqList(null);
            item.setCwpMarkAttacthmentResList(null);
            DotManager.getInstance().dotAddOrRemoveAttachment(mTaskId, item, () -> {
                markpointRes.setCwpMarkAttacthmentReqList(null);
                markpointRes.setCwpMarkAttacthmentResList(null);

                mDotListLayout.setVisible(true);
            });
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the error is printed and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * 预览录制打点
     */
    @Override
    public void previewDot(MarkpointRes markpointRes) {
        // The list is hidden during the preview; the onClose listener below calls resetVisible,
        // which finds isShow false and shows the list again.
        showDotList(false);
        MakerCenterManager.getInstance().previewRecordDot(markpointRes);
        MakerCenterManager.getInstance().setOnLayoutListener(new MakerCenterManager.INewDotLayoutListener() {
            @Override
            public void onClose() {
                resetVisible();
            }
        });
    }

    public void close() {
        // Hides the layout but keeps the instance, so the next showDotList reuses it.
        mDotListLayout.hide();
    }
}
