/*
 * Runs the teacher's side of a synchronized courseware or video playback session. It picks a
 * player controller by resource type, loads the course, and sizes the content area to the course's
 * aspect ratio. It then broadcasts start, speed, progress and stop messages to students and to the
 * big screen. initView reads the intent extras and builds a SynTeaPlayPresenter with this activity
 * as its view, and the presenter drives the screen through the overridden view methods. App and
 * socket events arrive in onMsgEvent, and most of them are acted on only once the presenter
 * reports that sync has started; the head bar's lock state decides where speed changes go and
 * whether local play and seek controls are offered.
 */
package com.xh.teasynplayer.tea.ui;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.android.exoplayer2.ui.BaseSurfaceTextureListener;
import com.xh.android.exoplayer2.ui.PlayerTextureView;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.exoplayer.ExoPlayerController;
import com.xh.business_module.interfaces.IBlackboard;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.synplayer.bean.SpeedBean;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.base.XHApplication;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.player.presenter.IPlayerController;
import com.xh.player.presenter.PlayerView;
import com.xh.teasynplayer.bean.DotListBean;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.manager.AutoPreDotHelper;
import com.xh.teasynplayer.tea.model.TeaSynPlayerModel;
import com.xh.teasynplayer.tea.presenter.SynTeaPlayPresenter;
import com.xh.teasynplayer_module.R;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

import frame.activity.FrameActivity;

import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's view, handles rate-button and play/pause clicks, receives seek-bar
 * drags, and hands out the blackboard and handwriting-tool containers through IBlackboard.
 */
public class SynTeaPlayerActivity extends FrameActivity
        implements ISynTeaPlayView, View.OnClickListener, SeekBar.OnSeekBarChangeListener, IBlackboard {
    private final String TAG = SynTeaPlayerActivity.class.getSimpleName();

    /**
     * Content area whose layout size initSynchronousBean sets to the scaled course size.
     */
    private RelativeLayout mLlSynContent;
    private SynHeadBar synHeadBar;
    private ViewGroup flBlackboard;
    /**
     * For resource type 3 playback runs in mPlayerView; for other types findView hides it and
     * shows playerTextureView, which otherwise stays null.
     */
    private PlayerView mPlayerView;
    private PlayerTextureView playerTextureView;

    /**
     * Scaled content size, zero until initSynchronousBean has a nonzero screen size and a
     * controller.
     */
    private int mTeaRealWidth = 0, mTeaRealHeight = 0;
    /**
     * Private and never reassigned, so it stays 11 and initSynchronousBean always takes the
     * course-aspect branch.
     */
    private int mSynchronousType = 11;

    /**
     * Rate buttons for 1x, 1.25x, 1.5x and 2x, in that order.
     */
    private TextView mRateOneTv, mRateTwoTv, mRateThreeTv, mRateFourTv;
    private ImageView pauseOrPlayIv;
    private RelativeLayout mProgressLl;
    private TextView mCurrentPlayTimeTv, mTotalTimeTv;
    private DotBubbleSeekBar mSeekBar;
    /**
     * Tapping this layout toggles the progress panel, but only while isProgressLayoutShow is true.
     */
    private FrameLayout mFrameLayout;

    /**
     * Set when the prepare_existence_syn event has already destroyed the presenter and reset sync
     * status, so onMyDestroy does not repeat that teardown.
     */
    private boolean isSynDes;
    /**
     * 存储当前的资源路径
     */
    private String path;
    /**
     * Current playback rate, set by the rate buttons or by a remote SpeedBean; resent to everyone
     * when the head bar locks.
     */
    private float speed = 1f;
    /**
     * 显示进度条
     */
    private boolean isProgressLayoutShow = false;

    /**
     * Color resource ids, not colors: index 0 marks the selected rate button and index 1 the rest,
     * resolved with getColor when applied.
     */
    private int[] colors = new int[]{R.color.comm_btn_menu_text_color, R.color.color_ffffff};

    private SynTeaPlayPresenter mPresenter;
    /**
     * Assigned in findView according to mResourceType and set to null in onMyDestroy.
     */
    private IPlayerController mPlayerController;

    private String mTaskId;
    private String mSourceId;
    /**
     * Read from the "taskType" extra with a default of 3; the value 3 selects the PlayerView path
     * in findView, initCourse and screenshots.
     */
    private int mResourceType;
    /**
     * Built by sendStartSyn and null until initSynchronousBean completes; startPlayerSyn keeps
     * retrying while it is null.
     */
    private SynchronousBean mSynchronousBean;

    /**
     * Starts true; onAutoLock updates it, and while it is true the play/pause button is hidden and
     * speed changes go to every device.
     */
    private boolean isLocked = true;
    private boolean isPlaying = false;

    /**
     * Kept as a field so that removeCallbacks in setSynHeadBarStatus cancels the same instance
     * that was posted.
     */
    private final Runnable mShowHeadBarRunnable = new Runnable() {
        @Override
        public void run() {
            synHeadBar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * A single instance reposted every 100 ms by startPlayerSyn, so onMyDestroy can remove any
     * pending retry.
     */
    private final Runnable mStartSynRetry = () -> startPlayerSyn();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the filter matches, returning false without calling super means no view in the
        // window receives the event.
        if (SimpleCommonUtils.filterEvent(ev)) {
            return false; // 被过滤的事件直接拦截
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.syn_player_activity;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HLog.d(TAG, "onNewIntent");
    }

    /**
     * Order matters: mResourceType must be read before findView, which picks the controller by
     * type; findView must run before mSeekBar is used; and presenter.init receives the controller
     * that findView created.
     */
    @Override
    public void initView() {
        super.initView();
        initHeadBar();
        ClassRoomConfig.getInstance().setInPlaying(true);
        ClassRoomConfig.getInstance().setPlayAct(false);
        // Keeps the display awake for the whole session by setting the flag directly on the window
        // attributes.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        final Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        mSourceId = intent.getStringExtra("sourceId");
        mResourceType = intent.getIntExtra("taskType", 3);
        findView();
        // getSerializableExtra gives null when the extra is absent, and the list is passed to the
        // seek bar unchecked as a raw List.
        List dotBeans = (List) intent.getSerializableExtra("dot_info");
        mSeekBar.setDotBeanList(dotBeans);
        path = intent.getStringExtra("path");
        boolean isAutoSyn = intent.getBooleanExtra("isAutoSyn", false);
        HLog.d(TAG, "进入课件同步场景 课件路径path : "+path+ "  mSourceId： "+mSourceId+" mTaskId："+mTaskId+" isAutoSyn: "+isAutoSyn+"  mResourceType: "+mResourceType);
        mPresenter = new SynTeaPlayPresenter(this);
        mPresenter.getIntent(intent);
        mPresenter.init(mPlayerController);
        // With an empty path nothing is loaded here; resetSynCourseData can load a course later.
        if (!TextUtils.isEmpty(path)) {
            initCourse(path,isAutoSyn);
        }
        HLog.d(TAG, "init this: " + SynTeaPlayerActivity.this + " taskId: " + mTaskId);
    }

    /**
     * Runs before findView, so the listener reads mPresenter, pauseOrPlayIv and mSeekBar only when
     * a callback fires, after initView has assigned them.
     */
    private void initHeadBar() {
        synHeadBar = findViewById(R.id.synHeadBar);
        flBlackboard = findViewById(R.id.flBlackboard);
        synHeadBar.hideHandWritingToolView();
        synHeadBar.setListener(new SynHeadBar.Listener() {
            @Override
            public void onSynClose() {
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    // Without a presenter the activity finishes at once; otherwise it only marks
                    // the shared TeaSynPlayerModel as stopped and does not finish here.
                    if (mPresenter == null) {
                        finishSyn();
                    } else {
                        TeaSynPlayerModel.getInstance().setStopSynStatus();
                    }
                }
            }

            @Override
            public void onAutoLock(boolean isAutoLock, boolean isSyncScroll) {
                super.onAutoLock(isAutoLock, isSyncScroll);
                isLocked = isAutoLock;
                // Locking hides the play button, resends the current speed to all devices, resumes
                // syncing and disables seeking by touch.
                if (isAutoLock) {
                    pauseOrPlayIv.setVisibility(View.GONE);
                    mPresenter.sendSpeedToAll(speed);
                    mPresenter.continueSyn(isSyncScroll);
                    mSeekBar.setTouchToSeek(false);
                    mSeekBar.setThumb(getResources().getDrawable(R.drawable.player_tea_seekbar_thumb_no_bg));
                }  else {
                    // 手动解锁返回，重新回到当前打点位置
                    mSeekBar.resetNotInitateDot();
                    mSeekBar.setTouchToSeek(true);
                    AutoPreDotHelper.getInstance().doChangedAutoPreDot(false);
                    mSeekBar.setThumb(getResources().getDrawable(R.drawable.player_tea_seekbar_thumb_bg));
                    pauseOrPlayIv.setVisibility(View.VISIBLE);
                    pauseOrPlayIv.setImageResource(R.drawable.player_play_icon);
                    pauseOrPlayIv.setOnClickListener(SynTeaPlayerActivity.this);
                    // Resetting to false makes the next tap in togglePauseOrResume resume
                    // playback.
                    isPlaying = false;
                    mPresenter.unLockSyn();
                }
            }
        });
        // The head bar starts hidden; INVISIBLE keeps its layout space.
        setSynHeadBarStatus(false);
    }

    /**
     * 设置头部栏状态
     */
    @Override
    public void setSynHeadBarStatus(boolean isShow) {
        if (isShow) {
            // Showing waits one second, while hiding is immediate. A hide that comes within that
            // second cancels the pending show.
            synHeadBar.postDelayed(mShowHeadBarRunnable, 1000);
        } else {
            synHeadBar.removeCallbacks(mShowHeadBarRunnable);
            synHeadBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 重置课件同步
     */
    @Override
    public void resetSynCourseData(String taskId, String path, String sourceId) {
        mTaskId = taskId;
        this.path = path;
        mSourceId = sourceId;
        if (!TextUtils.isEmpty(path)) {
            initCourse(path, false);
        }
    }

    /**
     * 初始化课件视图
     */
    private void initCourse(String coursePath,boolean isAutoSyn) {
        mPresenter.setControllerListener();
        if (mResourceType == 3) {
            mPresenter.initCourse(isAutoSyn);
        } else {
            mPlayerController.initCourse(coursePath);
        }
        mPresenter.checkGetGotList(isAutoSyn);
    }

    @Override
    public void onMsgEvent( String action, Object object) {
        super.onMsgEvent( action, object);
        try {
            if ("teacher_connbax_status".equals(action)) {
                // A null payload fails on unboxing and ends in the catch below.
                boolean boo = (boolean) object;
                if (boo) {
                    //初始化各种信息
                    mPresenter.sendExplainState();
                    mPresenter.sendSpeedToAll(speed);
                }
            } else if ("prepare_existence_syn".equals(action)) {
                HLog.d(TAG,"action:"+action+" this:"+ SynTeaPlayerActivity.this +"taskId:"+mTaskId);
                // Presenter and model cleanup run only when a presenter exists, but the classroom
                // flags and statuses below are reset either way.
                if (mPresenter != null){
                    mPresenter.onDestroy();
                    TeaSynPlayerModel.getInstance().clearAll();
                }
                // Lets onMyDestroy skip repeating this teardown.
                isSynDes = true;
                ClassRoomConfig.getInstance().setCalling(false);
                ClassRoomConfig.getInstance().setPlayAct(false);
                ClassRoomConfig.getInstance().setInPlaying(false);
                OnSyncStatusHelper.getInstance().doSyncStatus(false);
                AutoPreDotHelper.getInstance().doChangedAutoPreDot(false);
                PrePareToolManager.prepareSynFinish(mTaskId);
            }else if ("prepare_tool_class_syn".equals(action)) {
                HLog.d(TAG,"action:"+action+"this:"+ SynTeaPlayerActivity.this +"prePareTaskId:"+((PrePareToolAction.PrePareToolTaskModule) object).getTaskId()+"mTaskId:"+mTaskId);

                PrePareToolManager.classSynFinish(this,((PrePareToolAction.PrePareToolTaskModule) object), mTaskId);
            }
            if (null != mPresenter && mPresenter.isStartSyn()) {
                if ("action_socket_student_syn_feedback_to_teacher".equals(action)) {
                    sendAllInfoToSingleStu((SynStuFeedbackToTeaBean) object);
                } else if (action.equals("action_socket_stu_get_sync_task_action")) {
                    //同一课堂的学生请求时，补发同步任务
                    ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery = (ClassRoomTaskSyncRecovery) object;
                    String currentClassId = ClassRoomConfig.getInstance().getClassRoomId();
                    // The recovery is sent only when the requesting student's classroom id matches
                    // the current classroom.
                    if (currentClassId.equals(classRoomTaskSyncRecovery.getClassRoomId())) {
                        sendExplainRecovery(classRoomTaskSyncRecovery);
                    }
                } else if ("action_create_callback_suc".equals(action)) {
                    ScreenshotBean screenshotBean = (ScreenshotBean) object;
                    // The screenshot source follows the resource type, PlayerView for type 3 and
                    // the texture view otherwise.
                    ScreenshotManager.startScreenShot(mResourceType==3?mPlayerView:playerTextureView,screenshotBean);
                } else if ("action_pre_start_quick_write".equals(action)) {
                    //预先暂停，发送暂停消息
                    mPresenter.prePausePlayer();
                    mPresenter.sendPauseMsg();
                } else if ("finish_syn_tea_player_activity".equals(action)) {
                    finishSyn();
                } else if ("action_eye_showing".equals(action)) {
                    boolean isShow = (boolean) object;
                    mPresenter.openEye(isShow);
                    // Forwards the same flag under another action name.
                    ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", isShow);
                } else if ("action_code_tea_speed_player".equals(action)) {
                    SpeedBean speedBean = GsonUtil.fromJson(SpeedBean.class, (String) object);
                    if (speedBean != null) {
                        // setViewSpeed rather than setSeed: a remote speed is rebroadcast only
                        // while locked and is never sent to the big screen alone.
                        setViewSpeed(speedBean.getSpeed());
                    }
                } else if ("action_code_pad_play_state".equals(action)) {
                    SpeedBean speedBean = GsonUtil.fromJson(SpeedBean.class, (String) object);
                    if (speedBean != null) {
                        setPlay(speedBean.isPlay());
                    }
                } else if ("action_code_pad_play_progress".equals(action)) {
                    SpeedBean speedBean = GsonUtil.fromJson(SpeedBean.class, (String) object);
                    if (speedBean != null) {
                        int progress = speedBean.getProgress();
                        // Seeks to the received progress in paused state, then setPlay restores
                        // the earlier state; if it was playing, playback resumes from the new
                        // position.
                        mPlayerController.pausePlayer(progress);
                        mPresenter.updateProgress(progress, TimeUtil.getGapTime(progress));
                        setPlay(isPlaying);
                    }
                }
            }else{
                HLog.d(TAG,"teacher is no prepare syn ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void netWorkChange(boolean networkAvailable, int type) {
        // Only a loss of network acts: it shows a toast, reports an active exit and finishes.
        // Regaining the network does nothing here.
        if (!networkAvailable) { //没有网络，直接退出课件同步
            HLog.d(TAG, "没有网络，直接退出课件同步!");
            ToastUtils.showShort("网络断开");
            PrePareToolManager.activeExitSyn(true);
            finishSyn();
        }
    }

    /**
     * 开始发送同步课件
     */
    public void startPlayerSyn() {
        if (mSynchronousBean == null) {
            //同步数据未就绪时延迟重试
            XHApplication.mMainHandler.postDelayed(mStartSynRetry, 100);
            return;
        }
        SocketMessage message = new SocketMessage();
        message.setDataBean(mSynchronousBean);
        message.setMessageType(102);
        message.setMessageCreateByWwz();
        HLog.d(TAG, "chf startPlayerSyn 发送的消息：" + message);

        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
        KeepSyncManager.setSynTaskInfo(11, mTaskId);
        // 收集老师端状态
        PrePareToolManager.prepareSynStatus(mTaskId,true);
    }

    @Override
    public void startPlayerSyn(boolean isRecover) {
        SocketMessage message = new SocketMessage();
        message.setDataBean(mSynchronousBean);
        message.setMessageType(625);
        message.setMessageCreateByWwz();
        HLog.d(TAG, "发送的消息：" + message);

        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
        // 收集老师端状态
        PrePareToolManager.prepareSynStatus(mTaskId,true);
    }

    @Override
    public void resetSpeed() {
        setSeed(colors[0], colors[1], colors[1], colors[1], 1f);
    }

    /**
     * Restores the presenter's saved progress, then sets the maximum and the total-duration label.
     */
    public void initProgressMax(int max, String duration) {
        HLog.d(TAG, "设置当前进度: " + mPresenter.getCurrentProgress());
        mSeekBar.setProgress(mPresenter.getCurrentProgress());
        mSeekBar.setMax(max);
        mTotalTimeTv.setText(duration);
    }

    public void updateProgress(int progress, String currentTime) {
        mCurrentPlayTimeTv.setText(currentTime);
        mSeekBar.setProgress(progress);
    }

    @Override
    public void resetDotInfo(DotListBean dotBeans) {
        mSeekBar.setDotBeanList(dotBeans.getData());
    }

    @Override
    public void initSeekBarPopInfo(boolean showPopView) {
        mSeekBar.setShowHint(showPopView);
    }

    @Override
    public void hideSeekBarPopInfo() {
        mSeekBar.hideHint();
    }

    @Override
    public void setVideoUrlPathMap(Map<String, String> videoUrlPathMap) {
        // The controller is null after onMyDestroy, so a late call is ignored.
        if (mPlayerController != null) {
            mPlayerController.setVideoUrlPathMap(videoUrlPathMap);
        }
    }

    /**
     * Session cleanup happens in onMyDestroy.
     */
    public void finishSyn() {
        finish();
    }

    /**
     * 初始化同步信息
     */
    public void initSynInfo() {
        initSynchronousBean();
    }

    /**
     * The flag also gates tap-to-toggle in initTouchListener; with false the panel is hidden and
     * taps cannot reopen it.
     */
    public void setProgressVisibility(boolean visibility) {
        this.isProgressLayoutShow = visibility;
        mProgressLl.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Type 3 uses the PlayerView's own controller. Other types create an ExoPlayerController that
     * renders into a TextureView, and the two views swap visibility. The seek bar starts in sync
     * mode with touch seeking off.
     */
    private void findView() {
        mRateOneTv = findViewById(R.id.play_rate_one_tv);
        // 1x starts highlighted to match the initial speed of 1f.
        mRateOneTv.setTextColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        mRateTwoTv = findViewById(R.id.play_rate_two_tv);
        mRateThreeTv = findViewById(R.id.play_rate_three_tv);
        mRateFourTv = findViewById(R.id.play_rate_four_tv);

        mRateOneTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateTwoTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateThreeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateFourTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateOneTv.setOnClickListener(this);
        mRateTwoTv.setOnClickListener(this);
        mRateThreeTv.setOnClickListener(this);
        mRateFourTv.setOnClickListener(this);
        mLlSynContent = findViewById(R.id.syn_player_rl);
        mPlayerView = findViewById(R.id.syn_player_view);
        if (mResourceType == 3)
            mPlayerController = mPlayerView.getPlayerController();
        else {
            mPlayerController = new ExoPlayerController(this);
            playerTextureView = findViewById(R.id.player_texture_view);
            playerTextureView.setVisibility(View.VISIBLE);
            mPlayerView.setVisibility(View.GONE);
            // The surface reaches the Exo controller only once the texture becomes available;
            // until then it has no surface to draw on.
            playerTextureView.setSurfaceTextureListener(new BaseSurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    ((ExoPlayerController)mPlayerController).setSurface(new Surface(surface));
                }
            });
        }
        mPlayerController.setScrollEnable(false);
        pauseOrPlayIv = findViewById(R.id.pause_start_iv);
        mProgressLl = findViewById(R.id.progress_ll);
        mProgressLl.setVisibility(View.GONE);
        mSeekBar = findViewById(R.id.seek_bar);
        mCurrentPlayTimeTv = findViewById(R.id.current_time_tv);
        mTotalTimeTv = findViewById(R.id.total_time_tv);
        mSeekBar.setOnProgressChangeListener(SynTeaPlayerActivity.this);
        mFrameLayout = findViewById(R.id.frame_layout);
        // The seconds field belongs to this listener and exists only so the estimate is logged
        // when it changes, not on every callback.
        mSeekBar.setOnDotStatusListner(new DotBubbleSeekBar.OnDotStatusListner() {
            int seconds = 0;
            @Override
            public void onInitateDot(int progress, MarkpointRes markpointRes, boolean cancelInitate, boolean isQuestion) {
                super.onInitateDot(progress, markpointRes, cancelInitate, isQuestion);
                HLog.d(TAG, "打点 ：markpointRes ：  " + markpointRes.toString() +" cancelInitate: "+cancelInitate);
                mPresenter.onAutoStartDot(progress, markpointRes,cancelInitate, isQuestion);
                AutoPreDotHelper.getInstance().doChangedAutoPreDot(false);
            }

            @Override
            public void onPreInitateDot(int progress, int secondsPlus, boolean cancelInitate) {
                super.onPreInitateDot(progress, secondsPlus, cancelInitate);
                if (this.seconds != secondsPlus) {
                    HLog.d(TAG, "打点 预估 speed: " + speed + "seconds:  " + secondsPlus + " cancelInitate： " + cancelInitate);
                    this.seconds = secondsPlus;
                }
                // Any rate above 1x drops to 1x as a dot approaches. Example: at 1.5x the first
                // pre-dot callback calls resetSpeed, and later callbacks see speed 1 and skip it.
                if (speed > 1) {
                    resetSpeed();
                }
                AutoPreDotHelper.getInstance().doChangedAutoPreDot(cancelInitate);
            }
        });
        // Starts like a locked session: synced and not seekable by touch until onAutoLock unlocks
        // it.
        mSeekBar.setSync(true);
        mSeekBar.setTouchToSeek(false);
        initTouchListener();
    }

    private void initTouchListener() {
        // Returns true for every touch, consuming it, and toggles the panel only on ACTION_DOWN
        // while the panel is enabled. Example: panel visible, tap hides it; tap again shows it.
        mFrameLayout.setOnTouchListener((view,motionEvent)->{
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (isProgressLayoutShow) {
                    HLog.d(TAG, " mFrameLayout  setOnTouchListener");
                    if (mProgressLl.getVisibility() == View.GONE) {
                        mProgressLl.setVisibility(View.VISIBLE);
                    } else {
                        mProgressLl.setVisibility(View.GONE);
                    }
                }
            }
            return true;
        });

        // Consumes every touch that reaches the panel, so taps on its controls end there.
        mProgressLl.setOnTouchListener((view ,motionEvent)-> true
        );
    }

    /**
     * Progress is applied only when dragging stops, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback pauses for the whole drag.
        mPlayerController.pausePlayer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 停止拖动，解析记录重新更新
        AutoPreDotHelper.getInstance().doChangedAutoPreDot(false);
        int progress = seekBar.getProgress();
        // The new position keeps the play state from before the drag: playing resumes at it,
        // paused stays paused there.
        if (isPlaying) {
            pauseOrPlayIv.setImageResource(R.drawable.player_pause_icon);
            mPlayerController.startPlayer(progress);
        } else {
            pauseOrPlayIv.setImageResource(R.drawable.player_play_icon);
                mPlayerController.pausePlayer(progress);
        }
        mPresenter.setCurrentProgress(progress);
        // Dragging exactly to the maximum marks playback finished; any other position clears that
        // mark.
        mPresenter.setPlayFinish(progress == seekBar.getMax());
        // The position goes to the big screen whatever the lock state.
        mPresenter.sendProgressToBigScreen(seekBar.getProgress());
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Override
    public void setPlayingFinished() {
        // Only the unlocked state shows the button, so a locked session leaves it untouched.
        if (!isLocked) {
            isPlaying = false;
            pauseOrPlayIv.setImageResource(R.drawable.player_play_icon);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContextMessage.sendMsg("finish_teapreviewrecordactivity","");
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticTeaShow(mTaskId);
    }

    /**
     * Removes the pending sync retry, skips presenter and status teardown when isSynDes shows it
     * already ran, always clears the classroom flags, and broadcasts message type 106 carrying the
     * task id. The controller and view are nulled last so late callbacks see null.
     */
    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        XHApplication.mMainHandler.removeCallbacks(mStartSynRetry);
        HLog.d(TAG, "结束课件同步 SynTeaPlayerActivity onMyDestory: this:" + this + "isSyndes:" + isSynDes);
        LogUtils.e("cb","isSynDes:" + isSynDes);
        if (!isSynDes){
            if (mPresenter != null){
                mPresenter.onDestroy();
            }
            PrePareToolManager.prepareSynStatus(mTaskId,false);
            OnSyncStatusHelper.getInstance().doSyncStatus(false);
            AutoPreDotHelper.getInstance().doChangedAutoPreDot(false);
        }
        if (null != mSeekBar) {
            mSeekBar.hideHint();
        }
        ClassRoomConfig.getInstance().setInPlaying(false);
        ClassRoomConfig.getInstance().setPlayAct(false);
        ClassRoomConfig.getInstance().setCalling(false);
        SocketMessage message = new SocketMessage();
        message.setDataString(mTaskId);
        message.setMessageType(106);
        message.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
        mPlayerController = null;
        mPlayerView = null;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // A rapid repeat tap is still tracked but otherwise ignored.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (viewId == R.id.play_rate_one_tv) {
            // 1x: index 0 highlights the first button and the others get index 1.
            setSeed(colors[0], colors[1], colors[1], colors[1], 1f);
        } else if (viewId == R.id.play_rate_two_tv) {
            setSeed(colors[1], colors[0], colors[1], colors[1], 1.25f);
        } else if (viewId == R.id.play_rate_three_tv) {
            setSeed(colors[1], colors[1], colors[0], colors[1], 1.5f);
        } else if (viewId == R.id.play_rate_four_tv) {
            setSeed(colors[1], colors[1], colors[1], colors[0], 2f);
        } else if (viewId == R.id.pause_start_iv) {
            togglePauseOrResume();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Flips the play state and also reports it to the big screen; setPlay applies a remotely
     * received state without echoing it back.
     */
    private void togglePauseOrResume() {
        isPlaying = !isPlaying;
        if (isPlaying) {
            mPresenter.setPlayFinish(false);
            mPlayerController.resumePlayer();
            pauseOrPlayIv.setImageResource(R.drawable.player_pause_icon);
        } else {
            mPlayerController.pausePlayer();
            pauseOrPlayIv.setImageResource(R.drawable.player_play_icon);
        }
        mPresenter.sendStateToBigScreen(isPlaying);
    }

    /**
     * Sets rather than toggles the state, for play commands that arrive from another device.
     */
    private void setPlay(boolean play) {
        this.isPlaying = play;
        if (isPlaying) {
            mPresenter.setPlayFinish(false);
            mPlayerController.resumePlayer();
            pauseOrPlayIv.setImageResource(R.drawable.player_pause_icon);
        } else {
            mPlayerController.pausePlayer();
            pauseOrPlayIv.setImageResource(R.drawable.player_play_icon);
        }
    }

    /**
     * Fits the course inside the screen while keeping its aspect ratio. Example: screen 1920x1200
     * and course 1280x720 give min(1.5, 1.667) = 1.5, so the area becomes 1920x1080. It then
     * builds the sync bean and reports the real area.
     */
    private void initSynchronousBean() {
        int height = SimpleCommonUtils.getRealHeight();
        int width = SimpleCommonUtils.getRealWidth();
        if (width == 0 || height == 0) {
            // The screen size can still be zero early on, so it retries every 100 ms until both
            // values are known.
            XHApplication.mMainHandler.postDelayed(() -> SynTeaPlayerActivity.this.initSynchronousBean(), 100);
            return;
        }
        // Used only in the else branch; with mSynchronousType fixed at 11 it is always replaced by
        // the course-fit scale below.
        float scaleSize = TextViewAdaptationUtil.getAdaptationRadio();
        if (mSynchronousType == 10 || mSynchronousType == 2 || mSynchronousType == 5 ||
                mSynchronousType == 4 || mSynchronousType == 6 || mSynchronousType == 11) {
            // Without a controller it returns before sizing the area or building mSynchronousBean.
            if (mPlayerController == null) return;
            int[] courseWidthHeight = mPlayerController.getCourseWidthHeight();
            HLog.d(TAG, "课件的宽高 courseWidthHeight[0]: " + courseWidthHeight[0] + " 高courseWidthHeight[1]: " + courseWidthHeight[1]);
            scaleSize = Math.min(width * 1.0f / courseWidthHeight[0], height * 1.0f / courseWidthHeight[1]);
            mTeaRealWidth = (int) (courseWidthHeight[0] * scaleSize);
            mTeaRealHeight = (int) (courseWidthHeight[1] * scaleSize);
            HLog.d(TAG, "mTeaRealWidth： " + mTeaRealWidth + " mTeaRealHeight： " + mTeaRealHeight + " scaleSize：  " + scaleSize);
        } else {
            mTeaRealWidth = width;
            mTeaRealHeight = height;
        }
        ViewGroup.LayoutParams layoutParams = mLlSynContent.getLayoutParams();
        layoutParams.height = mTeaRealHeight;
        layoutParams.width = mTeaRealWidth;
        HLog.d(TAG, " setArea 老师原来高=" + height + " 原来宽=" + width);
        HLog.d(TAG, "setArea 老师现在高=" + mTeaRealHeight + " 现在宽=" + mTeaRealWidth);
        mLlSynContent.setLayoutParams(layoutParams);
        //设置缩放比例
        ClassRoomConfig.getInstance().setScareSize(1.0f);
        ClassRoomConfig.getInstance().setSelfScareSize(scaleSize);
        sendStartSyn(scaleSize);
        OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(mTeaRealWidth,mTeaRealHeight,11,mTaskId));

    }

    /**
     * Applies the chosen rate locally, then broadcasts it to all devices while locked, or only to
     * the big screen's user id while unlocked.
     */
    private void setSeed(int one, int two, int three, int four, float seed) {
        HLog.d(TAG, "设置当前播放倍速 speed： " + seed + "  Build.VERSION.SDK_INT ： " + Build.VERSION.SDK_INT);
        speed = seed;
        mRateOneTv.setTextColor(getResources().getColor(one));
        mRateTwoTv.setTextColor(getResources().getColor(two));
        mRateThreeTv.setTextColor(getResources().getColor(three));
        mRateFourTv.setTextColor(getResources().getColor(four));
        mPlayerController.setSpeed(seed);
        if (isLocked) {
            /**
             * 同步锁定状态下发给所有端
             */
            mPresenter.sendSpeedToAll(seed);
        } else {
            /**
             * 未锁定时只发给大屏
             */
            mPresenter.sendSpeedToStu(seed,ClassRoomConfig.getInstance().getBigScreenUserId() + "");
        }
    }

    /**
     * 设置上课端的速度
     */
    private void setViewSpeed(float seed) {
        speed = seed;
        mRateOneTv.setTextColor(getResources().getColor(colors[seed == 1f ? 0 : 1]));
        mRateTwoTv.setTextColor(getResources().getColor(colors[seed == 1.25f ? 0 : 1]));
        mRateThreeTv.setTextColor(getResources().getColor(colors[seed == 1.5f ? 0 : 1]));
        mRateFourTv.setTextColor(getResources().getColor(colors[seed == 2f ? 0 : 1]));
        mPlayerController.setSpeed(seed);
        if (isLocked) {
            /**
             * 同步锁定状态下才发给所有端
             */
            mPresenter.sendSpeedToAll(seed);
        }
    }

    /**
     * 构建开始同步的消息数据
     */
    private void sendStartSyn(float scaleSize) {
        mSynchronousBean = new SynchronousBean(mSynchronousType, path);
        mSynchronousBean.setDesktopId(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
        mSynchronousBean.setTaskId(mTaskId);
        mSynchronousBean.setTeaAreaWidth(mTeaRealWidth);
        mSynchronousBean.setTeaAreaHeight(mTeaRealHeight);
        mSynchronousBean.setTeaScaleSize(scaleSize);
        mSynchronousBean.setSourceId(mSourceId);
    }

    /**
     * 向请求恢复的学生补发同步任务
     */
    private void sendExplainRecovery(ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery) {
        Utils.mostExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mSynchronousBean == null) return;
                SocketMessage message = new SocketMessage();
                mSynchronousBean.setRecoveryMode(true);
                message.setDataBean(mSynchronousBean);
                message.setMessageType(102);
                message.setMessageCreateByWwz();
                HLog.d(TAG, "chf sendExplainRecovery 发送的消息：" + message);
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, classRoomTaskSyncRecovery.getUserIds());
            }
        });

    }

    /**
     * 发送状态等信息给单个学生
     */
    private void sendAllInfoToSingleStu(SynStuFeedbackToTeaBean synStuFeedbackToTeaBean) {
        String id = synStuFeedbackToTeaBean.getStuIds();
        // 学生课件同步配置信息
        mPresenter.sendSingleStuState(id);
        // 学生课件同步 发送速率信息
        if (speed > 1) {
            mPresenter.sendSpeedToStu(speed, id);
        }
    }

    /**
     * Blackboard drawing goes into this container.
     */
    @Override
    public ViewGroup getBlackboardContainer() {
        return flBlackboard;
    }

    @Override
    public ViewGroup getHandWritingToolContainer() {
        return synHeadBar.getToolContainer();
    }

    /**
     * Without a call to super the back key does nothing; the session ends through the close
     * button, a network loss or a finish action.
     */
    @Override
    public void onBackPressed() {
        // 课件同步过程中，不允许返回
    }
}
