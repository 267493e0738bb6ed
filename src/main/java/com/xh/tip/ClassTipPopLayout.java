/*
 * Wraps an inflated tip layout that holds a ClassTipLinearLayout and floats it at the bottom
 * centre of an activity's window. The view is inflated once in the constructor, so items can be
 * added before show. show adds the same view to the given activity's decor view, and hide cancels
 * the inner animation and detaches it. isShow records whether the view is attached, so clearAll
 * only hides a shown tip.
 */
package com.xh.tip;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.business_module.sign.widget.ClassTipLinearLayout;
import com.xh.common.base.BaseActivity;
import com.xh.smartclasstch.R;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.utils.ViewUtil;

public class ClassTipPopLayout {
    private View contentView; //弹窗view
    private ClassTipLinearLayout popupSignOutLinearLayout;
    private static final String TAG = "ClassTipPopLayout";
    private boolean isShow;

    /**
     * Package-private: only classes in this package, such as ClassTipPopManager, create it.
     */
    ClassTipPopLayout(BaseActivity activity) {
        init(activity);
    }


    public void init(BaseActivity activity) {
        Log.d(TAG, "init: activity: " + activity);
        // Inflated with no parent; its FrameLayout params are set later in show, once the parent
        // is known.
        contentView = LayoutInflater.from(activity).inflate(R.layout.class_tip_layout, null);
        findView();
    }

    private void findView() {
        popupSignOutLinearLayout = contentView.findViewById(R.id.class_tip_layout);
    }


    public void show(BaseActivity activity) {
        isShow = true;
        // The decor view is the root of the activity window, so the tip sits above every part of
        // the page content.
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        LogUtils.e("cb", "show contentView:" + contentView);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 32 dp is converted to pixels for the current screen density before it becomes the bottom
        // margin.
        flp.bottomMargin = DisplayUtil.dp2px(contentView.getContext(), 32);
        flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        contentView.setLayoutParams(flp);
        //保证悬浮在最上层的全局控件
        ViewUtil.addView(parent, contentView, ViewUtil.ViewLevel.HIGH_2);
    }

    public void hide() {
        LogUtils.e("cb", "hide: " + contentView);
        // The inner animation is cancelled before the view leaves its parent, so it does not keep
        // running on a detached view.
        popupSignOutLinearLayout.cancelAnimation();
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    public void clearAll() {
        // Skips hide when the tip was never shown or is already hidden.
        if (isShow) {
            hide();
        }
    }

    public void addInToClassItem(String item) {
        // Items are dropped when the inner layout was not found in the inflated view.
        if (popupSignOutLinearLayout != null) {
            popupSignOutLinearLayout.addItem(item);
        }
    }
}
