/*
 * Feeds a RecyclerView with quick-answer messages, and each row shows a user name and the message
 * text. The adapter keeps its own list reference: setData replaces it as a whole and addAnswerMsg
 * appends to it. A null list is allowed and reads as zero rows.
 */
package com.xh.quickanswer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.asctch.R;
import com.xh.quickanswer.data.bean.QuickAnswer;

import frame.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class QuickItemAdapter extends RecyclerView.Adapter<QuickItemAdapter.ViewHolder> {
    private Context mContext;
    private List<QuickAnswer.AnswerMsg> mAnswerMsgList;
    public QuickItemAdapter(Context context, List<QuickAnswer.AnswerMsg> arrayList) {
        this.mContext = context;
        // The list may start out null, for example when the owning assist has no answer yet;
        // getItemCount and addAnswerMsg both handle that case.
        mAnswerMsgList = ListUtil.copyArrayList(arrayList);
    }

    public void setData(List<QuickAnswer.AnswerMsg> list) {
        mAnswerMsgList = ListUtil.copyArrayList(list);
        // A full refresh is used here, not item-level notifications, because the whole list
        // reference is swapped.
        this.notifyDataSetChanged();
    }

    public void addAnswerMsg(QuickAnswer.AnswerMsg answerMsg) {
        if (mAnswerMsgList == null) {
            mAnswerMsgList = new ArrayList<>();
        }
        mAnswerMsgList.add(answerMsg);
        // The new item sits at the last index: with three rows already shown, it lands at position
        // 3.
        this.notifyItemInserted(mAnswerMsgList.size() - 1);
    }


    @Override
    public QuickItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.quickanswer_content_item_layout, null);
        QuickItemAdapter.ViewHolder viewHolder = new QuickItemAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final QuickItemAdapter.ViewHolder holder,  int position) {
        // RecyclerView only binds positions below getItemCount, which is 0 for a null list, so the
        // list is non-null here.
        QuickAnswer.AnswerMsg answerMsg = mAnswerMsgList.get(position);
        holder.tvContent.setText(answerMsg.getMsg());
        holder.tvName.setText(answerMsg.getUserName());

    }

    @Override
    public int getItemCount() {
        return mAnswerMsgList == null ? 0 : mAnswerMsgList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView tvName, tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(com.xh.ztkt.R.id.tv_content);
        }
    }
}
