/*
 * Built by SignTeaVoiceManager.getVoicePermissionBeanList, one per desktop; only open can change
 * after construction, through setOpen.
 */
package com.xh.signtip.bean;

/**
 * Whether the teacher's voice reaches the students of one desktop.
 */
public class VoicePermissionBean {
    private String desktopId;
    /**
     * The matching class row's title, or the desktop id when no class row matches it.
     */
    private String desktopName;
    private boolean open;

    public VoicePermissionBean(String desktopId, String desktopName, boolean open) {
        this.desktopId = desktopId;
        this.desktopName = desktopName;
        this.open = open;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getDesktopName() {
        return desktopName;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
