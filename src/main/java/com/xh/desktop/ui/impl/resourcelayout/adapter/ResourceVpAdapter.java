/*
 * Pages a fixed list of ready-made views in a ViewPager, adding each one to the container when it
 * is shown and removing it when it is destroyed.
 */
package com.xh.desktop.ui.impl.resourcelayout.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ResourceVpAdapter extends PagerAdapter {
    private List<View> mViewList ;
    public ResourceVpAdapter(List<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // An empty or null list never matches, so no page is treated as showing an object.
        return mViewList != null && mViewList.size() != 0 && view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View instance is reused for its position, so a view must not already have a
        // parent when it is added here.
        View view = mViewList.get(position);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so a replaced
        // view list is shown.
        return PagerAdapter.POSITION_NONE;
    }
}
