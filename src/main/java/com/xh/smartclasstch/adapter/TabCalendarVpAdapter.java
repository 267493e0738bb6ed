/*
 * Supplies one ClassListFragment per ViewPager page, in a mode fixed by which constructor was
 * used. In day mode, page positions map to dates around an anchor date. In range mode, each page
 * takes one RangeDateBean from a list. The adapter remembers the fragment currently shown and
 * drops the saved fragment states, so pages are rebuilt rather than restored.
 */
package com.xh.smartclasstch.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.smartclasstch.homepage.ui.impl.ClassListFragment;

import java.util.List;

import org.joda.time.LocalDate;

public class TabCalendarVpAdapter extends FragmentStatePagerAdapter {

    private Fragment instantFragment;
    //初始日期对应的页码
    private int mPageCurrIndex;
    /**
     * 1 means range mode and 0 means day mode. Only the day constructor sets 0.
     */
    private int type = 1;
    private LocalDate initializeDate;
    private List<RangeDateBean> rangeDataList;
    private int maxItemSize;

    public TabCalendarVpAdapter(FragmentManager mFragmentManager, List<RangeDateBean> rangeDataList) {
        super(mFragmentManager);
        this.rangeDataList = rangeDataList;
    }

    /**
     * In day mode, mPageCurrIndex is the page that shows initializeDate and maxItemSize is the
     * page count.
     */
    public TabCalendarVpAdapter(FragmentManager mFragmentManager, LocalDate initializeDate, int mPageCurrIndex, int maxItemSize) {
        super(mFragmentManager);
        this.type = 0;
        this.initializeDate = initializeDate;
        this.mPageCurrIndex = mPageCurrIndex;
        this.maxItemSize = maxItemSize;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (isDayCalendar()) {
            LocalDate loop = getPageInitializeDate(position);
            fragment = getDifferentStyleCalendar(loop);
        } else {
            RangeDateBean bean = rangeDataList.get(position);
            fragment = getDifferentStyleCalendar(bean);
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, so
        // changed dates or ranges are always shown.
        return POSITION_NONE;
    }


    //根据initializeDate和mPageCurrIndex计算出Item内容所对应的内容
    private LocalDate getPageInitializeDate(int position) {
        // Offsets the anchor date by the distance from the anchor page. For example, with the
        // anchor on page 500 showing day D, page 502 shows D+2 and page 498 shows D-2.
        return initializeDate.plusDays(position - mPageCurrIndex);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (isDayCalendar())
            count = maxItemSize;
        else {
            // In range mode, a null list gives zero pages.
            if (rangeDataList == null) {
                count = 0;
            } else {
                count = rangeDataList.size();
            }
        }
        return count;
    }

    //返回各种模式的Fragment
    private Fragment getDifferentStyleCalendar(LocalDate loop) {
        return ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.DAY, "", loop);
    }

    private Fragment getDifferentStyleCalendar(RangeDateBean bean) {
        ClassListFragment classListFragment = ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.DAY, "", bean);
        return classListFragment;
    }

    /**
     * 记录当前显示的Fragment
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager passes the object that getItem produced for the current page, which is always
        // a Fragment here.
        instantFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Parcelable saveState() {
        //清除已保存的Fragment状态
        Bundle state = (Bundle) super.saveState();
        // Removes the per-fragment saved states that FragmentStatePagerAdapter keeps under
        // "states". After a restore, pages are therefore created fresh through getItem.
        if (state != null) {
            state.putParcelable("states", null);
        }
        return state;
    }

    private boolean isDayCalendar() {
        return type == 0;
    }

    public Fragment getInstantFragment() {
        return instantFragment;
    }

    public List<RangeDateBean> getRangeDataList() {
        return rangeDataList;
    }

}
