/*
 * Gives one singleton front for optional dot features whose classes are found by name at run time.
 * DotReplaceManager, NewDotRecordManager and NewDotModuleManager are each loaded through a public
 * static getInstance, cast to an interface declared here, and cached in a field. DotHintManager is
 * looked up again on every call. Reflection failures are only logged and leave the field null, so
 * the next call tries again. The record and module wrappers skip the call when nothing loaded, and
 * isRecordDotShow returns false. The course-maker entry points at the end either return null or
 * show a toast.
 */
package com.xh.teasynplayer.tea.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.smartclasstch.homepage.presenter.impl.ClassListPresenter;
import com.xh.smartclasstch.homepage.ui.IClassListView;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;
import com.xh.teasynplayer.tea.manager.newdot.NewDotToolsStatusListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 此类统一管理打点替代，打点2.0，和附件打点相关功能
 */
public class MakerCenterManager {
    /**
     * Toast text shared by the course-maker dialog entry points near the end.
     */
    private static final String MAKER_ONLY = "制作中心暂不支持";
    /**
     * Log tag built from the fully qualified class name and used by every reflection failure
     * message.
     */
    private String TAG = MakerCenterManager.class.getName();

    /**
     * Holder idiom: the singleton is created on the first getInstance call, and class
     * initialisation runs that creation only once.
     */
    private static class MakerCenterManagerHolder {
        private static MakerCenterManager INSTANCE = new MakerCenterManager();
    }

    public static MakerCenterManager getInstance() {
        return MakerCenterManagerHolder.INSTANCE;
    }

    /**
     * Cached dot-replace 1.0 implementation; it stays null until a load succeeds.
     */
    IDotReplace dotReplaceManager;

    /**
     * 显示打点替代界面
     *
     * @param taskId
     * @param dotList
     * @param x
     * @param y
     * @param listener
     */
    public void showDotReplace(String taskId, List<MarkpointRes> dotList, int x, int y, OnDotReplaceListener listener) {
        // Every dot-replace method loads the implementation first, so none of them needs a
        // separate setup call.
        initDotReplaceInstance();
        dotReplaceManager.show(taskId, dotList, x, y, listener);
    }

    /**
     * 加载 DotReplaceManager 类
     */
    private void initDotReplaceInstance() {
        // Once the field is set, no more reflection happens; a failed load leaves it null, so each
        // later call tries again.
        if (dotReplaceManager != null) {
            return;
        }
        try {
            // The class is resolved by name, so nothing here refers to it directly; it must offer
            // a public static no-argument getInstance, which is invoked with a null receiver.
            Class<?> dotReplaceClass = Class.forName("com.xh.teasynplayer.tea.manager.DotReplaceManager");
            Method getInstance = dotReplaceClass.getMethod("getInstance");
            Object invoke = getInstance.invoke(null);
            // The loaded object must implement IDotReplace; only the four reflection exceptions
            // below are caught and logged.
            dotReplaceManager = (IDotReplace) invoke;
        } catch (IllegalAccessException e) {
            HLog.e(TAG, "initDotReplaceInstance: IllegalAccessException");
        } catch (ClassNotFoundException e) {
            HLog.e(TAG, "initDotReplaceInstance: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            HLog.e(TAG, "initDotReplaceInstance: NoSuchMethodException");
        } catch (InvocationTargetException e) {
            HLog.e(TAG, "initDotReplaceInstance: InvocationTargetException");
        }
    }

    /**
     * 截屏成功，添加截屏打点
     *
     * @param seconds
     * @param path
     * @param width
     * @param height
     */
    public void screenShotSuccess(String seconds, String path, int width, int height) {
        initDotReplaceInstance();
        // The offset is passed on as the seconds string the caller gave, without any change.
        dotReplaceManager.screenShotSuccess(seconds, path, width, height);
    }

    /* 获取未插入的打点数量 */
    public int getUnInsertCount(List<MarkpointRes> dotList) {
        initDotReplaceInstance();
        // The load runs before the null check; a null list returns 0 without calling the
        // implementation.
        if (dotList == null)
            return 0;
        else
            return dotReplaceManager.getUnInsertCount(dotList);
    }


    /**
     * 截屏失败
     *
     * @param errorCode
     */
    public void screenShotFailed(int errorCode) {
        initDotReplaceInstance();
        dotReplaceManager.screenShotFailed(errorCode);
    }

    /* 有未插入的打点时显示提示，否则移除提示 */
    public void dotChecked(ViewGroup rootView, List<MarkpointRes> dotList) {
        // A null or empty list leaves any existing hint alone. Otherwise, for example, 2
        // uninserted dots out of 5 show a hint with count 2, and 0 uninserted removes the hint.
        if (dotList != null && dotList.size() > 0) {
            int unInsertCount = getUnInsertCount(dotList);
            if (unInsertCount > 0)
                showDotHint(rootView, unInsertCount);
            else
                removeDotHint();
        }
    }


    /**
     * 打点替代接口
     */
    public interface OnDotReplaceListener {

        // 创建打点
        void createDot();

        // 截屏成功回调
        void screenShot(String path, int width, int height);

        // 关闭打点预览
        void closeDotReplace(boolean dotOnedit);
    }


    /**
     * 打点替代2.0 录制
     */
    INewDotRecord mNewDotRecordManager;

    /**
     * 加载 NewDotRecordManager 类
     */
    private void initNewDotRecordInstance() {
        // Same lazy load as initDotReplaceInstance, but the record wrappers below check for null,
        // so a failed load makes them silent no-ops.
        if (mNewDotRecordManager != null) {
            return;
        }
        try {
            Class<?> dotReplaceClass = Class.forName("com.xh.teasynplayer.tea.manager.NewDotRecordManager");
            Method getInstance = dotReplaceClass.getMethod("getInstance");
            Object invoke = getInstance.invoke(null);
            mNewDotRecordManager = (INewDotRecord) invoke;
        } catch (IllegalAccessException e) {
            HLog.e(TAG, "initNewDotRecordInstance: IllegalAccessException");
        } catch (ClassNotFoundException e) {
            HLog.e(TAG, "initNewDotRecordInstance: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            HLog.e(TAG, "initNewDotRecordInstance: NoSuchMethodException");
        } catch (InvocationTargetException e) {
            HLog.e(TAG, "initNewDotRecordInstance: InvocationTargetException");
        }
    }

    /* 弹出录制打点界面 */
    public void openRecordDot(int dotType, List<MarkpointRes> dotList, int x, int y, int currentSeconds) {
        initNewDotRecordInstance();
        // When the record module cannot be loaded, opening the record view does nothing.
        if (mNewDotRecordManager != null)
            mNewDotRecordManager.openRecordDot(dotType, x, dotList, y, currentSeconds);
    }

    /* 打开录制界面并播放对应的关联文件 */
    public void openMaterialFile(MarkpointRes markpointRes, List<MarkpointRes> dotList, int x, int y) {
        initNewDotRecordInstance();
        if (mNewDotRecordManager != null)
            mNewDotRecordManager.openMaterialFile(markpointRes, dotList, x, y);
    }

    /* 关闭录制打点界面 */
    public void closeRecordDot(int type) {
        initNewDotRecordInstance();
        if (mNewDotRecordManager != null)
            mNewDotRecordManager.closeRecordDot(type);
    }

    /* 录制打点界面是否显示 */
    public boolean isRecordDotShow() {
        // Reports false whenever the record module could not be loaded.
        initNewDotRecordInstance();
        if (mNewDotRecordManager == null)
            return false;
        else
            return mNewDotRecordManager.isRecordDotShow();
    }

    /*预览当前录制打点*/
    public void previewRecordDot(MarkpointRes markpointRes) {
        initNewDotRecordInstance();
        if (mNewDotRecordManager != null)
            mNewDotRecordManager.previewRecordDot(markpointRes);
    }

    /**
     * DotListManager.previewDot registers its listener here so that closing the preview calls its
     * resetVisible.
     */
    public void setOnLayoutListener(INewDotLayoutListener listener) {
        initNewDotRecordInstance();
        if (mNewDotRecordManager != null)
            mNewDotRecordManager.setOnLayoutListener(listener);
    }


    /**
     * Contract that the reflectively loaded record manager must implement to be cast in
     * initNewDotRecordInstance.
     */
    public interface INewDotRecord {
        // index 表示打点添加的真实位置,dotList是当前列表打点
        void openRecordDot(int dotType, int index, List<MarkpointRes> dotList, int x, int y);

        // 打开录制界面并播放对应的音频文件和关联文件
        void openMaterialFile(MarkpointRes markpointRes, List<MarkpointRes> dotList, int x, int y);

        void closeRecordDot(int type);

        boolean isRecordDotShow();

        void previewRecordDot(MarkpointRes markpointRes);

        void setOnLayoutListener(INewDotLayoutListener listener);
    }

    /* 打点替代1.0 接口 */
    public interface IDotReplace {
        /**
         * Contract that the reflectively loaded dot-replace manager must implement; its methods
         * mirror the public wrappers of the same names above.
         */
        void show(String taskId, List<MarkpointRes> dotList, int x, int y, OnDotReplaceListener listener);

        void screenShotSuccess(String seconds, String path, int width, int height);

        int getUnInsertCount(List<MarkpointRes> dotList);

        void screenShotFailed(int errorCode);
    }

    /* 打点界面显示提示 */
    public interface IDotHint {
        /**
         * count is the number of uninserted dots worked out in dotChecked.
         */
        void addView(ViewGroup rootView, int count);

        void removeView();
    }

    /* 打点界面显示提示 */
    public void showDotHint(ViewGroup rootView, int count) {
        // The hint manager is not cached: the class lookup and getInstance call run on each show,
        // and whatever instance getInstance returns is used.
        try {
            Class<?> dotHintClass = Class.forName("com.xh.teasynplayer.tea.manager.DotHintManager");
            Method getInstance = dotHintClass.getMethod("getInstance");
            Object invoke = getInstance.invoke(null);
            IDotHint iDotHint = (IDotHint) invoke;
            iDotHint.addView(rootView, count);
        } catch (IllegalAccessException e) {
            HLog.e(TAG, "showDotHint: IllegalAccessException");
        } catch (ClassNotFoundException e) {
            HLog.e(TAG, "showDotHint: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            HLog.e(TAG, "showDotHint: NoSuchMethodException");
        } catch (InvocationTargetException e) {
            HLog.e(TAG, "showDotHint: InvocationTargetException");
        }
    }

    /**
     * Removal goes through the same uncached lookup as showDotHint, so it reaches whatever
     * instance getInstance returns at that moment.
     */
    public void removeDotHint() {
        try {
            Class<?> dotHintClass = Class.forName("com.xh.teasynplayer.tea.manager.DotHintManager");
            Method getInstance = dotHintClass.getMethod("getInstance");
            Object invoke = getInstance.invoke(null);
            IDotHint iDotHint = (IDotHint) invoke;
            iDotHint.removeView();
        } catch (IllegalAccessException e) {
            HLog.e(TAG, "removeDotHint: IllegalAccessException");
        } catch (ClassNotFoundException e) {
            HLog.e(TAG, "removeDotHint: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            HLog.e(TAG, "removeDotHint: NoSuchMethodException");
        } catch (InvocationTargetException e) {
            HLog.e(TAG, "removeDotHint: InvocationTargetException");
        }
    }

    /**
     * 录制界面关闭回调
     */
    public interface INewDotLayoutListener {

        /**
         * Called when the record view closes; DotListManager uses it to show its list again.
         */
        void onClose();
    }

    /**
     * Cached new-dot module; it stays null until initNewDotModuleInstance succeeds.
     */
    private INewDotModuleManager iNewDotModuleManager;

    public interface INewDotModuleManager {
        void startToolsSuccess(int currentSeconds);

        void addNewDotToolsStatusListener(NewDotToolsStatusListener listener);

        void removeNewDotToolsStatusListener(NewDotToolsStatusListener listener);

        void normalClose(int currentScreen);

        void setEnableShowToolsView(boolean enable);

        void setIsNewDot(boolean isNewDot);

        void setAllBtnEnable(boolean enable);

        void addNewDotChangedToolsStatusListener(NewDotChangedToolsStatusListener listener);

        void removeNewDotIsEnableListener(NewDotChangedToolsStatusListener listener);
    }

    /**
     * Unlike the other three loaders, this one looks in the newdot package instead of tea.manager.
     */
    private void initNewDotModuleInstance() {
        if (iNewDotModuleManager != null) {
            return;
        }
        try {
            Class<?> dotHintClass = Class.forName("com.xh.teasynplayer.newdot.NewDotModuleManager");
            Method getInstance = dotHintClass.getMethod("getInstance");
            Object invoke = getInstance.invoke(null);
            iNewDotModuleManager = (INewDotModuleManager) invoke;
        } catch (IllegalAccessException e) {
            HLog.e(TAG, "initNewDotModuleInstance: IllegalAccessException");
        } catch (ClassNotFoundException e) {
            HLog.e(TAG, "initNewDotModuleInstance: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            HLog.e(TAG, "initNewDotModuleInstance: NoSuchMethodException");
        } catch (InvocationTargetException e) {
            HLog.e(TAG, "initNewDotModuleInstance: InvocationTargetException");
        }
    }

    /*************
     * 新打点相关方法
     *************/
    public void startToolsSuccess(int currentSeconds) {
        // Each new-dot wrapper below loads the module first and skips the call when loading
        // failed.
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null) iNewDotModuleManager.startToolsSuccess(currentSeconds);
    }

    /*在未打开正常打点功能，需要关闭录制打点以及停止录制*/
    public void normalClose(int currentSeconds) {
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null) iNewDotModuleManager.normalClose(currentSeconds);
    }

    /*工具显示隐藏监听*/
    public void addNewDotToolsStatusListener(NewDotToolsStatusListener l) {
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null) iNewDotModuleManager.addNewDotToolsStatusListener(l);
    }

    /*是否允许显示tools*/
    public void setEnableShowToolsView(boolean enableShowToolsView) {
        initNewDotModuleInstance();
        // DotListManager calls this with the opposite of the list's visibility when the dot style
        // is 1.
        if (iNewDotModuleManager != null)
            iNewDotModuleManager.setEnableShowToolsView(enableShowToolsView);
    }

    public void setIsNewDot(boolean isNewDotly) {
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null) iNewDotModuleManager.setIsNewDot(isNewDotly);
    }

    public void setAllBtnEnable(boolean isEnable) {
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null) iNewDotModuleManager.setAllBtnEnable(isEnable);
    }


    public void removeNewDotToolsStatusListener(NewDotToolsStatusListener statusListener) {
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null)
            iNewDotModuleManager.removeNewDotToolsStatusListener(statusListener);
    }

    /*新打点按钮是否可以点击监听*/
    public void addNewDotChangedToolsStatusListener(
            NewDotChangedToolsStatusListener l) {
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null) iNewDotModuleManager.addNewDotChangedToolsStatusListener(l);
    }

    public void removeNewDotIsEnableListener(NewDotChangedToolsStatusListener l) {
        initNewDotModuleInstance();
        if (iNewDotModuleManager != null) iNewDotModuleManager.removeNewDotIsEnableListener(l);
    }

    /**
     * The course-maker centre's own class list presenter. That centre is another client, not part
     * of this build, so there is none and the list uses its default presenter.
     */
    public ClassListPresenter getClassListPresenter(IClassListView view) {
        return null;
    }

    /**
     * Opens the course-maker centre's narrator library. That centre is another client, not part
     * of this build (its drawer entry shows only there), so the user is told so.
     */
    public void launchNarratorLibrary(Activity activity) {
        // The activity is not used; only a toast is shown.
        ToastUtils.showShort("解说员资源库仅在课程制作中心提供");
    }


    // The course-maker centre's dialogs below belong to that client, not to this app (see
    // RoleJudgmentHelper); the desktop reaches them only in that role.

    public void openCreateCourseDialog(ClassDetailResponseDataBean classDetail) {
        // Each dialog opener below ignores its arguments and shows the same MAKER_ONLY toast.
        ToastUtils.showShort(MAKER_ONLY);
    }

    public void openMicroReplaceDialog(TaskDetail taskDetail) {
        ToastUtils.showShort(MAKER_ONLY);
    }

    public void openMicroClassSettingDialog(long taskType, TaskDetail taskDetail) {
        ToastUtils.showShort(MAKER_ONLY);
    }

    public void openCloudBeanSettingDialog(long taskType, TaskDetail taskDetail) {
        ToastUtils.showShort(MAKER_ONLY);
    }

    public void openMaterialTaskSettingDialog(long taskType, TaskDetail taskDetail) {
        ToastUtils.showShort(MAKER_ONLY);
    }

    public void showAsideSetting(String taskId, int taskType) {
        // The task id and type are ignored, like the dialog openers above.
        ToastUtils.showShort(MAKER_ONLY);
    }

    /**
     * The maker centre's own classroom-desktop presenter. The maker centre is another app, not
     * this client, so there is none and the desktop uses its own.
     */
    public com.xh.desktop.presenter.impl.ClassRoomDesktopFragmentPresenter getClassRoomDesktopFragmentPresenter(
            com.xh.desktop.ui.impl.ClassRoomDesktopFragment fragment) {
        return null;
    }
}
