/*
 * Builds a two-page swipeable left menu: a tools page followed by a lesson-preparation list page,
 * shown in an ExtViewPager through a TabFragmentAdapter. initView creates the pages and the
 * adapter. onMsgEvent then reacts to "main_desktop_current_position" broadcasts. On desktop 0 it
 * locks swiping and returns to the first page; on any other desktop it unlocks swiping.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.xh.common.base.BaseFragment;
import com.xh.common.util.Utils;
import com.xh.common.widget.ExtViewPager;
import com.xh.communits.MenuWidthSettingToos;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.TabFragmentAdapter;
import com.xh.smartclasstch.desktop.presenter.impl.FunctionLeftMenuFragmentPresenter;
import com.xh.smartclasstch.desktop.ui.IFunctionLeftMenuFragmentView;
import com.xh.transforms.DepthPageTransformer;

import java.util.ArrayList;

public class FunctionLeftMenuFragment extends BaseFragment<IFunctionLeftMenuFragmentView, FunctionLeftMenuFragmentPresenter> implements IFunctionLeftMenuFragmentView, View.OnClickListener {

    private ExtViewPager leftmenuViewPager;

    private RelativeLayout rlMenuTools;

    //适配器
    private TabFragmentAdapter tabFragmentAdapter = null;

    /**
     * Page order follows list order: index 0 is the tools page and index 1 is the preparation
     * list. onMsgEvent relies on index 1 being the second page.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();


    @Override
    protected void getBundleData() {

    }

    @Override
    public int layoutId() {
        return R.layout.teacher_fragment_function_left_menu;
    }

    @Override
    public void initView() {

        rlMenuTools = generateFindViewById(R.id.rlMenuTools);
        // The container's width comes from the MenuWidthSettingToos singleton and is applied
        // before the click listener is attached.
        MenuWidthSettingToos.getInstance().setMenuWidth(rlMenuTools);
        rlMenuTools.setOnClickListener(this);

        leftmenuViewPager = generateFindViewById(R.id.leftmenuViewPager);
        //在KITKAT版本之上使用3D效果
        if (!Utils.isKitkat()) {
            // The depth transformer is installed only when Utils.isKitkat() returns false;
            // otherwise the pager keeps its default paging. The true argument reverses the drawing
            // order of the pages.
            leftmenuViewPager.setPageTransformer(true, new DepthPageTransformer());
        }
        fragments.add(new FunctionLeftChildToolsFragment());
        fragments.add(new PrepareTaskListFragmentFragment());//遮罩/备课

        // The adapter is built on getFragmentManager(), not on the child fragment manager.
        tabFragmentAdapter = new TabFragmentAdapter(getFragmentManager());
        tabFragmentAdapter.setmFragments(fragments);
        leftmenuViewPager.setAdapter(tabFragmentAdapter);
    }

    @Override
    public FunctionLeftMenuFragmentPresenter initPresenter() {
        return new FunctionLeftMenuFragmentPresenter(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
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
        if (msg.equals("main_desktop_current_position")) {//当前桌面改变消息
            // The payload is cast straight to Integer, so a null or non-Integer object for this
            // message throws.
            int position = (Integer) o;
            if (position == 0) {//主桌面禁止滑动
                leftmenuViewPager.setSlide(false);
                // Once swiping is locked, the user cannot swipe back from the second page, so the
                // pager is moved to page 0 for them.
                if (leftmenuViewPager.getCurrentItem() == 1) {
                    leftmenuViewPager.setCurrentItem(0);
                }
            } else {
                leftmenuViewPager.setSlide(true);
            }
        }
    }
}
