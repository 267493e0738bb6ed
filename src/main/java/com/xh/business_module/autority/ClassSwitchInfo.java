/*
 * Maps authority type numbers to on/off flags, with named getters and setters over that one map,
 * and keeps the agent voice entries by scope key in a separate map. setType is the generic way in;
 * only there does type 5 also set screen view, while setShowNote sets only the note and
 * setScreenView only screen view. Example: setType(5, true) then setShowNote(false) leaves the
 * note off and screen view on. Any type never set reads as off.
 */
package com.xh.business_module.autority;

import com.xh.business_module.menu.AuthModifyModel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The classroom's permission switches by authority type (1 photo, 4 voice, 5 note and screen view,
 * 7 hang up, 9 leave message, 10 sign camera, 14 class evaluation, 15 emoji, 20 enter/exit tip,
 * 24 materials praise, 101 red-green light, 103 listen note), plus the per-scope type 13 entries
 * of the agent voice. A switch the server has not sent is off.
 */
public class ClassSwitchInfo {
    // Screen view has no type of its own; type 5 sets it together with the note.
    private static final int SCREEN_VIEW = -5;

    /**
     * Keys are type numbers plus the negative key -5, which lies outside the types listed above;
     * autoboxed flags are never null.
     */
    private final Map<Integer, Boolean> switches = new ConcurrentHashMap<>();
    /**
     * Stores the map it is given, not a copy, so callers of getAgentVoiceMap share the setter's
     * map.
     */
    private Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> agentVoiceMap = new HashMap<>();

    public void setType(int type, boolean isOpen) {
        switches.put(type, isOpen);
        if (type == 5) {
            switches.put(SCREEN_VIEW, isOpen);
        }
    }

    /**
     * A type with no entry gives false.
     */
    private boolean is(int type) {
        Boolean value = switches.get(type);
        return value != null && value;
    }

    public Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> getAgentVoiceMap() {
        return agentVoiceMap;
    }

    public void setAgentVoiceMap(Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> agentVoiceMap) {
        // Null becomes an empty map, so getAgentVoiceMap never returns null.
        this.agentVoiceMap = agentVoiceMap == null ? new HashMap<>() : agentVoiceMap;
    }

    public boolean isCanTakePhoto() {
        return is(1);
    }

    public void setCanTakePhoto(boolean open) {
        switches.put(1, open);
    }

    public boolean isShowVoice() {
        return is(4);
    }

    public void setShowVoice(boolean open) {
        switches.put(4, open);
    }

    public boolean isShowNote() {
        return is(5);
    }

    /**
     * Sets only type 5; unlike setType(5, ...) it leaves screen view unchanged.
     */
    public void setShowNote(boolean open) {
        switches.put(5, open);
    }

    public boolean isShowScreenView() {
        return is(SCREEN_VIEW);
    }

    /**
     * Screen view can be set apart from the note here, so the two may differ until the next
     * setType(5, ...).
     */
    public void setScreenView(boolean open) {
        switches.put(SCREEN_VIEW, open);
    }

    public boolean isShowHangUp() {
        return is(7);
    }

    public void setHangUp(boolean open) {
        switches.put(7, open);
    }

    public boolean isShowLeave() {
        return is(9);
    }

    public void setShowLeave(boolean open) {
        switches.put(9, open);
    }

    public boolean isSignCamera() {
        return is(10);
    }

    public void setSignCamera(boolean open) {
        switches.put(10, open);
    }

    public boolean isShowClassEvaluate() {
        return is(14);
    }

    public void setShowClassEvaluate(boolean open) {
        switches.put(14, open);
    }

    public boolean isShowEmoji() {
        return is(15);
    }

    public void setShowEmoji(boolean open) {
        switches.put(15, open);
    }

    public boolean isShowEnterExitTip() {
        return is(20);
    }

    public void setShowEnterExitTip(boolean open) {
        switches.put(20, open);
    }

    public boolean isShowMaterialsPraise() {
        return is(24);
    }

    public void setShowMaterialsPraise(boolean open) {
        switches.put(24, open);
    }

    public boolean isRedGreenOpen() {
        return is(101);
    }

    public void setRedGreenOpen(boolean open) {
        switches.put(101, open);
    }

    public boolean isShowListenNote() {
        return is(103);
    }

    public void setShowListenNote(boolean open) {
        switches.put(103, open);
    }
}
