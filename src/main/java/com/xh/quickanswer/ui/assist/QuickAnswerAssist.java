/*
 * Binds a QuickAnswer to a message list and two counter labels, and switches between the list and
 * a placeholder text. setQuickAnswer replaces everything and moves to the end of the list.
 * addAnswerMsg appends one message and follows it only if the user was already resting at the
 * bottom. A scroll listener keeps that bottom flag current. Both entry points refresh the
 * visibility and the counters from the latest QuickAnswer.
 */
package com.xh.quickanswer.ui.assist;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.ui.adapter.QuickItemAdapter;

import frame.utils.MathUtil;
import frame.view.DirectRecyclerView;

public class QuickAnswerAssist {
    private QuickItemAdapter mQuickItemAdapter;
    private QuickAnswer mQuickAnswer;
    private TextView tvPersonNum, tvAllCount;
    private DirectRecyclerView rvMain;
    private TextView tvDefault;
    /**
     * Starts true so that messages arriving before any scroll keep the list following its newest
     * entry.
     */
    private boolean isScrollBottom;

    public QuickAnswerAssist(Context context, TextView tvPersonNum, TextView tvAllCount, DirectRecyclerView rvMain, TextView tvDefault) {
        this.tvPersonNum = tvPersonNum;
        this.tvAllCount = tvAllCount;
        this.rvMain = rvMain;
        this.tvDefault = tvDefault;
        initView(context);
    }

    private void initView(Context context) {
        // mQuickAnswer is still null when this runs from the constructor, so the adapter starts
        // with a null list.
        mQuickItemAdapter = new QuickItemAdapter(context, mQuickAnswer == null ? null : mQuickAnswer.getAnswerMsgList());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvMain.setLayoutManager(layoutManager);
        rvMain.setAdapter(mQuickItemAdapter);
        isScrollBottom = true;
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any non-idle state, any room left to scroll downward, or a true getDownOrUp()
                // clears the flag; only an idle list at its lower edge sets it.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || rvMain.canScrollVertically(1) || rvMain.getDownOrUp()) {
                    isScrollBottom = false;
                } else {
                    isScrollBottom = true;
                }
            }
        });
    }

    public void setQuickAnswer(QuickAnswer quickAnswer) {
        mQuickAnswer = quickAnswer;
        Log.d("QuickAnswerAssist", "setQuickAnswer: quickAnswer = " + quickAnswer);
        checkToContentMsg(this.mQuickAnswer);
        if (quickAnswer == null) {
            mQuickItemAdapter.setData(null);
        } else {
            mQuickItemAdapter.setData(mQuickAnswer.getAnswerMsgList());
            // Read after setData so the count reflects the new list.
            int count = mQuickItemAdapter.getItemCount();
            rvMain.scrollToPosition(MathUtil.limitValue(0,count, count - 1));
            Log.d("QuickAnswerAssist", "setQuickAnswer: size = " + mQuickItemAdapter.getItemCount());
        }
        refreshNumber();
    }

    public void addAnswerMsg(QuickAnswer quickAnswer, QuickAnswer.AnswerMsg answerMsg) {
        mQuickAnswer = quickAnswer;
        checkToContentMsg(this.mQuickAnswer);
        // The adapter's list is appended to, not rebuilt from quickAnswer, so the passed answer
        // only drives placeholder visibility and the counters.
        mQuickItemAdapter.addAnswerMsg(answerMsg);
        refreshNumber();
        Log.d("QuickAnswerAssist", "addAnswerMsg: isScrollBottom = " + isScrollBottom + " count = " + mQuickItemAdapter.getItemCount());
        if (isScrollBottom) {
            int count = mQuickItemAdapter.getItemCount();
            rvMain.scrollToPosition(MathUtil.limitValue(0,count, count - 1));
        }
    }

    private void refreshNumber() {
        if (mQuickAnswer != null) {
            int nowCount = mQuickAnswer.getCount();
            // allCount adds getBeforeCount to the current count. With 5 now and 3 before, the
            // labels read 5 人 and 累计 8 次. When the before count is 0 the two values match and the
            // cumulative label is cleared.
            int allCount = nowCount + mQuickAnswer.getBeforeCount();
            Log.d("QuickAnswerAssist", "refreshNumber: nowCount = " + nowCount + " allCount = " + allCount);
            tvPersonNum.setText(Html.fromHtml("<font color='#ffffff'><b>" + nowCount + "</b></font><font color='#aaaaaa'>人</font>"));
            if (nowCount == allCount) {
                tvAllCount.setText("");
            } else {
                tvAllCount.setText(Html.fromHtml("<font color='#aaaaaa'>累计</font><font color='#ffffff'><b>" + allCount + "</b></font><font color='#aaaaaa'>次</font>"));
            }
        } else {
            tvPersonNum.setText("");
            tvAllCount.setText("");
        }
    }

    private void checkToContentMsg(QuickAnswer quickAnswer) {
        // A null message list still counts as content; only a null answer or an empty list shows
        // the placeholder.
        boolean isHaveIt = quickAnswer != null && (quickAnswer.getAnswerMsgList() == null ||quickAnswer.getAnswerMsgList().size() > 0);
        if (isHaveIt) {
            tvDefault.setVisibility(View.GONE);
            rvMain.setVisibility(View.VISIBLE);
        } else {
            tvDefault.setVisibility(View.VISIBLE);
            rvMain.setVisibility(View.GONE);
        }
    }
}
