/*
 * Hosts a two-tab course centre, with a search button and a subject filter popup. Each tab shows a
 * ShareCurriculumFragment built with 1 or 2, and mCurrentFragment tracks which of the two is
 * visible so the search screen can receive it as its "type" extra. The subject list from the
 * presenter arrives asynchronously in subjectListSuccess and is stored in mData, which the filter
 * popup needs before it will open. Keywords chosen in the popup are broadcast through
 * ContextMessage rather than passed to the fragments directly. mIsGoBack blocks the back key while
 * the popup is open.
 */
package com.xh.smartclasstch.curriculum.ui;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.adapter.CommonPagerAdapter;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.curriculum.CurriculumCentreConstant;
import com.xh.smartclasstch.curriculum.bean.SelectSubjectBean;
import com.xh.smartclasstch.curriculum.presenter.CurriculumCentrePresenter;
import com.xh.view.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class CurriculumCentreActivity extends BaseActivity<CurriculumCentreConstant.CurriculumCentreView, CurriculumCentrePresenter> implements CurriculumCentreConstant.CurriculumCentreView, View.OnClickListener {

    /**
     * Subject list from the presenter with a "不限" entry at index 0; stays null until
     * subjectListSuccess runs, and the filter popup will not open while it is null.
     */
    private List<SelectSubjectBean.DataBean> mData;
    /**
     * 1 for the first tab and 2 for the second, the same values passed to
     * ShareCurriculumFragment.newInstance.
     */
    private int mCurrentFragment;
    private ImageView mIvFilter;
    /**
     * False while the filter popup is shown; either popup callback sets it back to true.
     */
    private boolean mIsGoBack = true;

    @Override
    public int getLayoutResId() {
        return R.layout.act_curriculum_centre;
    }

    @Override
    public void initView() {
        //返回
        ImageView ivBack = generateFindViewById(R.id.iv_back);
        //搜索
        ImageView ivSearch = generateFindViewById(R.id.ivSearch);
        //筛选
        mIvFilter = generateFindViewById(R.id.ivFilter);
        ivSearch.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        mIvFilter.setOnClickListener(this);
        initViewPage();
        //请求科目列表数据
        presenter.requestSubjectList();
    }

    private void initViewPage() {
        // The tab listener is attached only after setupWithViewPager, so it never reports the
        // starting tab; the value for the first tab is set here instead.
        mCurrentFragment = 1;
        ViewPager mViewPager = generateFindViewById(R.id.view_pager);
        TabLayout mTabLayout = generateFindViewById(R.id.tab);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(ShareCurriculumFragment.newInstance(1));
        fragmentList.add(ShareCurriculumFragment.newInstance(2));

        // Titles pair by index with fragmentList, so both lists must keep the same order.
        List<String> tabs = new ArrayList<>();
        tabs.add("校本课程");
        tabs.add("我的分享");
        CommonPagerAdapter commonPagerAdapter = new CommonPagerAdapter(
                getSupportFragmentManager(), fragmentList, tabs);
        mViewPager.setAdapter(commonPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The filter icon is shown only on the first tab, so filtering is only reachable
                // from type 1.
                if (tab.getPosition() == 0) {
                    mCurrentFragment = 1;
                    mIvFilter.setVisibility(View.VISIBLE);
                } else {
                    mCurrentFragment = 2;
                    mIvFilter.setVisibility(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public CurriculumCentrePresenter initPresenter() {
        return new CurriculumCentrePresenter(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ivSearch) {
            Intent intent = new Intent(CurriculumCentreActivity.this, CurriculumSearchActivity.class);
            // The search screen uses this value to pick the teacherId it sends and whether items
            // offer "use" or "cancel share".
            intent.putExtra("type", mCurrentFragment);
            startActivity(intent);
        } else if (id == R.id.ivFilter) {
            //筛选
            CurriculumSelectLayout curriculumSelectLayout = new CurriculumSelectLayout();
            curriculumSelectLayout.setCurriculumSelectCallback(new CurriculumSelectLayout.CurriculumSelectCallback() {
                @Override
                public void finishCallback() {
                    mIsGoBack = true;
                }

                @Override
                public void confirmButCallback(List<Integer> keyWords) {
                    // Selected keyword ids go out as a "curriculum_select" message; this activity
                    // does not apply them itself.
                    ContextMessage.sendMsg("curriculum_select", keyWords);
                    mIsGoBack = true;
                }
            });
            int searchEditLocation[] = new int[2];
            mIvFilter.getLocationOnScreen(searchEditLocation);
            int dp50 = DisplayUtil.dp2px(CurriculumCentreActivity.this, 50);
            // The popup is placed at the icon's left edge and 50dp below its top; with the icon
            // top at 200px and dp50 at 100px, locationy is 300.
            int locationy = searchEditLocation[1] + dp50;
            // Before the subject list has arrived, tapping the filter does nothing and back stays
            // enabled.
            if (mData != null) {
                curriculumSelectLayout.show(new Point(searchEditLocation[0], locationy), mData);
                mIsGoBack = false;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void subjectListSuccess(List<SelectSubjectBean.DataBean> datas) {
        // A selected "不限" entry is inserted in front of the received list, which is kept and
        // changed in place, so the list must be mutable; a null list yields a list holding only
        // this entry.
        SelectSubjectBean.DataBean dataBean = new SelectSubjectBean.DataBean();
        dataBean.setSubjectName("不限");
        dataBean.setSelect(true);
        if (datas != null) {
            mData = datas;
            mData.add(0, dataBean);
        } else {
            mData = new ArrayList<>();
            mData.add(dataBean);
        }
    }

    @Override
    protected void netWorkChange(boolean isNetConnect, int netWorkType) {

    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed while the filter popup is open.
        if (mIsGoBack) {
            super.onBackPressed();
        }
    }
}
