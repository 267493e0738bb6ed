/*
 * Pages through a fixed list of prebuilt views, adding each one at full size when the pager asks
 * for its page and removing it when the page is destroyed. The same view object serves as each
 * page's key. Because getItemPosition always returns POSITION_NONE, every call to
 * notifyDataSetChanged destroys and re-adds all pages, which picks up any changes to the list's
 * contents.
 */
package com.xh.smartclasstch.desktop.ui.impl.resourcelayout.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ResourceVpAdapter extends PagerAdapter {
    private List<View> mViewList;

    public ResourceVpAdapter(List<View> pViewList) {
        mViewList = pViewList;
    }

    @Override
    public int getCount() {
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the view itself, so pages are matched by identity.
        return mViewList != null && mViewList.size() != 0 && view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // The view is added at full size. It has to be detached from any earlier parent before
        // this call, which destroyItem does by removing it.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
