/*
 * Contract for the classroom desktop fragment that exposes its title, switch, status icons, view
 * pager, fragment manager and prepared task data through getters. Two int getters report the
 * classroom check status and the number of begun tasks, and showConnectWbConfirm raises the
 * confirmation prompt described on it.
 */
package com.xh.desktop.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.db.TaskDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IClassRoomDesktopFragmentView extends IBaseView {
    /**
     * 获取显示桌面名称的TextView
     */
    TextView getTvClassTitle();
    SwitchCompat getSwitchCompat();

    FragmentManager getMyFragmentManager();

    List<TaskDetail> getPrepareToolData();

    ImageView getMenuShowStatus();

    RelativeLayout getRlChangeInOrOut();

    TextView getTvIsOpen();

    ImageView getNewTagView();

    ImageView getNewChatMsgView();

    ImageView getIvLanStatus();
    ImageView getIvBoxStatus();

    ImageView getIvNewChatMsg();
    ImageView getIvNewApplyTag();//新申请白板标记

    int getCheckClassroomStatus();

    ViewPager getDesktopViewPager();

    ImageView getHasNewNote();

    ImageView getMoreOperImageView();

    int getBeginTaskSize();

    /**
     * 显示是否连接白板提示对话框
     */
    void showConnectWbConfirm();


}
