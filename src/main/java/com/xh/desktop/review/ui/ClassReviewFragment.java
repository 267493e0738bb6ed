/*
 * Shows one ranking table for a class review, either interaction or score, chosen by the type
 * argument. It loads data through the presenter's V3 or V2 request, depending on the client role,
 * and passes the field list mClassReviewRankBean to it. The first load uses class id 0 and page 0.
 * Pull-to-refresh, load-more and the activity's "class_review_select" message all request again
 * with the stored class id. Results come back in reviewRankResult, which records the page,
 * rebuilds the header on page 0, refreshes the adapter and toggles the empty view.
 */
package com.xh.desktop.review.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.base.BaseFragment;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.widget.SimpleRefreshLayout;
import com.xh.desktop.review.ClassReviewFraConstant;
import com.xh.desktop.review.adapter.ClassReviewAdapter;
import com.xh.desktop.review.bean.ClassReviewBean;
import com.xh.desktop.review.bean.ClassReviewRankBean;
import com.xh.desktop.review.presenter.ClassReviewFraPresenter;
import com.xh.desktop.review.weiget.ReviewRankView;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:课堂回顾
 */
public class ClassReviewFragment extends BaseFragment<ClassReviewFraConstant.ClassReviewFraView, ClassReviewFraPresenter> implements ClassReviewFraConstant.ClassReviewFraView {

    /**
     * Tab type stored under CURRICULUM_KEY; 0 is interaction and 1 is score.
     */
    public static final int CLASS_REVIEW_INTERACTION = 0;//课堂回顾-互动
    public static final String CURRICULUM_KEY = "CURRICULUM_KEY";
    public static final int CLASS_REVIEW_EXAM_NUM = 1;//课堂回顾-得分
    private ReviewRankView mReviewRank;
    private ClassReviewAdapter mInteractionAdapter;
    private View mRlEmpty;
    private SimpleRefreshLayout mSwipeRLayout;
    private List<ClassReviewRankBean> mClassReviewRankBean = new ArrayList<>();
    private RecyclerView mRvRank;
    private int mType;

    /**
     * Stays 0 until a "class_review_select" message arrives.
     */
    private int mClassId;//班级标签id
    /**
     * Last page whose first entry had values; load-more asks for the page after it.
     */
    private int mCurrentPage;

    @Override
    protected int layoutId() {
        return R.layout.fra_class_review;
    }

    public static ClassReviewFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt(CURRICULUM_KEY, type);
        ClassReviewFragment fragment = new ClassReviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getBundleData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no arguments, mType stays 0 and the interaction type is used.
            mType = arguments.getInt(CURRICULUM_KEY);
        }
    }


    @Override
    protected void initView() {

        mReviewRank = (ReviewRankView) generateFindViewById(R.id.review_rank);
        mRvRank = (RecyclerView) generateFindViewById(R.id.rv_rank);
        mRlEmpty = generateFindViewById(R.id.rl_empty);
        mSwipeRLayout = (SimpleRefreshLayout) generateFindViewById(R.id.swipeRLayout);

        initListener();

        // The initial request sends class id 0 and page 0, because no class has been picked yet.
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            presenter.requestReviewRankV3(mClassReviewRankBean, mType, 0, 0);
        } else {
            presenter.requestReviewRankV2(mClassReviewRankBean, mType, 0, 0);
        }

    }

    private void initListener() {
        mSwipeRLayout.setOnRefreshLoadMoreListener(new SimpleRefreshLayout.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                    // With mCurrentPage at 2 this asks for page 3. If page 3 returns an empty
                    // first entry, mCurrentPage stays 2, so the next load-more asks for page 3
                    // again.
                    presenter.requestReviewRankV3(mClassReviewRankBean, mType, mClassId, mCurrentPage + 1);
                } else {
                    presenter.requestReviewRankV2(mClassReviewRankBean, mType, mClassId, mCurrentPage + 1);
                }
            }

            @Override
            public void onRefresh() {
                if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                    // Refresh restarts at page 0 but keeps the selected class.
                    presenter.requestReviewRankV3(mClassReviewRankBean, mType, mClassId, 0);
                } else {
                    presenter.requestReviewRankV2(mClassReviewRankBean, mType, mClassId, 0);
                }
            }
        });
    }

    /**
     * Reads the field list handed to the presenter, not its argument. The adapter is created on
     * the first result, and later results go through notifyData with the row count and the column
     * count.
     */
    private void initAdapter(List<ClassReviewRankBean> classReviewRankBean, int page) {

        int lineNum = 0;
        // The row count comes from the first entry: if its value list holds 10 items, the table
        // has 10 rows; if there are no entries or the value list is null, it has 0.
        if (mClassReviewRankBean.size() > 0 && mClassReviewRankBean.get(0).getValue() != null) {
            lineNum = mClassReviewRankBean.get(0).getValue().size();//行数取第一项数据的长度
        }

        if (mInteractionAdapter == null) {
            mInteractionAdapter = new ClassReviewAdapter(lineNum, mClassReviewRankBean);
            mRvRank.setLayoutManager(new LinearLayoutManager(getContext()));
            mRvRank.setAdapter(mInteractionAdapter);
        } else {
            mInteractionAdapter.notifyData(lineNum, mClassReviewRankBean.size(), mClassReviewRankBean);
        }

    }

    @Override
    public void onMsgEvent(String tag, Object data) {
        // Tag and payload come from the activity's class menu; paging restarts at 0 for the new
        // class.
        if (tag.equals("class_review_select")) {
            mClassId = (int) data;
            mCurrentPage = 0;

            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                presenter.requestReviewRankV3(mClassReviewRankBean, mType, mClassId, 0);
            } else {
                presenter.requestReviewRankV2(mClassReviewRankBean, mType, mClassId, 0);
            }

        }
    }


    @Override
    public ClassReviewFraPresenter initPresenter() {
        return new ClassReviewFraPresenter(this);
    }

    @Override
    public void reviewRankResult(ClassReviewBean.DataBean data, List<ClassReviewRankBean> mClassReviewRankBean, int page) {
        //首项有数据时才记录当前页
        if (mClassReviewRankBean != null && mClassReviewRankBean.size() > 0) {
            ClassReviewRankBean mTodayRank = mClassReviewRankBean.get(0);
            if (mTodayRank != null) {
                List<String> value = mTodayRank.getValue();
                if (value != null && value.size() > 0) {
                    mCurrentPage = page;
                }
            }
        }

        // Both are called so that whichever indicator is running stops.
        mSwipeRLayout.finishLoadMore();
        mSwipeRLayout.finishRefresh();

        // The header is rebuilt only on page 0. Each entry's key becomes the label of the child at
        // the same index, so the column headers follow the entry order.
        if (data != null && page == 0 && mClassReviewRankBean != null) {
            //第一页时重建表头
            mReviewRank.removeChildView();
            mReviewRank.setChildNum(mClassReviewRankBean.size());

            for (int i = 0; i < mClassReviewRankBean.size(); i++) {

                TextView mSingleSubjectName = (TextView) mReviewRank.getChildViews().get(i);
                mSingleSubjectName.setText(mClassReviewRankBean.get(i).getKey());

            }
        }

        // Runs for every page, so loaded pages also reach the adapter.
        initAdapter(mClassReviewRankBean, page);
        //在刷新数据后判断是否display empty view
        showEmpty(mClassReviewRankBean, page);
    }

    @Override
    public void reviewRankFail(int page) {
        // On failure only the indicators stop; the data, page and empty view are left unchanged.
        mSwipeRLayout.finishLoadMore();
        mSwipeRLayout.finishRefresh();
    }


    /**
     * 第一页时按首项数据是否为空决定是否显示空视图,其他页隐藏空视图
     */
    private void showEmpty(List<ClassReviewRankBean> mClassReviewRankBean, int page) {
        // On page 0 the view shows when there are no entries or the first entry's values are null
        // or empty. For example, a first entry with 0 values shows it, while one with 5 values
        // hides it.
        if (page == 0) {
            if (mClassReviewRankBean != null && mClassReviewRankBean.size() > 0) {
                List<String> values = mClassReviewRankBean.get(0).getValue();
                if (values == null) {
                    mRlEmpty.setVisibility(View.VISIBLE);
                } else if (values.size() == 0) {

                    mRlEmpty.setVisibility(View.VISIBLE);
                } else {
                    mRlEmpty.setVisibility(View.GONE);
                }
            } else {
                mRlEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            mRlEmpty.setVisibility(View.GONE);
        }
    }

}
