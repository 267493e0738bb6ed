/*
 * Lays out a grid of text cells in a RecyclerView where each row is a ReviewRankView with one
 * TextView child per column. Data is column-major: mList holds one ClassReviewRankBean per column,
 * and row i shows the i-th string of every column's value list. The constructor or notifyData sets
 * the row count, column count and list together. onCreateViewHolder sizes each row's children to
 * the current column count before onBindViewHolder fills them.
 */
package com.xh.desktop.review.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.desktop.review.bean.ClassReviewRankBean;
import com.xh.desktop.review.weiget.ReviewRankView;
import com.xh.smartclasstch.R;

import java.util.List;

/**
 * * 回顾
 */
public class ClassReviewAdapter extends RecyclerView.Adapter<ClassReviewAdapter.ViewHolder> {

    private int mItemCount;
    private List<ClassReviewRankBean> mList;
    private int mSpanCount;
    private Context mContext;

    /**
     * The column count comes from the list size here, while notifyData takes it as a separate
     * argument.
     */
    public ClassReviewAdapter(int itemCount, List<ClassReviewRankBean> list) {
        mSpanCount = list.size();
        mList = list;
        mItemCount = itemCount;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_class_review, null);
        // Kept from the parent so onBindViewHolder can resolve colour resources, which relies on a
        // holder being created before any bind.
        mContext = viewGroup.getContext();
        ReviewRankView reviewRankView = view.findViewById(R.id.review_rank);
        reviewRankView.setChildNum(mSpanCount);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Row i needs every column below mSpanCount to hold at least i+1 values, or get(i) throws
        // IndexOutOfBoundsException. For example, 3 columns and mItemCount 5 need 5 values in each
        // column.
        for (int j = 0; j < mSpanCount; j++) {
            ClassReviewRankBean classReviewRankBean = mList.get(j);
            String s = classReviewRankBean.getValue().get(i);
            TextView childView = (TextView) viewHolder.mItem.getChildViews().get(j);
            childView.setText(s);
        }
        // Even rows use white with flag 0 and odd rows use the f5f5f5 colour with flag 1, so row 0
        // is white, row 1 is f5f5f5, row 2 is white again.
        if (i % 2 == 0) {
            viewHolder.mItem.setBackgroundShadowColor(mContext.getResources().getColor(R.color.white), 0);
        } else {
            viewHolder.mItem.setBackgroundShadowColor(mContext.getResources().getColor(R.color.f5f5f5), 1);
        }

    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Holders are only reused for rows built with the same column count.
        return mSpanCount;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ReviewRankView mItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mItem = itemView.findViewById(R.id.review_rank);
        }
    }

    /**
     * Replaces all three values before the full refresh. spanCount must not exceed list.size(), or
     * binding reads past the end of the list.
     */
    public void notifyData(int count, int spanCount, List<ClassReviewRankBean> list) {
        mItemCount = count;
        mList = list;
        mSpanCount = spanCount;
        notifyDataSetChanged();
    }
}
