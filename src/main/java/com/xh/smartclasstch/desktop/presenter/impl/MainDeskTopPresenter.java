/*
 * Drives the main desktop screen: it animates a side panel open or closed and loads a classroom's
 * details through a model created with this presenter as its callback target. getClassRoomDetail
 * closes the teacher WebSocket connection and shows progress before it asks the model. The model
 * answers through callBackClassRoomDetail or callBackClassRoomDetailError, and both of them hide
 * progress. A successful answer stores the prepare and begin desktop ids in ClassRoomConfig and
 * broadcasts refresh and relation messages through ContextMessage. If the data carries a
 * forced-status task, that task is re-sent one second later for recovery.
 */
package com.xh.smartclasstch.desktop.presenter.impl;

import android.animation.ValueAnimator;
import android.util.Log;
import android.widget.FrameLayout;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.sockethelper.TeacherWebSocketHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.schoolmodel.SchoolModelCloseManager;
import com.xh.smartclasstch.desktop.helper.TeaClassRoomSchoolModeHelper;
import com.xh.smartclasstch.desktop.model.IMainDeskTopModel;
import com.xh.smartclasstch.desktop.model.impl.MainDeskTopModel;
import com.xh.smartclasstch.desktop.presenter.IMainDeskTopPresenter;
import com.xh.smartclasstch.desktop.ui.IMainDeskTopView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHDensityUtil;

public class MainDeskTopPresenter extends XhBasePresenter<IMainDeskTopView> implements IMainDeskTopPresenter {
    private IMainDeskTopView mainDeskTopView = null;
    private IMainDeskTopModel iMainTeacherModel = null;


    public MainDeskTopPresenter(IMainDeskTopView mainDeskTopView) {
        this.mainDeskTopView = mainDeskTopView;
        iMainTeacherModel = new MainDeskTopModel(this);
    }

    @Override
    public void showOrHideAnim(FrameLayout frameLayout) {
        // Only a width of exactly 0 counts as collapsed; any other width, including WRAP_CONTENT
        // (-2) or a value from half way through an animation, collapses starting from the full
        // 200dp.
        int initialWidth = frameLayout.getLayoutParams().width;
        // The expanded width is fixed at 200dp converted to pixels, and both directions animate
        // between it and 0.
        final int targetWidth = XHDensityUtil.dp2px(200);
        ValueAnimator valueAnimator;
        if (initialWidth == 0) {
            // 展开动画
            valueAnimator = ValueAnimator.ofInt(0, targetWidth);
        } else {
            // 收起动画
            valueAnimator = ValueAnimator.ofInt(targetWidth, 0);
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取当前动画的值
                int value = (int) animation.getAnimatedValue();
                // 更新FrameLayout的宽度
                frameLayout.getLayoutParams().width = value;
                // Changing the LayoutParams width alone does not re-measure the view, so each
                // frame must request a layout for the new width to show.
                frameLayout.requestLayout();
            }
        });
        // Lasts 200 ms; a call made during a running animation starts a second animator that reads
        // the width reached so far.
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    @Override
    public void getClassRoomDetail(String id) {
        if (mViewIsNull()) return;
        // The connection is closed before the request is made, whether or not the request later
        // succeeds; nothing in this class reopens it.
        TeacherWebSocketHelper.getInstance().closeConnect();
        mainDeskTopView.showProgress();
        iMainTeacherModel.getClassDetailById(id);
    }

    @Override
    public void callBackClassRoomDetail(ClassDetailResponseBean classDetailResponseBean) {
        if (mViewIsNull()) return;
        mainDeskTopView.hideProgress();
        // A null bean or null data skips the config and the messages, but the view is still told
        // of success below.
        if (classDetailResponseBean != null) {
            ClassDetailResponseDataBean data = classDetailResponseBean.getData();
            if (data != null) {
                String prepareClassDesktopId = data.getBackupDesktopId();
                String beginClassDesktopId = data.getAllDesktopId();
                // The ids are stored before the messages are sent, so a receiver that reads
                // ClassRoomConfig when it gets the refresh message finds the new values.
                ClassRoomConfig.getInstance().setPrepareClassDesktopId(prepareClassDesktopId);
                ClassRoomConfig.getInstance().setBeginClassDesktopId(beginClassDesktopId);
                ContextMessage.sendMsg("classroom_degail_notifi_preparedesktop_refresh", "");
                ContextMessage.sendMsg("main_desktop_send_relations_data", classDetailResponseBean);

                // 获取是否有恢复数据
                TaskDetail taskDetail = data.getForceStatusTask();
                if (taskDetail != null) {
                    // 延迟恢复
                    Utils.sHandler.postDelayed(() -> {
                        // 发送恢复数据
                        ContextMessage.sendMsg("teacher_classroom_recovery_task", taskDetail);
                    },1000);
                }
            }
        }
        // Reached for any non-null-view response, including one without data.
        mainDeskTopView.callBackGetClassDetailSuccess();
    }

    @Override
    public void callBackClassRoomDetailError(int code, String msg, String desc) {
        if (mViewIsNull()) return;
        Log.d("MainDeskTopPresenter", "callBackClassRoomDetailError: code = " + code + " msg = " + msg + " desc = " + desc);
        // Error handling is left to the school-mode helper, and progress is hidden afterwards.
        TeaClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(code, msg, desc);
        mainDeskTopView.hideProgress();
    }

    public boolean mViewIsNull() {
        return mView == null;
    }

    @Override
    public void exitInSchoolMode(){
        SchoolModelCloseManager.getInstance().closeSchoolModel("close_with_finish");
    }
}
