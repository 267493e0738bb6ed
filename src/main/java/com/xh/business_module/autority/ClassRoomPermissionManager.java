/*
 * Holds one ClassSwitchInfo for the current classroom and sends single switch changes by PUT.
 * updateClassInfo builds the url from ClassRoomConfig's user and classroom ids, can show a
 * progress dialog, and ends in one listener call: onCheckSuccess for reply code 200, otherwise a
 * toast and onCheckFail. The value sent is not written into the switch info here. clear swaps in
 * an empty info, so every switch then reads as off.
 */
package com.xh.business_module.autority;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the current classroom's permission switches (filled from the class detail's authority
 * list) and sends switch changes to the server.
 */
public class ClassRoomPermissionManager {

    private ClassSwitchInfo switchInfo = new ClassSwitchInfo();

    private static class Holder {
        private static final ClassRoomPermissionManager INSTANCE = new ClassRoomPermissionManager();
    }

    public static ClassRoomPermissionManager getInstance() {
        return Holder.INSTANCE;
    }

    private ClassRoomPermissionManager() {
    }

    /**
     * The live object, not a copy: changes made through it are seen by later callers until clear
     * replaces it.
     */
    public ClassSwitchInfo getSwitchInfo() {
        return switchInfo;
    }

    public void clear() {
        switchInfo = new ClassSwitchInfo();
    }

    /**
     * PUT /api/v4/teachers/{uid}/classrooms/{cid}/authority with {type, code}; code 1 is on.
     */
    public void updateClassInfo(boolean showProgress, int type, int code, AbstractCheckListener listener) {
        updateClassInfo(showProgress, type, code, null, listener);
    }

    /**
     * scope: the one entry of the type to change (e.g. a desktop id for the agent voice, type 13);
     * null changes every entry of the type.
     */
    public void updateClassInfo(boolean showProgress, int type, int code, String scope, AbstractCheckListener listener) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/authority",
                config.getUserId(), config.getClassRoomId());
        // type and code are always sent; scope is added only when given, and without it every
        // entry of the type changes.
        Map<String, Object> body = new HashMap<>();
        body.put("type", type);
        body.put("code", code);
        if (scope != null) {
            body.put("scope", scope);
        }
        if (showProgress) {
            CommonDialogHelper.getInstance().showProgress(false);
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, body,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String response) {
                        // The dialog is hidden on both paths, whether or not showProgress asked to
                        // show it.
                        CommonDialogHelper.getInstance().hideProgress();
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                        } catch (Exception e) {
                            // An unreadable reply and a non-200 code both go through
                            // failedCallBack, so they share the hide, the toast and onCheckFail.
                            failedCallBack(-1, "数据异常");
                            return;
                        }
                        if (json.optInt("code") == 200) {
                            listener.onCheckSuccess();
                        } else {
                            failedCallBack(json.optInt("code"), json.optString("msg"));
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShort("设置失败 " + msg);
                        listener.onCheckFail();
                    }
                });
    }
}
