/*
 * Hosts the class review screen: a back button, a class picker and two tabs, each holding a
 * ClassReviewFragment. In initView the views and tab pager are set up first, and then the
 * presenter is asked for the class list. That list arrives in selectDataResult, which fills two
 * index-aligned lists. When a class is picked from the floating menu, its label id is stored and
 * sent as a "class_review_select" message, which the fragments handle to reload their rankings.
 */
package com.xh.desktop.review.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.adapter.CommonPagerAdapter;
import com.xh.business_module.customview.EllipseTabView;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;
import com.xh.common.widget.ExtNoPenViewpager;
import com.xh.desktop.review.ClassReviewConstant;
import com.xh.desktop.review.bean.ReviewSelectMenuBean;
import com.xh.desktop.review.presenter.ClassReviewPresenter;
import com.xh.smartclasstch.R;
import com.xh.view.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂回顾
 */
public class ClassReviewActivity extends BaseActivity<ClassReviewConstant.ClassReviewView, ClassReviewPresenter> implements ClassReviewConstant.ClassReviewView, View.OnClickListener {

    /**
     * Menu labels, kept index-aligned with mReviewSelectMenuList so that a menu position maps
     * straight to its bean.
     */
    private TextView mTvClassSelect;
    private List<String> classNames = new ArrayList<>();
    private List<ReviewSelectMenuBean> mReviewSelectMenuList = new ArrayList<>();
    /**
     * Set to the first class when the list arrives, then to each picked class; it stays 0 until
     * then.
     */
    private int mCurrentLabelId;//选中班级标签id

    @Override
    public int getLayoutResId() {
        return R.layout.act_class_review;
    }

    @Override
    public void initView() {

        mTvClassSelect = (TextView) generateFindViewById(R.id.tv_class_select);
        ImageView mIvBack = (ImageView) generateFindViewById(R.id.iv_back);

        mIvBack.setOnClickListener(this);
        mTvClassSelect.setOnClickListener(this);


        // Runs before the presenter request, so both tabs exist before any class data comes back.
        initViewPage();

        presenter.getSelectData();
    }

    private void initViewPage() {
        ExtNoPenViewpager mViewPager = (ExtNoPenViewpager) generateFindViewById(R.id.view_pager);
        EllipseTabView ellipseTabView = (EllipseTabView) generateFindViewById(R.id.tab);

        mViewPager.setSlide(false);
        List<Fragment> fragmentList = new ArrayList<>();
        // Fragment order must match the title order below: index 0 is the interaction tab and
        // index 1 is the score tab.
        fragmentList.add(ClassReviewFragment.newInstance(ClassReviewFragment.CLASS_REVIEW_INTERACTION));
        fragmentList.add(ClassReviewFragment.newInstance(ClassReviewFragment.CLASS_REVIEW_EXAM_NUM));

        List<String> tabTitleList = new ArrayList<>();
        tabTitleList.add("互动");
        tabTitleList.add("得分");

        //绑定适配器和标题
        mViewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitleList));
        //绑定 ViewPager
        ellipseTabView.setupWithViewPager(mViewPager);
    }

    @Override
    public ClassReviewPresenter initPresenter() {
        return new ClassReviewPresenter(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_class_select:
                int[] locations = new int[2];
                mTvClassSelect.getLocationOnScreen(locations);
                // The menu is anchored 8dp left of the label and 6dp above its bottom edge; with
                // the label at (100, 50), a height of 40 and 2px per dp, it shows at (84, 78).
                showSelectClass(locations[0] - DisplayUtil.dp2px(this, 8), locations[1] + mTvClassSelect.getMeasuredHeight() - DisplayUtil.dp2px(this, 6));
                break;
            default:
                break;
        }

        // Runs after the switch, so every click is tracked, including unmatched ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private void showSelectClass(int x, int y) {
        // A new menu is built on each tap, so it always shows the current classNames.
        XhFloatMenu mMenus = new XhFloatMenu(this);
        mMenus.items(Color.parseColor("#717171"), 0, classNames);
        mMenus.show(new Point(x, y), true);
        mMenus.setOnItemClickListener(new XhFloatMenu.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Ignores a position with no matching bean, for example when the class list is
                // empty.
                if (mReviewSelectMenuList.size() > position) {
                    mTvClassSelect.setText(mReviewSelectMenuList.get(position).getClassName());
                    mCurrentLabelId = mReviewSelectMenuList.get(position).getLabelId();

                    // Setting the default class in selectDataResult sends no message; only a pick
                    // here makes the fragments reload.
                    ContextMessage.sendMsg("class_review_select", mCurrentLabelId);
                }
            }
        });
    }

    public int getCurrentLabelId() {
        return mCurrentLabelId;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int mobileType) {

    }

    @Override
    public void selectDataResult(List<ReviewSelectMenuBean> reviewSelectMenuList) {
        mReviewSelectMenuList.clear();
        classNames.clear();
        mReviewSelectMenuList.addAll(reviewSelectMenuList);
        // An empty list leaves the previous label id in place.
        if (reviewSelectMenuList.size() > 0) {
            mCurrentLabelId = reviewSelectMenuList.get(0).getLabelId();
        }

        // Rebuilt after clearing so classNames and the bean list keep the same length and order.
        for (int i = 0; i < mReviewSelectMenuList.size(); i++) {
            classNames.add(mReviewSelectMenuList.get(i).getClassName());
        }

    }

}
