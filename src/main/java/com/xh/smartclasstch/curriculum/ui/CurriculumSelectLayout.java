/*
 * Puts a subject filter panel over the current activity's content view and places its dialog box
 * at a given screen point, with subjects in a five-column grid. show inflates a new view on each
 * call and wires its clicks to this object. The close, reset and confirm buttons change the
 * selection flags in the bean list and report back through the callback. show keeps the caller's
 * list itself, so those flag changes land on the caller's own beans.
 */
package com.xh.smartclasstch.curriculum.ui;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.curriculum.adapter.CurriculumSelectAdapter;
import com.xh.smartclasstch.curriculum.bean.SelectSubjectBean;
import com.xh.smartclasstch.curriculum.weiget.CurriculumSelectItemManager;
import com.xh.smartclasstch.curriculum.weiget.FlexboxSpaceItemDecoration;
import com.xh.view.util.DisplayUtil;

import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:课程筛选弹框布局
 */
public class CurriculumSelectLayout implements View.OnClickListener {

    private Context mContext;
    private View mContentView;
    private CurriculumSelectCallback mCallback;

    private RecyclerView mRvSelect;
    private CurriculumSelectAdapter mAdapter;
    /**
     * Replaced by the list given to show. The adapter, layout manager and item decoration built in
     * initAdapter all get this same list.
     */
    private List<SelectSubjectBean.DataBean> mList = new ArrayList<>();
    /**
     * Cleared and refilled on each confirm, so confirmButCallback receives the same list object
     * every time.
     */
    private List<Integer> mSelectList = new ArrayList<>();

    public CurriculumSelectLayout(){
    }

    /**
     * mList is set before initView because initAdapter builds the adapter from it. Any view from
     * an earlier call is detached first, so repeated calls leave only one panel attached.
     */
    public void show(Point offset, List<SelectSubjectBean.DataBean> list) {
        mList = list;
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        HLog.d("hgy","show: activity = " + activity);
        removeView();
        initView(offset);
        View view = ((View) activity.getContentView());
        ViewGroup parent = (ViewGroup) view;
        // The root fills the parent and gets a click listener in initView. It therefore takes taps
        // outside the dialog box instead of letting them reach the activity below, and such a tap
        // is only tracked.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(layoutParams);
        ViewUtil.addView(parent, mContentView, ViewUtil.ViewLevel.MEDIUM);
    }

    public void initView(Point offset){
        mContentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.curriculum_select, null);
        mContext = mContentView.getContext();
        View curriculumSelectLayout = mContentView.findViewById(R.id.rl_curriculum_select);
        View curriculumSelectDialog = mContentView.findViewById(R.id.rl_select_dialog);
        mRvSelect = mContentView.findViewById(R.id.rv_select);
        View ivClose = mContentView.findViewById(R.id.iv_close);//关闭
        View tvReset = mContentView.findViewById(R.id.tv_reset);//重置
        View tvConfirm = mContentView.findViewById(R.id.tv_confirm);//确定

        android.view.ViewGroup.LayoutParams layoutParams = (android.view.ViewGroup.LayoutParams) curriculumSelectDialog.getLayoutParams();
        // Measuring with unspecified specs gives the box's natural width before it is attached.
        // That width drives both the right-edge check and the grid spacing.
        curriculumSelectDialog.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int viewWidth = curriculumSelectDialog.getMeasuredWidth();

        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        //超出屏幕右边时，靠右显示
        if(offset.x+viewWidth>=screenWidth){
            offset.x = screenWidth - viewWidth - 30;
        }
        curriculumSelectDialog.setTranslationX(offset.x);
        curriculumSelectDialog.setTranslationY(offset.y);
        curriculumSelectDialog.setLayoutParams(layoutParams);

        curriculumSelectLayout.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        initAdapter(viewWidth);
    }

    private void initAdapter(int viewWidth) {
        int sizeGrid = DisplayUtil.dp2px(mContext,100);
        mAdapter = new CurriculumSelectAdapter(mContext, mList);
        TextView itemTextView = (TextView) LayoutInflater.from(Utils.getContext()).inflate(R.layout.item_curriculum_select, null);

        CurriculumSelectItemManager layoutManager = new CurriculumSelectItemManager(mContext, 5,sizeGrid,itemTextView,mList);
        RelativeLayout.LayoutParams recyclerViewLayoutParams = (RelativeLayout.LayoutParams)mRvSelect.getLayoutParams();
        // The width left after five 100 dp cells is split into ten shares, two per column, and one
        // share is taken off each side margin of the list. Example: box 1100 px, cells 200 px
        // gives (1100 − 1000) / 10 = 10, so both margins shrink by 10 px.
        int space = (viewWidth - sizeGrid * 5)/10;
        recyclerViewLayoutParams.setMargins(recyclerViewLayoutParams.leftMargin - space,recyclerViewLayoutParams.topMargin,recyclerViewLayoutParams.rightMargin - space,recyclerViewLayoutParams.bottomMargin);
        mRvSelect.setLayoutParams(recyclerViewLayoutParams);
        mRvSelect.setLayoutManager(layoutManager);
        mRvSelect.addItemDecoration(new FlexboxSpaceItemDecoration(5,sizeGrid,mList));
        mRvSelect.setAdapter(mAdapter);
    }

    public void removeView() {
        ViewUtil.removeFromParent(mContentView);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The callback runs before the panel is detached.
        if (i == R.id.iv_close) {//关闭
            if (mCallback != null)
                mCallback.finishCallback();
            removeView();
        } else if (i == R.id.tv_reset) {//重置
            // Reset selects only the first entry and clears the rest. An empty list is left
            // unchanged.
            for (int j = 0; j < mList.size(); j++) {
                if(j == 0){
                    mList.get(j).setSelect(true);
                }else {
                    mList.get(j).setSelect(false);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (i == R.id.tv_confirm) {//确定
            // Nothing is sent and the panel stays open unless some entry is selected. An empty
            // list always shows the toast.
            if(isSelect()){
                mSelectList.clear();
                for (int j = 0; j < mList.size(); j++) {
                    SelectSubjectBean.DataBean dataBean = mList.get(j);
                    //选中不限则只发送不限的请求，即第一标签属性
                    if(TextUtils.equals("不限",dataBean.getSubjectName())&&dataBean.isSelect())
                        break;
                    if(dataBean.isSelect()){
                        mSelectList.add(Integer.valueOf(dataBean.getSubjectCode()));
                    }
                }
                if (mCallback != null)
                    mCallback.confirmButCallback(mSelectList);
                removeView();
            }else {
                ToastUtils.showBottomShort("至少选中一个条件");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 是否至少选中一个条件
     */
    public boolean isSelect(){
        // Stops at the first selected entry. Returns false for an empty list.
        boolean isSelect = false;
        for (int j = 0; j < mList.size(); j++) {
            if(mList.get(j).isSelect()){
                isSelect = true;
                break;
            }
        }
        return isSelect;
    }

    /**
     * finishCallback fires on close, and confirmButCallback fires after a confirm that has a
     * selection. Reset fires neither.
     */
    public interface CurriculumSelectCallback {
        void finishCallback();
        void confirmButCallback(List<Integer> selects);
    }

    public void setCurriculumSelectCallback(CurriculumSelectCallback callback) {
        mCallback = callback;
    }

}
