/*
 * Puts the two blackboard managers behind one interface and picks between them with an isSimpleApp
 * flag read in init. Status changes from either manager reach doBlackboardStatus and are passed
 * through an OnIBlackboardStatusHelper to the listeners registered here. A sign-open-blackboard
 * event starts the blackboard. init must run before start, close or getStatus, because until then
 * the flag is false and every call goes to the tea manager; clearAll undoes init's registrations.
 */
package com.xh.teamoduleconfig.blackboard;

import com.xh.blackboard.common.OnBlackboardStatusHelper;
import com.xh.blackboard.simple.BlackboardSimpleManager;
import com.xh.blackboard.tea.BlackboardTeaManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.moduleconfig.blackboard.OnIBlackboardStatusHelper;
import com.xh.sign.tea.helper.OnSignOpenBlackboardHelper;

public class IBlackboardTeaManager {

    /**
     * Blackboard status codes; the values fall from prepare (3) to close (1).
     */
    public static final int STATUS_PREPARE = 3;
    public static final int STATUS_DOING = 2;
    public static final int STATUS_CLOSE = 1;

    private boolean isSimpleApp;

    private IBlackboardTeaManager() {
    }

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static IBlackboardTeaManager instance = null;

    public static IBlackboardTeaManager getInstance() {
        if (instance == null) {
            synchronized (IBlackboardTeaManager.class) {
                if (instance == null) {
                    instance = new IBlackboardTeaManager();
                }
            }
        }
        return instance;
    }

    private OnIBlackboardStatusHelper mIBlackboardStatusHelper = new OnIBlackboardStatusHelper();

    public void init(){

        isSimpleApp = RoleJudgmentHelper.getInstance().isSimpleApp();

        // The tea manager is initialized and listened to in every case. The simple manager is
        // added on top only for the simple app.
        BlackboardTeaManager.getInstance().init();

        BlackboardTeaManager.getInstance().addBlackboardStatusListener(mBlackboardStatusListener);

        if (isSimpleApp) {
            BlackboardSimpleManager.getInstance().init();
            BlackboardSimpleManager.getInstance().addBlackboardStatusListener(mBlackboardStatusListener);
        }

        // A sign request to open the blackboard calls start, which follows isSimpleApp.
        OnSignOpenBlackboardHelper.getInstance().addSignOpenBlackboardListener(mSignOpenBlackBoardListener);
    }

    public void start(){
        if (isSimpleApp) {
            BlackboardSimpleManager.getInstance().start();
        } else {
            BlackboardTeaManager.getInstance().start();
        }
    }

    public void close(){
        if (isSimpleApp) {
            BlackboardSimpleManager.getInstance().close();
        } else {
            BlackboardTeaManager.getInstance().close();
        }
    }

    public String getSyncActivitySimpleName(){
        return isSimpleApp ? "SimpleBlackboardActivity" : "TeaBlackboardActivity";
    }

    public int getStatus(){
        return isSimpleApp ? BlackboardSimpleManager.getInstance().getStatus() : BlackboardTeaManager.getInstance().getStatus();
    }

    public void clearAll(){

        // This method relies on isSimpleApp still holding the value set by init to decide whether
        // the simple manager was registered and needs clearing.
        mIBlackboardStatusHelper.clearListenerList();

        BlackboardTeaManager.getInstance().removeBlackboardStatusListener(mBlackboardStatusListener);
        BlackboardTeaManager.getInstance().clearAll();

        OnSignOpenBlackboardHelper.getInstance().removeSignBlackboardListener(mSignOpenBlackBoardListener);

        if (isSimpleApp) {
            BlackboardSimpleManager.getInstance().removeBlackboardStatusListener(mBlackboardStatusListener);
            BlackboardSimpleManager.getInstance().clearAll();
        }
    }

    /**
     * Kept as a single method reference so that the removals in clearAll pass the same object init
     * added.
     */
    private OnBlackboardStatusHelper.OnBlackboardStatusListener mBlackboardStatusListener = this::doBlackboardStatus;

    public void doBlackboardStatus(int status) {
        //黑板状态改变
        mIBlackboardStatusHelper.doBlackboardStatus(status);
    }

    private OnSignOpenBlackboardHelper.OnSignOpenBlackBoardListener mSignOpenBlackBoardListener = this::start;

    public void addBlackboardStatusListener(OnIBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mIBlackboardStatusHelper.addBlackboardStatusListener(listener);
    }

    public void removeBlackboardStatusListener(OnIBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mIBlackboardStatusHelper.removeBlackboardStatusListener(listener);
    }
}
