/*
 * Runs the teacher home page's logic: the two-press back exit, opening a chosen classroom, and the
 * class-type filter menu. A picked classroom either opens a classroom screen at once
 * (correction-center role) or goes to TeaHomePresenterProxy for a status check. Direct view calls
 * go through iTeacherHomePage, passed to the constructor, while mViewIsNull and the menu callbacks
 * use mView from XhBasePresenter. defaultPosition and defaultClassTypePosition keep the last
 * picks, so each new menu opens on the previous selection. onDestroy hands cleanup to the proxy's
 * clearAll.
 */
package com.xh.smartclasstch.homepage.presenter.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.xh.business_module.menu.ClassTypeFilterMenu;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ExitApp;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.schoolmodel.SchoolModelManager;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.presenter.ITeacherHomePagePresenter;
import com.xh.smartclasstch.homepage.ui.ITeacherHomePage;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHAppUtil;

public class TeacherHomePagePresenter extends XhBasePresenter<ITeacherHomePage> implements ITeacherHomePagePresenter
{
    /**
     * Created once per presenter; it only receives status checks for roles other than the
     * correction center.
     */
    private final TeaHomePresenterProxy mTeaHomePresenterProxy;
    /**
     * Window in milliseconds: presses at t=0 and t=1500 exit, while presses at t=0 and t=2500 only
     * show the prompt again.
     */
    private static final int WAIT_TIME = 2000;
    /**
     * Starting at 0 makes the first press always show the prompt, since the current time minus 0
     * far exceeds 2000.
     */
    private long exitTime = 0;
    /**
     * Called without a null check in setFilterOperInfo and callBackHasError, unlike mView.
     */
    private ITeacherHomePage iTeacherHomePage;
    /**
     * Last row picked for flag 0; it goes back into initData when the menu is reopened.
     */
    private int defaultPosition = 0;
    private int defaultClassTypePosition = 0;

    public TeacherHomePagePresenter(ITeacherHomePage iTeacherHomePage)
    {
        this.iTeacherHomePage = iTeacherHomePage;
        mTeaHomePresenterProxy = new TeaHomePresenterProxy();
    }

    /**
     * Always returns true, so every key routed here is reported as consumed, including other keys
     * and ACTION_UP events.
     */
    @Override
    public boolean onKeyDownBack(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction()
                == KeyEvent.ACTION_DOWN))
        {
            if ((System.currentTimeMillis() - exitTime) > WAIT_TIME)
            {
                iTeacherHomePage.showPressBackMsg("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            }
            else
            {
                iTeacherHomePage.exitApp();
                // The view's exitApp runs before the app-wide ExitApp.
                ExitApp.exitApp();
            }
        }
        return true;
    }

    @Override
    public void checkClassRoomStatus(ClassRoomDetail classRoomDetail)
    {
        if (mViewIsNull())
        {
            return;
        }

        // The correction-center role skips the proxy's check and enters at once, with an empty IP
        // and school mode off.
        if (RoleJudgmentHelper.getInstance().isCorrectCenter())
        {
            enterClassRoom(classRoomDetail, "", false);
            return;
        }

        mTeaHomePresenterProxy.checkClassRoomStatus(classRoomDetail);

    }

    /**
     * Packs the classroom fields plus actualIp and isSchoolMode into a Bundle under the extra
     * "bundle". The activity is started by an implicit action limited to this app's package, and
     * the action is chosen by role as in checkClassRoomStatus.
     */
    public void enterClassRoom(ClassRoomDetail classRoomDetail, String actualIp,
            boolean isSchoolMode)
    {
        // Called even when isSchoolMode is false.
        SchoolModelManager.getInstance().checkSchoolMode();
        Bundle bundle = new Bundle();
        bundle.putString("classroomId", classRoomDetail.getClassroomId());
        bundle.putString("classroomName", classRoomDetail.getClassroomName());
        bundle.putInt("timeStatus", classRoomDetail.getTimeStatus());

        bundle.putString("actualIp", actualIp);
        bundle.putBoolean("isSchoolModel", isSchoolMode);

        bundle.putBoolean("isFormalClass", classRoomDetail.getIsFormal());
        bundle.putInt("formalClassType",
                classRoomDetail.getClassroomForm());
        bundle.putInt("checkClassroomStatus",
                classRoomDetail.getCheckClassroomStatus());

        Intent intent = new Intent();
        intent.setPackage(XHAppUtil.getPackageName());
        intent.setAction(RoleJudgmentHelper.getInstance().isCorrectCenter() ?
                "main.classroom.correct" :
                "main.classroom.detail");
        intent.putExtra("bundle", bundle);
        // Checked only after the intent is built; the launch itself goes through the top activity,
        // not the view.
        if (mViewIsNull())
        {
            return;
        }
        ContextMessage.getTopActivity().startActivity(intent);
    }

    /**
     * 恢复原来进入的班课信息
     */
    public void recoveryClassRoom()
    {
        if (mViewIsNull())
        {
            return;
        }

        // The entry under key 40000L is used once: it is removed before being broadcast, so a
        // second call finds nothing.
        Object o = CacheHelper.getInstance()
                .getDataFromMemCache(40000L);
        if (o != null)
        {
            CacheHelper.getInstance().removeDataFromMemory(40000L);
            ContextMessage.sendMsg("teacher_enter_classroom_detail",  o);
        }
    }

    /**
     * Switches the icon back from the home_checked state set when the menu opened; it runs after a
     * pick and on dismiss.
     */
    public void setFilterOperInfo()
    {
        iTeacherHomePage.getIvFilter().setImageResource(R.drawable.home_select);
    }

    public void showTitleFilterMenu()
    {
        if (mViewIsNull())
        {
            return;
        }
        // An empty filter list stops with a toast before the icon is changed.
        if (Utils.isListEmpty(
                FilterItemsAbilitiesHelper.getInstance().getFilterItems()))
        {
            ToastUtils.showShort("班级筛选条件为空，请重新进入");
            return;
        }

        iTeacherHomePage.getIvFilter().setImageResource(R.drawable.home_checked);
        ClassTypeFilterMenu classTypeFilterMenu = new ClassTypeFilterMenu(
                Utils.getContext(), iTeacherHomePage.getTvTitleFilter());

        // The class-type position goes first and the filter position second.
        classTypeFilterMenu.initData(defaultClassTypePosition, defaultPosition);
        classTypeFilterMenu.setOnItemSelectedListener(
                new ClassTypeFilterMenu.OnItemSelectedListener()
                {
                    @Override
                    public void itemSelected(int flag, int position,
                            FilterItem filterItem)
                    {
                        if (mViewIsNull())
                        {
                            return;
                        }
                        // Flag 0 updates the filter position, and any other flag is treated as a
                        // class-type pick.
                        if (flag == 0)
                        {
                            defaultPosition = position;
                            mView.callBackFilterLimit(filterItem);
                        }
                        else
                        {
                            defaultClassTypePosition = position;
                            mView.callBackClassTypeLimit(filterItem);
                        }
                        setFilterOperInfo();
                    }

                    @Override
                    public void onDialogDismiss()
                    {
                        setFilterOperInfo();
                    }
                });

        // Anchored at TeaHomePageActivity.point, a static field read when the menu is shown.
        classTypeFilterMenu.show(TeaHomePageActivity.point);
    }

    @Override
    public void callBackHasError(int code, String error)
    {
        // Progress is hidden before the error is passed on.
        iTeacherHomePage.hideProgress();
        iTeacherHomePage.callBackHasError(code, error);
    }

    public boolean mViewIsNull()
    {
        return mView == null;
    }

    @Override
    public void onDestroy()
    {
        mTeaHomePresenterProxy.clearAll();
    }
}
