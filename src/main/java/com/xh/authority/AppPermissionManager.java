/*
 * Keeps the teacher's permission values in one shared map, fills it from an asynchronous GET, and
 * passes changes to listeners through a private OnGetPermissionHelper. Until init's reply arrives
 * every type reads as not granted and the voice mode as NORMAL. A listener hears only about values
 * stored through setPermission, which init uses for each type whose value changed; setValueCache
 * writes the same map without notifying.
 */
package com.xh.authority;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The teacher's app permissions, by authority type: value 1 is granted. Type 12 holds the agent
 * voice mode (0 normal, 1 man, 2 woman). Loaded from GET /api/v1/teachers/{uid}/authority, whose
 * data is {authorities:[{type, code, scope}]}; a type with several entries is granted only when
 * every entry is.
 */
public class AppPermissionManager {
    private static final String TAG = "AppPermissionManager";
    private static final int TYPE_AGENT_VOICE = 12;

    public enum AgentVoiceMode {
        NORMAL, MAN, WOMAN
    }

    /**
     * Type to last accepted value; a missing key counts as not granted in hasPermission and as
     * NORMAL in getAgentMode.
     */
    private final Map<Integer, Integer> values = new ConcurrentHashMap<>();
    private final OnGetPermissionHelper permissionHelper = new OnGetPermissionHelper();

    /**
     * The instance is built once, on the first getInstance call, when the JVM loads this nested
     * class.
     */
    private static class Holder {
        private static final AppPermissionManager INSTANCE = new AppPermissionManager();
    }

    public static AppPermissionManager getInstance() {
        return Holder.INSTANCE;
    }

    private AppPermissionManager() {
    }

    public void init() {
        // %d needs an integral user id or String.format throws; Locale.ROOT keeps the digits
        // ASCII.
        String url = String.format(Locale.ROOT, "/api/v1/teachers/%d/authority",
                ClassRoomConfig.getInstance().getUserId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String body) {
                        try {
                            JSONObject json = new JSONObject(body);
                            // A reply whose code isn't 200 only logs and leaves the stored values
                            // as they were.
                            if (json.optInt("code") != 200) {
                                HLog.e(TAG, "init: " + json.optString("msg"));
                                return;
                            }
                            JSONObject data = json.optJSONObject("data");
                            JSONArray array = data == null ? null : data.optJSONArray("authorities");
                            // The reply is merged into a separate map first, so a parse error part
                            // way through the list changes nothing stored.
                            Map<Integer, Integer> loaded = new HashMap<>();
                            for (int i = 0; array != null && i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                int type = item.optInt("type");
                                // Example: three entries of type 3 with codes 1, 0, 1 store 1,
                                // then 0 (old was 1), then keep 0, so type 3 ends not granted.
                                Integer old = loaded.get(type);
                                // Keeps a value other than 1, so a type is granted only if all entries are.
                                loaded.put(type, old == null || old == 1 ? item.optInt("code") : old);
                            }
                            // Types absent from this reply keep their old values, and a type whose
                            // value is unchanged is not announced again.
                            for (Map.Entry<Integer, Integer> entry : loaded.entrySet()) {
                                Integer old = values.get(entry.getKey());
                                if (!entry.getValue().equals(old)) {
                                    setPermission(entry.getKey(), entry.getValue());
                                }
                            }
                        } catch (Exception e) {
                            HLog.e(TAG, "init: " + e);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.e(TAG, "init failed: " + code + " " + msg);
                    }
                });
    }

    /**
     * Null or any value other than 1 gives false.
     */
    public boolean hasPermission(int type) {
        Integer value = values.get(type);
        return value != null && value == 1;
    }

    /**
     * Stores a value the server has accepted and tells the listeners.
     */
    public void setPermission(int type, int value) {
        values.put(type, value);
        permissionHelper.doGetPermission(type, value == 1);
    }

    /**
     * Stores a value the server has accepted without telling the listeners.
     */
    public void setValueCache(int type, int value) {
        values.put(type, value);
    }

    /**
     * Missing or 0 gives NORMAL, 1 gives MAN, and any other value, 2 or not, gives WOMAN.
     */
    public AgentVoiceMode getAgentMode() {
        Integer value = values.get(TYPE_AGENT_VOICE);
        if (value == null || value == 0) {
            return AgentVoiceMode.NORMAL;
        }
        return value == 1 ? AgentVoiceMode.MAN : AgentVoiceMode.WOMAN;
    }

    public void addGetPermissionListener(OnGetPermissionHelper.OnGetPermissionListener listener) {
        permissionHelper.addGetPermissionListener(listener);
    }

    public void removeGetPermissionListener(OnGetPermissionHelper.OnGetPermissionListener listener) {
        permissionHelper.removeGetPermissionListener(listener);
    }
}
