/*
 * A base class with empty tool-status callbacks, so subclasses override only what they need.
 */
package com.xh.teasynplayer.tea.manager.newdot;

public abstract class NewDotToolsStatusListener {

    public void doToolsStatus(int mCurrentType, int type) {
    }

    public void showView(int toolsType) {
    }

    public void fileBtnOpenCheck() {
    }

    public void checkNormalClose(int toolsType) {
    }
}
