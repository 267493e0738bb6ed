/*
 * Starts the teacher's and the big screen's background work: IM messages are turned into JSON,
 * routed through whichever socket connection is active, and posted off the caller's thread.
 * Resource downloads fill a PptProgressBean and report the result by ContextMessage broadcasts.
 * While a class runs, a keep-sync heartbeat repeats on HttpRequest.MAIN. The online-person service
 * is also started and stopped here, and a net-speed probe times one request.
 */
package com.xh.business_module.startservicehelper;

import android.view.MotionEvent;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.pushmsgservice.OnLinePersonIntentService;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.resourcehelper.ICommDownLoadResourceListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.commbean.MsgInfo;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.common.base.XHApplication;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.ws.sockethelper.ImConnection;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;

import java.util.List;
import java.util.Locale;

/**
 * Starts the app's background services. The IM send methods POST the message with its target to
 * the server's IM endpoint (/im/messages), which relays it.
 */
public class StartServiceHelper {
    private static final String TAG = "StartServiceHelper";
    /**
     * The status written into the bean before the download-done broadcast.
     */
    private static final int DOWNLOAD_DONE = 4;
    /**
     * Delay between keep-sync messages, so a heartbeat goes out about every five seconds.
     */
    private static final long KEEP_SYNC_INTERVAL_MS = 5000;

    private static class Holder {
        static final StartServiceHelper INSTANCE = new StartServiceHelper();
    }

    public static StartServiceHelper getInstance() {
        return Holder.INSTANCE;
    }

    /** All students on the class desktop. */
    public void sendMsgTeacherToAll(SocketMessage message) {
        // An empty id list, because the target itself names the receivers.
        send(message, "desktop", "");
    }

    /** All students of the classroom, whatever desktop they are on. */
    public void sendMsgTeacherIgnoreDeskTopToAll(SocketMessage message) {
        send(message, "all", "");
    }

    public void sendSocketMsgTeacherToStudent(SocketMessage message, long studentId) {
        // A single id is sent as its decimal string, the same format as one entry of the
        // comma-separated list.
        send(message, "students", String.valueOf(studentId));
    }

    /** studentIds: comma-separated user ids. */
    public void sendSocketMsgTeacherToMoreStudent(SocketMessage message, String studentIds) {
        // The list is passed through unchanged, so it must already be comma-separated.
        send(message, "students", studentIds);
    }

    public void sendSocketMsgTeacherToServer(SocketMessage message, String serviceMacId) {
        send(message, "server", serviceMacId);
    }

    public void sendSocketMsgStudentToTeacher(SocketMessage message, int teacherId) {
        send(message, "teacher", String.valueOf(teacherId));
    }

    /**
     * The connection is read once, so the server URL and the classroom and desktop ids all come
     * from the same connection.
     */
    private void send(SocketMessage message, String target, String targetIds) {
        ImConnection ws = connection();
        // The JSON is built on the caller's thread before the hand-off, so what is sent is the
        // message as it was at call time.
        String json = message.route(senderId(), target, targetIds, ws.getClassroomId(), ws.getDesktopId()).toJson();
        // The POST runs on the shared executor so callers such as the main-thread heartbeat never
        // wait on the network.
        HttpRequest.EXECUTOR.execute(() -> {
            try {
                HttpRequest.send(HttpRequest.RequestMethod.POST, ws.serverUrl() + "/im/messages", json, null);
            } catch (Exception e) {
                // A failed send is only logged, with its whole JSON; nothing retries it or tells
                // the caller.
                HLog.e(TAG, "send failed: " + json + " " + e);
            }
        });
    }

    /** The big screen's connection while it is open, else the teacher's. */
    private static ImConnection connection() {
        StudentWebSocketHelper student = StudentWebSocketHelper.getInstance();
        // While the big screen's connection is wanted it takes precedence, even if the teacher's
        // socket is also up.
        return student.isWanted() ? student : TeacherWebSocketHelper.getInstance();
    }

    /** The big screen's socket user id while its connection is open, else the signed-in user. */
    private static long senderId() {
        if (StudentWebSocketHelper.getInstance().isWanted()) {
            return StudentWebSocketHelper.getInstance().getUserId();
        }
        try {
            // A null or non-numeric user id throws NumberFormatException and falls back to sender
            // 0.
            return Integer.parseInt(XHApplication.sUserId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void startDownLoadPptService(TaskDetail taskDetail) {
        // Defaults: not auto-synced, progress shown, not from preparation.
        startDownLoadPptService(taskDetail, false, true, false);
    }

    public void startDownLoadPptService(TaskDetail taskDetail, boolean isAutoSyn, boolean showProgress, boolean isFromPrepare) {
        // A task download is not a sync, so the bean starts with sync off and a 0 by 0 teacher
        // area before the task's own fields are copied in.
        PptProgressBean bean = progressBean(taskDetail.getDesktopId(), taskDetail.getTaskId(), taskDetail.getSourceId(), false, 0, 0);
        bean.setSubTaskId(taskDetail.getSubTaskId());
        bean.setTaskStatus(taskDetail.getTaskStatus());
        bean.setOriginTotalNumber(taskDetail.getOriginTotalNumber());
        bean.setTaskMemo(taskDetail.getMemo());
        bean.setTimeLength(taskDetail.getTimeLength());
        bean.setFromPrepareDeskTop(taskDetail.isFromPrepareDeskTop());
        bean.setFormPrepare(isFromPrepare);
        startDownLoadPptService(bean, isAutoSyn, showProgress);
    }

    public void startDownLoadPptService(TaskDetail taskDetail, boolean isAutoSyn, boolean showProgress, boolean isFromPrepare,
                                        boolean flag) {
        startDownLoadPptService(taskDetail, isAutoSyn, showProgress, isFromPrepare);
    }

    public void startDownLoadPptService(String wordsGroupId, String deskTopId, String taskId, String resourceId, boolean isSync,
                                        int teaAreaHeight, int teaAreaWidth, int resourceType, float scaleSize) {
        // Used for a words group: the bean keeps the caller's sync flag and area size and is
        // started without auto-sync or progress.
        PptProgressBean bean = progressBean(deskTopId, taskId, resourceId, isSync, teaAreaHeight, teaAreaWidth);
        bean.setWordsGroupId(wordsGroupId);
        bean.setResourceType(resourceType);
        bean.setTeaScaleSize(scaleSize);
        startDownLoadPptService(bean, false, false);
    }

    public void startDownLoadPptService(String deskTopId, String taskId, String resourceId, boolean isSync, int teaAreaHeight,
                                        int teaAreaWidth, String subTaskId, int subTaskStatus, boolean flag) {
        PptProgressBean bean = progressBean(deskTopId, taskId, resourceId, isSync, teaAreaHeight, teaAreaWidth);
        bean.setSubTaskId(subTaskId);
        bean.setTaskStatus(subTaskStatus);
        startDownLoadPptService(bean, false, false);
    }

    public void startDownLoadSynAudioService(String deskTopId, String taskId, String resourceId, boolean isSync, int teaAreaHeight,
                                             int teaAreaWidth, String subTaskId, int subTaskStatus, boolean flag,
                                             RecordSoundSyncBean recordSoundSyncBean) {
        // Same as the sub-task variant, but the bean is given resource type 2 and carries the
        // record-sound sync data.
        PptProgressBean bean = progressBean(deskTopId, taskId, resourceId, isSync, teaAreaHeight, teaAreaWidth);
        bean.setSubTaskId(subTaskId);
        bean.setTaskStatus(subTaskStatus);
        bean.setResourceType(2);
        bean.setRecordSoundSyncBean(recordSoundSyncBean);
        startDownLoadPptService(bean, false, false);
    }

    /**
     * Downloads the task's resource; once it is stored, action_socket_download_ppt_resource carries
     * the bean with status 4 (done), and a failure raises downloadres_exit_error.
     */
    public void startDownLoadPptService(PptProgressBean bean, boolean isAutoSyn, boolean showProgress) {
        // Set before the download starts, because the same bean object is later broadcast on
        // success.
        bean.setAutoSyn(isAutoSyn);
        // The owner id comes from ClassRoomConfig, not from the bean.
        ResourceHelper.getInstance().downloadResourceOnly(null, bean.getTaskId(), bean.getResourceId(),
                ClassRoomConfig.getInstance().getUserId(), new ICommDownLoadResourceListener() {
                    @Override
                    public void downLoadSuccess(boolean flag) {
                        // The bean is updated in place and then broadcast, so receivers get every
                        // field set by the caller plus the done status.
                        bean.setStatus(DOWNLOAD_DONE);
                        ContextMessage.sendMsg("action_socket_download_ppt_resource", bean);
                    }

                    @Override
                    public void resourceFileHasExit(ResourceInfo resourceInfo) {
                        // A file that is already stored counts as a finished download, so
                        // listeners get the same done broadcast with no second fetch.
                        downLoadSuccess(true);
                    }

                    @Override
                    public void downLoadHasError(int code, String msg) {
                        // On failure the user sees a toast and listeners get only the message
                        // text, without the bean.
                        HttpCallBackHandleHelper.getInstance().showErrorToast(code, msg);
                        ContextMessage.sendMsg("downloadres_exit_error", msg);
                    }

                    @Override
                    public void callBackException(String exception) {
                        // A thrown exception goes down the error path with code -1 and its text as
                        // the message.
                        downLoadHasError(-1, exception);
                    }

                    // Progress and decode events are dropped; only the done and error outcomes
                    // reach the rest of the app.
                    @Override
                    public void downLoadProgress(int percent) {
                    }

                    @Override
                    public void getResourceSuccess() {
                    }

                    @Override
                    public void callBackDecodeSuccessOrFaild(MsgInfo msgInfo) {
                    }

                    @Override
                    public void setDecodeProgressMsg(MsgInfo msgInfo) {
                    }

                    @Override
                    public void showDownLoadDialog(int... args) {
                    }

                    @Override
                    public void resourceChangeUpdateSourceId(String sourceId) {
                    }

                    @Override
                    public void showDecodeProgress() {
                    }
                });
    }

    /**
     * Fills only the fields every download variant shares; each caller adds its own.
     */
    private static PptProgressBean progressBean(String deskTopId, String taskId, String resourceId, boolean isSync,
                                                int teaAreaHeight, int teaAreaWidth) {
        PptProgressBean bean = new PptProgressBean();
        bean.setDeskTopId(deskTopId);
        bean.setTaskId(taskId);
        bean.setResourceId(resourceId);
        bean.setSync(isSync);
        bean.setTeaAreaHeight(teaAreaHeight);
        bean.setTeaAreaWidth(teaAreaWidth);
        return bean;
    }

    public void stopPptDownLoadService() {
        ResourceHelper.getInstance().stopDownLoad();
    }

    /**
     * The keep-sync service, on while a class is on: every few seconds it tells the class the task
     * the teacher keeps them in sync with ("" when none), so the students' sync does not time out.
     */
    public void startKeepSyncIntentService() {
        // Removing first means repeated starts never run two heartbeat chains; the first message
        // is sent on the next main-loop turn.
        HttpRequest.MAIN.removeCallbacks(keepSync);
        HttpRequest.MAIN.post(keepSync);
    }

    public void stopKeepSyncIntentService() {
        // Removing the pending run ends the chain, because each run schedules the next one.
        HttpRequest.MAIN.removeCallbacks(keepSync);
    }

    private final Runnable keepSync = new Runnable() {
        @Override
        public void run() {
            // No synced task is sent as an empty string rather than null.
            String taskId = KeepSyncManager.getSynTaskId();
            sendMsgTeacherToAll(new SocketMessage().setType(TeacherWebSocketHelper.TYPE_KEEP_SYNC)
                    .setData(taskId == null ? "" : taskId).setMessageCreateBDefault());
            // Rescheduled after sending, so the interval is measured from the end of each run.
            HttpRequest.MAIN.postDelayed(this, KEEP_SYNC_INTERVAL_MS);
        }
    };

    public void stopKeepSyncIntentServiceNew() {
        // Same effect as stopKeepSyncIntentService.
        stopKeepSyncIntentService();
    }

    /** relations: the ClassRoomShowBean entries of the classroom. */
    public void startOnLinePersonService(List<?> relations) {
        // The list is handed to the service as it is.
        OnLinePersonIntentService.start(relations);
    }

    public void stopOnLinePersonService() {
        OnLinePersonIntentService.stop();
    }

    /**
     * Stands in for the net-speed library service: times one fetch of the server's service list
     * and shows its speed and time, e.g. "网速 12.5KB/s，耗时 35ms".
     */
    public void startNetSpeedService() {
        // The clock starts before the request, so the time includes the whole round trip.
        long start = System.nanoTime();
        XHMicroServer.getInstance().getMicroServiceIPList(new XHRequestCallBack.HttpCallBack<String>() {
            @Override
            public void success(String body) {
                // Elapsed time is floored at 1 ms so the division never uses zero. Example: a
                // 12800-character body in 1000 ms gives 12800 / 1.024 / 1000 = 12.5 KB/s; the size
                // counts characters, not bytes.
                long ms = Math.max(1, (System.nanoTime() - start) / 1_000_000);
                ToastUtils.showShort(String.format(Locale.US, "网速 %.1fKB/s，耗时 %dms", body.length() / 1.024f / ms, ms));
            }

            @Override
            public void failed(int code, String msg) {
                // On failure only the error message is shown, with no speed.
                ToastUtils.showShort(msg);
            }
        });
    }

    // The phrase and handwriting services belong to the simple client's features; until they
    // bring them, they are stand-ins that log.

    public void stopDownLoadPhraseService() {
        // Only logs; no service is stopped.
        HLog.d(TAG, "stopDownLoadPhraseService");
    }

    public void startHandWritingIntentService(MotionEvent event, boolean isRubber, int drawType, int penColor,
                                              float paintSize, boolean isSync) {
        // Only logs the action; the event must not be null, since its action is read.
        HLog.d(TAG, "startHandWritingIntentService " + event.getAction());
    }

    /** The big-screen client asks the teacher for the full classroom state; the teacher gets action_get_all_data. */
    public void stuGetAllData() {
        // The data is the sender id from senderId, so on the big screen it is the socket user id
        // of the screen.
        SocketMessage message = new SocketMessage().setType(TeacherWebSocketHelper.TYPE_STU_GET_ALL_DATA)
                .setData(String.valueOf(senderId())).setMessageCreateBDefault();
        // The teacher id comes from the student-side config, which has to be filled before this is
        // called.
        sendSocketMsgStudentToTeacher(message, StudentClassRoomConfig.getInstance().getTeacherId());
    }
}
