/*
 * Builds and manages an overlay panel for quick answers, attached on top of an activity's content
 * view. show tears down any previous panel, inflates a fresh one, sizes its content area and
 * attaches it; hide detaches it. The last QuickAnswer passed in is kept across rebuilds and handed
 * to a new QuickAnswerAssist on each init. Updates that arrive before the panel exists are only
 * stored. Pulling up asks QuickAnswerViewModel for more data and setRefreshEnd stops the loading
 * indicator, while tapping the dimmed area hides the panel and notifies an optional listener.
 */
package com.xh.quickanswer.ui.layout;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.xh.asctch.R;
import com.xh.common.base.BaseActivity;
import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.ui.assist.QuickAnswerAssist;
import com.xh.quickanswer.viewmodel.QuickAnswerViewModel;

import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;
import frame.view.DirectRecyclerView;

public class QuickAnswerLayout {
    private View contentView;
    private BaseActivity mActivity;
    private RelativeLayout rlContent;
    private TextView tvPersonNum, tvAllCount;
    private BGARefreshLayout refreshView;
    private DirectRecyclerView rvMain;
    private QuickAnswerAssist mQuickAnswerAssist;
    private QuickAnswer mQuickAnswer;
    private TextView tvDefault;
    private View viewHide;
    private boolean isShow;
    /**
     * 25/64, about 0.39 of the screen width.
     */
    private static final float WIDTH_SCREEN_RATE = 25f / 64f;
    private OnHideListener onHideListener;


    public void init(BaseActivity activity) {
        this.mActivity = activity;
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.quickanswer_layout, null);
        // findView must run first, because the other init steps read the views it looks up.
        findView();
        initView();
        initRefreshLayout();
        initListener();
    }

    public View getContentView() {
        return contentView;
    }

    public void show(BaseActivity activity) {
        Log.d("BtnLayout", "show: activity = " + activity);

        // Calling show twice rebuilds the panel instead of stacking a second copy on the root
        // view.
        hide();
        init(activity);
        isShow = true;
        ViewGroup rootView = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        ViewGroup.LayoutParams rlParams = rlContent.getLayoutParams();
        // Panel width is the larger of 25/64 of the screen and the dp_400 dimension: a 1920 px
        // screen gives 750 px, which wins unless dp_400 resolves to more.
        rlParams.width = (int) Math.max((int) (ScreenUtil.getScreenWidth(activity) * WIDTH_SCREEN_RATE), activity.getResources().getDimension(com.xh.view.R.dimen.dp_400));
        rlContent.setLayoutParams(rlParams);
        ViewUtil.addView(rootView, contentView, ViewUtil.ViewLevel.MEDIUM);
    }

    public void hide() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }


    public void setQuickAnswer(QuickAnswer quickAnswer) {
        // Stored even when no assist exists yet, so initView can apply it once the panel is built.
        this.mQuickAnswer = quickAnswer;
        if (mQuickAnswerAssist != null) {
            mQuickAnswerAssist.setQuickAnswer(mQuickAnswer);
        }
    }

    public void addAnswerMsg(QuickAnswer quickAnswer, QuickAnswer.AnswerMsg answerMsg) {
        this.mQuickAnswer = quickAnswer;
        if (mQuickAnswerAssist != null) {
            mQuickAnswerAssist.addAnswerMsg(quickAnswer, answerMsg);
        }
    }

    public boolean isShow() {
        return isShow;
    }

    private void findView() {
        rlContent = contentView.findViewById(R.id.rl_content);
        tvPersonNum = (TextView) contentView.findViewById(R.id.tv_person_num);
        tvAllCount = (TextView) contentView.findViewById(R.id.tv_all_count);
        tvDefault = (TextView) contentView.findViewById(R.id.tv_default);
        rvMain = (DirectRecyclerView) contentView.findViewById(R.id.rv_main);
        viewHide = contentView.findViewById(R.id.View_hide);
        refreshView = (BGARefreshLayout) contentView.findViewById(R.id.refresh_view);
    }

    private void initRefreshLayout() {
        refreshView.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                Log.d("QuickAnswerLayout", "onBGARefreshLayoutBeginRefreshing: 刷新中");
                if (mQuickAnswer != null) {
                    // Returns true even when mQuickAnswer is null and no request is made.
                    QuickAnswerViewModel.getInstance().getQuick(mQuickAnswer);
                }
                return true;
            }

            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {

            }
        });
        BGANormalRefreshViewHolder viewHolder = new BGANormalRefreshViewHolder(mActivity, true);
        viewHolder.setPullDownRefreshText("下拉加载更多");
        viewHolder.setLoadingMoreText("刷新中...");
        refreshView.setRefreshViewHolder(viewHolder);
        // Only the load-more gesture is active, so onBGARefreshLayoutBeginRefreshing has no work
        // to do.
        refreshView.setPullDownRefreshEnable(false);
    }

    public void setRefreshEnd() {
        // Null until init has run at least once.
        if (refreshView != null) {
            refreshView.endLoadingMore();
        }
    }

    private void initView() {
        mQuickAnswerAssist = new QuickAnswerAssist(mActivity, tvPersonNum, tvAllCount, rvMain,tvDefault);
        // Re-applies the stored answer to the new assist, which restores the content after a
        // rebuild.
        setQuickAnswer(mQuickAnswer);
    }

    private void initListener() {
        viewHide.setOnClickListener(v -> {
            // Hides before notifying, so the listener already sees isShow() return false.
            hide();
            if (onHideListener != null) {
                onHideListener.onHide();
            }
        });
    }

    public void clearAll() {

    }


    /**
     * 点击遮罩回调
     */
    public interface OnHideListener {
        void onHide();
    }


    public void setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
    }

    public void clearOnHideListener() {
        this.onHideListener = null;
    }

}
