package com.xh.signtip;

import android.text.TextUtils;

import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.menu.AuthModifyModel;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.signtip.bean.VoicePermissionBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the teacher's voice broadcast in class: there is no microphone or audio engine
 * here. It keeps whether the voice is on and whether the teacher turned it off, shows it as the
 * broadcast status of AgoraTeaVoiceChatManager and tells the students with a message of type
 * MSG_TYPE_VOICE_STATE, data "true" or "false".
 */
public class SignTeaVoiceManager {
    public static final int MSG_TYPE_VOICE_STATE = 3032;

    private boolean voiceOpen;
    private boolean closeByUser;

    private static class Holder {
        private static final SignTeaVoiceManager INSTANCE = new SignTeaVoiceManager();
    }

    public static SignTeaVoiceManager getInstance() {
        return Holder.INSTANCE;
    }

    private SignTeaVoiceManager() {
    }

    public void init() {
        voiceOpen = false;
        closeByUser = false;
    }

    public boolean isVoiceOpen() {
        return voiceOpen;
    }

    public boolean isCloseByUser() {
        return closeByUser;
    }

    public void startVoice() {
        closeByUser = false;
        setVoiceOpen(true);
    }

    /**
     * byUser: the teacher turned the voice off, so it is not turned on again by itself.
     */
    public void pauseVoice(boolean byUser) {
        closeByUser = byUser;
        setVoiceOpen(false);
    }

    public void closeVoice(boolean byUser) {
        pauseVoice(byUser);
    }

    private void setVoiceOpen(boolean open) {
        boolean changed = voiceOpen != open;
        voiceOpen = open;
        AgoraTeaVoiceChatManager.getInstance().setStatus(open ? 1 : 0);
        if (changed) {
            refreshSendMsgToAll();
        }
    }

    /**
     * Sends the voice state to every student again, e.g. after the connection came back.
     */
    public void refreshSendMsgToAll() {
        SocketMessage message = new SocketMessage();
        message.setMessageCreateBDefault();
        message.setType(MSG_TYPE_VOICE_STATE);
        message.setData(String.valueOf(voiceOpen));
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    /**
     * One entry per desktop of the classroom's agent-voice permissions (type 13, by scope): open
     * when its code is 1. The desktop name comes from the class rows, else the desktop id is shown.
     */
    public List<VoicePermissionBean> getVoicePermissionBeanList() {
        Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> voiceMap =
                ClassRoomPermissionManager.getInstance().getSwitchInfo().getAgentVoiceMap();
        List<ClassRoomShowBean> classes = DivisionClassManager.getInstance().getClassList();
        List<VoicePermissionBean> list = new ArrayList<>();
        for (Map.Entry<String, AuthModifyModel.AuthBean.AuthoritiesBean> entry : voiceMap.entrySet()) {
            String name = entry.getKey();
            for (ClassRoomShowBean bean : classes) {
                if (TextUtils.equals(bean.getDeskTopId(), entry.getKey())) {
                    name = bean.getTitle();
                }
            }
            list.add(new VoicePermissionBean(entry.getKey(), name, entry.getValue().getCode() == 1));
        }
        return list;
    }

    public void clearAll() {
        voiceOpen = false;
        closeByUser = false;
        AgoraTeaVoiceChatManager.getInstance().setStatus(0);
    }
}
