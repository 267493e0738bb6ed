/*
 * Shows a full-screen dialog with two swipeable pages, files and pictures, and a sliding indicator
 * under the two tab labels. initView runs setDialogParam, findView, initData and initListener in
 * that order. initData needs the views that findView looks up, and initListener needs the layouts
 * that initData creates. The indicator's geometry is only known after layout, so it is measured in
 * a posted runnable. setIndicatorLeft then maps a page progress from 0 to 1 onto a left margin. A
 * tap on the backdrop, the close button or either layout's listener dismisses the dialog.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.xh.business_module.log.ZhLog;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.desktop.ui.impl.resourcelayout.FileLayout;
import com.xh.smartclasstch.desktop.ui.impl.resourcelayout.PicLayout;
import com.xh.smartclasstch.desktop.ui.impl.resourcelayout.adapter.ResourceVpAdapter;

import frame.view.MultiStatusTextView;

import java.util.ArrayList;
import java.util.List;

public class ClassResourceDialog extends BaseDialogFragment {
    private ResourceVpAdapter mResourceVpAdapter ;
    private MultiStatusTextView mstvFile ;
    private MultiStatusTextView mstvPic ;
    private View viewIndicator ;
    /**
     * Left margin that centres the indicator under the file tab; it stays 0 until the posted
     * measurement runs.
     */
    private int startPosition ;
    /**
     * Pixel distance from the indicator's centred spot under the file tab to its spot under the
     * picture tab.
     */
    private int iconDistance ;
    /**
     * Last progress passed to setIndicatorLeft, kept so the posted measurement can reapply it if
     * paging happened before layout finished.
     */
    private float nowProgress ;
    private ViewPager vpMain ;
    private ImageView ivClose ;
    private FileLayout mFileLayout ;
    private PicLayout mPicLayout ;
    /**
     * TAB_FILE and TAB_PIC serve both as pager page indices and, in initData, as colour indices.
     */
    private static final int TAB_FILE = 0 ;
    private static final int TAB_PIC = 1 ;

    @Override
    protected void netWorkChange(boolean isConnected, int networkType) {

    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_resource_layout;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {
        setDialogParam();
        findView();
        initData();
        initListener();
    }

    @Override
    public void onMsgEvent(String msgWhat, Object object) {
        super.onMsgEvent(msgWhat, object);
        if (msgWhat.equals("notifi_doanload_resource_success")){
            ZhLog.log("接收到下载资源成功，开始下载资源");
            // mFileLayout is only created in initData, so a message that arrives earlier is
            // ignored rather than dereferencing null.
            if (mFileLayout != null){
                mFileLayout.getAllResource();
            }
        }
    }


    /**
     * The transparent background and match-parent size make the root view cover the screen, so the
     * click listener on mRootView acts as a tap-outside dismiss. dismissAllowingStateLoss does not
     * throw if the state has already been saved.
     */
    public void setDialogParam(){
        Window window = getDialog().getWindow();
        if (window != null){
            // A colour value of 0 is fully transparent ARGB, so only the layout's own content is
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT ;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT ;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }

        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
        mRootView.setOnClickListener(view -> {
            dismissAllowingStateLoss();
        });
    }


    private void findView(){
        mstvFile = mRootView.findViewById(R.id.mstv_file);
        mstvPic = mRootView.findViewById(R.id.mstv_pic);
        viewIndicator = mRootView.findViewById(R.id.view_indicator);
        vpMain = mRootView.findViewById(R.id.vp_main);
        ivClose = mRootView.findViewById(R.id.iv_close);
    }





    private void initListener(){
        ivClose.setOnClickListener(view -> {
            dismissAllowingStateLoss();
        });
        // Either page layout can close the dialog through its listener.
        mFileLayout.setFileLayoutListener(this::dismissAllowingStateLoss);
        mPicLayout.setPicLayoutListener(this::dismissAllowingStateLoss);
        mstvFile.setOnClickListener(view -> {
            vpMain.setCurrentItem(TAB_FILE);
        });
        mstvPic.setOnClickListener(view -> {
            vpMain.setCurrentItem(TAB_PIC);
        });
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

                setIndicatorLeft(i+v);

            }

            @Override
            public void onPageSelected(int i) {
                // The selected tab label gets colour index 0, the highlight colour set in
                // initData, and the other label gets index 1. The indicator snaps to the exact
                // page position.
                switch (i){
                    case TAB_FILE:
                        mstvFile.setColorIndex(0);
                        mstvPic.setColorIndex(1);
                        setIndicatorLeft(0);
                        break;
                    case TAB_PIC:
                        mstvFile.setColorIndex(1);
                        mstvPic.setColorIndex(0);
                        setIndicatorLeft(1);
                        break;
                    default:
                        break;
                }

                Log.d("ResourceLayout","onPageSelected: position = " + i );
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initData(){
        // Index 0 of each colour array is the highlight colour and index 1 the plain colour,
        // matching how onPageSelected switches them.
        mstvFile.setColorResArray(new int[] {Utils.getColor(R.color.comm_btn_menu_text_color), 0xFF333333});
        mstvPic.setColorResArray(new int[] {Utils.getColor(R.color.comm_btn_menu_text_color), 0xFF333333});
        ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
        mFileLayout = new FileLayout();
        mPicLayout = new PicLayout();
        List<View> mViews = new ArrayList<>();
        mViews.add(mFileLayout.getContentView(getContext()));
        mViews.add(mPicLayout.getContentView(getContext()));
        mResourceVpAdapter = new ResourceVpAdapter(mViews);
        // The file tab starts with colour index 0 and the picture tab with index 1, matching page
        // 0 being shown first.
        mstvFile.setColorIndex(TAB_FILE);
        mstvPic.setColorIndex(TAB_PIC);
        vpMain.setAdapter(mResourceVpAdapter);
        // 布局完成后计算指示器在两个标签下的居中位置
        mstvFile.post(() -> {
            int indicatorWidth = viewIndicator.getWidth() ;
            int oneTabLeft = mstvFile.getLeft() ;
            int oneTabWidth = mstvFile.getWidth() ;
            int twoTabLeft = mstvPic.getLeft() ;
            int twoTabWidth = mstvPic.getWidth() ;
            // Example: file tab left 100, width 200, indicator width 40 gives a start of 100 + 80
            // = 180. A picture tab at left 300, width 200 gives an end of 380, so iconDistance is
            // 200.
            startPosition = oneTabLeft + (oneTabWidth-indicatorWidth)/2;
            int endPosition = twoTabLeft + (twoTabWidth-indicatorWidth)/2;
            iconDistance = endPosition-startPosition ;
            // Reapplies the stored progress now that the real start and distance are known.
            setIndicatorLeft(nowProgress);

        });
    }


    private void setIndicatorLeft(float progress){
        nowProgress = progress ;
        // Example: start 180, distance 200 and progress 0.25 give a margin of 180 + 50 = 230; the
        // int cast truncates fractions.
        int leftMargin = startPosition+(int)(iconDistance*progress);
        ViewGroup.LayoutParams layoutParams = viewIndicator.getLayoutParams() ;
        // Only margin-capable params get the new left margin; the other margins are kept. Any
        // other params type is set back unchanged.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams){
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(leftMargin
                    ,((ViewGroup.MarginLayoutParams) layoutParams).topMargin
                    ,((ViewGroup.MarginLayoutParams) layoutParams).rightMargin
                    ,((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin);
        }
        viewIndicator.setLayoutParams(layoutParams);

    }
}
