/*
 * Shows a playback classroom's quick-answer list, one row per answer message. Each row's look
 * comes from comparing its user id with two ids held in the adapter: the student who is speaking
 * and the selected student. setStuIdOnSpeak and setCurrentSelectedStuId update these ids and
 * rebind the whole list when any row holds the new or old id. onBindViewHolder then picks one of
 * four row states. Only a selected row whose student is not speaking gets a clickable call button,
 * which hands the message to the start-speak listener.
 */
package com.xh.quickanswertea.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.quickanswertea.R;
import com.xh.quickanswertea.bean.SubQuickAnswer;
import com.xh.quickanswertea.ui.layout.PlayerTeaTeaQuickAnswerLayout;

import frame.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 回放教室 速答列表
 */
public class PlayerQuickItemAdapter extends RecyclerView.Adapter<PlayerQuickItemAdapter.ViewHolder> {

    /**
     * 当前正在通话的学生id，没有时为0
     */
    private long stuIdOnSpeak = 0;

    /**
     * 点击学生的回调
     */
    private View.OnClickListener onItemClickListener;

    /**
     * 当前选中的学生id，没有选中时为0
     */
    private long currentSelectedStuId = 0;

    private Context mContext;

    private List<SubQuickAnswer.AnswerMsg> mAnswerMsgList;

    private boolean hasPermission;

    /**
     * 设置学生话筒此时开启/关闭
     *
     * @param stuId 产生的学生话筒对应的学生id
     */
    public void setStuIdOnSpeak(long stuId) {
        // The old id is kept so the row that stops speaking also redraws, not just the new
        // speaker's row.
        long oldStuIdOnSpeak = stuIdOnSpeak;
        stuIdOnSpeak = stuId;
        if (mAnswerMsgList != null) {
            for (int i = 0; i < mAnswerMsgList.size(); i++) {
                // Any row matching either id refreshes the whole list. Passing 0 when no row has
                // user id 0 therefore refreshes only if the previous speaker is listed.
                if (mAnswerMsgList.get(i).getUserId() == stuId || mAnswerMsgList.get(i).getUserId() == oldStuIdOnSpeak) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 设置当前速答列表中当前选中的学生 不包括语音学生的状态改变，语音学生状态改变调用 setStuIdOnSpeak方法
     * 传入0表示取消选中
     */
    public void setCurrentSelectedStuId(long stuId) {
        HLog.d("PlayerQuickItemAdapter", "学生: stuId" + stuId + " this.currentSelectedStuId: " + currentSelectedStuId);
        long oldSelectedStuId = currentSelectedStuId;
        currentSelectedStuId = stuId;
        // getItemCount returns 0 for a null list, so the loop never reaches get on null.
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            SubQuickAnswer.AnswerMsg answerMsg = mAnswerMsgList.get(i);
            if (answerMsg.getUserId() == currentSelectedStuId || answerMsg.getUserId() == oldSelectedStuId) {
                notifyDataSetChanged();
            }
        }
    }

    private PlayerTeaTeaQuickAnswerLayout.OnStartSpeakListener mOnStartSpeakListener;

    public void setOnStartSpeakListener(PlayerTeaTeaQuickAnswerLayout.OnStartSpeakListener onStartSpeakListener) {
        mOnStartSpeakListener = onStartSpeakListener;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PlayerQuickItemAdapter(Context context, List<SubQuickAnswer.AnswerMsg> answerMsgs) {
        mContext = context;
        mAnswerMsgList = ListUtil.copyArrayList(answerMsgs);
        // Permission 19 is read once, here, so later permission changes only apply to a newly
        // built adapter.
        hasPermission = AppPermissionManager.getInstance().hasPermission(19);
        HLog.d("PlayerQuickItemAdapter", " 讲解权限:hasPermission :  " + hasPermission);
    }

    public void setData(List<SubQuickAnswer.AnswerMsg> answerMsgList) {
        // The list is copied, so later changes to the caller's list do not show until setData is
        // called again.
        mAnswerMsgList = ListUtil.copyArrayList(answerMsgList);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the caller must trigger a refresh for the new row to appear.
     */
    public void addAnswerMsg(SubQuickAnswer.AnswerMsg answerMsg) {
        if (mAnswerMsgList == null) {
            mAnswerMsgList = new ArrayList<>();
        }
        mAnswerMsgList.add(answerMsg);
    }

    @Override
    public PlayerQuickItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.quickanswer_content_item_layout, null);
        return new PlayerQuickItemAdapter.ViewHolder(view);
    }

    /**
     * Example: with selected 5 and speaking 5, row 5 is selected and shows the speaking icon. With
     * speaking 7 and selected 5, row 7 shows the icon unselected, while row 5 is selected and
     * shows the call button. Because both ids default to 0, a row with user id 0 matches the first
     * branch until either id is set.
     */
    @Override
    public void onBindViewHolder(PlayerQuickItemAdapter.ViewHolder holder, int position) {
        SubQuickAnswer.AnswerMsg answerMsg = mAnswerMsgList.get(position);
        // The tag carries the message so the shared item click listener can read which row was
        // clicked.
        holder.itemView.setTag(answerMsg);

        //设置速答内容
        holder.tvContent.setText(answerMsg.getMsg());
        holder.tvName.setText(answerMsg.getUserName());

        //根据stuId修改状态：正常发言/选中学生/话筒发言
        // 选中条目且当前发话的就是选中学生，那就是处于《联系学生》模式
        if ((answerMsg.getUserId() == stuIdOnSpeak) && (stuIdOnSpeak == currentSelectedStuId)) {
            //此时《联系学生》没有点击事件，不能再点击去联系ta
            holder.speakLl.setOnClickListener(null);

            //此学生的条目被选中
            holder.itemView.setSelected(true);

            //条目内右侧的按钮状态:【不可点击】,
            holder.speakTv.setVisibility(View.GONE);
            holder.speakIv.setImageResource(R.drawable.stu_qa_speaking_icon);
            holder.speakIv.setVisibility(View.VISIBLE);

            //item-2:话筒发言情况：条目不选中
        } else if (answerMsg.getUserId() == stuIdOnSpeak) {

            //此时话筒在谁那里,而这个人不是currentSelectedStuId,那就把点击事件置为空，不能再点击去联系ta
            holder.speakLl.setOnClickListener(null);
            //此学生的条目不被选中
            holder.itemView.setSelected(false);

            //条目内右侧的按钮状态:【不可点击】
            holder.speakTv.setVisibility(View.GONE);
            holder.speakIv.setImageResource(R.drawable.stu_qa_speaking_icon);
            holder.speakIv.setVisibility(View.VISIBLE);

            //item-3： currentSelectedStuId:条目被选中
        } else if (answerMsg.getUserId() == currentSelectedStuId) {
            //此学生的条目被选中
            holder.itemView.setSelected(true);

            //条目内右侧的按钮状态:【可点击】
            holder.speakTv.setVisibility(View.VISIBLE);
            // The button label depends on which app is running.
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                holder.speakTv.setText("讲解");
            } else {
                holder.speakTv.setText("通话");
            }
            holder.speakIv.setImageResource(R.drawable.tea_quick_answer_sperk_icon);
            // The listener captures this bind's message. Rebinding a recycled holder replaces it,
            // so a click always reports the row currently shown.
            holder.speakLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnStartSpeakListener != null) {
                        mOnStartSpeakListener.onStart(answerMsg);
                    }
                    // Reports the click to the Sensors Data analytics SDK, because anonymous
                    // listeners are tracked by hand.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.speakIv.setVisibility(View.VISIBLE);

            //item-4：其余条目:普通状态
        } else {

            //条目内右侧的按钮状态:【不可点击】
            holder.speakTv.setVisibility(View.GONE);
            holder.speakIv.setImageResource(R.drawable.stu_qa_speaking_icon);
            // Holders are recycled, so a holder last bound as the selected row would keep its call
            // listener unless it is cleared here.
            holder.speakLl.setOnClickListener(null);
            //此学生的条目不被选中
            holder.itemView.setSelected(false);

            holder.speakIv.setVisibility(View.GONE);
        }
        //没有讲解权限时,隐藏所有学生条目的话筒按钮
        if (!hasPermission) {
            // Runs after the state branches, so it overrides whatever visibility they set.
            holder.speakLl.setVisibility(View.GONE);
            holder.speakIv.setVisibility(View.GONE);
            holder.speakTv.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        if (mAnswerMsgList == null) {
            return 0;
        } else {
            return mAnswerMsgList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView tvName;
        TextView tvContent;
        LinearLayout speakLl;

        TextView speakTv;
        ImageView speakIv;

        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The listener is read when the holder is created. setOnItemClickListener must
            // therefore be called before rows are created, and later changes do not reach existing
            // holders.
            this.itemView.setOnClickListener(onItemClickListener);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            speakLl = (LinearLayout) itemView.findViewById(R.id.tea_quick_stu_item_ll);
            speakIv = (ImageView) itemView.findViewById(R.id.quick_item_speak_iv);
            speakTv = (TextView) itemView.findViewById(R.id.tea_quick_answer_speak_tv);
        }
    }

}
