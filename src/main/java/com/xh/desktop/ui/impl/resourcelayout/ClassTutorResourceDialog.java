/*
 * Shows a full-screen dialog with three swipeable pages (course files, local files and pictures),
 * built from two FileLayout instances and one PicLayout whose views feed a ViewPager. initView
 * must run setDialogParam, findView, initData and initListener in that order, because initListener
 * attaches handlers to layouts that initData creates. Tab taps move the pager, and pager callbacks
 * recolour the tabs and slide a shared indicator view whose offsets are measured once the tabs are
 * laid out. A resource-download message makes both file pages reload their lists.
 */
package com.xh.desktop.ui.impl.resourcelayout;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.desktop.ui.impl.resourcelayout.adapter.ResourceVpAdapter;
import com.xh.smartclasstch.R;

import frame.view.MultiStatusTextView;

import java.util.ArrayList;
import java.util.List;

public class ClassTutorResourceDialog extends BaseDialogFragment {

    private MultiStatusTextView mstvCourseFile;
    private MultiStatusTextView mstvFile;
    private MultiStatusTextView mstvPic;
    private View viewIndicator;
    private ViewPager vpMain;
    private ImageView ivClose;
    /**
     * Page indices; they must match the order in which initData adds views to the pager: course
     * files 0, files 1, pictures 2.
     */
    private static final int TAB_FILE = 1;
    private static final int TAB_PIC = 2;
    private static final int TAB_COURSE_FILE = 0;//教学课件

    private FileLayout mFileLayout;
    private PicLayout mPicLayout;
    private FileLayout mCourseFileLayout;

    private ResourceVpAdapter mResourceVpAdapter;
    /**
     * startPosition is the left margin that centres the indicator under the course-file tab, and
     * iconDistance is the pixel step between neighbouring tab centres; both stay 0 until the post
     * in initData measures the tabs.
     */
    private int startPosition;
    private int iconDistance;

    /**
     * Last indicator position in tab units (0 course files, 1 files, 2 pictures); it starts at 1
     * so the first measured placement lands under the files tab, which is the page opened first.
     */
    private float nowProgress = 1;

    @Override
    protected void initView() {
        // Reset so a leftover value from an earlier setIndicatorLeft call does not decide the
        // first measured placement.
        nowProgress = 1;
        setDialogParam();
        findView();
        initData();
        initListener();
    }

    @Override
    public void onMsgEvent(String eventName, Object msgContent) {
        super.onMsgEvent(eventName, msgContent);
        // Only this event triggers a reload, and only the two file pages are reloaded; the picture
        // page is not refreshed here. The null checks cover a message that arrives before initData
        // has built the layouts.
        if (eventName.equals("notifi_doanload_resource_success")) {
            ZhLog.log("接收到下载资源成功，开始下载资源");
            if (mFileLayout != null) {
                mFileLayout.getAllResource();
            }
            if (mCourseFileLayout != null){
                mCourseFileLayout.getAllResource();
            }
        }
    }

    public void setDialogParam() {
        // Any click that reaches the root view closes the dialog; dismissAllowingStateLoss avoids
        // the state-loss exception if the host state has already been saved.
        mRootView.setOnClickListener(v -> {
                    dismissAllowingStateLoss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
        );
    }

    private void findView() {
        mstvCourseFile = mRootView.findViewById(R.id.mstv_course_file);
        mstvFile = mRootView.findViewById(R.id.mstv_file);
        mstvPic = mRootView.findViewById(R.id.mstv_pic);
        viewIndicator = mRootView.findViewById(R.id.view_indicator);
        vpMain = mRootView.findViewById(R.id.vp_main);
        ivClose = mRootView.findViewById(R.id.iv_close);
    }

    private void initListener() {
        ivClose.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Passing null leaves no dismiss listener, so the null checks in the layouts skip
        // onDismiss after a successful send.
        mFileLayout.setFileLayoutListener(null);
        mPicLayout.setPicLayoutListener(null);
        mCourseFileLayout.setFileLayoutListener(null);

        mstvFile.setOnClickListener(v -> {
            vpMain.setCurrentItem(TAB_FILE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mstvCourseFile.setOnClickListener(v -> {
            vpMain.setCurrentItem(TAB_COURSE_FILE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mstvPic.setOnClickListener(v -> {
            vpMain.setCurrentItem(TAB_PIC);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The files page is selected before the page-change listener is added, so onPageSelected
        // does not fire for it; initData sets the matching tab colours by hand instead.
        vpMain.setCurrentItem(TAB_FILE);

        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position plus offset gives a fractional tab index. For example, halfway from
                // files to pictures is 1 + 0.5 = 1.5, so the indicator follows the finger between
                // tabs.
                setIndicatorLeft(position + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

                // Colour index 0 marks the selected tab and 1 marks the others; the indicator is
                // snapped to the whole tab index so it ends exactly under the chosen tab.
                switch (position) {
                    case TAB_COURSE_FILE:
                        mstvCourseFile.setColorIndex(0);
                        mstvFile.setColorIndex(1);
                        mstvPic.setColorIndex(1);
                        setIndicatorLeft(0);
                        break;
                    case TAB_FILE:
                        mstvFile.setColorIndex(0);
                        mstvPic.setColorIndex(1);
                        mstvCourseFile.setColorIndex(1);
                        setIndicatorLeft(1);
                        break;
                    case TAB_PIC:
                        mstvFile.setColorIndex(1);
                        mstvPic.setColorIndex(0);
                        mstvCourseFile.setColorIndex(1);
                        setIndicatorLeft(2);
                        break;
                }
                HLog.d("ResourceLayout", "onPageSelected: position = " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // Each tab gets two colours: index 0, taken from the comm_btn_menu_text_color resource,
        // for the selected state, and index 1, an opaque dark grey (ARGB 0xff333333), for the
        // rest.
        int[] fileArray = new int[]{Utils.getColor(R.color.comm_btn_menu_text_color), 0xff333333};
        mstvFile.setColorResArray(fileArray);

        int[] picArray = new int[]{Utils.getColor(R.color.comm_btn_menu_text_color), 0xff333333};
        mstvPic.setColorResArray(picArray);
        int[] courseFileArray = new int[]{Utils.getColor(R.color.comm_btn_menu_text_color), 0xff333333};
        mstvCourseFile.setColorResArray(courseFileArray);

        ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));

        mFileLayout = new FileLayout(0);
        mCourseFileLayout = new FileLayout(1);

        mPicLayout = new PicLayout();
        // The list order is the page order and must match the TAB_ constants.
        List<View> viewList = new ArrayList<>();
        viewList.add(mCourseFileLayout.getContentView(getContext()));
        viewList.add(mFileLayout.getContentView(getContext()));
        viewList.add(mPicLayout.getContentView(getContext()));

        mResourceVpAdapter = new ResourceVpAdapter(viewList);
        mstvCourseFile.setColorIndex(1);
        mstvFile.setColorIndex(0);
        mstvPic.setColorIndex(1);
        vpMain.setAdapter(mResourceVpAdapter);
        // Tab positions are read in a post so they are taken after layout, when getLeft and
        // getWidth hold real values. Example: indicator 40 px, course tab at 100 with width 120,
        // files tab at 260 and pictures tab at 420, both width 120: startPosition = 100 + 40 = 140
        // and iconDistance = 460 - 300 = 160, so progress 1 gives a margin of 300. The step is
        // measured between the files and pictures tabs and applied to every gap, which assumes
        // even spacing.
        mstvFile.post(() -> {
            int indicatorWidth = viewIndicator.getWidth();
            int courseFileTabLeft = mstvCourseFile.getLeft();
            int courseFileTabWidth = mstvCourseFile.getWidth();
            int fileTabLeft = mstvFile.getLeft();
            int fileTabWidth = mstvFile.getWidth();
            int picTabLeft = mstvPic.getLeft();
            int picTabWidth = mstvPic.getWidth();
            startPosition = courseFileTabLeft + (courseFileTabWidth - indicatorWidth) / 2;
            iconDistance = picTabLeft + (picTabWidth - indicatorWidth) / 2 - (fileTabLeft + (fileTabWidth - indicatorWidth) / 2);
            // Uses nowProgress so that any scroll made before measurement is kept.
            setIndicatorLeft(nowProgress);
        });
    }

    /**
     * Converts a fractional tab index to a left margin: startPosition + progress * iconDistance,
     * truncated to int. The margin only changes when the indicator's params are
     * MarginLayoutParams; setLayoutParams is called either way, which requests a layout pass.
     */
    private void setIndicatorLeft(float progress) {
        nowProgress = progress;
        int currentIconLeft = startPosition + (int) (progress * iconDistance);
        ViewGroup.LayoutParams layoutParams = viewIndicator.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMargins(currentIconLeft, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        }
        viewIndicator.setLayoutParams(layoutParams);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netType) {

    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getDialogWidth() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogHeight() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_resource_tutor_layout;
    }
}
