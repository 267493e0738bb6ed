/*
 * Dialog that shows one tab per classroom desktop, each hosting a GroupManagerStudentFragment, and
 * lets the teacher make the selected tab's desktop the active lesson desktop.
 * DeskTopRelationHelper's list is the shared source: tab count, titles, fragment count, offscreen
 * limit, button text and the click handler all index into it by ViewPager position, so those
 * positions must line up with the list. initView wires the MagicIndicator to the pager through a
 * page-change listener, creates one fragment per desktop, then restores the page of the currently
 * configured desktop. The change button switches desktops only when the selected one differs from
 * the configured one. Student chat broadcasts open a phrase dialog.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.DeskChangeHelper;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.log.ZhLog;
import com.xh.business_module.menu.XhDisplay;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.textsizehelper.TextSizeHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.phrase.PhraseListDialog;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.TabFragmentAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class GroupManagerDialog extends BaseDialogFragment implements View.OnClickListener {

    private MagicIndicator magicGroupManager;
    private ViewPager viewPagerGroupManager;

    //适配器
    private TabFragmentAdapter tabFragmentAdapter = null;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    private TextView tvChangeGroup;

    /**
     * This is the child fragment manager captured in initView. onMsgEvent uses it to show
     * PhraseListDialog nested inside this dialog.
     */
    private FragmentManager fragmentManager;

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {

        fragmentManager = getChildFragmentManager();

        tvChangeGroup = generateFindViewById(R.id.tvChangeGroup);
        tvChangeGroup.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.teacher_comm_bg));
        tvChangeGroup.setOnClickListener(this);

        magicGroupManager = generateFindViewById(R.id.magicGroupManager);
        viewPagerGroupManager = generateFindViewById(R.id.viewPagerGroupManager);
        tabFragmentAdapter = new TabFragmentAdapter(getChildFragmentManager());

        //设置适配器
        final CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count is read from the helper on every call, so the tabs reflect the list's
                // size at the moment the navigator asks.
                return DeskTopRelationHelper.getInstance().getLists().size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView clipPagerTitleView = new ColorTransitionPagerTitleView(context);
                clipPagerTitleView.setText(DeskTopRelationHelper.getInstance().getLists().get(index).getTitle());
                // The horizontal padding comes from dp_15 passed through XhDisplay.dip2px and is
                // applied to both left and right. Top and bottom stay at zero.
                int tagPadding = (int) XhDisplay.dip2px(Utils.getContext(), getResources().getDimension(R.dimen.dp_15));
                TextSizeHelper.getInstance().setTextSizeByResId(clipPagerTitleView, R.dimen.dp_20);
                clipPagerTitleView.setPadding(tagPadding, 0, tagPadding, 0);
                clipPagerTitleView.setNormalColor(Utils.getColor(R.color.nav_default_color));
                clipPagerTitleView.setSelectedColor(Utils.getColor(R.color.nav_select_color));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title only moves the pager. The page-change listener below
                        // then updates the indicator and the button text.
                        viewPagerGroupManager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(Utils.getColor(R.color.nav_select_color));
                return linePagerIndicator;
            }
        });
        // The MagicIndicator is not bound to the ViewPager directly. It is kept in step by
        // forwarding the three pager callbacks in the listener added below.
        viewPagerGroupManager.setAdapter(tabFragmentAdapter);
        magicGroupManager.setNavigator(commonNavigator);

        //预加载个数
        viewPagerGroupManager.setOffscreenPageLimit(DeskTopRelationHelper.getInstance().getLists().size());
        //添加事件监听
        viewPagerGroupManager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The scroll is forwarded so the line indicator slides with the finger instead of
                // jumping when the page settles.
                magicGroupManager.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicGroupManager.onPageSelected(position);
                //改变文字
                ClassRoomShowBean classRoomShowBean = DeskTopRelationHelper.getInstance().getLists().get(position);
                // The button names the desktop it would switch to. For example, selecting position
                // 2 shows "切换 到 " plus the title of list entry 2.
                tvChangeGroup.setText("切换 到 " + classRoomShowBean.getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicGroupManager.onPageScrollStateChanged(state);
            }
        });
        // One student fragment is made per desktop. The "index" argument tells each fragment which
        // list entry its presenter should load.
        for (int i = 0; i < DeskTopRelationHelper.getInstance().getLists().size(); i++) {
            final GroupManagerStudentFragment permissionFragment = new GroupManagerStudentFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            permissionFragment.setArguments(bundle);

            fragments.add(permissionFragment);
        }
        // The fragments are handed to the adapter only after the whole list is built, so page i
        // holds the fragment whose argument is i.
        tabFragmentAdapter.setmFragments(fragments);

        //成员管理还原
        recoveryGroupManager();
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.teacher_groupmanager_layout;
    }

    @Override
    protected void netWorkChange(boolean net, int type) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is resized on every resume. The transparent background lets only the layout's
        // own drawing show, and the size comes from the shared dialog dimensions.
        final Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.height = (int) getContext().getResources().getDimension(R.dimen.comm_dialog_height);
        attributes.width = (int) getContext().getResources().getDimension(R.dimen.comm_dialog_width);
        window.setLayout(attributes.width, attributes.height);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);
        // Both a touch outside the window and the back key dismiss the dialog.
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivClose) {
            dismiss();
        } else if (id == R.id.tvChangeGroup) {

            //无网络不允许操作
            if (getHasNoNetWorkStatus()) {
                // With no network the click is ignored and the dialog stays open.
                return;
            }

            //快速点击过滤
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                // A repeated tap within the helper's quick-click window is dropped, so one switch
                // cannot start twice.
                return;
            }

            //切换桌面或者切换公共桌面

            ClassRoomShowBean currentClassRoomShowBean = DeskTopRelationHelper.getInstance().getLists().get(viewPagerGroupManager.getCurrentItem());
            // The target is whichever tab is showing now, not the desktop that was active when the
            // dialog opened. The bean's desktop id must be non-null for the equals check below.
            String devId = currentClassRoomShowBean.getDeskTopId();

            ZhLog.operLogToSave("分组关系切换课堂id: " + devId + "   当前配置中课堂桌面id:" + ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());

            // When the ids match, nothing is switched and the code falls through to dismiss.
            // Example: the config holds desktop "A", tab "B" is showing and the button is tapped,
            // so the switch runs for "B".
            if (!devId.equals(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())) {
                ZhLog.operLogToSave("不相等，切换分组，开始获取数据 当前桌面id:" + devId);
                //启动服务，开始获取数据
                StartServiceHelper.getInstance().startOnLinePersonService(DeskTopRelationHelper.getInstance().getLists());
                //保存当前上课桌面id
                ClassRoomConfig.getInstance().setBeginClassDesktopId(devId);

                //回到学情
                ContextMessage.sendMsg("classroom_degail_notifi_begindesktop_refresh", currentClassRoomShowBean);
                // The steps run in this order: the online-person service starts with the whole
                // desktop list, the new id is saved, the refresh broadcast carries the chosen
                // bean, and the desk change runs last with the new id already stored.
                DeskChangeHelper.getInstance().doDeskChange();
            }

            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy, this broadcasts with an empty payload so other components learn that the
        // group manager has closed.
        ContextMessage.sendMsg("teacher_groupmanager_action", "");
    }

    /**
     * 接受事件
     *
     * @param msg
     * @param o
     */
    @Override
    public void onMsgEvent(String msg, Object o) {
        super.onMsgEvent(msg, o);
        if (msg.equals("teacher_chat_to_student")) {//短语发送给学生
            // The payload is assumed to be a ClassRoomStuListBean; any other type throws
            // ClassCastException.
            ClassRoomStuListBean classRoomStuListBean = (ClassRoomStuListBean) o;
            // A fresh dialog is built for each message. It gets the student's name as its title
            // and the student id, cast to int for the int argument, as its target.
            PhraseListDialog phraseListDialog = new PhraseListDialog();
            Bundle bundle = new Bundle();
            bundle.putString("title", classRoomStuListBean.getStuName());
            bundle.putInt("targetUserId", (int) classRoomStuListBean.getStuUserId());
            phraseListDialog.setArguments(bundle);
            if (!phraseListDialog.isAdded()) {
                //开启
                phraseListDialog.show(fragmentManager, "phraseListDialog");
            }
        }
    }


    /**
     * 恢复成员管理
     */
    public void recoveryGroupManager() {
        //切换桌面恢复到对应的页面

        String currentDeskId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
        // The page is found by matching the configured desktop id against the helper's list. If
        // that id sits at entry 1, page 1 opens and onPageSelected sets the button text for it.
        int position = DeskTopRelationHelper.getInstance().queryPositionByDeskTopId(currentDeskId);
        viewPagerGroupManager.setCurrentItem(position);
    }
}
