/*
 * Keeps the teacher side and the server in step about narration asides for the current markpoint.
 * setDotMessage picks which aside list applies for a type, and setTime and both setSubmitNum
 * overloads report progress and counts to the server as type-601 socket messages. A listener
 * registered in the constructor handles server messages of type 160001 naming an aside of the
 * current markpoint and type, and launches it through OnLaunchListener once its audio is
 * downloaded. When time reaches the last end-closing aside, a two-second fallback launches it
 * unless the server triggered an aside first.
 */
package com.xh.teasynplayer.tea.manager.narrator;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.teasynplayer.bean.AsideSendBean;
import com.xh.teasynplayer.bean.AsideStatusBean;
import com.xh.teasynplayer.bean.MarkAside;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;

public class NarratorIMMHelper {
    private static final String TAG = NarratorIMMHelper.class.getSimpleName();
    private String taskId;
    /**
     * Type 3 and 101 select attachment and rest asides in setDotMessage; 2, 3 and 4 set the option
     * count sent to the server.
     */
    private int type = -1;//控制发送字段
    private MarkpointRes mMarkpointRes;
    List<MarkAside> mCwpMarkAsidesList;//所有的旁白内容。控制旁白内容

    //对外的字段
    int submitNum;//所有人提交数
    int totalNum;//在线人数
    long time;//到此点的时间
    int choiceCount;//选项数
    int choiceCountNum;//主观填空/简答题需要控制此字段
    String choiceContent;//主观填空/简答题需要控制此字段


    OnLaunchListener mOnLaunchListener;//启动 旁白的listener

    public NarratorIMMHelper(String taskId, OnLaunchListener onLaunchListener) {
        this.taskId = taskId;
        this.mOnLaunchListener = onLaunchListener;
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(handlerListener);
    }

    /**
     * 设置旁白类型 和当前markPoint点位
     *
     * @param type         旁白类型
     * @param markpointRes markPoint点位
     */
    public void setDotMessage(int type, MarkpointRes markpointRes) {
        // type and mMarkpointRes are always replaced. When neither branch below matches,
        // mCwpMarkAsidesList is cleared.
        this.type = type;//设置成当前状态
        this.mMarkpointRes = markpointRes;
        // With a matching event type, type 3 takes the attachment asides and any other type the
        // main asides. Otherwise attachment asides need type 3 plus a non-empty attachment
        // resource list, and rest asides need type 101 plus isHasRest.
        if (markpointRes.getEventType() == type) {
            if (type == 3)
                mCwpMarkAsidesList = markpointRes.getCwpMarkAttacthmentAsides();
            else
                mCwpMarkAsidesList = markpointRes.getCwpMarkAsides();
        } else {
            boolean isHasAttachment = markpointRes.getCwpMarkAttacthmentResList() != null && markpointRes.getCwpMarkAttacthmentResList().size() > 0;
            if (isHasAttachment && type == 3)
                mCwpMarkAsidesList = markpointRes.getCwpMarkAttacthmentAsides();
            else if (markpointRes.isHasRest() && type == 101)
                mCwpMarkAsidesList = markpointRes.getCwpMarkRestAsides();
            else
                mCwpMarkAsidesList = null;
        }
    }

    /**
     * 所有人提交数 在线人数
     *
     * @param submitNum 所有人提交数
     * @param totalNum  在线人数
     */
    public void setSubmitNum(int submitNum, int totalNum) {
        this.submitNum = submitNum;
        this.totalNum = totalNum;
        sendToServer();
    }

    /**
     * Set by checkAndCountToClose and cleared by handlerListener; the delayed check reads it two
     * seconds later.
     */
    volatile boolean isNeedToClose = false;

    /**
     * 时间数。根据时间数来启动旁白。
     */
    public void setTime(long time) {
        // Each aside whose offset equals time sends one report, so asides sharing an offset send
        // several. The last match is kept, and the countdown runs only if its offset equals the
        // largest end-closing offset. Example: end-closing asides at 10 and 30 start it at time
        // 30, not at 10.
        this.time = time;
        MarkAside maxCloseMarkAside = null;
        int maxOffset = 0;
        if (mCwpMarkAsidesList != null && mCwpMarkAsidesList.size() > 0) {
            for (MarkAside markAside : mCwpMarkAsidesList) {
                if (markAside.isEndClose() && markAside.getAsideRule().getOffset() > maxOffset)
                    maxOffset = markAside.getAsideRule().getOffset();
                if (time == markAside.getAsideRule().getOffset()) {
                    sendToServer();
                    maxCloseMarkAside = markAside;
                }
            }
        }
        if (maxCloseMarkAside != null && maxCloseMarkAside.getAsideRule().getOffset() == maxOffset)
            checkAndCountToClose(maxCloseMarkAside);
    }

    private void checkAndCountToClose(MarkAside maxCloseMarkAside) {
        // Needed because maxOffset starts at 0, so a non-closing aside at offset 0 also passes the
        // caller's check.
        if (!maxCloseMarkAside.isEndClose()) return;
        isNeedToClose = true;
        // After 2000 ms without a server-triggered launch, the aside is launched locally with the
        // markpoint and type current at that moment, which may have changed since the countdown
        // began.
        Utils.sHandler.postDelayed(() -> {
            if (isNeedToClose) {
                HLog.d(TAG, "2s内未收到旁白，去自动播放关闭旁白");
                mOnLaunchListener.onLaunch(maxCloseMarkAside, mMarkpointRes.getCwpMarkpointId(), type);
            }
        }, 2000);
    }

    /**
     * 发送信息给服务器
     */
    private void sendToServer() {
        // Requires setDotMessage to have run first, since mMarkpointRes is dereferenced. Each call
        // sends the whole current snapshot of counts, time, type and fill-in fields, with old
        // values kept until clearData resets them.
        SocketMessage socketMessage = new SocketMessage();
        AsideSendBean asideSendBean = new AsideSendBean();
        asideSendBean.setHandInNum(submitNum);
        asideSendBean.setOnlineNum(totalNum);
        asideSendBean.setTime(time);
        asideSendBean.setCwpMarkpointId(mMarkpointRes.getCwpMarkpointId());
        asideSendBean.setClassroomId("cloud-tutor#cloud-tutor");
        asideSendBean.setAsideType(type);
        asideSendBean.setTeacherId("" + ClassRoomConfig.getInstance().getUserId());
        asideSendBean.setTaskId(taskId);
        asideSendBean.setOptionName(choiceContent);//填空content
        // Other types leave the option count unset on the bean.
        if (type == 2)
            asideSendBean.setOptionNum(2);//选择有两个数据
        else if (type == 3)
            asideSendBean.setOptionNum(3);
        else if (type == 4)
            asideSendBean.setOptionNum(4);
        asideSendBean.setOptionChoiceNum(choiceCountNum);//填空提交数
        socketMessage.setDataBean(asideSendBean);
        socketMessage.setMessageType(601);
        socketMessage.setMessageCreateBDefault();
        HLog.d(TAG, "asideSendBean: " + asideSendBean.toString());
        StartServiceHelper.getInstance().sendSocketMsgTeacherToServer(socketMessage, ClassRoomConfig.getInstance().getServiceMacId());
    }

    /**
     * 设置提交情况和选项信息，然后发送给服务器
     *
     * @param submitNum     所有人提交数
     * @param totalNum      所有人数
     * @param choiceCount   选项数
     * @param choiceContent 选项
     * @param choiceCountNum    填空数
     */
    public void setSubmitNum(int submitNum, int totalNum, int choiceCount, String choiceContent, int choiceCountNum) {
        this.submitNum = submitNum;
        this.totalNum = totalNum;
        this.choiceCount = choiceCount;
        this.choiceContent = choiceContent;
        this.choiceCountNum = choiceCountNum;
        sendToServer();
    }


    /**
     * 主动发送给学生旁白类型626. 改变其他学生的旁白
     *
     * @param asideStatusBean        旁白类型
     * @param strChangeOnLinesStudent 需要发送的学生
     */
    public void sendAsideMsgToStudent(AsideStatusBean asideStatusBean, String strChangeOnLinesStudent) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(asideStatusBean);
        socketMessage.setMessageType(626);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, strChangeOnLinesStudent);
    }

    /**
     * 发送所有人旁白显示
     *
     * @param asideStatusBean 旁白状态
     */
    public void sendAsideMsgToAll(AsideStatusBean asideStatusBean) {
        // Same payload and message type as sendAsideMsgToStudent, sent to every student instead of
        // the listed ones.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(asideStatusBean);
        socketMessage.setMessageType(626);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    public void clearData() {
        // Resets only the counters sent to the server; type, markpoint and aside list stay as they
        // are.
        submitNum = 0;
        totalNum = 0;
        choiceCount = 0;
        choiceCountNum = 0;
        choiceContent = null;
    }

    /**
     * 接收服务器消息回调。收到旁白状态后启动已下载的对应旁白
     */
    MessageHandleForServerHelper.OnMessageHandlerListener handlerListener = socketMessage -> {
        // The type is read on the calling thread and the rest runs through ViewHandler.runOnMain;
        // false is returned whether or not an aside is launched.
        int messageType = socketMessage.getType();
        ViewHandler.runOnMain(() -> {
            if (messageType == 160001) {
                HLog.d(TAG, "socketMsg : " + socketMessage.toString());
                AsideStatusBean asideStatusBean = GsonUtil.fromJson(AsideStatusBean.class, socketMessage.getData());
                // Accepts only a status for the current markpoint and type with a non-empty aside
                // list. The first aside with the same id whose audio is already downloaded is
                // launched and any pending auto-close is cancelled; if that file is missing,
                // nothing launches.
                if (asideStatusBean != null
                        && mMarkpointRes != null
                        && TextUtils.equals(mMarkpointRes.getCwpMarkpointId(), asideStatusBean.getCwpMarkpointId())
                        && type == asideStatusBean.getAsideType() && mCwpMarkAsidesList != null && mCwpMarkAsidesList.size() > 0) {
                    for (MarkAside markAside : mCwpMarkAsidesList) {
                        if (markAside.getAsideId().equals(asideStatusBean.getAsideId())
                                && AudioDownloadHelpter.checkFileDownload(mMarkpointRes.getCwpMarkpointId(), markAside.getAsideUrl())) {
                            mOnLaunchListener.onLaunch(markAside, mMarkpointRes.getCwpMarkpointId(), type);
                            if (isNeedToClose) isNeedToClose = false;
                            break;
                        }
                    }
                }
            }
        });
        return false;
    };

    public void clear() {
        // Unregisters the listener added in the constructor.
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(handlerListener);
    }

    public interface OnLaunchListener {
        /**
         * Called from handlerListener and from the auto-close fallback, with the markpoint id and
         * type current at call time.
         */
        void onLaunch(MarkAside mMarkAside, String cwpMarkpointId, int type);
    }
}
