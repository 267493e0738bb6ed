/*
 * A base class whose tool-status callbacks all have empty bodies. A subclass overrides only the
 * events it handles, such as enabling buttons, starting tools, closing tools and showing or hiding
 * tool views.
 */
package com.xh.teasynplayer.tea.manager.newdot;

public abstract class NewDotChangedToolsStatusListener {

    public void setAllBtnEnable(boolean enable) {

    }

    public void setIsNewDot(boolean isNewDot) {

    }

    public void enableDoFileBtnOpenStatus() {

    }

    public void setEnableShowToolsView(boolean enable) {

    }

    public void startToolsSuccess(int toolType) {
    }

    public void normalClose(int toolType) {

    }

    public void prepareForceClose(int oldToolType) {

    }

    public void saveSuccessClose(int oldToolType) {

    }

    public void showView(int toolsType) {
    }

    public void hideView(int toolsType) {

    }
}
