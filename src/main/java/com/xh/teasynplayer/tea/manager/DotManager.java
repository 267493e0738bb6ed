/*
 * Drives a single mark-point editor: showDot opens a DotLayout and wires its callbacks, which
 * gather the editor state into a MarkpointReq through getDotBean and either save or update it
 * straight away or first broadcast "action_dot_screen_shot" so a screenshot can be taken. saveDot
 * and saveNewDot upload a screenshot file and then continue into dotSave, dotUpdate or
 * saveMarkPointToServer, and DotTask performs the server calls. Results go back out as
 * ContextMessage broadcasts such as "create_dot_suc", "update_dot_suc" and "remove_dot_suc". The
 * shared fields dotLayout, millisecond and mTaskId are filled by showDot (mTaskId also by
 * saveNewDot), so the editor paths only work after showDot has run. The remaining public helpers
 * switch aside usability, validate asides and format file names for the editor.
 */
package com.xh.teasynplayer.tea.manager;

import android.text.TextUtils;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.utils.SimpleDialogUtils;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.teasynplayer.bean.AsideRuleBean;
import com.xh.teasynplayer.bean.MarkAside;
import com.xh.teasynplayer.bean.MarkAttacthmentReq;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.model.task.DotTask;
import com.xh.teasynplayer.tea.ui.view.DotLayout;
import com.xh.teasynplayer.tea.ui.view.ResouceListLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder for one editor session; every field below survives between sessions because
 * the instance is never replaced.
 */
public class DotManager {
    private static final String TAG = "DotManager";
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static DotManager instance;
    /**
     * Created on the first showDot and reused afterwards; almost every method treats null as "no
     * editor open" and skips or fails softly.
     */
    private DotLayout dotLayout;
    /**
     * Playback offset passed to showDot; getDotBean writes it into each request as the offset.
     */
    private int millisecond;
    /**
     * Server task id used by saveMarkPointToServer and dotUpdate; showDot and saveNewDot both
     * overwrite it, so the most recent caller decides which task a save goes to.
     */
    private String mTaskId;

    /**
     * Double-checked lookup: the lock is only taken while the instance is still null, and the
     * second null check inside it stops two threads that both passed the first check from creating
     * two instances.
     */
    public static DotManager getInstance() {
        if (instance == null) {
            synchronized (DotManager.class) {
                if (instance == null) {
                    instance = new DotManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only unregisters the back handler, from whichever activity is current at call time; it does
     * not remove the editor view.
     */
    public void closeDot() {
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        if (baseActivity != null) {
            baseActivity.removeBackInterpolator(mBackInterpolator);
        }
    }

    /**
     * Opens the editor for the given offset, with dotBean as its initial content, and installs the
     * callbacks; markpointResList is shared with the resource picker and is edited in place by
     * delete.
     */
    public void showDot(String taskId, int millisecond, MarkpointRes dotBean, List<MarkpointRes> markpointResList) {
        HLog.d("xhhyj", "打开创建打点");
        this.mTaskId = taskId;
        if (dotLayout == null) {
            dotLayout = new DotLayout();
        }
        this.millisecond = millisecond;
        dotLayout.show(dotBean);
        // Replaces any earlier callback, so the closures always capture this call's dotBean and
        // markpointResList.
        dotLayout.setiDotCallback(new DotLayout.IDotCallback() {

            @Override
            public void callback(int type) {
                if (dotLayout != null) {
                    dotLayout.hideView();
                    ResouceListManager.getInstance().showResouceList(new ResouceListLayout.IResourceListCallback() {
                        @Override
                        public void cancel() {
                            if (dotLayout != null) {
                                dotLayout.showView();
                            }
                            ResouceListManager.getInstance().removeView();
                        }

                        @Override
                        public void hide() {
                            ResouceListManager.getInstance().removeView();
                        }

                        @Override
                        public void callback(TaskDetail taskDetail) {
                            if (dotLayout != null) {
                                dotLayout.setResourceData(taskDetail);
                            }
                        }
                    }, type, markpointResList);
                }
            }

            @Override
            public void delete(TaskDetail detail) {
                if (dotLayout != null) {
                    dotLayout.setResourceData(null);
                }
                if (detail == null) return;
                if (markpointResList == null || markpointResList.size() <= 0)
                    return;
                for (MarkpointRes res : markpointResList) {
                    if (3 == res.getEventType()) {
                        if (detail.getTaskId().equals(res.getMaterialTaskId())) {
                            // Returning right after the removal ends the for-each loop before the
                            // iterator can see the modified list, which would otherwise throw
                            // ConcurrentModificationException.
                            markpointResList.remove(res);
                            return;
                        }
                    } else {
                        List<MarkpointRes.MarkAttacthmentRes> attacthmentReqList = res.getCwpMarkAttacthmentResList();
                        if (attacthmentReqList != null && attacthmentReqList.size() > 0 && detail.getTaskId().equals(attacthmentReqList.get(0).getMaterialTaskId())) {
                            markpointResList.remove(res);
                            return;
                        }
                    }
                }
            }

            @Override
            public void save() {
                if (dotLayout == null || !RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                    dotSave(null);
                    return;
                }
                if (dotLayout != null) {
                    int eventType = dotLayout.getEventType();
                    // Only event types 0, 1 and 4 are validated here and then saved through the
                    // screenshot path; other types are saved immediately.
                    if (eventType == 0
                            || eventType == 1
                            || eventType == 4) {
                        MarkpointReq dotBean = getDotBean();
                        if (dotBean != null) {
                            if (dotLayout != null && dotLayout.getEventType() == 4 && !multipleChoiceCheck(dotBean)) {
                                ToastUtils.showLong("已设置多道题目，不支持选项旁白，请删除后保存");
                                return;
                            }
                            // isEndCloseSetted shows its own dialog when it returns false, so
                            // nothing more is needed here.
                            if (!isEndCloseSetted(dotBean)) {
                                //未添加结束前必选旁白不保存，弹窗提示去添加
                                return;
                            }
                            //触发截图，截图上传后再保存打点
                            ContextMessage.sendMsg("action_dot_screen_shot", null);
                        }
                    } else {
                        dotSave(null);
                    }
                }
            }

            @Override
            public void update(String cwpMarkpointId) {
                if (dotLayout == null || !RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                    dotUpdate(null, cwpMarkpointId);
                    return;
                }
                if (dotLayout != null) {
                    int eventType = dotLayout.getEventType();
                    if (eventType == 0
                            || eventType == 1
                            || eventType == 4) {
                        MarkpointReq markpointReq = getDotBean();
                        if (markpointReq == null) {
                            return;
                        }
                        if (dotLayout != null && dotLayout.getEventType() == 4 && !multipleChoiceCheck(markpointReq)) {
                            ToastUtils.showLong("已设置多道题目，不支持选项旁白，请删除后保存");
                            return;
                        }
                        if (!isEndCloseSetted(markpointReq)) {
                            //未添加结束前必选旁白不保存，弹窗提示去添加
                            return;
                        }
                        // dotBean is the markpoint that showDot received; if it already carries a
                        // screenshot URL, that URL is reused and no new capture is requested.
                        if (dotBean != null && !TextUtils.isEmpty(dotBean.getBackgroundUrl())) {//已有截图地址，直接更新
                            dotUpdate(dotBean.getBackgroundUrl(), cwpMarkpointId);
                        } else {//无截图地址，需要新截图
                            // The markpoint id travels with the broadcast so that the upload can
                            // later reach dotUpdate through saveDot.
                            ContextMessage.sendMsg("action_dot_screen_shot", cwpMarkpointId);
                        }
                    } else {
                        dotUpdate(null, cwpMarkpointId);
                    }
                }
            }
        });

        // Registers the shared back handler so that pressing back while the editor is open closes
        // it; closeDot removes the same instance.
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        if (baseActivity != null) {
            baseActivity.addBackInterpolator(mBackInterpolator);
        }

    }

    /**
     * 上传打点截图，成功后保存或更新打点
     *
     * @param cwpMarkId 打点id，为空时保存新打点，否则更新该打点
     */
    public void saveDot(String filepath, String cwpMarkId) {
        // Upload progress is not shown here, only hidden; on success the first returned URL is
        // used, and a null or empty list just hides progress and stops. dotSave and dotUpdate read
        // the editor again when the upload finishes, so the editor must still be open then.
        UploadFileManager.getInstance().singleUpload(filepath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineFilePathList) {
                HLog.d(TAG, "上传打点截图成功 key: " + cwpMarkId + " onlineFilePathList：" + (onlineFilePathList == null ? " null" : onlineFilePathList.toString()));
                CommonDialogHelper.getInstance().hideProgress();
                if (onlineFilePathList != null && !onlineFilePathList.isEmpty()) {
                    String onlineUpdateImageUrl = onlineFilePathList.get(0);
                    if (cwpMarkId == null) {//有未保存打点
                        //保存打点，更新打点图片地址
                        dotSave(onlineUpdateImageUrl);
                    } else {//打点已保存，可直接通过打点id和打点内容，更新打点图片
                        dotUpdate(onlineUpdateImageUrl, cwpMarkId);
                        HLog.d(TAG, "上传打点截图成功 key: " + cwpMarkId + " imageUrl：" + onlineUpdateImageUrl);
                    }
                }
            }

            @Override
            public void onFailedCallBack(String path, int errorCode, String errorStr) {
                // An upload failure here is logged and shown to the user, with no retry.
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showBottomShort("上传打点截图失败，code:" + errorCode + ",msg:" + errorStr);
                HLog.d(TAG, "上传打点截图失败! errorCode : " + errorCode + " errorStr: " + errorStr
                        + " key: " + cwpMarkId);
            }
        }, true);
    }

    /**
     * 上传新打点截图，成功后将截图地址存入打点并保存到服务端
     */
    public void saveNewDot(String filepath, MarkpointReq markpointReq, String taskId) {
        //上传截图（加载对话框，不可取消）
        this.mTaskId = taskId;
        // Passing false presumably keeps the dialog from being cancelled, matching the note above;
        // it is hidden in both upload callbacks.
        CommonDialogHelper.getInstance().showProgress(false);
        UploadFileManager.getInstance().singleUpload(filepath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineFilePathList) {
                HLog.d(TAG, "上传新打点截图成功 onlineFilePathList：" + (onlineFilePathList == null ? " null" : onlineFilePathList.toString()));
                CommonDialogHelper.getInstance().hideProgress();
                if (onlineFilePathList != null && !onlineFilePathList.isEmpty()) {
                    String onlineUpdateImageUrl = onlineFilePathList.get(0);
                    //存入截图地址
                    markpointReq.setBackgroundUrl(onlineUpdateImageUrl);
                    // true marks the request as the screenshot style, which adds a second success
                    // broadcast and the retry dialog on server failure.
                    saveMarkPointToServer(markpointReq, true);
                    HLog.d(TAG, "上传新打点截图成功 imageUrl：" + onlineUpdateImageUrl);
                }
            }

            @Override
            public void onFailedCallBack(String path, int errorCode, String errorStr) {
                CommonDialogHelper.getInstance().hideProgress();
                CommonDialogHelper.getInstance()
                        .setTitle("网络异常保存失败")
                        .setFirstButtonText("取消打点")
                        .setSecButtonText("重新保存")
                        .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {

                            @Override
                            public void firstButtonClick() {//取消
                                // Cancel hands the request's event type to MakerCenterManager to
                                // close the pending dot.
                                MakerCenterManager.getInstance().closeRecordDot(markpointReq.getEventType());
                            }

                            @Override
                            public void secButtonClick() {//重新保存
                                // Retry runs the whole method again with the same file and
                                // request, so the user can retry as many times as they like.
                                saveNewDot(filepath, markpointReq, taskId);
                            }
                        })
                        .show(false);
                HLog.d(TAG, "上传新打点截图失败! errorCode : " + errorCode + " errorStr: " + errorStr);
            }
        }, true);
    }

    /**
     * 保存新打点
     *
     * @param backgroundUrl 截图地址
     */
    private void dotSave(String backgroundUrl) {
        // Checks run in a fixed order: quick-choice answer (type 4 only), building the request,
        // option-aside exclusivity (type 4 only), then the required end-close asides; the first
        // failure stops the save with a toast or dialog.
        if (dotLayout != null &&
                dotLayout.getEventType() == 4
                && !canSaveOrUpdate()) {
            //未设置答案
            ToastUtils.showLong("请设置答案");
            return;
        }
        MarkpointReq dotBean = getDotBean();
        if (dotBean != null) {
            dotBean.setBackgroundUrl(backgroundUrl);//每次保存都要重新设置
            if (dotLayout != null && dotLayout.getEventType() == 4 && !multipleChoiceCheck(dotBean)) {
                ToastUtils.showLong("已设置多道题目，不支持选项旁白，请删除后保存");
                return;
            }
            if (!isEndCloseSetted(dotBean)) {
                //未添加结束前必选旁白不保存，弹窗提示去添加
                return;
            }
            // Progress shown here is hidden by either callback of saveMarkPointToServer.
            CommonDialogHelper.getInstance().showProgress(false);
            saveMarkPointToServer(dotBean, false);
        } else {
            ToastUtils.showShort("数据错误！");
        }
    }

    /**
     * 创建打点到server, isNewDotStyle:是否为新样式打点（带截图）
     *
     * @param dotBean .
     */
    private void saveMarkPointToServer(MarkpointReq dotBean, boolean isNewDotStyle) {
        // On success the editor view is removed and "create_dot_suc" is broadcast with the
        // server's markpoint; on failure the toast always appears, while the retry dialog only
        // appears for the screenshot style.
        DotTask.createDot(mTaskId, dotBean, new DotTask.OnCreateDotListener() {
            @Override
            public void onSuccess(MarkpointRes dotBeanRes) {
                ToastUtils.showBottomShort("保存成功");
                CommonDialogHelper.getInstance().hideProgress();
                if (dotLayout != null) {
                    dotLayout.removeView();
                }
                ContextMessage.sendMsg("create_dot_suc", dotBeanRes);
                //新样式打点保存成功通知
                if (isNewDotStyle) {
                    ContextMessage.sendMsg("action_show_new_dot_save_suc", dotBeanRes);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                showDotSaveFailedDialog(isNewDotStyle, dotBean);
                ToastUtils.showBottomShort("添加打点失败，code:" + errorCode + ",msg:" + errorMsg);
            }
        });
    }

    /**
     * 保存打点失败弹窗
     *
     * @param isNewDotStyle .
     * @param dotBean       .
     */
    private void showDotSaveFailedDialog(boolean isNewDotStyle, MarkpointReq dotBean) {
        // For the plain style nothing is shown; the retry button sends the same request object
        // again, backgroundUrl included, without a new upload.
        if (isNewDotStyle) {
            CommonDialogHelper.getInstance()
                    .setTitle("网络异常保存失败")
                    .setFirstButtonText("取消打点")
                    .setSecButtonText("重新保存")
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {

                        @Override
                        public void firstButtonClick() {//取消
                            MakerCenterManager.getInstance().closeRecordDot(dotBean.getEventType());
                        }

                        @Override
                        public void secButtonClick() {//重新保存
                            saveMarkPointToServer(dotBean, true);
                        }
                    })
                    .show(false);
        }
    }

    /**
     * 删除打点
     *
     * @param markpointRes
     */
    public void dotRemove(String taskid, MarkpointRes markpointRes) {
        // Removal is a soft delete: the existing markpoint is sent back through updateDot with
        // useType 1 instead of being deleted.
        if (TextUtils.isEmpty(taskid)) {
            ToastUtils.showLong("taskId 不能为空");
            HLog.d("xhhyj", "taskId不能为空");
            return;
        }
        MarkpointReq dotBean = resToReq(markpointRes);
        dotBean.setUseType(1);//标记删除
        CommonDialogHelper.getInstance().showProgress(false);
        DotTask.updateDot(taskid, markpointRes.getCwpMarkpointId(), dotBean, new DotTask.OnCreateDotListener() {
            @Override
            public void onSuccess(MarkpointRes markpointRes) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showBottomShort("移除打点成功");
                HLog.d("xhhyj", "移除打点成功" + markpointRes.getCwpMarkpointId());
                // The broadcast carries an empty string, not the removed markpoint; the editor is
                // not touched on this path.
                ContextMessage.sendMsg("remove_dot_suc", "");
            }

            @Override
            public void onFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("xhhyj", "移除打点失败，code:" + code + ",msg:" + msg);
                ToastUtils.showBottomShort("移除打点失败，code:" + code + ",msg:" + msg);
            }
        });
    }

    /**
     * 添加或者删除打点关联文件，走编辑打点接口，失败时弹窗重试
     *
     * @param taskId
     * @param markpointRes
     * @param doOnSuccessRunnable 成功后执行
     */
    public void dotAddOrRemoveAttachment(String taskId, MarkpointRes markpointRes, Runnable doOnSuccessRunnable) {
        // Sends the whole markpoint as it stands, so the caller changes its attachment list before
        // calling; doOnSuccessRunnable is run without a null check and must be non-null.
        if (TextUtils.isEmpty(taskId)) {
            ToastUtils.showLong("taskId 不能为空");
            HLog.d("xhhyj", "taskId不能为空");
            return;
        }
        MarkpointReq dotBean = resToReq(markpointRes);
        CommonDialogHelper.getInstance().showProgress(false);
        DotTask.updateDot(taskId, markpointRes.getCwpMarkpointId(), dotBean, new DotTask.OnCreateDotListener() {
            @Override
            public void onSuccess(MarkpointRes res) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showBottomShort("操作成功");
                HLog.d("xhhyj", "添加或者删除打点关联文件成功" + res.getCwpMarkpointId());
                doOnSuccessRunnable.run();
            }

            @Override
            public void onFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("xhhyj", "添加或者删除打点关联文件失败，code:" + code + ",msg:" + msg);
                // Retry calls this method again with the same arguments, which shows the progress
                // dialog again and resends the same state.
                new SimpleDialogUtils().showRetryDialog("操作失败:" + msg, true, () -> {
                    dotAddOrRemoveAttachment(taskId, markpointRes, doOnSuccessRunnable);
                });
            }
        });
    }

    /**
     * Maps a server markpoint back to a request for updateDot; a null input gives an empty
     * request. Attachments are rebuilt as new request objects, while the three aside lists are
     * handed over as the same list references the response returns.
     */
    private MarkpointReq resToReq(MarkpointRes res) {
        MarkpointReq req = new MarkpointReq();
        if (res == null) {
            return req;
        }
        req.setEventType(res.getEventType());
        req.setOffset(res.getOffset());
        req.setMaterialName(res.getMaterialName());
        req.setMaterialTaskId(res.getMaterialTaskId());
        req.setExtend(res.getExtend());
        req.setCwpMarkAttacthmentReqList(resListToReqList(res.getCwpMarkAttacthmentResList()));
        req.setHasRest(res.isHasRest());

        req.setCwpMarkAsides(res.getCwpMarkAsides());
        req.setCwpMarkAttacthmentAsides(res.getCwpMarkAttacthmentAsides());
        req.setCwpMarkRestAsides(res.getCwpMarkRestAsides());
        req.setBackgroundUrl(res.getBackgroundUrl());
        req.setCwpMarkpointId(res.getCwpMarkpointId());
        return req;
    }

    /**
     * Returns an empty list, never null, for null or empty input; each attachment keeps only its
     * name, task id, type and source status.
     */
    private List<MarkAttacthmentReq> resListToReqList(List<MarkpointRes.MarkAttacthmentRes> resList) {
        List<MarkAttacthmentReq> reqList = new ArrayList<>();
        if (resList != null && resList.size() > 0) {
            MarkAttacthmentReq req = null;
            for (MarkpointRes.MarkAttacthmentRes res : resList) {
                req = new MarkAttacthmentReq();
                req.setMaterialName(res.getMaterialName());
                req.setMaterialTaskId(res.getMaterialTaskId());
                req.setMaterialType(res.getMaterialType());
                req.setSourceStatus(res.getSourceStatus());
                reqList.add(req);
            }
        }
        return reqList;
    }

    /**
     * 更新打点信息
     *
     * @param backgroundUrl
     * @param markpointId
     */
    private void dotUpdate(String backgroundUrl, String markpointId) {
        // Mirrors dotSave's validation order, then stamps the markpoint id; unlike a save, a
        // failed update only shows a toast and offers no retry dialog.
        if (dotLayout != null &&
                dotLayout.getEventType() == 4
                && !canSaveOrUpdate()) {
            //未设置答案
            ToastUtils.showLong("请设置答案");
            return;
        }
        MarkpointReq dotBean = getDotBean();
        if (dotBean != null) {
            dotBean.setBackgroundUrl(backgroundUrl);//每次保存都要重新设置
            if (dotLayout != null && dotLayout.getEventType() == 4 && !multipleChoiceCheck(dotBean)) {
                ToastUtils.showLong("已设置多道题目，不支持选项旁白，请删除后保存");
                return;
            }
            if (!isEndCloseSetted(dotBean)) {
                //未添加结束前必选旁白不保存，弹窗提示去添加
                return;
            }
            dotBean.setCwpMarkpointId(markpointId);
            CommonDialogHelper.getInstance().showProgress(false);
            DotTask.updateDot(mTaskId, markpointId, dotBean, new DotTask.OnCreateDotListener() {
                @Override
                public void onSuccess(MarkpointRes dotBeanRes) {
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showBottomShort("更新打点成功");
                    if (dotLayout != null) {
                        dotLayout.removeView();
                    }
                    // On success the editor view is removed before "update_dot_suc" is broadcast
                    // with the updated markpoint.
                    ContextMessage.sendMsg("update_dot_suc", dotBeanRes);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showBottomShort("更新打点失败，code:" + errorCode + ",msg:" + errorMsg);
                }
            });
        } else {
            ToastUtils.showShort("数据错误！");
        }
    }

    /**
     * 对各个分类旁白是否都设置结束栏做检查，未设置时弹窗提示去添加
     *
     * @return
     */
    private boolean isEndCloseSetted(MarkpointReq dotBean) {
        // Builds one message naming every category that lacks a qualifying end-close aside, shows
        // it in a dialog and returns false; a null bean passes. For example, type 0 with no main
        // asides but a rest aside that is end-close with offset 0 yields "快答未添加必定会触发的结束旁白，请先添加".
        StringBuffer sb = new StringBuffer();
        boolean flag = true;
        // Categories: main asides for every type except 3, file asides for type 3 ("资源"),
        // attachment asides when an attachment list exists ("答疑"), and rest asides when hasRest is
        // set. Requests from getDotBean never give type 3 an attachment list, so for those "答疑"
        // only applies to other types with a chosen resource.
        if (dotBean != null) {
            //未添加结束前必选旁白不保存，弹窗提示去添加
            if (dotBean.getEventType() != 3) {
                //非文件 校验打点旁白
                List<MarkAside> markAsides = dotBean.getCwpMarkAsides();
                if (markAsides == null || markAsides.size() <= 0) {
                    sb.append(getTypeStr(dotBean.getEventType()));
                    flag = false;
                } else {
                    //判断是否有1个选中结束关闭
                    boolean result = false;
                    for (MarkAside aside : markAsides) {
                        if (aside != null && aside.isEndClose()) {
                            AsideRuleBean ruleBean = aside.getAsideRule();
                            if (ruleBean != null) {
                                if (ruleBean.getOffset() > -1) {
                                    // An aside qualifies only if it is non-null, marked end-close,
                                    // has a rule with offset above -1, andOr is not 1 and
                                    // mostContent is empty; one qualifying aside is enough for its
                                    // category.
                                    if (ruleBean.getAndOr() != 1 && TextUtils.isEmpty(ruleBean.getMostContent())) {
                                        result = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (!result) {
                        sb.append(getTypeStr(dotBean.getEventType()));
                        flag = false;
                    }
                }
            } else {
                //文件 要校验文件旁白
                List<MarkAside> markAsides = dotBean.getCwpMarkAttacthmentAsides();
                if (markAsides == null || markAsides.size() <= 0) {
                    // The first missing category is appended bare and later ones get a "、"
                    // separator, so the labels read as a list.
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append("、资源");
                    } else {
                        sb.append("资源");
                    }
                    flag = false;
                } else {
                    //判断是否有1个选中结束关闭
                    boolean result = false;
                    for (MarkAside aside : markAsides) {
                        if (aside != null && aside.isEndClose()) {
                            AsideRuleBean ruleBean = aside.getAsideRule();
                            if (ruleBean != null) {
                                if (ruleBean.getOffset() > -1) {
                                    if (ruleBean.getAndOr() != 1 && TextUtils.isEmpty(ruleBean.getMostContent())) {
                                        result = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (!result) {
                        if (!TextUtils.isEmpty(sb.toString())) {
                            sb.append("、资源");
                        } else {
                            sb.append("资源");
                        }
                        flag = false;
                    }
                }

            }
//          答疑 是否添加了资源
            if (dotBean.getCwpMarkAttacthmentReqList() != null && dotBean.getCwpMarkAttacthmentReqList().size() > 0) {
                List<MarkAside> markAsides = dotBean.getCwpMarkAttacthmentAsides();
                if (markAsides == null || markAsides.size() <= 0) {
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append("、答疑");
                    } else {
                        sb.append("答疑");
                    }
                    flag = false;
                } else {
                    //判断是否有1个选中结束关闭
                    boolean result = false;
                    for (MarkAside aside : markAsides) {
                        if (aside != null && aside.isEndClose()) {
                            AsideRuleBean ruleBean = aside.getAsideRule();
                            if (ruleBean != null) {
                                if (ruleBean.getOffset() > -1) {
                                    if (ruleBean.getAndOr() != 1 && TextUtils.isEmpty(ruleBean.getMostContent())) {
                                        result = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (!result) {
                        if (!TextUtils.isEmpty(sb.toString())) {
                            sb.append("、答疑");
                        } else {
                            sb.append("答疑");
                        }
                        flag = false;
                    }
                }
            }
//          课间休息 是否设置了旁白
            if (dotBean.isHasRest()) {
                List<MarkAside> markAsides = dotBean.getCwpMarkRestAsides();
                if (markAsides == null || markAsides.size() <= 0) {
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append("、课间休息");
                    } else {
                        sb.append("课间休息");
                    }
                    flag = false;
                } else {
                    //判断是否有1个选中结束关闭
                    boolean result = false;
                    for (MarkAside aside : markAsides) {
                        if (aside != null && aside.isEndClose()) {
                            AsideRuleBean ruleBean = aside.getAsideRule();
                            if (ruleBean != null) {
                                if (ruleBean.getOffset() > -1) {
                                    // Rest asides use a looser test: end-close with a rule offset
                                    // above -1 is enough, and andOr and mostContent are not
                                    // checked.
                                    result = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (!result) {
                        if (!TextUtils.isEmpty(sb.toString())) {
                            sb.append("、课间休息");
                        } else {
                            sb.append("课间休息");
                        }
                        flag = false;
                    }
                }
            }
        }
        // Every branch that clears flag also appends a label, so whenever the dialog is shown the
        // suffix has been added.
        if (!TextUtils.isEmpty(sb.toString())) {
            sb.append("未添加必定会触发的结束旁白，请先添加");
        }
        if (!flag) {//未设置完整 跳转界面
            // Single-button dialog; "去添加" sends the user to the editor's aside editing, and the
            // message is wrapped in a font tag for styling.
            CommonDialogHelper.getInstance()
                    .setTitle("")
                    .setMsgContent("<font color='#333333' font-size='24px'>" + sb.toString() + "</font>")
                    .setSingleLine(false)
                    .setFirstButtonText("去添加")
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {

                        @Override
                        public void firstButtonClick() {
                            if (dotLayout != null) {
                                dotLayout.editAside();
                            }
                        }

                        @Override
                        public void secButtonClick() {

                        }
                    })
                    .showSingleDialog(true);
        }
        return flag;
    }

    /**
     * 快选保存条件
     */
    private boolean canSaveOrUpdate() {
        // Reports false when no editor is open; otherwise the quick-choice check belongs entirely
        // to DotLayout.
        if (dotLayout != null) {
            return dotLayout.isQuickChoicePass();
        }
        return false;
    }

    /**
     * 多道题 选择题 旁白选项内容 互斥
     *
     * @param dotBean
     * @return true 可继续 false 不可继续 需要提示删除
     */
    private boolean multipleChoiceCheck(MarkpointReq dotBean) {
        // Returns false only when the editor is type 4, set to multiple-choice across several
        // questions, and some main aside rule has non-empty mostContent; the type is read from the
        // editor, not from dotBean.
        if (dotBean != null && dotLayout != null) {
            if (dotLayout.getEventType() == 4) {
                if (dotLayout.isChoiceAndMultiple()) {
                    List<MarkAside> list = dotBean.getCwpMarkAsides();
                    if (list != null && list.size() > 0) {
                        AsideRuleBean ruleBean = null;
                        for (MarkAside aside : list) {
                            ruleBean = aside.getAsideRule();
                            if (ruleBean != null
                                    && !TextUtils.isEmpty(ruleBean.getMostContent())) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds a fresh request from the editor on each call; it returns null when there is no editor
     * or when type 3 has no file chosen. Type 3 puts the file on the request itself, while other
     * types wrap any chosen resource as a single attachment.
     */
    private MarkpointReq getDotBean() {
        if (dotLayout != null) {
            MarkpointReq bean = new MarkpointReq();
            int eventType = dotLayout.getEventType();
            bean.setEventType(eventType);
            bean.setOffset(millisecond);
            TaskDetail taskDetail = dotLayout.getCurTaskDetail();
            if (eventType == 3) {
                if (taskDetail == null) {//文件打点未选择
                    return null;
                }
                bean.setMaterialName(taskDetail.getMemo());
                bean.setMaterialTaskId(taskDetail.getTaskId());
            } else if (eventType == 4) {
                // Type 4 also serializes the editor's answer object to JSON into extend.
                bean.setExtend(GsonUtil.toJsonStr(dotLayout.getAnswerBean()));
                if (taskDetail != null) {
                    MarkAttacthmentReq attacthmentReq = new MarkAttacthmentReq();
                    attacthmentReq.setMaterialTaskId(taskDetail.getTaskId());
                    attacthmentReq.setMaterialType(taskDetail.getTaskType());
                    attacthmentReq.setMaterialName(taskDetail.getMemo());
                    List<MarkAttacthmentReq> attacthmentReqList = new ArrayList<>();
                    attacthmentReqList.add(attacthmentReq);
                    bean.setCwpMarkAttacthmentReqList(attacthmentReqList);
                }
            } else {
                if (taskDetail != null) {
                    MarkAttacthmentReq attacthmentReq = new MarkAttacthmentReq();
                    attacthmentReq.setMaterialTaskId(taskDetail.getTaskId());
                    attacthmentReq.setMaterialType(taskDetail.getTaskType());
                    attacthmentReq.setMaterialName(taskDetail.getMemo());
                    List<MarkAttacthmentReq> attacthmentReqList = new ArrayList<>();
                    attacthmentReqList.add(attacthmentReq);
                    bean.setCwpMarkAttacthmentReqList(attacthmentReqList);
                }
            }
            bean.setHasRest(dotLayout.getCurHasRest());

            // Aside lists are taken as references from the editor's current markpoint; if it has
            // none they stay unset, and isEndCloseSetted will then report every checked category
            // as missing.
            MarkpointReq curMarkpoint = dotLayout.getCurMarkpoint();
            if (curMarkpoint != null) {
                bean.setCwpMarkAsides(curMarkpoint.getCwpMarkAsides());
                bean.setCwpMarkAttacthmentAsides(curMarkpoint.getCwpMarkAttacthmentAsides());
                bean.setCwpMarkRestAsides(curMarkpoint.getCwpMarkRestAsides());
            }
            return bean;
        }
        return null;
    }

    /**
     * 旁白全关闭
     *
     * @param bean
     */
    public void asideCancel(MarkpointReq bean) {
        // Marks each non-null aside in all three lists unusable, then refreshes the editor so the
        // change shows; bean must be non-null.
        List<MarkAside> list = bean.getCwpMarkAsides();
        if (list != null && list.size() > 0) {
            for (MarkAside aside : list) {
                if (aside != null) {
                    aside.setUsable(false);
                }
            }
        }
        list = bean.getCwpMarkRestAsides();
        if (list != null && list.size() > 0) {
            for (MarkAside aside : list) {
                if (aside != null) {
                    aside.setUsable(false);
                }
            }
        }
        list = bean.getCwpMarkAttacthmentAsides();
        if (list != null && list.size() > 0) {
            for (MarkAside aside : list) {
                if (aside != null) {
                    aside.setUsable(false);
                }
            }
        }
        if (dotLayout != null) {
            dotLayout.setAside();
        }

    }

    /**
     * 仅设置课间休息旁白为启用
     */
    public void setRestAsideAble(MarkpointReq bean) {
        // Enables only the rest asides and, unlike asideAdd and asideCancel, does not refresh the
        // editor.
        if (bean == null) {
            return;
        }
        List<MarkAside> list = bean.getCwpMarkRestAsides();
        if (list != null && list.size() > 0) {
            for (MarkAside aside : list) {
                if (aside != null) {
                    aside.setUsable(true);
                }
            }
        }

    }

    /**
     * 旁白全启用，课间休息旁白根据是否添加课间休息控制，资源旁白根据是否选择了资源控制
     *
     * @param bean
     */
    public void asideAdd(MarkpointReq bean) {
        // Main asides are always enabled; rest asides follow bean.isHasRest and file asides follow
        // whether the editor has a resource chosen. For example, with hasRest false and no
        // resource only the main asides end up usable.
        List<MarkAside> list = bean.getCwpMarkAsides();
        if (list != null && list.size() > 0) {
            for (MarkAside aside : list) {
                if (aside != null) {
                    aside.setUsable(true);
                }
            }
        }
        list = bean.getCwpMarkRestAsides();
        if (list != null && list.size() > 0) {
            boolean isRest = bean.isHasRest();
            for (MarkAside aside : list) {
                if (aside != null) {
                    aside.setUsable(isRest);
                }
            }
        }
        list = bean.getCwpMarkAttacthmentAsides();
        if (list != null && list.size() > 0) {
            DotLayout dotLayout = this.dotLayout;
            TaskDetail curTaskDetail = dotLayout != null ? dotLayout.getCurTaskDetail() : null;
            boolean b = curTaskDetail != null;
            for (MarkAside aside : list) {
                if (aside != null) {
                    aside.setUsable(b);
                }
            }
        }
        if (dotLayout != null) {
            dotLayout.setAside();
        }
    }

    /**
     * 旁白范围是否全关闭
     *
     * @param bean
     * @return
     */
    public boolean isAsideAllUnable(MarkpointReq bean) {
        // True when no aside in the three lists is usable; null or empty lists add nothing, so a
        // bean with no asides counts as all disabled.
        List<MarkAside> list = bean.getCwpMarkAsides();
        boolean result = true;
        if (list != null && list.size() > 0) {
            for (MarkAside aside : list) {
                if (aside.isUsable()) {
                    result = false;
                    break;
                }
            }
        }
        list = bean.getCwpMarkRestAsides();
        if (list != null && list.size() > 0) {
            for (MarkAside aside : list) {
                if (aside.isUsable()) {
                    result = false;
                    break;
                }
            }
        }

        list = bean.getCwpMarkAttacthmentAsides();
        if (list != null && list.size() > 0) {
            for (MarkAside aside : list) {
                if (aside.isUsable()) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 旁白范围是否全启用
     *
     * @param bean
     * @return
     */
    public boolean isAsideAllAble(MarkpointReq bean) {
        // True unless some non-null aside is unusable; null entries are skipped, and a bean with
        // no asides also returns true, so it can pass both this check and isAsideAllUnable.
        List<MarkAside> list = bean.getCwpMarkAsides();
        boolean result = true;
        if (list != null && list.size() > 0) {
            for (MarkAside aside : list) {
                if (aside != null && !aside.isUsable()) {
                    result = false;
                    break;
                }
            }
        }
        list = bean.getCwpMarkRestAsides();
        if (list != null && list.size() > 0) {
            for (MarkAside aside : list) {
                if (aside != null && !aside.isUsable()) {
                    result = false;
                    break;
                }
            }
        }
        list = bean.getCwpMarkAttacthmentAsides();
        if (list != null && list.size() > 0) {
            for (MarkAside aside : list) {
                if (aside != null && !aside.isUsable()) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    public MarkpointReq setMarkpoint(MarkpointReq req) {
        // Fills req in place from the editor's rest flag, event type and chosen resource; with no
        // resource the attachment list is set to null. req is returned unchanged when it is null
        // or no editor is open.
        if (dotLayout != null && req != null) {
            req.setHasRest(dotLayout.getCurHasRest());
            req.setEventType(dotLayout.getEventType());
            TaskDetail taskDetail = dotLayout.getCurTaskDetail();
            if (taskDetail != null) {
                MarkAttacthmentReq attacthmentReq = new MarkAttacthmentReq();
                attacthmentReq.setMaterialTaskId(taskDetail.getTaskId());
                attacthmentReq.setMaterialType(taskDetail.getTaskType());
                attacthmentReq.setMaterialName(taskDetail.getMemo());
                List<MarkAttacthmentReq> attacthmentReqList = new ArrayList<>();
                attacthmentReqList.add(attacthmentReq);
                req.setCwpMarkAttacthmentReqList(attacthmentReqList);
            } else {
                req.setCwpMarkAttacthmentReqList(null);
            }
        }
        return req;
    }

    public String getSubstring(String filename, int canUseWordCount) {
        if (!TextUtils.isEmpty(filename)) {
            // Tries prefixes from one character short of the full name down to one character and
            // returns the first whose GBK byte count fits canUseWordCount, or "" when none does.
            // For example, "课件ab" with 4 tries "课件a" (5 bytes), then "课件" (4 bytes) and returns
            // "课件"; a one-character name gives "".
            for (int i = filename.length() - 1; i > 0; i--) {
                String result = filename.substring(0, i);
                // 计算字符串按GBK所占的字节数
                int bytesLength = 0;
                try {
                    bytesLength = result.getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(result) && bytesLength <= canUseWordCount) {
                    return result;
                }
            }
        }
        return "";
    }

    /**
     * 根据文件类型返回后缀名
     *
     * @param detail
     * @return
     */
    public String getTaskType(TaskDetail detail) {
        // Maps task type 11 to ".word", 14 to ".pdf" and 2 to ".png"; any other type or a null
        // detail gives "".
        if (detail != null) {
            long type = detail.getTaskType();
            if (type == 11L)
                return ".word";
            else if (type == 14L)
                return ".pdf";
            else if (type == 2L)
                return ".png";
        }
        return "";
    }

    public MarkpointReq resetAside(int index, MarkpointRes markpoint) {
        MarkpointReq req = new MarkpointReq();
        // With a markpoint, takes the attachment, type and rest flag from the editor through
        // setMarkpoint and the three aside lists from markpoint; with null, it returns an empty
        // request.
        if (markpoint != null) {
            req = setMarkpoint(req);
            req.setCwpMarkAsides(markpoint.getCwpMarkAsides());
            req.setCwpMarkRestAsides(markpoint.getCwpMarkRestAsides());
            req.setCwpMarkAttacthmentAsides(markpoint.getCwpMarkAttacthmentAsides());
        }
        return req;
    }

    public void setMaterialAsideAble(int rest, boolean isAble) {
        if (dotLayout != null) {
            MarkpointReq req = dotLayout.getCurMarkpoint();
            if (req != null) {
                List<MarkAside> list = null;
                // rest selects the list: 1 is the file asides, 2 is the rest asides, and any other
                // value changes nothing. Only the first aside of the list is toggled, in the
                // editor's own markpoint, before the editor is refreshed.
                if (rest == 1) {
                    list = req.getCwpMarkAttacthmentAsides();
                } else if (rest == 2) {
                    list = req.getCwpMarkRestAsides();
                }
                if (list != null && list.size() > 0) {
                    MarkAside aside = list.get(0);
                    aside.setUsable(isAble);
                    dotLayout.setAside();
                }
            }
        }
    }

    private Interpolator mBackInterpolator = new Interpolator() {
        @Override
        public boolean interpolator() {
            // Back press with the editor open broadcasts "cancle_dot_suc" and removes the view;
            // true is returned even when no editor exists.
            if (dotLayout != null) {
                ContextMessage.sendMsg("cancle_dot_suc", "");
                dotLayout.removeView();
            }
            return true;
        }
    };

    /**
     * 编辑界面内容是否有改动
     *
     * @param res
     * @return
     */
    public boolean isContentChanged(MarkpointRes res) {
        // res null means a new dot, which counts as changed once the editor has any type other
        // than -1. When res and the editor are both null the else branch runs, and its null guards
        // make the method return false.
        if (res == null && dotLayout != null) {//新增打点时，编辑界面任意改动
            if (dotLayout.getEventType() != -1) {
                return true;
            }

        } else {//编辑打点时，判断打点是否未改
            //类型是否发生改变
            if (dotLayout != null && dotLayout.getEventType() != res.getEventType()) {
                return true;
            }
            if (dotLayout != null && dotLayout.isContentChanged()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Labels used in isEndCloseSetted's message; an unknown type gives "", so the message would
     * start without a category name.
     */
    private String getTypeStr(int type) {
        if (type == 0) return "快答";
        else if (type == 1) return "快写";
        else if (type == 2) return "研读";
        else if (type == 3) return "文件";
        else if (type == 4) return "快选";
        return "";
    }
}
