/*
 * Plays one courseware recording for a teacher preview and lets course makers add, edit, insert,
 * list and remove time-point marks on the progress bar. initView reads the intent extras and calls
 * findView, which binds the views and picks the controller: ExoPlayerController for video
 * (resource type 1), otherwise the PlayerView's own controller. initCourse then hands a video path
 * straight to the controller, or unzips the package first and passes the unzipped folder. When the
 * controller reports preparation done, onPrepareComplete sizes the content area, sets the seek bar
 * range and requests the mark list, whose results arrive later through onMsgEvent message ids. A
 * tap on the frame toggles the bottom bar, and every mark panel removes that tap listener
 * (setMaskNotCanTouch) until a close callback calls initTouchListener again.
 */
package com.xh.teasynplayer.tea.ui;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.android.exoplayer2.ui.BaseSurfaceTextureListener;
import com.xh.android.exoplayer2.ui.PlayerTextureView;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.exoplayer.ExoPlayerController;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.microclass.assist.RecordAssist;
import com.xh.player.base.IPlayerOnRenderingListener;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.presenter.IPlayerController;
import com.xh.player.presenter.PlayerView;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.common.utils.TeaCwpUnzipUntil;
import com.xh.teasynplayer.tea.dialog.MsgHintDialog;
import com.xh.teasynplayer.tea.manager.DotDialogManager;
import com.xh.teasynplayer.tea.manager.DotListManager;
import com.xh.teasynplayer.tea.manager.DotManager;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;
import com.xh.teasynplayer.tea.manager.newdot.NewDotToolsStatusListener;
import com.xh.teasynplayer.tea.ui.view.DotListLayout;
import com.xh.teasynplayer_module.R;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

import frame.activity.FrameActivity;
import frame.toast.UnifiedToast;
import frame.utils.AppUtil;
import frame.view.alpha.AlphaLinearLayout;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 黑屏同步老师预览课件录制版
 */
public class TeaPreviewRecordActivity extends FrameActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, TeaCwpUnzipUntil.OnUnZipCwpListener,
        IPlayerPrepareListener, IPlayerProgressChangeListener,
        DotListLayout.OnDotListStatusListener {

    /**
     * Log tag shared by every HLog call in the activity and its inner listeners.
     */
    private final String TAG = "TeaPreviewRecordActivity";

    /**
     * The four rate views are always recoloured together by setSeed, so only the tapped one gets
     * the selected colour.
     */
    private TextView mRateOneTv;//倍速一
    private TextView mRateTwoTv;//倍速二
    private TextView mRateThreeTv;//倍速三
    private TextView mRateFourTv;//倍速四
    /**
     * Shows the play icon while paused and the pause icon while playing; every pause and resume
     * path resets it.
     */
    private ImageView mPauseOrStartIv;
    private RelativeLayout mProgressLl;
    /**
     * Only togglePauseOrResume sets this to true; pausePlayer, the seek bar dot click and
     * onPlayComplete set it to false, and onStopTrackingTouch reads it to decide whether playback
     * restarts after a drag.
     */
    private boolean playing = false;
    /**
     * Stays false until onPrepareComplete, so frame taps before the course is ready never toggle
     * the bottom bar.
     */
    private boolean isProgressLayoutShow = false;
    private TextView mCurrentPlayTimeTv;
    private TextView mTotalTimeTv;
    /**
     * Holds the mark list shared with the list, insert and record panels; its progress and max use
     * the same time units as the controller's duration and onProgressChange.
     */
    private DotBubbleSeekBar mSeekBar;
    private TextView tvDot;
    private TextView tvDotList;
    /**
     * Either a video file path (video mode) or a package whose file name, minus extension, names
     * the unzip folder.
     */
    private String mPath;
    /**
     * Passed to the edit and sync screens; its database record is deleted when unzipping fails.
     */
    private String mSourceId;

    private TextView mTvEdit;
    /**
     * Identifies the task for mark requests and sync status, and is also the XHSPUtil key for a
     * saved playback position.
     */
    private String mTaskId;
    private String mTaskName;

    private AlphaLinearLayout mSameScreenRl;

    /**
     * Defaults to 3 when the extra is missing; only the value 1 selects video mode.
     */
    private int mResourceType;
    /**
     * Rendering target in video mode: its surface is handed to ExoPlayerController when it becomes
     * available.
     */
    private PlayerTextureView playerTextureView;
    //视频播放器播放态的view显示
    private PlayerView mPlayerView;

    /**
     * Content container resized to the scaled course size in initPlayerViewWidthAndHeight.
     */
    private RelativeLayout mRlContent;
    /**
     * 老师预览页面里面内容的宽 比例换算后的
     */
    int mTeaRealWidth;
    /**
     * 老师预览页面里面内容的高 比例换算后的
     */
    int mTeaRealHeight;
    /**
     * 是否是预览课件
     */
    private boolean isPreView;
    /**
     * When true, the sync and edit buttons and the mark buttons are hidden and no prepare-sync
     * status is sent.
     */
    private boolean fromMaterials;

    // 倍速文字颜色：选中、未选中
    private int[] colors = {R.color.comm_btn_menu_text_color,
            R.color.color_ffffff};

    /**
     * Assigned once in findView and used by every playback method, so findView must run before
     * initCourse.
     */
    private IPlayerController mPlayerController;

    /**
     * Last can-mark state reported by the seek bar; compared so setAllBtnEnable is only called
     * when the state changes.
     */
    private boolean isCanDot = true;
    private LinearLayout llDot;

    /**
     * Both close paths (saved or plain) restore the frame tap listener that was removed when the
     * tool panel opened.
     */
    private NewDotChangedToolsStatusListener changedToolsStatusListener = new NewDotChangedToolsStatusListener() {
        @Override
        public void saveSuccessClose(int toolsType) {
            super.saveSuccessClose(toolsType);
            initTouchListener();
        }

        @Override
        public void normalClose(int toolsType) {
            super.normalClose(toolsType);
            initTouchListener();
        }
    };

    /**
     * Receives tool taps from the new-style mark panel and opens the matching record mode: type 2
     * opens mode 3, 5 opens 4, 8 opens 0, 10 opens 1 and 12 opens 6.
     */
    private NewDotToolsStatusListener newDotToolsStatusListener = new NewDotToolsStatusListener() {
        @Override
        public void doToolsStatus(int toolsType, int toolsStatus) {
            HLog.d(TAG, "新打点 右侧工具状态: toolsType: " + toolsType + " toolsStatus: " + toolsStatus);
            // On a screen ratio mismatch the warning dialog is shown and nothing is paused or
            // opened.
            if (checkWidthAndHeight()) {
                return;
            }
            // Playback is paused before the panel opens, so the progress captured below stays
            // where the teacher stopped.
            pausePlayer();
            setMaskNotCanTouch();
            mProgressLl.setVisibility(View.GONE);
            switch (toolsType) {
                case 2:
                    // Passes the current marks, progress and scaled content size so the panel can
                    // place itself over the course.
                    MakerCenterManager.getInstance().openRecordDot(3, mSeekBar.getDotBeanList(), mSeekBar.getProgress(), mTeaRealWidth, mTeaRealHeight);
                    MakerCenterManager.getInstance().startToolsSuccess(toolsType);
                    break;
                case 5:
                    MakerCenterManager.getInstance().openRecordDot(4, mSeekBar.getDotBeanList(), mSeekBar.getProgress(), mTeaRealWidth, mTeaRealHeight);
                    MakerCenterManager.getInstance().startToolsSuccess(toolsType);
                    break;
                case 8:
                    MakerCenterManager.getInstance().openRecordDot(0, mSeekBar.getDotBeanList(), mSeekBar.getProgress(), mTeaRealWidth, mTeaRealHeight);
                    MakerCenterManager.getInstance().startToolsSuccess(toolsType);
                    break;
                case 10:
                    MakerCenterManager.getInstance().openRecordDot(1, mSeekBar.getDotBeanList(), mSeekBar.getProgress(), mTeaRealWidth, mTeaRealHeight);
                    MakerCenterManager.getInstance().startToolsSuccess(toolsType);
                    break;
                case 12:
                    MakerCenterManager.getInstance().openRecordDot(6, mSeekBar.getDotBeanList(), mSeekBar.getProgress(), mTeaRealWidth, mTeaRealHeight);
                    MakerCenterManager.getInstance().startToolsSuccess(toolsType);
                    break;
            }
        }

        @Override
        public void checkNormalClose(int toolsType) {
            HLog.d(TAG, " 新打点 checkNormalClose 关闭将不保存打点 确认关闭toolsType：  " + toolsType);
            // Closing without saving first asks for confirmation; the actual close happens in
            // showCloseDialog's second button.
            showCloseDialog(toolsType);

        }

        @Override
        public void fileBtnOpenCheck() {
            super.fileBtnOpenCheck();
            HLog.d(TAG, "关联答疑文件点击 ");
            // Opens the material file chooser with no selected mark; the mark list is null if the
            // seek bar is not bound yet.
            MakerCenterManager.getInstance().openMaterialFile(null, mSeekBar == null ? null : mSeekBar.getDotBeanList(), mTeaRealWidth, mTeaRealHeight);
        }
    };

    /**
     * The first button leaves the panel open; the second closes the record panel, reports a plain
     * close and restores frame taps, in that order.
     */
    public void showCloseDialog(int toolsType) {
        CommonDialogHelper.getInstance().setMsgContent("关闭将不保存打点").setContentSize(24).setFirstButtonText("取消").setSecButtonText("确认关闭").setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {

            @Override
            public void firstButtonClick() {

            }

            @Override
            public void secButtonClick() {
                // The panel is closed before normalClose is reported, and touch is restored last.
                MakerCenterManager.getInstance().closeRecordDot(toolsType);
                MakerCenterManager.getInstance().normalClose(toolsType);
                initTouchListener();
            }
        }).show(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tea_preview_record_activity_layout;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the record-mark panel is shown, so the panel has to be closed
        // through its own buttons first.
        if (!MakerCenterManager.getInstance().isRecordDotShow()) {
            super.onBackPressed();
        }
    }

    @Override
    public void initView() {
        super.initView();
        //保持屏幕常亮
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        // The extras must be read before findView, because findView checks fromMaterials,
        // isPreView and the resource type to decide what to show.
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        // Missing type gives 3, which is treated as non-video.
        mResourceType = intent.getIntExtra("taskType", 3);
        mPath = intent.getStringExtra("path");
        mSourceId = intent.getStringExtra("sourceId");
        mTaskName = intent.getStringExtra("name");
        isPreView = intent.getBooleanExtra("class_task_preview", false);

        fromMaterials = intent.getBooleanExtra("fromMaterials",false);

        HLog.d(TAG, "TeaPreviewRecordActivity 课件路径: path: " + mPath + "  mTaskName:  " + mTaskName + " mSourceId : " + mSourceId + "  fromMaterials: " + fromMaterials + "  mResourceType: " + mResourceType);

        findView();
        // Position 0 hides the sync button; any other position hides edit, and the sync button
        // becomes INVISIBLE (keeping its space) when not in class or when opened from materials.
        if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0) {
            //默认是备课，对于老师这个按钮隐藏
            mSameScreenRl.setVisibility(View.GONE);
        } else {
            mTvEdit.setVisibility(View.GONE);
            if (!UpClassStateHelper.checkUpClass()||fromMaterials) {
                mSameScreenRl.setVisibility(View.INVISIBLE);
            }
        }

        // Video mode shows the texture view and hides the courseware PlayerView.
        if (videoPlayerMode()) {
            //视频模式是播放态的TextureView
            playerTextureView.setVisibility(View.VISIBLE);
            mPlayerView.setVisibility(View.GONE);
        }

        // With an empty path nothing is loaded, so onPrepareComplete never runs and the bottom bar
        // stays hidden.
        if (!TextUtils.isEmpty(mPath)) {
            initCourse(mPath);
        }
        if (!fromMaterials){
            PrePareToolManager.prepareSynStatus(mTaskId, false);
        }
        // Registers the new-style mark listeners last, after all views exist.
        init();
    }

    private void init() {
        // Only a course maker with mark style 1 gets the new-style tool panel; onDestroy removes
        // both listeners added here.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter() && ClassRoomConfig.getInstance().getDotStyle() == 1) {
            // 打点样式为1时是新打点
            MakerCenterManager.getInstance().addNewDotToolsStatusListener(newDotToolsStatusListener);
            MakerCenterManager.getInstance().setEnableShowToolsView(true);
            MakerCenterManager.getInstance().setIsNewDot(true);
            MakerCenterManager.getInstance().addNewDotChangedToolsStatusListener(changedToolsStatusListener);
        } else {
            MakerCenterManager.getInstance().setEnableShowToolsView(false);
        }
    }

    /**
     * 课件模式 1 为视频
     */
    private boolean videoPlayerMode() {
        // Mode chosen by resource type, e.g. an intent with taskType 1 plays through
        // ExoPlayerController and the texture view.
        return 1 == mResourceType;
    }

    private void initCourse(String path) {
        //老师全屏
        mPlayerController.setPptAllWaysFullScreen(true);
        // The controller reports preparation and progress back to this activity, which drives
        // onPrepareComplete and onProgressChange.
        mPlayerController.setPlayerPrepareCallBack(this);
        mPlayerController.setPlayerProgressChangeCallBack(this);

        // A video needs no unzip, so its path goes straight to the controller.
        if (videoPlayerMode()) {
            onUnZipCwpComplete(path);
        } else {
            // Takes the file name without extension, e.g. ".../lesson.cwp" gives "lesson"; the
            // path must have a '.' after its last '/', or substring throws.
            String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            HLog.d(TAG, "***zipUrl:" + path + "    name:" + name);
            String unzipPath = FilePathUtil.getDownLoadPath() + name;
            HLog.d(TAG, "---本地路径是: " + unzipPath);
            final CloudBeanBatchDownloadManager cloudBeanBatchDownloadManager = new CloudBeanBatchDownloadManager();
            // Unzips the package; on success the optional video URL map is set before the unzipped
            // folder is loaded.
            cloudBeanBatchDownloadManager.unzipCwpFile(path, new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
                @Override
                public void onDownloadSuccess(Map<String, String> map) {
                    HLog.d("TeaPreviewRecordActivity CloudBeanBatchDownloadManager", "onDownloadSuccess");
                    // A null map is skipped and the controller keeps its current mapping.
                    if (map != null && mPlayerController != null) {
                        mPlayerController.setVideoUrlPathMap(map);
                    }
                    onUnZipCwpComplete(unzipPath);
                    // The manager is cleared in each of the three outcomes after its result is
                    // used.
                    cloudBeanBatchDownloadManager.clear();
                }
                @Override
                public void onDownloadFailed(int code, String msg) {
                    HLog.d("TeaPreviewRecordActivity CloudBeanBatchDownloadManager", "onDownloadFailed code:" + code + ",msg:" + msg);
                    ToastUtils.showLong("视频文件下载失败，code:" + code + ",msg:" + msg);
                    cloudBeanBatchDownloadManager.clear();
                    showFailed("视频下载失败!");
                }

                @Override
                public void onUnZipFailed(int code, String msg) {
                    HLog.d("TeaPreviewRecordActivity CloudBeanBatchDownloadManager", "onUnZipFailed code:" + code + ",msg:" + msg);
                    cloudBeanBatchDownloadManager.clear();

                    // Removes the stored resource record for this source before showing the exit
                    // dialog.
                    ResourceInfoDaoHelper.getInstance().deleteResourceById(mSourceId);
                    showFailed("课件解压失败!");
                }
            });
        }
    }


    /**
     * Shows a one-button dialog whose button finishes the activity; the second-button callback is
     * unused here.
     */
    private void showFailed(String msg) {
        CommonDialogHelper.getInstance().setMsgContent(msg).setFirstButtonText("退出").setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {

            @Override
            public void secButtonClick() {
            }

            @Override
            public void firstButtonClick() {
                finish();
            }
        }).showSingleDialog(false);
    }

    @Override
    public void onMsgEvent(String msgId, Object event) {
        super.onMsgEvent(msgId, event);
        // This first chain and the one below are separate, but the ids differ, so at most one
        // branch runs per message.
        if ("finish_teapreviewrecordactivity".equals(msgId)) {
            HLog.d(TAG, "onMsgEvent 接收退出消息，退出预览");
            finish();
        } else if ("cancle_dot_suc".equals(msgId)) {
            // 打点取消
            showProgressLayout();//显示底部进度条
            showDotHint(true);//显示提示语
        }
        if ("create_dot_suc".equals(msgId)) {
            // 创建打点成功  更新列表
            MarkpointRes res = (MarkpointRes) event;
            HLog.d(TAG, "打点成功：" + res.toString());
            // A null result skips the seek bar update, but the bar and hint are still restored.
            if (mSeekBar != null&&res!=null) {
                mSeekBar.addDotIcon(res);
            }
            showProgressLayout();//显示底部进度条
            showDotHint(true);//显示提示语
        } else if ("update_dot_suc".equals(msgId)) {
            MarkpointRes res = (MarkpointRes) event;
            if (mSeekBar != null && res != null) {
                mSeekBar.updateDotIcon(res);
            }
            showProgressLayout();//显示底部进度条
            showDotHint(true);//显示提示语

        } else if ("remove_dot_suc".equals(msgId)) {
            //删除打点成功
            tvDot.setEnabled(true);
            if (mPlayerController != null) {
                // Needs the duration, so this only works once the controller has prepared the
                // course.
                DotListManager.getInstance().getDotList(mTaskId, mPlayerController.getDuration());
            }
        } else if ("get_dot_list".equals(msgId)) {
            // Hides the progress dialog shown since onPrepareStart or a screenshot.
            CommonDialogHelper.getInstance().hideProgress();
            // The same list object is given to the seek bar and the list manager, so both see
            // later changes to it.
            mSeekBar.setDotBeanList((List<MarkpointRes>) event);
            //刷新打点列表状态
            DotListManager.getInstance().dotListChanged((List<MarkpointRes>) event);
            // Updates the insert button and hint from the freshly loaded marks.
            checkInsertViewVisible((List<MarkpointRes>) event);
        } else if ("get_dot_list_failed".equals(msgId)) {
            CommonDialogHelper.getInstance().hideProgress();
            // A failed list load ends in the exit dialog, leaving only the option to finish.
            showFailed("获取打点信息失败! " + (String) event);
        }
        // 平板准备同步课件，已有卡片信息
        else if ("prepare_existence_syn".equals(msgId)) {
            // The device already has the card data, so sync preparation is marked finished.
            PrePareToolManager.prepareSynFinish(mTaskId);
        } else if ("prepare_tool_class_syn".equals(msgId)) {
            PrePareToolManager.classSynFinish(this, (PrePareToolAction.PrePareToolTaskModule) event, mTaskId);
        } else if ("action_dot_screen_shot".equals(msgId)) {
            // Old-style mark: capture the player view, then save the mark under this id.
            screenShot((String) event);
        } else if ("action_new_dot_screen_shot".equals(msgId)) {//新模式打点截图
            MarkpointReq markpointReq = (MarkpointReq) event;
            // New-style mark: capture the player view, then save the request with the task id.
            screenShot(markpointReq);
        } else if ("action_show_new_dot_save_suc".equals(msgId)) {// 保存成功（新模式）
            MarkpointRes markpointRes = (MarkpointRes) event;
            //固定关掉面板
            MakerCenterManager.getInstance().closeRecordDot(markpointRes.getEventType());
            DotDialogManager.getInstance().showNewDotDialog(markpointRes, index -> onDotClick(index, markpointRes), true);
        } else if ("action_show_new_dot_update_suc".equals(msgId)) {//更新成功（新模式）
            MarkpointRes markpointRes = (MarkpointRes) event;
            MakerCenterManager.getInstance().closeRecordDot(markpointRes.getEventType());

        } else if ("action_new_dot_update".equals(msgId)) {//更新（新模式）
            // Attaches a file to an existing mark; the result is reported back through another
            // message.
            DotListManager.getInstance().dotAddAttachment(mTaskId, (MarkpointReq) event);
        } else if ("action_delete_dot".equals(msgId)) {
            // The list deleted the mark from the list it shares with this bar: redraw and recount.
            mSeekBar.setDotBeanList(mSeekBar.getDotBeanList());
            checkInsertViewVisible(mSeekBar.getDotBeanList());
        }
    }

    /**
     * Only for course makers; with mark style 1 the insert button is shown only while some marks
     * remain uninserted (count above 0).
     */
    private void checkInsertViewVisible(List<MarkpointRes> list) {
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            if (ClassRoomConfig.getInstance().getDotStyle() == 1) {
                if (MakerCenterManager.getInstance().getUnInsertCount(list) == 0) {
                    tvDot.setVisibility(View.GONE);
                } else {
                    tvDot.setVisibility(View.VISIBLE);
                }
            }
            // Refreshes the mark hint on the content view for the given list.
            MakerCenterManager.getInstance().dotChecked((ViewGroup) getContentView(), list);
        }
    }

    private void showProgressLayout() {
        // Shows the bottom bar; callers pair it with showDotHint(true) so the hint and bar stay in
        // step.
        mProgressLl.setVisibility(View.VISIBLE);//显示底部进度条
    }

    /**
     * 显示打点提示语
     */
    private void showDotHint(boolean show) {
        // Only course makers get hints; show redraws them from the seek bar's marks, hide removes
        // them.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            if (show) {
                if (mSeekBar != null)
                    MakerCenterManager.getInstance().dotChecked((ViewGroup) getContentView(), mSeekBar.getDotBeanList());
            } else {
                MakerCenterManager.getInstance().removeDotHint();
            }
        }
    }


    /**
     * Shows a blocking progress dialog and captures the visible player view; failure hides the
     * dialog and asks to retry.
     */
    private void screenShot(String cwpMarkId) {
        CommonDialogHelper.getInstance().showProgress(false);
        final IScreenshotAndParseWebpResultObserver listener = new IScreenshotAndParseWebpResultObserver() {
            @Override
            public void onSuccessResult(String imageLocalPath) {
                HLog.d(TAG, "打点截图ok imageLocalPath： " + imageLocalPath);
                // On success the capture path and mark id go to DotManager to save the mark.
                DotManager.getInstance().saveDot(imageLocalPath, cwpMarkId);
            }

            @Override
            public void onFailedResult(String errMsg) {
                HLog.d(TAG, "打点截图失败errMsg: " + errMsg);
                ToastUtils.showShort("截图失败，请重试");
                CommonDialogHelper.getInstance().hideProgress();
            }
        };

        // The player view's size is logged because the capture uses the view as laid out at that
        // moment.
        View playerView = getPlayerView();
        HLog.d(TAG, "playerView 宽高： " + playerView.getWidth() + "--" + playerView.getHeight());
        savePlayerViewBitmap(playerView, listener);
    }

    private View getPlayerView() {
        // Video mode captures the texture view, otherwise the courseware PlayerView.
        return videoPlayerMode() ? playerTextureView : mPlayerView;
    }

    /**
     * Both screenshot paths and the replace flow share this capture helper.
     */
    private void savePlayerViewBitmap(View targetView, IScreenshotAndParseWebpResultObserver listener) {
        ScreenshotViewUtil.getInstance().saveViewBitmap(targetView, listener);
    }

    /**
     * Same flow as the old-style capture, but saves through saveNewDot with the task id.
     */
    private void screenShot(MarkpointReq markpointReq) {
        CommonDialogHelper.getInstance().showProgress(false);
        final IScreenshotAndParseWebpResultObserver listener = new IScreenshotAndParseWebpResultObserver() {
            @Override
            public void onSuccessResult(String imageLocalPath) {
                HLog.d(TAG, "新模式 打点截图ok imageLocalPath： " + imageLocalPath);
                DotManager.getInstance().saveNewDot(imageLocalPath, markpointReq, mTaskId);
            }

            @Override
            public void onFailedResult(String errMsg) {
                HLog.d(TAG, "新模式 打点截图失败errMsg: " + errMsg);
                ToastUtils.showShort("截图失败，请重试");
                CommonDialogHelper.getInstance().hideProgress();
            }
        };

        View playerView = getPlayerView();
        HLog.d(TAG, "新模式打点 playerView 宽高： " + playerView.getWidth() + "--" + playerView.getHeight());
        savePlayerViewBitmap(playerView, listener);
    }

    @Override
    public void onClick(View v) {
        // A click arriving too soon after the last is dropped, but it is still reported to
        // analytics like every other exit path.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int viewId = v.getId();
        // Each rate button sets its own colour from colors[0] and the other three from colors[1],
        // then the speed.
        if (viewId == R.id.play_rate_one_tv) {//1.0
            setSeed(colors[0], colors[1], colors[1], colors[1], 1.0f);
        } else if (viewId == R.id.play_rate_two_tv) {            //1.25
            setSeed(colors[1], colors[0], colors[1], colors[1], 1.25f);
        } else if (viewId == R.id.play_rate_three_tv) {          //1.5
            setSeed(colors[1], colors[1], colors[0], colors[1], 1.5f);
        } else if (viewId == R.id.play_rate_four_tv) {           //2.0
            setSeed(colors[1], colors[1], colors[1], colors[0], 2.0f);
        } else if (v.getId() == R.id.play_back_iv) {
            // Back from the top bar is ignored while the record-mark panel is open, matching
            // onBackPressed.
            if (!MakerCenterManager.getInstance().isRecordDotShow())
                finish();
        } else if (viewId == R.id.pause_start_iv) {
            togglePauseOrResume();
        } else if (viewId == R.id.same_screen_dialog_top_rl) {
            startSyn();
        } else if (viewId == R.id.tv_dot) {//添加打点
            // Without the seek bar there is no progress or mark list to work with.
            if (mSeekBar == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Playback is paused before the ratio check, so even a rejected add leaves the player
            // paused.
            pausePlayer();

            if (checkWidthAndHeight()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Bar and hint are hidden while a mark is being made.
            if (mProgressLl != null) {
                mProgressLl.setVisibility(View.GONE);
            }
            //暂停的关闭提示语
            showDotHint(false);
            // If some marks are still uninserted, the insert panel opens instead of a new mark,
            // with tools disabled and frame taps removed.
            if (RoleJudgmentHelper.getInstance().isCourseMakerCenter() && MakerCenterManager.getInstance().getUnInsertCount(mSeekBar.getDotBeanList()) > 0) {
                MakerCenterManager.getInstance().setEnableShowToolsView(false);
                //显示插入按钮时点击暂停显示插入面板
                setMaskNotCanTouch();
                // The replace panel reports back through onDotReplaceListener, which restores
                // touch and tools when it closes.
                MakerCenterManager.getInstance().showDotReplace(mTaskId, mSeekBar.getDotBeanList(), mSeekBar.getProgress(), mPlayerController.getDuration(), onDotReplaceListener);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Otherwise a new mark is created at the current progress.
            createDot();
            if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                MakerCenterManager.getInstance().removeDotHint();
            }
        } else if (viewId == R.id.tv_dot_list) {//打点列表
            // Preview mode blocks the list and leaves playback untouched.
            if (isPreView) {
                ToastUtils.showShortSafe("预览模式不能查看打点列表！");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            pausePlayer();
            setMaskNotCanTouch();
            // The list panel gets the marks, current progress and range; this activity receives
            // its edit, remove and close callbacks.
            DotListManager.getInstance().showDotList(mTaskId, this, mSeekBar.getDotBeanList(), mSeekBar.getProgress(), mSeekBar.getMax());
            MakerCenterManager.getInstance().setEnableShowToolsView(false);
        } else if (viewId == R.id.tv_edit) {
            doEditRecord();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置点击时屏幕点不响应点击事件
     */
    private void setMaskNotCanTouch() {
        // Removes the frame tap listener so taps no longer toggle the bar while a panel is open;
        // initTouchListener puts it back.
        FrameLayout frameLayout = findViewById(R.id.frame_layout);
        frameLayout.setOnTouchListener(null);
        mProgressLl.setVisibility(View.GONE);
        showDotHint(false);
    }

    /**
     * 生成打点
     */
    private void createDot() {
        // Creates a new mark at the current progress; null means no existing mark is being edited.
        int progress = mSeekBar.getProgress();
        DotManager.getInstance().showDot(mTaskId, progress, null, mSeekBar.getDotBeanList());
    }

    /**
     * 首先判断是不是老师端课堂而且是否课件的比例和学生端的比例一致
     * 如果老师和学生端都是4:3 或者老师和学生端都是16:9，可以编辑打点
     * 如果老师和学生端一个是4:3 另外一个是16:9，则不可以打点
     */
    private boolean checkWidthAndHeight() {
        // Non-course-makers are never blocked, so this returns false for them.
        if (!RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            return false;
        }
        // Exact double compare of the two ratios, e.g. 1920x1080 against 2560x1440 both give 16/9
        // and pass, while 2048x1536 against 1920x1080 gives 1.333 versus 1.778 and shows the
        // dialog; a zero height gives NaN or infinity and also blocks.
        if (ClassRoomConfig.getInstance().getTeaWidth() * 1.0 / ClassRoomConfig.getInstance().getTeaHeight() != SimpleCommonUtils.getRealWidth() * 1.0 / SimpleCommonUtils.getRealHeight()) {
            CommonDialogHelper.getInstance().setMsgContent("<font color='#333333'>" + getResources().getString(R.string.width_height_hint,
                    ClassRoomConfig.getInstance().getTeaWidth(), ClassRoomConfig.getInstance().getTeaHeight()) + "</font>").setContentSize(24).setSingleLine(false).setFirstButtonText(getResources().getString(R.string.i_know)).setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {

                @Override
                public void secButtonClick() {

                }

                @Override
                public void firstButtonClick() {

                }
            }).showSingleDialog(true);
            // True means the caller must stop; the dialog only has an acknowledge button.
            return true;
        }
        return false;
    }

    /**
     * 打开录课宝进行二次编辑
     */
    private void doEditRecord() {
        //判断是否安装录课宝
        if (!AppUtil.isAppInstalled(this, "com.xuehai.cwpmaker")) {
            UnifiedToast.showMsg("请先安装录课宝");
            return;
        }

        // The recorder session is built from the classroom and user ids and opened on this course
        // path, name and source.
        RecordAssist assist = new RecordAssist(ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getUserId());
        HLog.d(TAG, "开启二次编辑");
        assist.enterImmediate(TeaPreviewRecordActivity.this, mPath, "桌面", 0, 1, mTaskName, mSourceId);
        // The activity finishes 200 ms after handing off to the recorder.
        mTvEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    @Override
    public void editDot(MarkpointRes markpointRes) {
        //去真正的新增或者修改打点
        initTouchListener();
        if (checkWidthAndHeight()) {
            return;
        }
        if (mSeekBar == null) {
            return;
        }
        mSeekBar.getProgress();
        // Edits at the mark's own offset rather than the current progress.
        DotManager.getInstance().showDot(mTaskId, markpointRes.getOffset(), markpointRes, mSeekBar.getDotBeanList());
    }

    @Override
    public void closeDotList(List<MarkpointRes> dots) {
        initTouchListener();
        showProgressLayout();//显示底部进度条
        mSeekBar.setDotBeanList(dots);
        showDotHint(true);
        showToolsView();
    }

    /**
     * Tools come back only for mark style 1, the style that uses them.
     */
    private void showToolsView() {
        if (ClassRoomConfig.getInstance().getDotStyle() == 1){
            MakerCenterManager.getInstance().setEnableShowToolsView(true);
        }
    }

    @Override
    public void removeDot(MarkpointRes select) {
        // Removal result comes back as remove_dot_suc, which refetches the list.
        DotManager.getInstance().dotRemove(mTaskId, select);
    }

    /**
     * 去添加答疑卡
     */
    @Override
    public void addAttachment(MarkpointRes select) {
        //新打点 关闭列表弹窗
        DotListManager.getInstance().showDotList(false);
        // Opens the file chooser bound to the selected mark after the list dialog is dismissed.
        MakerCenterManager.getInstance().openMaterialFile(select, mSeekBar == null ? null : mSeekBar.getDotBeanList(), mTeaRealWidth, mTeaRealHeight);
    }

    @Override
    public void resetDotListLayout() {
        // The list layout reset keeps the screen masked like an open panel.
        setMaskNotCanTouch();
    }


    /**
     * Flips the flag and acts on the new value, e.g. from paused (false) it becomes true and
     * resumes.
     */
    private void togglePauseOrResume() {
        playing = !playing;
        if (playing) {
            resumePlayer();
        } else {
            pausePlayer();
        }
    }


    private void startSyn() {
        // Without network the sync is skipped.
        if (getHasNoNetWorkStatus()) {
            return;
        }
        // 连接上盒子才能进行同步
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
            HLog.d(TAG, "盒子还没有连接上");
            ToastUtils.showShortSafe("网络连接失败，请检查!");
            return;
        }
        jump2SynActivity();
    }

    /**
     * The four ints are colour resource ids and rate is the playback speed, e.g. 1.5f for the
     * third button.
     */
    private void setSeed(int colorRate0, int colorRate1, int colorRate2, int colorRate3, float rate) {
        mRateOneTv.setTextColor(getResources().getColor(colorRate0));
        mRateTwoTv.setTextColor(getResources().getColor(colorRate1));
        mRateThreeTv.setTextColor(getResources().getColor(colorRate2));
        mRateFourTv.setTextColor(getResources().getColor(colorRate3));
        mPlayerController.setSpeed(rate);
    }

    private void findView() {
        // Rate one starts selected, matching the controller's default of normal speed.
        mRateOneTv = ((TextView) findViewById(R.id.play_rate_one_tv));
        mRateOneTv.setTextColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        mRateTwoTv = ((TextView) findViewById(R.id.play_rate_two_tv));
        mRateThreeTv = ((TextView) findViewById(R.id.play_rate_three_tv));
        mRateFourTv = ((TextView) findViewById(R.id.play_rate_four_tv));
        playerTextureView = findViewById(R.id.player_texture_view);

        mRateOneTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateTwoTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateThreeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateFourTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));

        tvDot = findViewById(R.id.tv_dot);
        // Registered with a method reference; it routes to the same onClick as the other views.
        tvDot.setOnClickListener(this::onClick);
        tvDotList = findViewById(R.id.tv_dot_list);
        mTvEdit = findViewById(R.id.tv_edit);
        mRlContent = findViewById(R.id.player_rl);

        mTvEdit.setOnClickListener(this);
        tvDotList.setOnClickListener(this);
        mRateOneTv.setOnClickListener(this);
        mRateTwoTv.setOnClickListener(this);
        mRateThreeTv.setOnClickListener(this);
        mRateFourTv.setOnClickListener(this);

        // The surface arrives asynchronously; mPlayerController is only read when it does, by
        // which point it is assigned below.
        playerTextureView.setSurfaceTextureListener(new BaseSurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                ((ExoPlayerController) mPlayerController).setSurface(new Surface(surface));
            }
        });

        //预览或去关联附件或云课堂或练云课不显示
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp() || fromMaterials || isPreView) {
            // Mark buttons are hidden in preview, from materials, and in the two named apps.
            tvDot.setVisibility(View.GONE);
            tvDotList.setVisibility(View.GONE);
        }
        // In new-style marking the add button becomes an insert button with its own icon and text.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter() && ClassRoomConfig.getInstance().getDotStyle() == 1) {
            Drawable drawableInsert = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_dot_insert, null);
            drawableInsert.setBounds(0, 0, drawableInsert.getMinimumWidth(), drawableInsert.getMinimumHeight());
            tvDot.setCompoundDrawables(drawableInsert, null, null, null);
            tvDot.setText(Utils.getString(R.string.insert));
        }
        boolean hasPermission = AppPermissionManager.getInstance().hasPermission(17);
        HLog.d(TAG, " 二次编辑权限:hasPermission :  " + hasPermission + " isPreView: " + isPreView);
        // Edit stays visible only with that permission, outside preview, not from materials and
        // not in video mode.
        if (!hasPermission || isPreView || fromMaterials || videoPlayerMode()) {
            mTvEdit.setVisibility(View.GONE);
        }
        llDot = findViewById(R.id.ll_dot);
        // The mark row shows only when the current desktop is the prepare desktop.
        llDot.setVisibility(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId().equals(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition()) ? View.VISIBLE : View.GONE);

        //=================== 顶部栏开始========================
        ImageView back = findViewById(R.id.play_back_iv);
        back.setOnClickListener(this);
        back.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.player_back_icon));
        ProgressBar unzipBar = findViewById(R.id.unzip_progress_bar);
        // The unzip progress bar is never shown on this screen.
        unzipBar.setVisibility(View.GONE);

        mPauseOrStartIv = findViewById(R.id.pause_start_iv);
        mPauseOrStartIv.setOnClickListener(this);

        mSameScreenRl = findViewById(R.id.same_screen_dialog_top_rl);
        mSameScreenRl.setOnClickListener(this);
        //=================== 顶部栏结束========================

        //=================  课件区域开始============================
        mPlayerView = findViewById(R.id.syn_player_view);
        // The controller choice must match getPlayerView and videoPlayerMode, since both select by
        // the same resource type.
        if (videoPlayerMode()) {
            mPlayerController = new ExoPlayerController(this);
        } else {
            mPlayerController = mPlayerView.getPlayerController();
        }
        //=================  课件区域结束============================

        //==================== 底部进度条开始==========================
        mProgressLl = findViewById(R.id.progress_ll);
        // Hidden until onPrepareComplete makes it visible.
        mProgressLl.setVisibility(View.GONE);
        mSeekBar = ((DotBubbleSeekBar) findViewById(R.id.seek_bar));
        mCurrentPlayTimeTv = ((TextView) findViewById(R.id.current_time_tv));
        mTotalTimeTv = ((TextView) findViewById(R.id.total_time_tv));

        // This activity receives drag start and stop to pause and resume around seeking.
        mSeekBar.setOnProgressChangeListener(this);
        mSeekBar.setOnDotClickListener(new DotBubbleSeekBar.OnDotClickListener() {
            @Override
            public void onDotClick(int dotPos) {
                // Tapping a mark on the bar pauses at the current progress.
                playing = false;
                mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
                mPlayerController.pausePlayer(mSeekBar.getProgress());
            }
        });
        mSeekBar.setOnDotStatusListner(new DotBubbleSeekBar.OnDotStatusListner() {
            @Override
            void onDotSizeChange(int dotSize) {
                // With no marks the list button is hidden; otherwise its label shows the count.
                if (dotSize == 0) {
                    tvDotList.setVisibility(View.GONE);
                } else {
                    tvDotList.setVisibility(View.VISIBLE);
                    tvDotList.setText("打点列表" + "·" + dotSize);
                }
            }

            @Override
            void onProgressDotStatus(int progress, boolean isCanDot) {
                // The add button follows whether the current position allows a mark.
                tvDot.setEnabled(isCanDot);
                if (TeaPreviewRecordActivity.this.isCanDot != isCanDot) {
                    MakerCenterManager.getInstance().setAllBtnEnable(isCanDot);
                }
                TeaPreviewRecordActivity.this.isCanDot = isCanDot;
            }

            @Override
            void onInitateDot(int dotSize, MarkpointRes markpointRes, boolean isDotListShow, boolean isCanDot) {
                // Fired when playback reaches a mark; preview mode only shows a toast.
                super.onInitateDot(dotSize, markpointRes, isDotListShow, isCanDot);
                if (isPreView) {
                    ToastUtils.showShortSafe("预览模式不能操作！");
                    return;
                }
                // On the begin-class desktop the mark is only checked for a deleted resource,
                // which pauses and shows a notice that resumes on confirm.
                if (isBeginClassRoomDeskTop()) {
                    if (!DotDialogManager.getInstance().isResourceExist(markpointRes)) {
                        pausePlayer();
                        MsgHintDialog dialog = new MsgHintDialog(AppManager.getAppManager().currentActivity());
                        dialog.setTitle("打点异常");
                        dialog.setText("备课文件已删除，请在备课桌面编辑打点后重新发送");
                        dialog.setConfirm("我知道了");
                        dialog.setDialogListener(new IDialogListener() {
                            @Override
                            public void onConfirm(String... strings) {
                                super.onConfirm(strings);
                                resumePlayer();
                            }
                        });
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } else {
                    // Elsewhere playback pauses and the mark dialog matching the mark style is
                    // shown.
                    pausePlayer();
                    // 显示弹窗
                    if (ClassRoomConfig.getInstance().getDotStyle() == 1) {
                        DotDialogManager.getInstance().showNewDotDialog(markpointRes, index -> TeaPreviewRecordActivity.this.onDotClick(index, markpointRes), false);
                    } else {
                        DotDialogManager.getInstance().showDotDialog(markpointRes, index -> TeaPreviewRecordActivity.this.onDotClick(index, markpointRes));
                    }
                }
            }
        });
        //配置是否在学生端显示，根据当前页面来判断
        mSeekBar.setShowHint(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId().equals(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition()));
        //==================== 底部进度条结束==========================

        initTouchListener();
    }

    /**
     * Index 0 edits or previews the mark, 1 resumes playback and 2 removes it; other values do
     * nothing.
     */
    public void onDotClick(int index, MarkpointRes markpointRes) {
        if (index == 0) {
            // Style 1 previews in the maker panel with tools disabled; the old style opens the
            // mark editor after the ratio check.
            if (ClassRoomConfig.getInstance().getDotStyle() == 1) {
                MakerCenterManager.getInstance().setEnableShowToolsView(false);
                MakerCenterManager.getInstance().previewRecordDot(markpointRes);
            } else {
                if (checkWidthAndHeight()) {
                    return;
                }
                if (markpointRes != null && mSeekBar != null) {
                    DotManager.getInstance().showDot(mTaskId, markpointRes.getOffset(), markpointRes, mSeekBar.getDotBeanList());
                }
            }
            // Bar hidden while the mark is edited or previewed.
            if (mProgressLl != null)
                mProgressLl.setVisibility(View.GONE);
        } else if (index == 1) {
            resumePlayer();
        } else if (index == 2) {
            removeDot(markpointRes);
        }
    }

    /**
     * 是否是开始上课页面
     */
    private boolean isBeginClassRoomDeskTop() {
        // True when the current desktop is the begin-class desktop.
        return ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId().equals(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
    }

    /**
     * 点击切换底部进度条显示
     */
    private void initTouchListener() {
        // Each tap down toggles the bar and hint, but only once the course is prepared.
        FrameLayout frameLayout = findViewById(R.id.frame_layout);
        frameLayout.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (isProgressLayoutShow) {
                    if (mProgressLl.getVisibility() == View.GONE) {
                        mProgressLl.setVisibility(View.VISIBLE);
                        showDotHint(true);
                    } else {
                        mProgressLl.setVisibility(View.GONE);
                        showDotHint(false);
                    }
                }
            }
            // Every frame touch is consumed, whatever its action.
            return true;
        });
        // Touches on the bar itself are consumed there, so they are handled apart from the frame
        // toggle.
        mProgressLl.setOnTouchListener((view, motionEvent) -> {
            return true;
        });
    }

    /**
     * Opens the sync screen with the course, task and current position, plus the mark list so it
     * need not refetch.
     */
    private void jump2SynActivity() {
        Intent intent = new Intent();
        intent.putExtra("path", mPath);
        intent.putExtra("sourceId", mSourceId);
        // Forwards this screen's own task status, defaulting to 2 when absent.
        intent.putExtra("taskStatus", getIntent().getIntExtra("taskStatus", 2));
        intent.putExtra("taskId", mTaskId);
        //传当前进度送给互动态
        intent.putExtra("progress", mSeekBar.getProgress());
        intent.putExtra("dot_info", (Serializable) mSeekBar.getDotBeanList());
        XHActivityUtil.startActivity(this, SynTeaPlayerActivity.class, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The statistics check runs only when a task id was given.
        if (!TextUtils.isEmpty(mTaskId)) {
            OnQuickChoiceEventHelper.getInstance().doCheckStatisticTeaShow(mTaskId);
        }
    }

    /**
     * Restores bar, hint and pause icon before resuming; the playing flag is left unchanged.
     */
    private void resumePlayer() {
        showProgressLayout();
        showDotHint(true);
        mPauseOrStartIv.setImageResource(R.drawable.player_pause_icon);
        mPlayerController.resumePlayer();
    }

    /**
     * With an argument the player pauses at that position, e.g. pausePlayer(45000) seeks there and
     * stays paused; without one it pauses where it is.
     */
    private void pausePlayer(Integer... progress) {
        playing = false;
        mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
        if (progress.length > 0) {
            HLog.d(TAG, " 暂停进度: " + progress[0]);
            mPlayerController.pausePlayer(progress[0]);
        } else {
            mPlayerController.pausePlayer();
        }
    }

    private void showCurrentProgressTip() {
        mSeekBar.post(() -> mProgressLl.getVisibility());
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (getPlayerView() != null) {
                pausePlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mPlayerController.pausePlayer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // After the drag, playback restarts at the new position if it was playing, otherwise it
        // stays paused there.
        if (playing) {
            mPauseOrStartIv.setImageResource(R.drawable.player_pause_icon);
            mPlayerController.startPlayer(seekBar.getProgress());
        } else {
            mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
            mPlayerController.pausePlayer(seekBar.getProgress());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Override
    public void onUnZipCwpProcess(int percent) {
    }

    @Override
    public void onUnZipCwpComplete(String path) {
        HLog.d(TAG, "TeaPreviewRecordActivity 解压后的目录: " + path);
        mPlayerController.initCourse(path);
    }

    @Override
    public void onUnZipCwpError(String fromZipPath, String toClearPath) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("课件解压失败！");
        HLog.d(TAG, "TeaPreviewRecordActivity 课件解压失败!");
        showFailed("课件解压失败!");
    }

    @Override
    public void onPrepareStart() {
        CommonDialogHelper.getInstance().showProgress(false);
    }

    @Override
    public void onPrepareComplete() {
        // From here frame taps may toggle the bar.
        isProgressLayoutShow = true;
        mProgressLl.setVisibility(View.VISIBLE);
        int courseTotalTime = mPlayerController.getDuration();
        //白板老师端请求获取打点列表
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            DotListManager.getInstance().getDotList(mTaskId, courseTotalTime);
        } else {
            CommonDialogHelper.getInstance().hideProgress();
        }
        // Must run before any mark panel opens, since the panels use the scaled width and height
        // set here.
        initPlayerViewWidthAndHeight();
        if (!RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            //音量
            mPlayerController.setVolume(6f);
        }
        HLog.d(TAG, "放大系数 ： 6.0");
        HLog.d(TAG, "onPrepareComplete 完成: " + courseTotalTime);
        // Seek bar range equals the course duration, e.g. 600000 gives a bar running to 600000.
        mSeekBar.setMax(courseTotalTime);
        mTotalTimeTv.setText(TimeUtil.getGapTime(courseTotalTime));
        //判断是暂停，还是继续播放：
        if (XHSPUtil.getInt(mTaskId) == 0) {
            pausePlayer();
        } else {
            playing = false;
            pausePlayer(XHSPUtil.getInt(mTaskId));
            showCurrentProgressTip();
        }
    }

    /**
     * Fits the course into the screen keeping its ratio, e.g. screen 2560x1600 and course
     * 1920x1080 give scales 1.333 and 1.481, the smaller wins, and the area becomes 2560x1440.
     */
    private void initPlayerViewWidthAndHeight() {
        int teaRealHeight = SimpleCommonUtils.getRealHeight();
        int teaRealWidth = SimpleCommonUtils.getRealWidth();
        int[] courseWidthHeight = mPlayerController.getCourseWidthHeight();
        HLog.d(TAG, "teaPreview 课件的宽高 courseWidthHeight[0]: " + courseWidthHeight[0] + " 高courseWidthHeight[1]: " + courseWidthHeight[1]);
        float sizeWidth = teaRealWidth * 1.0f / courseWidthHeight[0];
        float sizeHeight = teaRealHeight * 1.0f / courseWidthHeight[1];
        float scaleSize = Math.min(sizeWidth, sizeHeight);
        mTeaRealWidth = (int) (courseWidthHeight[0] * scaleSize);
        mTeaRealHeight = (int) (courseWidthHeight[1] * scaleSize);
        HLog.d(TAG, "teaPreview mTeaRealWidth： " + mTeaRealWidth + " mTeaRealHeight： " + mTeaRealHeight + " scaleSize：  " + scaleSize);
        ViewGroup.LayoutParams layoutParams = mRlContent.getLayoutParams();
        // Layout params are created if the view has none yet.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = mTeaRealHeight;
        layoutParams.width = mTeaRealWidth;
        HLog.d(TAG, "teaPreview setArea 老师原来高=" + teaRealHeight + " 原来宽=" + teaRealWidth);
        HLog.d(TAG, "teaPreview setArea 老师现在高=" + mTeaRealHeight + " 现在宽=" + mTeaRealWidth);
        mRlContent.setLayoutParams(layoutParams);
    }

    @Override
    public void onProgressChange(int time) {
        mCurrentPlayTimeTv.setText(TimeUtil.getGapTime(time));
        mSeekBar.setProgress(time);
    }

    @Override
    public void onPlayComplete() {
        HLog.d(TAG, "播放完成");
        playing = false;
        mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            MakerCenterManager.getInstance().setAllBtnEnable(true);
            MakerCenterManager.getInstance().setIsNewDot(false);
            MakerCenterManager.getInstance().removeNewDotIsEnableListener(changedToolsStatusListener);
            MakerCenterManager.getInstance().removeNewDotToolsStatusListener(newDotToolsStatusListener);
        }
        if (videoPlayerMode()) {
            ((ExoPlayerController) mPlayerController).release();
        }
    }

    /**
     * Waits for a seek to finish rendering, then captures the frame for a replaced mark.
     */
    class PlayRenderListener implements IPlayerOnRenderingListener {
        String cwpMarkpointId;
        int position;
        int offset;

        public PlayRenderListener(String cwpMarkpointId, int position, int offset) {
            this.cwpMarkpointId = cwpMarkpointId;
            this.position = position;
            this.offset = offset;
        }

        @Override
        public void onStartRending() {
        }

        @Override
        public void onStopRending() {
            // Unregisters itself first so later renders do not capture again.
            mPlayerController.setPlayerOnRenderingListener(null);
            // Waits 100 ms after rendering stops before capturing the view.
            getContentView().postDelayed(() -> {
                View playerView = getPlayerView();
                HLog.d(TAG, "替换打点 playerView 宽高： " + playerView.getWidth() + "--" + playerView.getHeight());
                savePlayerViewBitmap(playerView, new IScreenshotAndParseWebpResultObserver() {
                    @Override
                    public void onSuccessResult(String imageLocalPath) {
                        HLog.d(TAG, "替换打点截图ok imageLocalPath： " + imageLocalPath);
                        // Reports the capture with the mark id, list position and offset so the
                        // manager can replace the right mark.
                        MakerCenterManager.getInstance().screenShotSuccess(imageLocalPath, cwpMarkpointId, position, offset);
                    }

                    @Override
                    public void onFailedResult(String errMsg) {
                        HLog.d(TAG, "替换打点截图失败errMsg: " + errMsg);
                        ToastUtils.showShort("替换打点截图失败，请重试");
                        // On failure the manager is told which position failed and the progress
                        // dialog is hidden.
                        MakerCenterManager.getInstance().screenShotFailed(position);
                        CommonDialogHelper.getInstance().hideProgress();
                    }
                });
            }, 100);
        }
    }

    /**
     * 打点替换监听
     */
    MakerCenterManager.OnDotReplaceListener onDotReplaceListener = new MakerCenterManager.OnDotReplaceListener() {

        @Override
        public void createDot() {
            // Restores frame taps, then creates a mark at the current progress.
            initTouchListener();
            TeaPreviewRecordActivity.this.createDot();
        }

        @Override
        public void closeDotReplace(boolean isChanged) {
            // The list is refetched only when the panel changed something.
            if (isChanged) {
                DotListManager.getInstance().getDotList(mTaskId, mPlayerController.getDuration());
            }
            showToolsView();
            initTouchListener();
            showProgressLayout();//显示底部进度条
            showDotHint(true);
        }

        @Override
        public void screenShot(String cwpMarkId, int position, int offset) {
            CommonDialogHelper.getInstance().showProgress(false);
            HLog.d(TAG, "替换打点准备截图");
            mPlayerController.setPlayerOnRenderingListener(new PlayRenderListener(cwpMarkId, position, offset));
            mPlayerController.pausePlayer(offset);
        }
    };
}
