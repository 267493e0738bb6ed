package com.xh.common.base;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Finds views in the page's root view. It is not generic, so pages that extend BaseFragment as a
 * raw type still get typed views from generateFindViewById.
 */
public abstract class ViewFindFragment extends Fragment {
    protected View mRootView;

    @SuppressWarnings("unchecked")
    public <T extends View> T generateFindViewById(int id) {
        return (T) mRootView.findViewById(id);
    }
}
