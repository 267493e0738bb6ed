/*
 * Links the teacher's classroom tools to two player helpers during a synchronised session. initSyn
 * acts only for service_type 11 or 14. It starts several tool managers and registers one status
 * listener for each tool. Each status listener turns its tool's own status codes into a new
 * ToolsStatus and sends it, under a fixed tool-type code, to both TeaPlayerHelper and
 * TeaSoundPlayerHelper. In the other direction, the force-close and launch hooks given to the
 * helpers let the player close tools or auto-open quick answer and quick write. All listeners are
 * instance fields created with the single instance, so exitSyn removes the same objects that
 * initSyn added.
 */
package com.xh.teamoduleconfig.player;

import com.xh.business_module.arouter.ITutorHandUpManager;
import com.xh.business_module.arouter.OnAudioAnswerListener;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.arouter.OnQuickChoiceStateListener;
import com.xh.business_module.arouter.OnQuickChoiceTeaHelper;
import com.xh.business_module.arouter.OnReadingStatusListener;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.bean.ToolsStatus;
import com.xh.business_module.helper.StudentListStatusHelper;
import com.xh.business_module.leave.BarrageManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewHandler;
import com.xh.explain.bean.ExplainStatusBean;
import com.xh.explain.tea.manager.ExplainManager;
import com.xh.explain.tea.manager.ExplainStatusHelper;
import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.handsup.tea.manager.TutorTeaHandsUpManager;
import com.xh.leaveingmsg.tea.manager.LeavingMsgListenerHelper;
import com.xh.leaveingmsg.tea.manager.LeavingMsgManager;
import com.xh.moduleconfig.audioanswer.AudioAnswerModuleManager;
import com.xh.moduleconfig.studentlist.StudentListModuleManager;
import com.xh.quickanswertea.QuickAnswerTeaManager;
import com.xh.quickanswertea.bean.QuickAnswerStatusBean;
import com.xh.quickanswertea.viewmodel.lister.QuickAnswerStatusHelper;
import com.xh.quickchoice.tea.manager.TeaQuickChoiceManager;
import com.xh.quickhandwrite.common.QuickWriteStatusBean;
import com.xh.quickhandwrite.tea.manager.QuickWriteStatusHelper;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;
import com.xh.record_sound.manager.TeaSoundPlayerHelper;
import com.xh.studentlist.manager.StudentListTeaManager;
import com.xh.surveytea.OnSurveyHelper;
import com.xh.surveytea.SurveyManager;
import com.xh.teasynplayer.tea.manager.TeaPlayerHelper;

import java.util.ArrayList;
import java.util.List;

public class TeaPlayerModuleManager {
    /**
     * Returns the one instance. JVM class initialisation creates it once, even when several
     * threads make the first call at the same time.
     */
    public static TeaPlayerModuleManager getInstance() {
        return TeaPlayerStatusHelperHolder.INSTANCE;
    }

    /**
     * Null until the first add call. Listeners are kept in the order they were added.
     */
    private List<AutoDotStartStatusListener> autoDotStartStatusListeners;

    public interface AutoDotStartStatusListener {
        void doStartAutoDot();
    }

    /**
     * Creates the list lazily and ignores null or already-present listeners. Adding the same
     * listener twice therefore leaves one entry.
     */
    public void addAutoDotStartStatusListener(AutoDotStartStatusListener listener) {
        if (autoDotStartStatusListeners == null) {
            autoDotStartStatusListeners = new ArrayList<>();
        }
        if (listener != null && !autoDotStartStatusListeners.contains(listener)) {
            autoDotStartStatusListeners.add(listener);
        }
    }

    private void doAutoStatus() {
        if (autoDotStartStatusListeners != null && autoDotStartStatusListeners.size() > 0) {
            for (AutoDotStartStatusListener listener : autoDotStartStatusListeners) {
                listener.doStartAutoDot();
            }
        }
    }

    /**
     * Does nothing before the first add or for a null listener. Removal matches by equals, as
     * ArrayList.remove(Object) does.
     */
    public void removeAutoDotStartStatusListener(AutoDotStartStatusListener listener) {
        if (autoDotStartStatusListeners != null && listener != null) {
            autoDotStartStatusListeners.remove(listener);
        }
    }

    private String taskId;

    private static class TeaPlayerStatusHelperHolder {
        private static TeaPlayerModuleManager INSTANCE = new TeaPlayerModuleManager();
    }

    /**
     * Returns at once unless service_type is 11 or 14; for example, 13 fails both tests and
     * nothing is registered. Tool listeners and manager setup are the same for both accepted
     * types. Only the player-helper hooks at the end depend on which type it is.
     */
    public void initSyn(int liveId, int classId, int service_type, String task_id) {
        if (14 != service_type && 11 != service_type) {
            return;
        }

        //题卡
        QuickWriteStatusHelper.getInstance().addSyncStatusQuickWriteListener(mOnQuickWriteStatusListener);
        //练习
        QuickAnswerStatusHelper.getInstance().addSyncStatusQuickAnswerListener(mOnQuickAnswerStatusListener);
        //问卷
        SurveyManager.getInstance().addSurveyListener(mOnSurveyListener);

        //抢答
        OnQuickChoiceEventHelper.getInstance().doSyncEnterEvent(service_type, task_id);
        // The quick-choice enter event receives the same service_type and task_id that initSyn
        // received.
        OnQuickChoiceTeaHelper.getInstance().addQuickChoiceListener(mOnQuickChoiceStateListener);

        //音频答题
        AudioAnswerModuleManager.getInstance().addAudioAnswerListener(mOnAudioAnswerListener);

        //名单
        StudentListModuleManager.getInstance().teaInit();
        StudentListStatusHelper.getInstance().addStudentListStatusListener(mOnStudentListStatusListener);

        //讲解
        ExplainTeaManager.getInstance().init(task_id, liveId, classId);
        // task_id also goes to ExplainTeaManager here, and it is broadcast through ContextMessage
        // under the key syn_start_task_id a few steps later.
        ExplainStatusHelper.getInstance().addSyncStatusQuickAnswerListener(mOnExplainStatusListener);

        //留言
        LeavingMsgListenerHelper.getInstance().addSyncLeavingMsgListener(mOnLeavingMsgListener);

        //举手
        if (ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowHangUp()) {
            // Added only when the classroom switch info enables hands-up. exitSyn checks the same
            // switch before it clears this listener.
            TutorTeaHandsUpManager.getInstance().addOnHandsUpStateListener(mOnHandsUpStateListener);
        }
        ContextMessage.sendMsg("syn_start_task_id", task_id);
        //弹幕
        BarrageManager.getInstance().init();

        // The same QuickWriteTeaManger init call that TeaPdfModuleManager makes with liveId and
        // classId.
        QuickWriteTeaManger.getInstance().init(liveId, classId);

        //播放器
        if (11 == service_type) {
            // Only service_type 11 sets TeaPlayerHelper's launch and force-close hooks. Type 14
            // sets only TeaSoundPlayerHelper's force-close hook, so auto-launching tools is tied
            // to type 11.
            TeaPlayerHelper.getInstance().setOnLaunchToolListener(mOnLaunchToolListener);
            TeaPlayerHelper.getInstance().setOnForceCloseListener(mOnForceCloseListener);
        }
        //音频播放器
        if (14 == service_type) {
            TeaSoundPlayerHelper.getInstance().setOnForceCloseListener(mSoundOnForceCloseListener);
        }
    }

    /**
     * Force-close hook for the sound player. When isClose is true, it first forces quick answer,
     * quick write, explain and quick choice closed and turns the hands-up explain check off. The
     * leaving-message and student-list closes run in both cases. Example: preForceClose(false)
     * only closes leaving messages and the student list.
     */
    TeaSoundPlayerHelper.OnForceCloseListener mSoundOnForceCloseListener = new TeaSoundPlayerHelper.OnForceCloseListener() {
        @Override
        public void preForceClose(boolean isClose) {
            if (isClose) {
                QuickAnswerTeaManager.getInstance().forceRequestToClose(true);
                QuickWriteTeaManger.getInstance().forceRequestStopQuickWrite(true);
                ExplainManager.getInstance().hideExplain(true);
                TutorTeaHandsUpManager.getInstance().checkExplainStatus(false);
                TeaQuickChoiceManager.getInstance().requestForceToClose(true);
            }

            //不管点阵笔状态如何，以上工具关闭后，下面工具强制关闭
            LeavingMsgManager.getInstance().forceCloseLeavingMsg();
            StudentListTeaManager.getInstance().requestClose();
        }

    };

    /**
     * Has the same preForceClose steps as the sound-player hook, but is a separate object because
     * it implements TeaPlayerHelper's own interface.
     */
    private TeaPlayerHelper.OnForceCloseListener mOnForceCloseListener = new TeaPlayerHelper.OnForceCloseListener() {
        @Override
        public void preForceClose(boolean isClose) {
            if (isClose) {
                QuickAnswerTeaManager.getInstance().forceRequestToClose(true);
                QuickWriteTeaManger.getInstance().forceRequestStopQuickWrite(true);
                ExplainManager.getInstance().hideExplain(true);
                TutorTeaHandsUpManager.getInstance().checkExplainStatus(false);
                TeaQuickChoiceManager.getInstance().requestForceToClose(true);
            }

            //不管点阵笔状态如何，以上工具关闭后，下面工具强制关闭
            LeavingMsgManager.getInstance().forceCloseLeavingMsg();
            StudentListTeaManager.getInstance().requestClose();
        }

        @Override
        public void prepareForceClose() {
            QuickAnswerTeaManager.getInstance().forceRequestToClose(false);
            QuickWriteTeaManger.getInstance().forceRequestStopQuickWrite(false);
            ExplainManager.getInstance().hideExplain(false);
            TutorTeaHandsUpManager.getInstance().checkExplainStatus(false);
            //不管点阵笔状态如何，以上工具关闭后，下面工具强制关闭
            LeavingMsgManager.getInstance().forceCloseLeavingMsg();
            StudentListTeaManager.getInstance().requestClose();
        }

        @Override
        public void closeDot(int openToolType, boolean isClose) {
        }
    };

    TeaPlayerHelper.OnLaunchToolListener mOnLaunchToolListener = new TeaPlayerHelper.OnLaunchToolListener() {
        @Override
        public void doAutoLaunchTool(int toolsType, boolean launch, Object o, String taskId) {
            // toolsType 8 opens quick answer and 10 opens quick write, the same codes the status
            // listeners below use when reporting those tools. Any other type falls through the
            // switch and nothing happens. launch and taskId are passed on unchanged.
            switch (toolsType) {
                case 8:
                    QuickAnswerTeaManager.getInstance().autoOpenQuickAnswerWithMaterial(launch, taskId);
                    break;

                case 10:
                    QuickWriteTeaManger.getInstance().autoOpenQuickWriteWithMaterial(launch, taskId);

                    break;

            }
        }

        @Override
        public void setLastReadingId(String s) {
        }

        @Override
        public void quickWriteReset() {
            QuickWriteTeaManger.getInstance().reset();
        }
    };

    QuickWriteStatusHelper.OnQuickWriteStatusListener mOnQuickWriteStatusListener = new QuickWriteStatusHelper.OnQuickWriteStatusListener() {
        @Override
        public void onSubmitRate(int numSubmitted, int numTotal) {

        }

        @Override
        public void doStatus(QuickWriteStatusBean quickWriteStatusBean) {
            // Builds a new ToolsStatus for each event, carrying the quick-write id, and remaps the
            // status: 1 and 2 keep their values, 3 becomes 4, 4 becomes 3 and 5 becomes 6.
            // Example: quick-write status 3 is sent as 4 under tool type 10. Any other value
            // leaves setStatus uncalled.
            ToolsStatus toolsStatus = new ToolsStatus();
            toolsStatus.setToolsId(quickWriteStatusBean.getQuickWriteId());
            switch (quickWriteStatusBean.getStatus()) {
                case 1:
                    toolsStatus.setStatus(1);
                    break;

                case 2:
                    toolsStatus.setStatus(2);
                    break;

                case 3:
                    toolsStatus.setStatus(4);
                    break;

                case 4:
                    toolsStatus.setStatus(3);
                    break;

                case 5:
                    toolsStatus.setStatus(6);

                    break;

            }

            // Every status listener in this class reports to both helpers, whichever of service
            // types 11 or 14 started the session.
            TeaPlayerHelper.getInstance().doToolsChangeStatus(10, toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(10, toolsStatus);
        }

    };

    QuickAnswerStatusHelper.OnQuickAnswerStatusListener mOnQuickAnswerStatusListener = new QuickAnswerStatusHelper.OnQuickAnswerStatusListener() {
        @Override
        public void onSubmitRate(int numSubmitted, int numTotal) {

        }

        @Override
        public void doStatus(QuickAnswerStatusBean quickAnswerStatusBean) {
            // Status 1 becomes 3 when the bean is flagged force-closed and 2 otherwise. 2 and 5
            // both become 1, 3 becomes 5, 4 stays 4 and 6 stays 6. Example: a force-closed close
            // event goes out as 3 under tool type 8.
            ToolsStatus toolsStatus = new ToolsStatus();
            toolsStatus.setToolsId(quickAnswerStatusBean.getQuickAnswerId());
            switch (quickAnswerStatusBean.getStatus()) {
                case 1://关闭
                    if (quickAnswerStatusBean.isForceClose()) {
                        toolsStatus.setStatus(3);
                    } else {
                        toolsStatus.setStatus(2);
                    }
                    break;
                case 2://打开
                case 5:
                    toolsStatus.setStatus(1);
                    break;

                case 3://设置答案
                    toolsStatus.setStatus(5);
                    break;

                case 4://完成
                    toolsStatus.setStatus(4);
                    break;

                case 6://答案公布

                    toolsStatus.setStatus(6);
                    break;


            }

            TeaPlayerHelper.getInstance().doToolsChangeStatus(8, toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(8, toolsStatus);
        }
    };


    //问卷
    OnSurveyHelper.OnSurveyListener mOnSurveyListener = new OnSurveyHelper.OnSurveyListener() {
        @Override
        public void onResult(final boolean isStart) {
            // isStart is final so the anonymous Runnable can capture it. The ToolsStatus is built
            // and sent inside the Runnable given to ViewHandler.runOnMain, not directly in
            // onResult. It carries no tools id: 1 for start, 2 otherwise, under tool type 4.
            ViewHandler.runOnMain(new Runnable() {
                @Override
                public void run() {
                    ToolsStatus toolsStatus = new ToolsStatus();

                    if (isStart) {
                        toolsStatus.setStatus(1);
                    } else {
                        toolsStatus.setStatus(2);
                    }
                    TeaPlayerHelper.getInstance().doToolsChangeStatus(4, toolsStatus);
                    TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(4, toolsStatus);

                }
            });
        }

    };

    //抢答
    OnQuickChoiceStateListener mOnQuickChoiceStateListener = new OnQuickChoiceStateListener() {
        @Override
        public void onStatusChange(int status) {
            // Incoming 1 is sent as 2 and 2 as 1, under tool type 5. Any other value is sent with
            // no status set.
            ToolsStatus toolsStatus = new ToolsStatus();
            if (status == 1) {
                toolsStatus.setStatus(2);
            } else if (status == 2) {
                toolsStatus.setStatus(1);
            }
            TeaPlayerHelper.getInstance().doToolsChangeStatus(5, toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(5, toolsStatus);

        }

        @Override
        public void isShowBtn(boolean isShow) {
        }

        @Override
        public void onSubmitNum(int submitNum, int totalNum, int questionId, String questionSN, int resultCount) {

        }

    };

    //音频答题
    private OnAudioAnswerListener mOnAudioAnswerListener = new OnAudioAnswerListener() {
        @Override
        public void isShowBtn(boolean isShow) {
        }

        @Override
        public void onStatusChange(int status) {
            // Same swap as quick choice: status 1 goes out as 2 and 2 as 1, here under tool type
            // 6.
            ToolsStatus toolsStatus = new ToolsStatus();
            if (status == 1) {
                toolsStatus.setStatus(2);
            } else if (status == 2) {
                toolsStatus.setStatus(1);
            }
            TeaPlayerHelper.getInstance().doToolsChangeStatus(6, toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(6, toolsStatus);

        }


    };

    //名单
    private StudentListStatusHelper.OnStudentListStatusListener mOnStudentListStatusListener = new StudentListStatusHelper.OnStudentListStatusListener() {
        @Override
        public void doStatus(int state) {
            // Student-list state 0 maps to 2 and state 1 maps to 1, under tool type 11. Any other
            // state is sent with no status set.
            ToolsStatus toolsStatus = new ToolsStatus();
            if (state == 0) {
                toolsStatus.setStatus(2);
            } else if (1 == state) {
                toolsStatus.setStatus(1);
            }
            TeaPlayerHelper.getInstance().doToolsChangeStatus(11, toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(11, toolsStatus);
        }

    };

    //讲解
    private ExplainStatusHelper.OnExplainStatusListener mOnExplainStatusListener = new ExplainStatusHelper.OnExplainStatusListener() {
        @Override
        public void doStatus(ExplainStatusBean explainStatusBean) {
            // Explain status 1 maps to 2, 2 maps to 1, and 3 stays 3. No tools id is set, and the
            // type code is 12.
            ToolsStatus toolsStatus = new ToolsStatus();
            switch (explainStatusBean.getStatus()) {
                case 1:
                    toolsStatus.setStatus(2);
                    break;


                case 2:
                    toolsStatus.setStatus(1);

                    break;

                case 3:
                    toolsStatus.setStatus(3);
                    break;
            }

            TeaPlayerHelper.getInstance().doToolsChangeStatus(12, toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(12, toolsStatus);
        }


    };

    //留言
    private LeavingMsgListenerHelper.OnLeavingMsgListener mOnLeavingMsgListener = new LeavingMsgListenerHelper.OnLeavingMsgListener() {
        @Override
        public void onStatusChanged(boolean isStart) {
            // Only a start sets a status (1). When isStart is false, the ToolsStatus is sent under
            // tool type 13 with no status set.
            ToolsStatus toolsStatus = new ToolsStatus();
            if (isStart) {
                toolsStatus.setStatus(1);
            }
            TeaPlayerHelper.getInstance().doToolsChangeStatus(13, toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(13, toolsStatus);
        }
    };

    private OnReadingStatusListener mOnReadingStatusListener = new OnReadingStatusListener() {
        @Override
        public void onSubmitNum(int submitNum, int totalNum, int questionId, String questionSN, int resultCount) {

        }

        @Override
        public void doStatus(String toolsId, int status) {
            ToolsStatus toolsStatus = new ToolsStatus();
            toolsStatus.setToolsId(toolsId);
            switch (status) {
                case 1:
                    toolsStatus.setStatus(1);
                    break;

                case 2:
                    toolsStatus.setStatus(2);
                    break;

                case 3:
                    toolsStatus.setStatus(4);
                    break;

                case 4:
                    toolsStatus.setStatus(3);
                    break;

                case 5:
                    toolsStatus.setStatus(6);
                    break;
            }

            TeaPlayerHelper.getInstance().doToolsChangeStatus(9, toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(9, toolsStatus);
        }
    };


    /**
     * 举手状态监听
     */
    private ITutorHandUpManager.OnHandsUpStateListener mOnHandsUpStateListener = new ITutorHandUpManager.OnHandsUpStateListener() {
        @Override
        public void handsUpState(int status, int handsUpCount, boolean isAnswering) {
            // handsUpCount goes into stuProgress on every event. Status 2 maps to 1. Status 1 maps
            // to 3 while a student is answering and to 2 otherwise. Example: handsUpState(1, 4,
            // true) sends progress 4 and status 3 under tool type 3.
            ToolsStatus toolsStatus = new ToolsStatus();
            toolsStatus.setStuProgress(handsUpCount);
            //打开
            if (status == 2) {
                toolsStatus.setStatus(1);
            } else if (status == 1) {
                //关闭
                if (isAnswering) {
                    toolsStatus.setStatus(3);
                } else {
                    toolsStatus.setStatus(2);
                }
            }
            TeaPlayerHelper.getInstance().doToolsChangeStatus(3, toolsStatus);
            TeaSoundPlayerHelper.getInstance().doToolsChangeStatus(3, toolsStatus);
        }

    };

    /**
     * Removes the status listener objects that initSyn added, closes the student list, and clears
     * leaving messages and barrages. It has no service_type check, so it runs in full even when
     * initSyn returned early.
     */
    public void exitSyn() {
        //题卡
        QuickWriteStatusHelper.getInstance().removeSyncQuickWriteStatusListener(mOnQuickWriteStatusListener);
        //练习
        QuickAnswerStatusHelper.getInstance().removeSyncQuickAnswerStatusListener(mOnQuickAnswerStatusListener);
        //问卷
        SurveyManager.getInstance().removeSurveyListener(mOnSurveyListener);

        //抢答
        OnQuickChoiceTeaHelper.getInstance().removeQuickChoiceListener(mOnQuickChoiceStateListener);

        // 音频答题
        AudioAnswerModuleManager.getInstance().removeAudioAnswerListener(mOnAudioAnswerListener);

        //名单
        StudentListModuleManager.getInstance().requestCloseStudentList();
        StudentListStatusHelper.getInstance().removeStudentListStatusListener(mOnStudentListStatusListener);

        //讲解
        ExplainStatusHelper.getInstance().removeSyncQuickAnswerStatusListener(mOnExplainStatusListener);

        //留言
        LeavingMsgListenerHelper.getInstance().removeSyncLeavingMsgListener(mOnLeavingMsgListener);
        LeavingMsgManager.getInstance().clear();

        //举手
        if (ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowHangUp()) {
            // Passes null to the add method, under the same hands-up switch check that initSyn
            // used.
            TutorTeaHandsUpManager.getInstance().addOnHandsUpStateListener(null);
        }

        //弹幕
        BarrageManager.getInstance().remove();
    }
}
