/*
 * Runs the teacher side of synchronized courseware playback. Task id, archive path, source id and
 * start progress come from the launching Intent. The archive is downloaded and unzipped, then
 * handed to the player controller, and prepare and progress callbacks come back here. Tool status
 * changes from TeaPlayerHelper, synchronizer changes and auto-start dot events pause or resume the
 * player and move the shared integer status. Each sendExplainState call broadcasts that status as
 * a type-600 socket message with the current progress and room id. init must run before these
 * callbacks can arrive, and onDestroy unregisters them, saves progress and drops the view
 * reference, which most methods check for null.
 */
package com.xh.teasynplayer.tea.presenter;

import android.content.Intent;
import android.util.Log;

import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.bean.ToolsStatus;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.exoplayer.ExoPlayerController;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.BtnHelper;
import com.xh.business_module.leave.LeaveHandManager;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.synplayer.bean.SpeedBean;
import com.xh.business_module.synchronous.synplayer.bean.SynPlayerBean;
import com.xh.business_module.synchronous.synplayer.bury.ExplainBuryEvent;
import com.xh.business_module.synchronous.synplayer.bury.LeavingMsgListExpandBuryEvent;
import com.xh.business_module.synchronous.synplayer.bury.MaxOnlineNumBuryEvent;
import com.xh.business_module.synchronous.synplayer.bury.QuickAnswerBuryEvent;
import com.xh.business_module.synchronous.synplayer.bury.QuickWriteBuryEvent;
import com.xh.business_module.synchronous.synplayer.bury.ReadingBuryEvent;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.presenter.IPlayerController;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.teasynplayer.bean.DotListBean;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.bean.SynchronizerStatusBean;
import com.xh.teasynplayer.common.utils.TeaCwpUnzipUntil;
import com.xh.teasynplayer.synchronizer.manager.SynchronizerStatusHelper;
import com.xh.teasynplayer.synchronizer.manager.SynchronizerTeaManager;
import com.xh.teasynplayer.tea.bury.SynTeaPlayBury;
import com.xh.teasynplayer.tea.fragment.DotDialogFragment;
import com.xh.teasynplayer.tea.helper.SyncPlayStatusHelper;
import com.xh.teasynplayer.tea.manager.DotDialogManager;
import com.xh.teasynplayer.tea.manager.TeaPlayerHelper;
import com.xh.teasynplayer.tea.manager.narrator.NarratorManager;
import com.xh.teasynplayer.tea.model.TeaSynPlayerModel;
import com.xh.teasynplayer.tea.model.task.DotTask;
import com.xh.teasynplayer.tea.ui.SynTeaPlayerActivity;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Acts as presenter for SynTeaPlayerActivity and also receives unzip, player-prepare and progress
 * callbacks, so one object holds all playback state.
 */
public class SynTeaPlayPresenter implements ISynTeaPlayPresenter, TeaCwpUnzipUntil.OnUnZipCwpListener,
        IPlayerPrepareListener, IPlayerProgressChangeListener {

    private static final String TAG = "SynTeaPlayPresenter";

    /**
     * Last position reported by the player, or set by hands-up handling. Every state broadcast
     * carries it, and resumePlayer restarts from it.
     */
    private int currentProgress = 0;
    private boolean isPlayingFinished = false;
    private boolean isStartSyn = false;
    private boolean isLiveChatStarting = false;
    private boolean isCoursePrepareComplete = false;
    /**
     * Values assigned in this class are 1, 3, 4, 5, 6, 7, 8, 9 and 11. While it is 11,
     * stopLiveChat will not resume the player, and while it is 1 or 10, onAutoStartDot ignores
     * dots.
     */
    private int status = 1;   //当前老师Player状态

    /**
     * Throttles progress saves in onProgressChange. With callbacks every second, a save happens
     * only once more than 5000 ms have passed since the last one. Because currentTime starts at 0,
     * the first callback always saves.
     */
    private static final int RECORD_TIME_PERIOD = 5 * 1000;
    private long currentTime;

    private String path;
    private String mTaskId;
    private String mSourceId;
    private IPlayerController mPlayerController;
    private SynTeaPlayerActivity mISynTeaPlayView;
    private NarratorManager mNarratorManager;
    /**
     * Gates hiding the progress dialog in onPrepareComplete. It becomes true when dots are not
     * needed or when getDotList finishes, whether that fetch succeeds or fails.
     */
    private boolean isGetDotInfoDone = false;
    private long synStartTime = 0;
    /**
     * Passed as the user id set of the max-online bury event sent from onDestroy.
     */
    private HashSet<Integer> onLineNumHashSet = new HashSet<>();
    /**
     * Last quick-answer status acted on, where -1 means none. handleQuickAnswerStatus uses it to
     * drop repeated deliveries of the same status.
     */
    private int currentQuickAnswerStatus = -1;

    /**
     * The activity reference is kept until onDestroy sets it to null. After that, the view-guarded
     * paths become no-ops.
     */
    public SynTeaPlayPresenter(SynTeaPlayerActivity synTeaPlayerActivity) {
        this.mISynTeaPlayView = synTeaPlayerActivity;
    }

    /**
     * Shows pen marks again and the seek-bar pop info. Unless the caller is leaving the view, it
     * restarts playback from the stored progress, marks play active and broadcasts status 5.
     */
    public void continueSyn(boolean ifLeaveView) {
        setPenStatus(false);
        if (mISynTeaPlayView != null) {
            mISynTeaPlayView.initSeekBarPopInfo(true);
        }
        if (!ifLeaveView) {
            mPlayerController.startPlayer(getCurrentProgress());
            ClassRoomConfig.getInstance().setPlayAct(true);
            status = 5;
            sendExplainState();
        }
    }

    /**
     * The pause happens only while the view exists, but status 3 is broadcast either way.
     */
    public void unLockSyn() {
        HLog.d(TAG, "解锁后 暂停播放 pausePlayer ");
        if (mISynTeaPlayView != null) {
            setPenStatus(true);
            mPlayerController.pausePlayer();
            mISynTeaPlayView.hideSeekBarPopInfo();
        }
        status = 3;
        sendExplainState();
    }

    /**
     * Ends prepare-lesson mode. Status 4 is broadcast before resumePlayer, so students get the
     * state change before playback restarts here.
     */
    private void closePrepareView() {
        setProgressLayout(true);
        status = 4;
        sendExplainState();
        resumePlayer();
    }

    private void setReadingId(String id) {
        TeaPlayerHelper.getInstance().setLastReadingId(id);
    }

    /**
     * Launches tool type 1 with the stored task detail only when the first attachment of the
     * current dot is live. If the detail is missing locally or there is no live attachment, it
     * falls back to checkOpenEye. The attachment list is cleared at the end, so a later close
     * cannot launch the same material again.
     */
    private void startMaterialSyn() {
        HLog.d(TAG, "材料信息 mCwpMarkAttacthmentResList: " + (mCwpMarkAttacthmentResList == null ? "null" : mCwpMarkAttacthmentResList.toString()));
        if (checkAttachRes()) {
            MarkpointRes.MarkAttacthmentRes attachRes = mCwpMarkAttacthmentResList.get(0);
            TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(attachRes.getMaterialTaskId());
            //开启本地材料同步
            if (taskDetail != null) {
                TeaPlayerHelper.getInstance().doAutoLaunchTool(1, mHasRest, taskDetail, "");
            } else {
                HLog.d(TAG, "本地材料taskDetail为空!");
                checkOpenEye();
            }
        } else {
            checkOpenEye();
        }
        mCwpMarkAttacthmentResList = null;
    }

    /**
     * Launches tool type 14 when a rest is pending, then clears the flag so it fires once per dot.
     */
    private void checkOpenEye() {
        HLog.d(TAG, "是否开启护眼 mHasRest: " + mHasRest);
        if (mHasRest) {
            TeaPlayerHelper.getInstance().doAutoLaunchTool(14, false, null, "");
        }
        setHasRest(false);
    }

    /**
     * Filled in onAutoStartDot and consumed by startMaterialSyn and checkAttachRes.
     */
    private List<MarkpointRes.MarkAttacthmentRes> mCwpMarkAttacthmentResList;
    /**
     * Dot currently being auto-started. Failure dialogs and narrator start events need it, and
     * resetAutoMarkpointRes clears it.
     */
    private MarkpointRes mMarkpointRes;
    private boolean mHasRest = false;

    public void setHasRest(boolean hasRest) {
        this.mHasRest = hasRest;
    }


    /**
     * Type codes follow the callers: 0 is quick answer, 1 quick write, 2 reading and 3 quick
     * choice. With no current dot, no dialog is shown and the "don't start" path runs at once. In
     * the dialog, result 0 skips and allows breaking, 1 retries with the dot's ancestor id, and 2
     * only shows a toast.
     */
    private void showStartFailedDialog(int type) {
        if (mMarkpointRes == null) {
            doNotStart(type);
            return;
        }

        DotDialogManager.getInstance().showSendFailDialog(mMarkpointRes, new DotDialogFragment.IDotDialogCallback() {
            @Override
            public void onClick(int r) {
                if (r == 0) {
                    HLog.d(TAG, "点击不发起，直接继续播放");
                    ClassRoomConfig.getInstance().setCanBreak(true);
                    doNotStart(type);
                } else if (r == 1) {
                    HLog.d(TAG, "点击立即发起 ");
                    doStartAgain(type, mMarkpointRes.getAncestorsCwpMarkPointId());
                } else if (r == 2) {
                    ToastUtils.showLong("移除");
                }
            }
        });
    }

    /**
     * Uses the same type codes as showStartFailedDialog. Quick choice also needs the dot's extend
     * data, read here only if a dot is still held.
     */
    private void doStartAgain(int type, String id) {
        if (type == 1) {
            autoStartQuickWrite(id);
        } else if (type == 2) {
            autoStartReading();
        } else if (type == 0) {
            autoStartQuickAnswer(id);
        } else if (type == 3) {
            String extend = mMarkpointRes != null ? mMarkpointRes.getExtend() : null;
            autoStartQuickChoice(extend, id);
        }
    }

    /**
     * Each branch restores the progress bar and ends the live chat, which resumes playback unless
     * in prepare mode. For quick answer, the tracker is reset to -1 so the next status-1 delivery
     * is not dropped as a repeat. Quick write also resets its tool state.
     */
    private void doNotStart(int type) {
        if (type == 0) {
            setProgressLayout(true);
            currentQuickAnswerStatus = -1;
            stopLiveChat();
        } else if (type == 1) {
            setProgressLayout(true);
            TeaPlayerHelper.getInstance().doQuickWriteReset();
            stopLiveChat();
        } else if (type == 2) {
            normalCloseReading();
        } else if (type == 3) {
            setProgressLayout(true);
            stopLiveChat();
        }
    }


    /**
     * Hides the progress bar before pausing and before announcing the paused live-chat state.
     */
    private void handleOpenQuickWrite() {
        setProgressLayout(false);
        pausePlayer();
        startLiveChat();
    }

    private void setProgressLayout(boolean visible) {
        if (mISynTeaPlayView != null) {
            mISynTeaPlayView.setProgressVisibility(visible);
        }
    }

    private void normalCloseReading() {
        setProgressLayout(true);
        stopLiveChat();
    }

    /**
     * Broadcasts status 8 without resuming the player. handleReadingStatus checks this value to
     * decide whether a failed reading drops the current dot.
     */
    private void handleForceClose() {
        status = 8;
        sendExplainState();
    }

    @Override
    public void prePausePlayer() {
        HLog.d(TAG, "");
        pausePlayer();
        setProgressLayout(false);
    }

    /**
     * Builds the message directly with status 9 and an empty room id instead of using
     * getSocketMessage, so the field status does not change what is sent. openEye calls it before
     * startLiveChat overwrites status.
     */
    public void sendPauseMsg() {
        SynPlayerBean socketMessage = new SynPlayerBean(false, 9,
                getCurrentProgress(), "");
        SocketMessage message = new SocketMessage();
        message.setDataBean(socketMessage);
        message.setMessageType(600);
        message.setMessageCreateByWwz();
        HLog.d(TAG, " 开启快答或者快写之前 sendExplainState 群消息：" + message);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }


    /**
     * Requires a path with a '.' after its last '/'. For example, "/x/lesson.zip" gives the name
     * "lesson" and an unzip directory of the download path plus "lesson". On success, the video
     * map goes to the view and the directory goes to onUnZipCwpComplete. On unzip failure, the
     * resource record for mSourceId is deleted before the exit dialog is shown. The manager is
     * cleared in every outcome.
     */
    @Override
    public void initCourse(boolean isNeedDotInfo) {
        int index = path.lastIndexOf("/");
        int lastIndex = path.lastIndexOf(".");
        final String name = path.substring(index + 1, lastIndex);
        HLog.d(TAG, "***zipUrl:" + path + "    name:" + name);
        final String unzipPath = FilePathUtil.getDownLoadPath() + name;
        HLog.d(TAG, "---本地路径是: " + unzipPath);


        // Without dot info to wait for, onPrepareComplete may hide the progress dialog
        // immediately.
        if (!isNeedDotInfo || !RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            isGetDotInfoDone = true;
        }
        CloudBeanBatchDownloadManager cloudBeanBatchDownloadManager = new CloudBeanBatchDownloadManager();
        cloudBeanBatchDownloadManager.unzipCwpFile(path, new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
            @Override
            public void onDownloadSuccess(Map<String, String> mapInfo) {
                HLog.d(TAG + " CloudBeanBatchDownloadManager", "onDownloadSuccess");
                if (mapInfo != null && mISynTeaPlayView != null) {
                    mISynTeaPlayView.setVideoUrlPathMap(mapInfo);
                }
                onUnZipCwpComplete(unzipPath);
                cloudBeanBatchDownloadManager.clear();
            }

            @Override
            public void onDownloadFailed(int code, String msg) {
                HLog.d(TAG + " CloudBeanBatchDownloadManager", "onDownloadFailed code:" + code + ",msg:" + msg);
                ToastUtils.showLong("视频文件下载失败，code:" + code + ",msg:" + msg);
                cloudBeanBatchDownloadManager.clear();
                showUnzipFailed("视频文件下载失败！");
            }

            @Override
            public void onUnZipFailed(int code, String msg) {
                HLog.d(TAG + " CloudBeanBatchDownloadManager", "onUnZipFailed code:" + code + ",msg:" + msg);
                cloudBeanBatchDownloadManager.clear();
                ResourceInfoDaoHelper.getInstance().deleteResourceById(mSourceId);
                showUnzipFailed("解压失败! 请退出重新进入！");
            }
        });
    }

    /**
     * The two conditions are exact opposites, so each call either starts a dot fetch or marks dot
     * info as done, never both.
     */
    @Override
    public void checkGetGotList(boolean isNeedDotInfo) {
        if (isNeedDotInfo && RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            getDotList();
        }
        if (!isNeedDotInfo || !RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            isGetDotInfoDone = true;
        }
    }

    /**
     * These registrations are how onPrepareStart, onPrepareComplete and onProgressChange reach
     * this presenter.
     */
    @Override
    public void setControllerListener() {
        mPlayerController.setPptAllWaysFullScreen(true);
        mPlayerController.setPlayerPrepareCallBack(this);
        mPlayerController.setPlayerProgressChangeCallBack(this);
    }

    /**
     * The progress dialog shown here is hidden by either callback. On success the view's dot info
     * is reset, and when the data is non-null any old NarratorManager is cleared and replaced,
     * with the auto-close listener attached. On failure isGetDotInfoDone still becomes true, then
     * the exit dialog appears.
     */
    private void getDotList() {
        CommonDialogHelper.getInstance().showProgress(false);
        DotTask.getDotList(mTaskId, 0, new DotTask.OnDotListListener() {
            @Override
            public void onDotListSuccess(DotListBean dotListBean) {
                HLog.d(TAG, "自动同步获取打点信息");
                isGetDotInfoDone = true;
                CommonDialogHelper.getInstance().hideProgress();
                if (mISynTeaPlayView != null) {
                    mISynTeaPlayView.resetDotInfo(dotListBean);
                }

                if (mISynTeaPlayView != null && dotListBean.getData() != null) {
                    if (mNarratorManager != null) {
                        mNarratorManager.clear();
                    }
                    mNarratorManager = new NarratorManager(dotListBean.getData(), mTaskId);
                    mNarratorManager.setAutoCloseDotListener(mDotAutoCloseListener);
                }
            }

            @Override
            public void onDotListFailed(int code, String msg) {
                isGetDotInfoDone = true;
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "自动同步 打点信息失败 code: " + code + " msg: " + msg);
                showUnzipFailed("获取打点失败!");
            }
        });
    }

    /**
     * Snapshot of status, currentProgress and room id sent to the whole class. Callers set status
     * first, so the order of assignment and call matters.
     */
    @Override
    public void sendExplainState() {
        SynPlayerBean synPlayerBean = getSocketMessage();
        SocketMessage message = new SocketMessage();
        message.setDataBean(synPlayerBean);
        message.setMessageType(600);
        message.setMessageCreateByWwz();
        HLog.d(TAG, "sendExplainState 群发送的消息：" + message);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }


    /**
     * The message is built and sent on Utils.mostExecutor. While a live chat is running, this
     * student is told 6 whatever status holds. The narrator state is sent on the calling thread,
     * so the two may arrive in either order.
     */
    @Override
    public void sendSingleStuState(String userId) {
        Utils.mostExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SynPlayerBean synPlayerBean = getSocketMessage();
                SocketMessage message = new SocketMessage();
                if (isLiveChatStarting) {
                    synPlayerBean.setStatus(6);
                }
                message.setDataBean(synPlayerBean);
                message.setMessageType(600);
                message.setMessageCreateByWwz();
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, userId);
            }
        });

        //旁白 说课单独给单个学生发送消息
        if (mNarratorManager != null) {
            mNarratorManager.sendSingleStuAsideState(userId);
        }
    }

    /**
     * Type 618 carries only the speed. sendSpeedToStu sends the same payload to one user id.
     */
    @Override
    public void sendSpeedToAll(float speed) {
        SocketMessage message = new SocketMessage();
        SpeedBean bean = new SpeedBean();
        bean.setSpeed(speed);
        message.setDataBean(bean);
        message.setMessageType(618);
        message.setMessageCreateByWwz();
        HLog.d("dev_b", "发送的消息：" + message);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    @Override
    public void sendSpeedToStu(float speed, String userId) {
        SocketMessage message = new SocketMessage();
        SpeedBean bean = new SpeedBean();
        bean.setSpeed(speed);
        message.setDataBean(bean);
        message.setMessageType(618);
        message.setMessageCreateByWwz();
        HLog.d("dev_b", "发送的消息：" + message);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, userId);
    }

    /**
     * Goes only to the big-screen user id from ClassRoomConfig. Type 617000 carries play state,
     * and 617001 below carries progress.
     */
    @Override
    public void sendStateToBigScreen(boolean isPlay) {
        SocketMessage message = new SocketMessage();
        SpeedBean bean = new SpeedBean();
        bean.setPlay(isPlay);
        message.setDataBean(bean);
        message.setMessageType(617000);
        message.setMessageCreateByWwz();
        HLog.d("dev_b", "发送State的消息：" + message);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, ClassRoomConfig.getInstance().getBigScreenUserId());
    }

    @Override
    public void sendProgressToBigScreen(int progress) {
        SocketMessage message = new SocketMessage();
        SpeedBean bean = new SpeedBean();
        bean.setProgress(progress);
        message.setDataBean(bean);
        message.setMessageType(617001);
        message.setMessageCreateByWwz();
        HLog.d("dev_b", "发送Progress的消息：" + message);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, ClassRoomConfig.getInstance().getBigScreenUserId());
    }

    /**
     * A missing "progress" extra gives 0, which onPrepareComplete treats as "use the progress
     * saved for this task".
     */
    @Override
    public void getIntent(Intent intent) {
        mTaskId = intent.getStringExtra("taskId");
        path = intent.getStringExtra("path");
        mSourceId = intent.getStringExtra("sourceId");
        currentProgress = intent.getIntExtra("progress", 0);
        HLog.d(TAG, "课件路径: " + path + " progress: " + currentProgress);
    }

    /**
     * Registers the listeners that onDestroy removes.
     */
    @Override
    public void init(IPlayerController controller) {
        this.mPlayerController = controller;
        // The tool listener occupies a single slot that onDestroy sets to null. The synchronizer
        // and start/stop listeners are added here and removed in onDestroy.
        TeaPlayerHelper.getInstance().setToolStatusListener(mOnToolStatusChangedListener);
        SynchronizerStatusHelper.getInstance().addSynchronizerListener(mOnSynchronizerStatusListener);
        SynchronizerTeaManager.getInstance().init();
        SyncPlayStatusHelper.getInstance().doSyncPlayStatus(true);
        TeaSynPlayerModel.getInstance().addOnStartSynListener(mOnStartSynListener);
        TeaSynPlayerModel.getInstance().addOnStopSynListener(mOnStopSynListener);
    }

    /**
     * Pauses and opens the live chat without hiding the progress bar, unlike most other tool
     * handlers. Status 2 restores the bar and resumes.
     */
    private void handleWenDaStatus(ToolsStatus teaAskAnswerStatus) {
        HLog.d(TAG, "问答状态: teaAskAnswerStatus: " + teaAskAnswerStatus.toString());
        int status = teaAskAnswerStatus.getStatus();
        if (status == 1) {
            pausePlayer();
            startLiveChat();
        } else if (status == 2) {
            setProgressLayout(true);
            stopLiveChat();
        }
    }

    /**
     * Status 1 hides the bar, pauses and announces the live chat. Status 2 reverses this.
     */
    private void handleSurveyStatus(ToolsStatus toolsStatus) {
        if (toolsStatus.getStatus() == 1) {
            setProgressLayout(false);
            pausePlayer();
            startLiveChat();
        } else if (toolsStatus.getStatus() == 2) {
            setProgressLayout(true);
            stopLiveChat();
        }
    }

    /**
     * The reading id is recorded for every status, including closes and failures.
     */
    private void handleReadingStatus(ToolsStatus toolsStatus) {
        setReadingId(toolsStatus.getToolsId());
        // This local status shadows the field, so the branch for failure has to name this.status
        // to read the player state.
        int status = toolsStatus.getStatus();
        if (status == 1) {
            setProgressLayout(false);
            buryReading(toolsStatus.getToolsId());
            pausePlayer();
            startLiveChat();
        } else if (status == 2) {
            normalCloseReading();
            resetAutoMarkpointRes();
        } else if (status == 3) {
            setProgressLayout(true);
            handleForceClose();
            HLog.d("dev_a", "关闭研读后，自动发起材料同步!");
            startMaterialSyn();
        } else if (status == 4) {
            //自动发起的研读失败
            if (this.status == 8) {
                HLog.d(TAG, "研读开启失败, 且 status: 8");
                resetAutoMarkpointRes();
            }
            normalCloseReading();
        } else if (status == 6) {
            HLog.d("dev_a", "自动发起研读失败!");
            showStartFailedDialog(2);
        }
    }

    /**
     * Unlike the dispatcher, this handler tolerates a null status.
     */
    private void handleQuickWriteStatus(ToolsStatus toolsStatus) {
        HLog.d(TAG, " 快写开关状态监听 isStart: " + (toolsStatus == null ? " null" : toolsStatus.toString()));
        if (toolsStatus == null) {
            return;
        }
        int status = toolsStatus.getStatus();
        if (status == 1) {
            setReadingId("");
            handleOpenQuickWrite();
            buryShowQuickWrite(toolsStatus.getToolsId());
        } else if (status == 2 || status == 4) {
            setProgressLayout(true);
            stopLiveChat();
            resetAutoMarkpointRes();
        } else if (status == 3) {
            handleForceClose();
            startMaterialSyn();
        } else if (status == 6) {
            HLog.d("dev_a", "自动发起快写失败");
            showStartFailedDialog(1);
        }
    }

    /**
     * Follows the same open, close and forced-close pattern as quick write, with type 3 for its
     * failure dialog.
     */
    private void handleQuickChoiceStatus(ToolsStatus quickChoiceStatus) {
        HLog.d(TAG, "快选状态 quickStatus： " + quickChoiceStatus);
        int status = quickChoiceStatus.getStatus();
        if (status == 1) {
            setProgressLayout(false);
            pausePlayer();
            startLiveChat();
        } else if (status == 2) {
            setProgressLayout(true);
            stopLiveChat();
            resetAutoMarkpointRes();
        } else if (status == 3) {
            setProgressLayout(true);
            handleForceClose();
            startMaterialSyn();
        } else if (status == 6) {
            HLog.d("dev_a", "自动发起快选失败");
            showStartFailedDialog(3);
        }
    }

    //快答
    private void handleQuickAnswerStatus(ToolsStatus toolsStatus) {
        HLog.d(TAG, " 快答开关监听 doStatus: " + (toolsStatus == null ? " null" : toolsStatus.toString())
                + " currentQuickAnswerStatus: " + currentQuickAnswerStatus
                + "  isCoursePrepareComplete: " + isCoursePrepareComplete);
        // Events before the course is prepared are ignored entirely, and the tracker is not
        // updated.
        if (toolsStatus == null || !isCoursePrepareComplete) {
            return;
        }
        int status = toolsStatus.getStatus();
        // Repeats are dropped. For example, two status-2 deliveries resume the player once.
        if (currentQuickAnswerStatus == status) {
            return;
        }

        currentQuickAnswerStatus = status;
        if (status == 1) {
            HLog.d(TAG, "开快答");
            setReadingId("");
            setProgressLayout(false);
            pausePlayer();
            startLiveChat();
            buryShowQuickAnswer(toolsStatus.getToolsId());
        } else if (status == 2) {
            HLog.d(TAG, "关快答");
            setProgressLayout(true);
            stopLiveChat();
            resetAutoMarkpointRes();
        } else if (status == 3) {
            setProgressLayout(true);
            handleForceClose();
            HLog.d("dev_a", "关闭快答后，自动发起材料同步!");
            startMaterialSyn();
        } else if (status == 5) {
            currentQuickAnswerStatus = 1;
            HLog.d(TAG, "快答隐藏");
        } else if (status == 4) {
            HLog.d(TAG, "开启快答失败! ");
            setProgressLayout(true);
            // Reset to -1 so a retried open is not treated as a repeat.
            currentQuickAnswerStatus = -1;
            stopLiveChat();
        } else if (status == 6) {
            HLog.d("dev_a", "自动发起快答失败");
            showStartFailedDialog(0);
        }
    }

    /**
     * Open hides the bar, pauses and starts the live chat. Close restores the bar and resumes.
     */
    private void handleStudentListStatus(ToolsStatus toolsStatus) {
        HLog.d(TAG, "名单状态：" + "status:  " + toolsStatus.getStatus());
        if (2 == toolsStatus.getStatus()) {
            setProgressLayout(true);
            stopLiveChat();
        } else if (1 == toolsStatus.getStatus()) {
            setReadingId("");
            setProgressLayout(false);
            pausePlayer();
            startLiveChat();
        }
    }

    /**
     * 举手
     */
    private void handleHandsUpStatus(ToolsStatus toolsStatus) {
        HLog.d(TAG, " 举手开关状态监听 doStatus: " + toolsStatus + " stuProgress: " + toolsStatus.getStuProgress());
        // On open, the teacher's progress is saved in ClassRoomConfig before the student's
        // progress overwrites currentProgress. For example, teacher at 120000 and student at 90000
        // pauses at 90000. Status 2 restores 120000 but only force-closes, leaving the player
        // paused. Status 3 restores 120000, and stopLiveChat resumes playback from there.
        if (toolsStatus.getStatus() == 1) {
            setProgressLayout(false);
            HLog.d(TAG, "举手 当前进度：currentProgress： " + currentProgress);
            ClassRoomConfig.getInstance().setTeaPlayerProgress(currentProgress);
            pausePlayer(toolsStatus.getStuProgress());
            setCurrentProgress(toolsStatus.getStuProgress());
            startLiveChat();
        } else if (toolsStatus.getStatus() == 2) {
            setProgressLayout(true);
            setCurrentProgress(ClassRoomConfig.getInstance().getTeaPlayerProgress());
            HLog.d(TAG, "举手通话结束 恢复进度：currentProgress： " + currentProgress + " 总进度: " + mPlayerController.getDuration());
            handleForceClose();
        } else if (toolsStatus.getStatus() == 3) {
            setProgressLayout(true);
            setCurrentProgress(ClassRoomConfig.getInstance().getTeaPlayerProgress());
            stopLiveChat();
        }
    }

    /**
     * Forced close (3) broadcasts status 8 and does not resume playback.
     */
    private void handleExplainStatus(ToolsStatus toolsStatus) {
        HLog.d(TAG, " 讲解开关状态监听 doStatus: " + toolsStatus.toString());
        int status = toolsStatus.getStatus();
        if (status == 1) {
            setReadingId("");

            setProgressLayout(false);
            pausePlayer();
            buryShowExplain();
            startLiveChat();

        } else if (status == 2) {
            setProgressLayout(true);
            stopLiveChat();
            resetAutoMarkpointRes();
        } else if (status == 3) {
            handleForceClose();
        }
    }

    /**
     * Only statuses 1 and 2 are handled. Open pauses behind the live chat, and close resumes.
     */
    private void handleAudioAnswerStatus(ToolsStatus toolsStatus) {
        HLog.d(TAG, "音答的状态audioStatus: " + toolsStatus.toString());
        if (toolsStatus.getStatus() == 2) {
            setProgressLayout(true);
            stopLiveChat();
        } else if (toolsStatus.getStatus() == 1) {
            setProgressLayout(false);
            pausePlayer();
            startLiveChat();
        }
    }

    /**
     * Same open and close handling as the audio-answer tool.
     */
    private void handleSeatingPlanStatus(ToolsStatus toolsStatus) {
        HLog.d(TAG, "座位表的状态audioStatus: " + toolsStatus.toString());
        if (toolsStatus.getStatus() == 2) {
            setProgressLayout(true);
            stopLiveChat();

        } else if (toolsStatus.getStatus() == 1) {
            setProgressLayout(false);
            pausePlayer();
            startLiveChat();

        }
    }

    /**
     * Forced close (3) goes on to the dot's material or eye rest, like the quick tools.
     */
    private void handleFileStatus(ToolsStatus toolsStatus) {
        HLog.d(TAG, "pdf状态: status: " + toolsStatus.toString());
        int status = toolsStatus.getStatus();
        if (status == 1) {
            setReadingId("");
            setProgressLayout(false);
            pausePlayer();
            startLiveChat();
        } else if (status == 2) {
            setProgressLayout(true);
            stopLiveChat();
            resetAutoMarkpointRes();
        } else if (status == 3) {
            handleForceClose();
            startMaterialSyn();
        }
    }


    /**
     * On success, leave-hand handling is started, the sync flag is set and broadcast, and the
     * start time used by the max-online bury event is recorded. This happens only while the view
     * exists. On failure, a dialog offers to retry.
     */
    private TeaSynPlayerModel.OnStartSynListener mOnStartSynListener = new TeaSynPlayerModel.OnStartSynListener() {
        @Override
        public void onStartSuccess() {
            if (mISynTeaPlayView != null) {
                LeaveHandManager.getInstance().initTea(mTaskId);
                setStartSyn(true);
                mISynTeaPlayView.startPlayerSyn();//添加同步相关信息
                setSynStartTime(System.currentTimeMillis());
                OnQuickChoiceEventHelper.getInstance().doSyncEnterEvent(11, mTaskId);
            }
        }

        @Override
        public void onStartFailed(int code, String msg) {
            HLog.d(TAG, "开启课件同步失败: code： " + code + " msg: " + msg);
            showStartSynFailedDialog();

        }
    };

    /**
     * Forwards a dot end to the narrator. Does nothing until getDotList has built one.
     */
    private void dotClose() {
        if (mNarratorManager == null) {
            return;
        }
        mNarratorManager.getDotStatusListener().onDotEnd();
    }

    /**
     * Maps tool type to narrator dot type: 2 to 3, 10 to 1, 9 to 2, 8 to 0, 5 to 4 and 14 to 101.
     * It needs both a narrator and a current dot, so a dropped dot starts no narration.
     */
    private void dotStartSuccess(int type) {
        HLog.d(TAG, " 打点发起成功，是否启动旁白： type: " + type + " mNarratorManager: " + mNarratorManager
                + " mMarkpointRes: " + mMarkpointRes);
        if (mNarratorManager == null || mMarkpointRes == null) {
            return;
        }

        switch (type) {
            case 2:
                //PDF
                mNarratorManager.getDotStatusListener().onDotStart(3, mMarkpointRes);
                break;
            case 10:
                mNarratorManager.getDotStatusListener().onDotStart(1, mMarkpointRes);
                break;
            case 9:
                mNarratorManager.getDotStatusListener().onDotStart(2, mMarkpointRes);
                break;
            case 8:
                mNarratorManager.getDotStatusListener().onDotStart(0, mMarkpointRes);
                break;
            case 5:
                mNarratorManager.getDotStatusListener().onDotStart(4, mMarkpointRes);
                break;
            case 14:
                mNarratorManager.getDotStatusListener().onDotStart(101, mMarkpointRes);
                break;
            default:
                break;
        }
    }

    /**
     * Status 1 sets 11 and pauses without a live chat. While 11 holds, stopLiveChat will not
     * resume. Status 2 resumes through closePrepareView. Status 4 calls stopLiveChat, which does
     * not resume if status is still 11.
     */
    private void handlePrepareStatus(ToolsStatus prepareLessonStatus) {
        //备课模式
        HLog.d(TAG, "备课任务状态: status: " + prepareLessonStatus.toString());
        int status = prepareLessonStatus.getStatus();
        if (status == 1) {
            this.status = 11;
            setProgressLayout(false);
            pausePlayer();
            sendExplainState();
        } else if (status == 2) {
            closePrepareView();
        } else if (status == 4) {
            setProgressLayout(true);
            stopLiveChat();
        }
    }

    /**
     * Type 0 resumes and sets 5. Types 1 and 2 pause at the stored progress and set 1, which also
     * blocks auto-start dots. Any other type re-broadcasts the unchanged status.
     */
    private SynchronizerStatusHelper.OnSynchronizerStatusListener mOnSynchronizerStatusListener = new SynchronizerStatusHelper.OnSynchronizerStatusListener() {
        @Override
        public void doStatus(SynchronizerStatusBean statusBean) {
            int type = statusBean.getStatus();
            if (type == 0) {
                if (mISynTeaPlayView != null) {
                    resumePlayer();
                    mISynTeaPlayView.initSeekBarPopInfo(true);
                }
                status = 5;
            } else if (type == 1 || type == 2) {
                if (mISynTeaPlayView != null) {
                    mISynTeaPlayView.setSynHeadBarStatus(true);
                }
                pausePlayer(getCurrentProgress());
                status = 1;
            }

            sendExplainState();
        }
    };

    /**
     * After the view has been released, a successful stop falls back to going to the desktop.
     */
    private TeaSynPlayerModel.OnStopSynListener mOnStopSynListener = new TeaSynPlayerModel.OnStopSynListener() {
        @Override
        public void onStopSuccess() {
            setStartSyn(false);
            if (mISynTeaPlayView != null) {
                mISynTeaPlayView.finishSyn();
            } else {
                ContextMessage.goBackToDeskTop();
            }
        }

        @Override
        public void onStopFailed(int code, String msg) {
        }
    };

    /**
     * Dot types 0 to 4 close with force when the dot has a live attachment or a pending rest. All
     * other types close without force.
     */
    NarratorManager.DotAutoCloseListener mDotAutoCloseListener = new NarratorManager.DotAutoCloseListener() {
        @Override
        public void autoCloseDot(int type) {
            boolean isForce = false;
            if (type == 0 || type == 1 || type == 2 || type == 3 || type == 4) {
                isForce = checkAttachRes() || mHasRest;
            }
            HLog.d(TAG, "打点自动关闭： isForce: " + isForce + " type: " + type);
            TeaPlayerHelper.getInstance().closeDot(type, isForce);
        }
    };

    @Override
    public void onDestroy() {
        HLog.d(TAG, "结束同步 onDestroy");
        // A finished course saves 0, so the next onPrepareComplete starts from the beginning.
        saveProgress(isPlayingFinished() ? 0 : currentProgress);
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(11);//上报结束
        burySynMaxOnlineNum();
        setStartSyn(false);
        // The pause runs before the view reference is dropped, because pausePlayer does nothing
        // once it is null.
        try {
            if (mPlayerController != null) {
                pausePlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SynchronizerTeaManager.getInstance().clear();
        SynchronizerStatusHelper.getInstance().removeSynchronizerListener(mOnSynchronizerStatusListener);
        TeaSynPlayerModel.getInstance().removeSynListeners(mOnStartSynListener, mOnStopSynListener);

        SynchronizerStatusHelper.getInstance().clearSynchronizerListenerList();
        setReadingId("");
        StartServiceHelper.getInstance().stopKeepSyncIntentService();
        TeaPlayerHelper.getInstance().setToolStatusListener(null);
        if (mNarratorManager != null) {
            mNarratorManager.clear();
        }
        // Only an ExoPlayerController is released here. Other controllers are only paused.
        if (videoPlayerMode()) {
            ((ExoPlayerController) mPlayerController).release();
        }
        // Cleared last, so later callbacks take their null-view paths.
        mISynTeaPlayView = null;
    }

    private boolean videoPlayerMode() {
        return mPlayerController instanceof ExoPlayerController;
    }


    @Override
    public boolean isStartSyn() {
        return isStartSyn;
    }

    /**
     * The broadcast goes out before the field changes, so a receiver that queries isStartSyn
     * synchronously sees the old value.
     */
    private void setStartSyn(boolean startSyn) {
        ContextMessage.sendMsg("action_tea_start_player_syn", startSyn);
        isStartSyn = startSyn;
    }

    /**
     * Changes status without broadcasting it. The next sendExplainState carries it.
     */
    @Override
    public void setStatus(int s) {
        this.status = s;
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * Status must be non-null, because it is dereferenced before any handler runs. Narrator hooks
     * run first: open triggers dotStartSuccess, and 2 or 3 triggers dotClose. The tool handler for
     * the type then runs.
     */
    private TeaPlayerHelper.OnToolStatusChangedListener mOnToolStatusChangedListener = new TeaPlayerHelper.OnToolStatusChangedListener() {
        @Override
        public void doToolsChangeStatus(int type, ToolsStatus status) {
            Log.d("doToolsChangeStatus", "type: " + type + "toolsStatus" + status.toString());
            int toolStatus = status.getStatus();
            if (toolStatus == 1) {
                dotStartSuccess(type);
            } else if (toolStatus == 2 || toolStatus == 3) {
                dotClose();
            }

            switch (type) {
                case 2:
                    //PDF

                    handleFileStatus(status);
                    break;
                case 1:
                    handlePrepareStatus(status);
                    break;
                case 10:
                    handleQuickWriteStatus(status);
                    break;
                case 9:
                    handleReadingStatus(status);
                    break;
                case 8:
                    handleQuickAnswerStatus(status);
                    break;
                case 5:
                    handleQuickChoiceStatus(status);
                    break;
                case 3:
                    handleHandsUpStatus(status);
                    break;
                case 11:
                    handleStudentListStatus(status);
                    break;
                // The leaving-message list only clears the reading id and records a bury event on
                // open. Playback is untouched.
                case 13:
                    if (status.getStatus() == 1) {
                        setReadingId("");
                        buryShowLeavingMsgList();
                    }
                    break;
                case 4:
                    handleSurveyStatus(status);
                    break;
                case 7:
                    handleWenDaStatus(status);
                    break;
                case 12:
                    handleExplainStatus(status);
                    break;
                case 6:
                    handleAudioAnswerStatus(status);
                    break;
                case 15:
                    handleSeatingPlanStatus(status);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Gives the extracted directory to the player controller, which then reports preparation
     * through the registered callbacks.
     */
    @Override
    public void onUnZipCwpComplete(String unzipPath) {
        HLog.d(TAG, "解压后的目录: " + unzipPath);
        mPlayerController.initCourse(unzipPath);
    }

    @Override
    public void onUnZipCwpProcess(int progress) {
        //暂时不需要
    }

    /**
     * Shows the synchronization head bar again as well as the exit dialog.
     */
    @Override
    public void onUnZipCwpError(String path, String unzipPath) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("课件解压失败！");
        HLog.d(TAG, "SynTeaPlayerPresenter 解压失败path： " + path + " unzipPath： " + unzipPath);
        showUnzipFailed("课件解压失败！");
        if (mISynTeaPlayView != null) {
            mISynTeaPlayView.setSynHeadBarStatus(true);
        }
    }


/**
 * This dialog is hidden in onPrepareComplete only when dot info is already done. Otherwise the
 * getDotList callbacks hide it.
 */
@Override
public void onPrepareStart() {
        CommonDialogHelper.getInstance().showProgress();
        }

@Override
public void onPrepareComplete() {
        // Returns if the view is gone, so isCoursePrepareComplete stays false and progress and
        // quick-answer events remain ignored.
        if (mISynTeaPlayView == null) {
        return;
        }
        if (isGetDotInfoDone) {
        CommonDialogHelper.getInstance().hideProgress();
        }
        mISynTeaPlayView.initSynInfo();
        mISynTeaPlayView.setProgressVisibility(true);
        int totalDuration = mPlayerController.getDuration();
        if (!RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
        // Volume 6.0 is applied in every app except LianYunKe, although the log line below prints
        // it unconditionally.
        mPlayerController.setVolume(6.0F);
        }
        HLog.d(TAG, "放大系数 ： 6.0");
        HLog.d(TAG, "onPrepareComplete 完成，总时长：  " + totalDuration);

        initProgressMax(totalDuration, TimeUtil.getGapTime(totalDuration));

        // A start progress of 0 falls back to the value saved under the task id. onDestroy saves 0
        // for a finished course, so such a course still starts at 0.
        if (currentProgress == 0) {
        currentProgress = XHSPUtil.getInt(mTaskId);
        }

        updateProgress(currentProgress, TimeUtil.getGapTime(currentProgress));
        SynchronizerTeaManager.getInstance().openSynCommonLayout(false);
        // Requests sync start. The result arrives through mOnStartSynListener, and the retry
        // button calls the same method.
        TeaSynPlayerModel.getInstance().setStartSynStatus();
        // Set last, so events arriving earlier are ignored.
        isCoursePrepareComplete = true;
        }

@Override
public void onProgressChange(int progress) {
        if (!isCoursePrepareComplete) {
        return;
        }
        // Progress is stored on every callback, but saved at most once per RECORD_TIME_PERIOD.
        setCurrentProgress(progress);
        if (System.currentTimeMillis() - currentTime > RECORD_TIME_PERIOD) {
        saveProgress(progress);
        currentTime = System.currentTimeMillis();
        }

        updateProgress(currentProgress, TimeUtil.getGapTime(currentProgress));

        if (mNarratorManager != null) {
        // Lets the narrator react to the position, such as dot timing.
        mNarratorManager.getDotStatusListener().onCurrentProgress(progress);
        }
        }

@Override
public void onPlayComplete() {
        HLog.d(TAG, " 播放完成" + "  onPlayComplete  currentProgress : "  + currentProgress);
        // Once set, resumePlayer pauses at the stored progress instead of playing, and onDestroy
        // saves 0. setPlayFinish(false) clears it.
        setPlayingFinished();
        if (mISynTeaPlayView != null) {
        mISynTeaPlayView.setPlayingFinished();
        }
        }

/**
 * Keyed by task id, and read back by onPrepareComplete.
 */
private void saveProgress(int progress) {
        XHSPUtil.put(mTaskId, progress);
        }

/**
 * Each bury event records currentProgress as the moment in the courseware, plus the classroom and
 * task ids.
 */
private void buryShowExplain() {
        ExplainBuryEvent event = new ExplainBuryEvent();
        event.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
        event.setExplainTime(currentProgress);
        event.setTaskId(mTaskId);
        SynTeaPlayBury.buryEvent(event);
        }

private void buryShowLeavingMsgList() {
        LeavingMsgListExpandBuryEvent event0 = new LeavingMsgListExpandBuryEvent();
        event0.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
        event0.setTaskId(mTaskId);
        event0.setLeaveSayTime(currentProgress);
        SynTeaPlayBury.buryEvent(event0);
        }

/**
 * The start time is 0 if sync never started.
 */
private void burySynMaxOnlineNum() {
        MaxOnlineNumBuryEvent event = new MaxOnlineNumBuryEvent();
        event.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
        event.setTaskId(mTaskId);
        event.setUserIdList(onLineNumHashSet);
        event.setStartTime(getSynStartTime());
        event.setEndTime(System.currentTimeMillis());
        SynTeaPlayBury.buryEvent(event);
        }

private void buryShowQuickWrite(String toolsId) {
        QuickWriteBuryEvent event = new QuickWriteBuryEvent();
        event.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
        event.setQuickWriteId(toolsId);
        event.setTaskId(mTaskId);
        event.setQuickWriteTime(currentProgress);
        SynTeaPlayBury.buryEvent(event);
        }

private void buryShowQuickAnswer(String toolsId) {
        QuickAnswerBuryEvent event = new QuickAnswerBuryEvent();
        event.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
        event.setQuickAnswerId(toolsId);
        event.setTaskId(mTaskId);
        event.setQuickAnswerTime(currentProgress);
        SynTeaPlayBury.buryEvent(event);
        }

private void buryReading(String toolsId) {
        ReadingBuryEvent event = new ReadingBuryEvent();
        event.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
        event.setReadingId(toolsId);
        event.setTaskId(mTaskId);
        event.setReadingTime(currentProgress);
        SynTeaPlayBury.buryEvent(event);
        }

private void setSynStartTime(long startTime) {
        synStartTime = startTime;
        }

private long getSynStartTime() {
        return synStartTime;
        }

/**
 * The only button finishes the view.
 */
private void showUnzipFailed(String failedMsg) {
        CommonDialogHelper.getInstance().setMsgContent(failedMsg)
        .setFirstButtonText("退出")
        .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
@Override
public void firstButtonClick() {
        if (mISynTeaPlayView != null) {
        mISynTeaPlayView.finishSyn();
        }
        }

@Override
public void secButtonClick() {

        }
        }).showSingleDialog(false);
        }


/**
 * Cancel finishes the view. Retry asks the model for sync start again, which reports back through
 * mOnStartSynListener.
 */
private void showStartSynFailedDialog() {
        CommonDialogHelper.getInstance().setFirstButtonText("取消")
        .setSecButtonText("重试")
        .setTitle("")
        .setMsgContent("开启同步失败!")
        .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
@Override
public void firstButtonClick() {
        if (mISynTeaPlayView != null) {
        mISynTeaPlayView.finishSyn();
        }
        }

@Override
public void secButtonClick() {
        TeaSynPlayerModel.getInstance().setStartSynStatus();
        }
        }).show(false);
        }

/**
 * Does nothing without the view, so status updates around it can still be broadcast after
 * onDestroy. Also hides pen marks and marks play inactive.
 */
private void pausePlayer() {
        if (mISynTeaPlayView != null) {
        mISynTeaPlayView.hideSeekBarPopInfo();
        HLog.d(TAG, "暂停播放 pausePlayer ");
        mPlayerController.pausePlayer();
        ClassRoomConfig.getInstance().setPlayAct(false);
        setPenStatus(true);
        }
        }

/**
 * Pauses at an explicit position. Used for hands-up and synchronizer pauses.
 */
private void pausePlayer(int progress) {
        if (mISynTeaPlayView != null) {
        HLog.d(TAG, "暂停播放 pausePlayer progress " + progress);
        mPlayerController.pausePlayer(progress);
        ClassRoomConfig.getInstance().setPlayAct(false);
        setPenStatus(true);
        mISynTeaPlayView.hideSeekBarPopInfo();
        }
        }

/**
 * true hides the pen and eraser marks on the player.
 */
private void setPenStatus(boolean b) {
        if (mPlayerController != null) {
        HLog.d(TAG, "手写笔头和橡皮状态: isHide " + b);
        mPlayerController.setHidePenMark(b);
        }
        }

private void resumePlayer() {//恢复播放
        setPenStatus(false);
        HLog.d(TAG, "恢复播放 resumePlayer isQuickAnswerShow:  isPlayingFinished:  " + isPlayingFinished() + " currentProgress: " + currentProgress + " 总时长: " + mPlayerController.getDuration());
        // A finished course is held paused at currentProgress instead of playing again.
        if (!isPlayingFinished()) {
        mPlayerController.startPlayer(currentProgress);
        ClassRoomConfig.getInstance().setPlayAct(true);
        } else {
        mPlayerController.pausePlayer(currentProgress);
        ClassRoomConfig.getInstance().setPlayAct(false);
        }

        }

/**
 * 停止声网，同步恢复到播放状态 & 发群消息
 */
private void stopLiveChat() {
        HLog.d(TAG, " 关闭声网广播 stopLiveChat :  isLiveChatStarting : " + isLiveChatStarting);
        // Both paths skip resuming while status is 11 (prepare mode), but the live-chat flag is
        // still cleared. An active chat ends as 7, and no active chat gives 4.
        if (isLiveChatStarting) {
        isLiveChatStarting = false;
        SignTeaVoiceManager.getInstance().pauseVoice(false);
        Log.d(TAG, "onLeaveSuccess: stopLiveChat 离开成功!");
        if (status != 11) {
        status = 7;
        sendExplainState();
        resumePlayer();
        }

        } else {
        if (status != 11) {
        status = 4;
        HLog.d(TAG, "stopLiveChat  status： " + status);
        sendExplainState();
        resumePlayer();
        }
        }

        }

/**
 * 同步状态到暂停状态 & 发群消息
 */
private void startLiveChat() {
        HLog.d(TAG, " 关闭声网广播 startLiveChat :  isLiveChatStarting : " + isLiveChatStarting);
        // The first open gives 6. A second open before any stopLiveChat gives 3, and the flag
        // stays set.
        if (!isLiveChatStarting) {
        HLog.d(TAG, "开启成功 startLiveChat");
        CommonDialogHelper.getInstance().hideProgress();
        isLiveChatStarting = true;
        status = 6;
        sendExplainState();
        } else {
        status = 3;
        HLog.d(TAG, "isQuickAnswerShow ：   status： " + status);
        sendExplainState();
        }
        }

/**
 * Reads status and currentProgress at call time. Each caller's earlier assignment decides what
 * students see.
 */
private SynPlayerBean getSocketMessage() {
        String roomId = LiveManager.getInstance().getRoomId();
        SynPlayerBean synPlayerBean = new SynPlayerBean(false, status, currentProgress, roomId);
        HLog.d(TAG, "发送播放信息 synPlayerBean: " + synPlayerBean.toString());
        return synPlayerBean;
        }

private void initProgressMax(int maxProgress, String totalTime) {
        if (mISynTeaPlayView != null) {
        mISynTeaPlayView.initProgressMax(maxProgress, totalTime);
        }
        }

/**
 * Its currentTime parameter shadows the throttle field and only labels the view.
 */
@Override
public void updateProgress(int progress, String currentTime) {
        if (mISynTeaPlayView != null) {
        mISynTeaPlayView.updateProgress(progress, currentTime);
        }
        }

/**
 * Changes the stored position only. The player is not moved and nothing is broadcast.
 */
public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        }

@Override
public int getCurrentProgress() {
        return currentProgress;
        }

private boolean isPlayingFinished() {
        return isPlayingFinished;
        }

private void setPlayingFinished() {
        isPlayingFinished = true;
        }

@Override
public void setPlayFinish(boolean playFinish) {
        isPlayingFinished = playFinish;
        }

@Override
public void onAutoStartDot(int eventType, MarkpointRes markpointRes, boolean isTodo, boolean hasRest) {
        if (isStartSyn && !isTodo) {
        if (status != 1 && status != 10) {
        // The dot is recorded before the deleted-material check, so even a skipped material dot
        // stays current.
        mMarkpointRes = markpointRes;//当前打点

final String id = markpointRes.getAncestorsCwpMarkPointId();
final int type = markpointRes.getEventType();
final int sourceStatus = markpointRes.getSourceStatus();
        // Material dots whose source status is 1 are not launched, and the player keeps playing.
        if (type == 3 && sourceStatus == 1) {
        HLog.d("dev_a", "不自动发起，材料已被删除! ");
        return;
        }
        mPlayerController.pausePlayer();

        mCwpMarkAttacthmentResList = markpointRes.getCwpMarkAttacthmentResList();//材料

        setHasRest(hasRest);
        HLog.d("dev_a", "打点信息: eventType: " + type + " mCwpMarkAttacthmentResList:  "
        + (mCwpMarkAttacthmentResList == null ? " null" : mCwpMarkAttacthmentResList.toString()) + " hasRest: " + mHasRest);
        // Dot event types map to tools: 0 quick answer, 1 quick write, 2 reading, 3 file and 4
        // quick choice (tool type 5). Clicks are disabled in each case.
        switch (type) {
        case 0:
        TeaPlayerHelper.getInstance().preForceClose(false);
        BtnHelper.getInstance().setCanClick(false);
        Log.d(TAG, "setStatus: btnStatus:不能点击1 false");
        autoStartQuickAnswer(id);
        break;
        case 1:
        TeaPlayerHelper.getInstance().preForceClose(false);
        BtnHelper.getInstance().setCanClick(false);
        Log.d(TAG, "setStatus: btnStatus:不能点击1 false");
        autoStartQuickWrite(id);
        break;
        case 2:
        prePausePlayer();
        TeaPlayerHelper.getInstance().preForceClose(false);
        BtnHelper.getInstance().setCanClick(false);
        Log.d(TAG, "setStatus: btnStatus:不能点击1 false");
        autoStartReading();
        break;
        case 3:
        Log.d(TAG, "setStatus: 文件");
        //文件
        prePausePlayer();
        // Files use prepareForceClose instead of preForceClose.
        TeaPlayerHelper.getInstance().prepareForceClose();
        autoStartPrepareFile(markpointRes);
        Log.d(TAG, "setStatus: btnStatus:不能点击 文件 false");
        BtnHelper.getInstance().setCanClick(false);
        break;
        case 4:
        Log.d(TAG, "setStatus: 快选 ");
        //快选
        prePausePlayer();
        TeaPlayerHelper.getInstance().preForceClose(false);
        BtnHelper.getInstance().setCanClick(false);
        Log.d(TAG, "setStatus: btnStatus:不能点击 快选 false");
        String extend = markpointRes.getExtend();
        autoStartQuickChoice(extend, id);
        break;
        default:
        break;
        }
        } else {
        HLog.d("dev_a", "同步器开启中，不自动发起");
        }
        } else {
        HLog.d("dev_a", "课件没正式开始，不自动发起 cancelInitate： " + isTodo + " isStartSyn " + isStartSyn);
        }

        }

private void autoStartQuickChoice(String extend, String id) {
        HLog.d(TAG, "自动发起快选: quickChoiceInfo: " + extend);
        // Forced when a rest is pending or the first attachment is live, the same rule used by the
        // other auto-start helpers.
        TeaPlayerHelper.getInstance().doAutoLaunchTool(5, (mHasRest || checkAttachRes()), extend, id);
        }

private void autoStartPrepareFile(MarkpointRes markpointRes) {
        // Launches only when the task detail exists locally. Otherwise nothing starts, and the
        // player stays paused from onAutoStartDot.
        String dotId = markpointRes.getMaterialTaskId();
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(dotId);
        if (taskDetail != null) {
        TeaPlayerHelper.getInstance().doAutoLaunchTool(1, mHasRest, taskDetail, "");
        }
        }

private void autoStartQuickAnswer(String id) {
        TeaPlayerHelper.getInstance().doAutoLaunchTool(8, (mHasRest || checkAttachRes()), null, id);
        }

private void autoStartReading() {
        TeaPlayerHelper.getInstance().doAutoLaunchTool(9, (mHasRest || checkAttachRes()), null, "");
        }

private void autoStartQuickWrite(String id) {
        TeaPlayerHelper.getInstance().doAutoLaunchTool(10, (mHasRest || checkAttachRes()), null, id);
        }

public boolean checkAttachRes() {
        // Null or empty gives false. Only the first attachment's source status is checked, and 0
        // means live.
        return mCwpMarkAttacthmentResList != null && mCwpMarkAttacthmentResList.size() > 0 && mCwpMarkAttacthmentResList.get(0).getSourceStatus() == 0;
        }

public void openEye(boolean isOpen) {
        if (isOpen) {
        HLog.d(TAG, "打开护眼模式");
        // Status 9 is sent through sendPauseMsg, then startLiveChat replaces it with 6, or 3 if a
        // chat is already active. The narrator gets dot type 101.
        TeaPlayerHelper.getInstance().preForceClose(true);
        status = 9;//本地播放器状态为护眼相关
        prePausePlayer();
        sendPauseMsg();
        startLiveChat();
        dotStartSuccess(14);
        } else {
        // Closing drops the dot and ends narration. stopLiveChat sets 7 or 4 and resumes, unless
        // status is 11. Status 4 is then broadcast again.
        resetAutoMarkpointRes();
        dotClose();
        stopLiveChat();
        HLog.d(TAG, "关闭护眼模式 asdfas");
        setProgressLayout(true);
        status = 4;
        sendExplainState();
        }
        }

private void resetAutoMarkpointRes() {
        // With no dot, failure dialogs take the "don't start" path directly, and dotStartSuccess
        // skips the narrator.
        mMarkpointRes = null;
        }

        }
