package com.xh.business_module.customview;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.common.util.ContextMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The in-class permission switches that change during a lesson (7 hand-up, 20 enter/exit tip,
 * 103 listen note ...). A change is kept and broadcast as ACTION_SYN_PERMISSION_CHANGE with the
 * JSON {type, on}.
 */
public class SynPermissionMenu {
    private static final int TYPE_ENTER_EXIT_TIP = 20;

    private final Map<Integer, Boolean> states = new ConcurrentHashMap<>();

    private static class Holder {
        private static final SynPermissionMenu INSTANCE = new SynPermissionMenu();
    }

    public static SynPermissionMenu getInstance() {
        return Holder.INSTANCE;
    }

    private SynPermissionMenu() {
    }

    /**
     * At class start the lesson's switches begin from the classroom's settings.
     */
    public void initSynPermission() {
        states.clear();
        states.put(TYPE_ENTER_EXIT_TIP, ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowEnterExitTip());
    }

    public static void sendMsg(int type, boolean on) {
        getInstance().states.put(type, on);
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("on", on);
        } catch (JSONException e) {
            return;
        }
        ContextMessage.sendMsg("ACTION_SYN_PERMISSION_CHANGE", json.toString());
    }

    /** Enter/exit tips are shown unless they were turned off in this lesson. */
    public boolean showEnterToast() {
        Boolean on = states.get(TYPE_ENTER_EXIT_TIP);
        return on == null || on;
    }
}
