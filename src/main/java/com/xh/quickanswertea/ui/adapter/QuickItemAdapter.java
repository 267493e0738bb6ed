/*
 * Shows a plain quick-answer list that binds each message's text and sender name into the shared
 * item layout. Unlike the playback adapter, it keeps no selection, speaking state, permission
 * check or click handling. The list is copied on construction and in setData, and a null list
 * simply shows no rows.
 */
package com.xh.quickanswertea.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.quickanswertea.R;
import com.xh.quickanswertea.bean.SubQuickAnswer;

import frame.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class QuickItemAdapter extends RecyclerView.Adapter<QuickItemAdapter.ViewHolder> {

    private Context mContext;

    private List<SubQuickAnswer.AnswerMsg> mAnswerMsgList;

    public QuickItemAdapter(Context context, List<SubQuickAnswer.AnswerMsg> answerMsgs){
        mContext = context;
        mAnswerMsgList = ListUtil.copyArrayList(answerMsgs);
    }

    public void setData(List<SubQuickAnswer.AnswerMsg> answerMsgList) {
        // Copying means edits to the caller's list stay invisible until the next setData call.
        mAnswerMsgList = ListUtil.copyArrayList(answerMsgList);
        notifyDataSetChanged();
    }

    /**
     * No notify call is made, so the new message appears only after the caller refreshes the
     * adapter.
     */
    public void addAnswerMsg(SubQuickAnswer.AnswerMsg answerMsg) {
        if (mAnswerMsgList == null) {
            mAnswerMsgList = new ArrayList<>();
        }
        mAnswerMsgList.add(answerMsg);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.quickanswer_content_item_layout,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position comes from getItemCount, so it is always below the current list size.
        SubQuickAnswer.AnswerMsg answerMsg = mAnswerMsgList.get(position);
        holder.tvContent.setText(answerMsg.getMsg());
        holder.tvName.setText(answerMsg.getUserName());

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (mAnswerMsgList == null) {
            return 0;
        } else {
            return mAnswerMsgList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        View itemView;
        TextView tvName;
        TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

}
