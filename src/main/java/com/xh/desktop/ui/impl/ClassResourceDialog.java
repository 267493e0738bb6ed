/*
 * Full-screen dialog that shows two pages, a file list and a picture list, in a ViewPager, with
 * two tab labels and a small indicator that slides beneath them. initView calls findView before
 * initData and initListener, because both use the widget fields it fills. The indicator's left
 * margin comes from startPosition plus iconDistance times a page progress kept in nowProgress, and
 * the two distances are measured only after layout. A download-success message reloads the file
 * page.
 */
package com.xh.desktop.ui.impl;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.desktop.ui.impl.resourcelayout.FileLayout;
import com.xh.desktop.ui.impl.resourcelayout.PicLayout;
import com.xh.desktop.ui.impl.resourcelayout.adapter.ResourceVpAdapter;
import com.xh.smartclasstch.R;

import frame.view.MultiStatusTextView;

import java.util.ArrayList;
import java.util.List;

public class ClassResourceDialog extends BaseDialogFragment {

    /**
     * The tab constants are page indices; initData also passes them to setColorIndex, where 0
     * means the highlight colour and 1 means 0xFF333333.
     */
    private static final int TAB_FILE = 0;
    private static final int TAB_PIC = 1;
    private MultiStatusTextView mstvFile;

    private MultiStatusTextView mstvPic;
    private View viewIndicator;
    private ViewPager vpMain;
    private ImageView ivClose;

    private FileLayout mFileLayout;
    private PicLayout mPicLayout;

    private ResourceVpAdapter mResourceVpAdapter;

    /**
     * Pixel distance between the indicator's left position under the file tab and under the
     * picture tab.
     */
    private int iconDistance;//图标标签距离
    /**
     * Left margin that centres the indicator under the file tab; both distances stay 0 until the
     * posted measurement runs.
     */
    private int startPosition;
    /**
     * Last progress passed to setIndicatorLeft, from 0 at the file page to 1 at the picture page,
     * replayed once the distances are known.
     */
    private float nowProgress;


    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_resource_layout;
    }

    @Override
    protected void initView() {
        setDialogParam();
        findView();
        initData();
        initListener();
    }

    @Override
    public void onMsgEvent(String msgKey, Object object) {
        super.onMsgEvent(msgKey, object);
        // Only this message key triggers a reload; the null check covers messages that arrive
        // before initData has built the pages.
        if (msgKey.equals("notifi_doanload_resource_success")){
            ZhLog.log("接收到下载资源成功，开始下载资源");
            if(mFileLayout != null)
                mFileLayout.getAllResource();
        }
    }

    public void setDialogParam(){
        // A tap on the root area outside any child that handles clicks closes the dialog;
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the state is
        // saved.
        mRootView.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 绑定控件
     */
    private void findView(){
        mstvFile  = mRootView.findViewById(R.id.mstv_file);
        mstvPic = mRootView.findViewById(R.id.mstv_pic);
        viewIndicator = mRootView.findViewById(R.id.view_indicator);
        vpMain = mRootView.findViewById(R.id.vp_main);
        ivClose = mRootView.findViewById(R.id.iv_close);
    }

    private void initListener(){
        ivClose.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mstvFile.setOnClickListener(v -> {
            vpMain.setCurrentItem(TAB_FILE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mstvPic.setOnClickListener(v -> {
            vpMain.setCurrentItem(TAB_PIC);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
                //设置标签滑动距离
                setIndicatorLeft(position + v);
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets colour index 0 and the other gets 1, and the indicator
                // snaps to the exact tab so rounding during the scroll does not leave it offset.
                switch (position){
                    case TAB_FILE:
                        mstvFile.setColorIndex(0);
                        mstvPic.setColorIndex(1);
                        setIndicatorLeft(0);
                        break;
                    case TAB_PIC:
                        mstvFile.setColorIndex(1);
                        mstvPic.setColorIndex(0);
                        setIndicatorLeft(1.0f);
                        break;
                    default:
                        break;
                }
                HLog.d("ResourceLayout","onPageSelected: position = " + position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initData(){
        mstvFile.setColorResArray(new int[]{Utils.getColor(R.color.comm_btn_menu_text_color)
                , 0xFF333333});
        mstvPic.setColorResArray(new int[]{Utils.getColor(R.color.comm_btn_menu_text_color)
                , 0xFF333333});

        ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));

        mFileLayout = new FileLayout();
        mPicLayout = new PicLayout();
        List<View> mViewList = new ArrayList<>();
        mViewList.add(mFileLayout.getContentView(getContext()));
        mViewList.add(mPicLayout.getContentView(getContext()));
        mResourceVpAdapter = new ResourceVpAdapter(mViewList);
        mstvFile.setColorIndex(TAB_FILE);
        mstvPic.setColorIndex(TAB_PIC);
        vpMain.setAdapter(mResourceVpAdapter);
        // Posted so that it runs after layout, when getLeft and getWidth return real values. For
        // example, file_left 100, file_width 200 and indicator width 40 give startPosition 100 +
        // 80 = 180; pic_left 400 and pic_width 200 then give iconDistance 480 - 180 = 300.
        mstvFile.post(() -> {
            int selfViewWidth = viewIndicator.getWidth();
            int file_left = mstvFile.getLeft();
            int file_width = mstvFile.getWidth();
            int pic_left = mstvPic.getLeft();
            int pic_width = mstvPic.getWidth();

            startPosition = file_left + (file_width - selfViewWidth) / 2;
            iconDistance = pic_left + (pic_width - selfViewWidth) / 2 - startPosition;

            // Reapplies the stored progress, because any earlier call used 0 for both distances
            // and left the indicator at margin 0.
            setIndicatorLeft(nowProgress);
        });

    }

    private void setIndicatorLeft(float progress){
        nowProgress = progress;
        // The int cast truncates, so progress 0.5 with iconDistance 301 gives 150.
        int moreLeft = (int) (iconDistance * progress);
        int targetLeft = startPosition + moreLeft;
        ViewGroup.LayoutParams layoutParams = viewIndicator.getLayoutParams();
        // Only margin-based params can carry the offset; with other params the call below changes
        // nothing visible.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams){
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(targetLeft,
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin
            ,((ViewGroup.MarginLayoutParams) layoutParams).rightMargin
            ,((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin);
        }
        // Setting the params again is what requests the relayout that moves the indicator.
        viewIndicator.setLayoutParams(layoutParams);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netType) {

    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    /**
     * Width and height both fill the parent, and with gravity centre and no head view, the root
     * covers the screen and receives the dismiss taps.
     */
    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }
}
