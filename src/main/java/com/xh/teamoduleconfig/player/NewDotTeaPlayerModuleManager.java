/*
 * Gives one shared instance, built lazily through a holder class. Declares NewDotIsEnableListener,
 * an interface with three boolean callbacks that controls all buttons, the tools view and a
 * new-dot flag.
 */
package com.xh.teamoduleconfig.player;

import java.util.List;

public class NewDotTeaPlayerModuleManager {
    private static String TAG = NewDotTeaPlayerModuleManager.class.getSimpleName();

    /**
     * Starts as null because nothing in its declaration creates a list.
     */
    private List<NewDotIsEnableListener> newDotIsEnableListenerList;

    /**
     * An implementer receives setAllEnable to enable or disable everything at once,
     * setEnableShowToolsView to show or hide the tools view, and setIsNewDot to set the new-dot
     * flag.
     */
    public interface NewDotIsEnableListener {
        void setAllEnable(boolean enable);

        void setEnableShowToolsView(boolean show);

        void setIsNewDot(boolean isNewDot);
    }

    public static NewDotTeaPlayerModuleManager getInstance() {
        return TeaPlayerStatusHelperHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder class only once, on the first getInstance call, so only one
     * instance is created even when several threads make that first call together.
     */
    private static class TeaPlayerStatusHelperHolder {
        private static NewDotTeaPlayerModuleManager INSTANCE = new NewDotTeaPlayerModuleManager();
    }


    public void init() {

    }

    public void showView(int dotType) {

    }

    public void doToolsStatus(int openToolType, int open) {

    }

    public void checkNormalClose(int dotType) {

    }

    private void doNewDotStatus(boolean isNewDot) {

    }

    private void setBtnIsNewDot(boolean isNewDot) {

    }

    private void setBtnToolViewShow(boolean showGroup) {

    }

    public void addNewDotIsEnableListener(NewDotIsEnableListener newDotIsEnableListener) {

    }

    public void removeNewDotIsEnableListener(NewDotIsEnableListener newDotIsEnableListener) {

    }

    public void clearAll() {

    }

    public void fileBtnOpenCheck() {

    }
}
