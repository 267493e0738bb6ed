/*
 * Adapter for the question-post list, built on a refresh/load-more base class that asks for the
 * data count and for normal holders. It keeps the list returned by ListUtil.copyArrayList and
 * replaces it wholesale in setQuesTeaNoteList. Binding a row sets the asker's name, shows a
 * loading overlay while the image loads, maps the post's numeric status to one of three display
 * states, rebuilds the answerer name chips and forwards clicks to the listener. Each holder forces
 * the row height given to the constructor. Tapping a failed image indicator rebinds that row,
 * which starts the load again.
 */
package com.xh.questiontea.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.log.HLog;
import com.xh.questiontea.R;
import com.xh.questiontea.data.bean.QuesTeaNote;

import frame.refresh.BaseRefreshLoadMoreAdapter;
import frame.utils.ListUtil;
import frame.view.LoadImageView;

import java.util.List;

public class QuesRvNoteAdapter extends BaseRefreshLoadMoreAdapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<QuesTeaNote> mQuesTeaNoteList;// 老师问贴列表
    private OnQuesItemClickListener onQuesItemClickListener;// 条目点击监听
    private int itemHeight;// 条目高度
    public QuesRvNoteAdapter(Context context, List<QuesTeaNote> quesTeaNoteList, int height) {
        super(context);
        mContext = context;
        // Only the list returned by copyArrayList is used from here on, and the constructor does
        // not notify anything. setQuesTeaNoteList is the path that refreshes the view.
        mQuesTeaNoteList = ListUtil.copyArrayList(quesTeaNoteList);
        itemHeight = height;
    }

    /**
     * 设置老师问贴列表
     * @param quesTeaNoteList :老师问贴列表
     */
    public void setQuesTeaNoteList(List<QuesTeaNote> quesTeaNoteList) {
        mQuesTeaNoteList = ListUtil.copyArrayList(quesTeaNoteList);
        notifyDataSetChanged();
    }

    @Override
    public int getDataItemCount() {
        // A null list counts as an empty list, so the base class gets 0 rows instead of a crash.
        if (mQuesTeaNoteList == null) {
            return 0;
        }
        return mQuesTeaNoteList.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent) {
        return new NoteViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ques_tea_item_note,
                parent, false));
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NoteViewHolder holder = (NoteViewHolder) viewHolder;
        // 获取老师问贴实体类
        QuesTeaNote note = mQuesTeaNoteList.get(position);
        // 设置发问者名
        holder.tvName.setText(note.getUserName());
        // 设置图片
        String imgUrl = note.getImgUrl();
        // Holders are recycled, so the overlay is reset to LOADING before every load; otherwise a
        // row could keep the success or failure state of the note it showed before. The position
        // is stored so a later retry tap can rebind this row.
        holder.setLoadType(LoadImageView.LoadType.LOADING);
        holder.setPosition(position);
        // The callbacks only switch the overlay state. Failure keeps the overlay visible with the
        // retry indicator, and success hides it.
        SmartGlideUtil.getInstance().loadImage(imgUrl, new ILoadResultObserver() {
            @Override
            public void onLoadFailed(String url) {
                holder.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
            }

            @Override
            public void onLoadSuccess(Bitmap bitmap, Object... values) {
                holder.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
            }
        }, holder.ivPic);
        // 设置条目状态
        int questionStatus = note.getQuestionStatus();
        // 11 and 12 take the else branch and show IN_REPLY. Any other code goes through the
        // switch: 20 gives HAVE_REPLY, 21 and 22 give IN_REPLY, and everything else gives CAN_GET.
        // For example, 21 shows the in-reply icon at alpha 0.8, and 5 clears the icon at alpha 1.
        if (questionStatus != 11 &&
                questionStatus != 12) {
            switch (questionStatus) {
                case 20:holder.setStatus(NoteViewHolder.HAVE_REPLY_TYPE);break;
                case 21:
                case 22: holder.setStatus(NoteViewHolder.IN_REPLY_TYPE);break;
                default:holder.setStatus(NoteViewHolder.CAN_GET_TYPE);break;
            }
        } else {
            holder.setStatus(NoteViewHolder.IN_REPLY_TYPE);
        }
        // 设置回答者名字
        holder.setReplyNames(mContext, note.getAnswerNames());
        // 给视图设置点击监听
        holder.itemView.setOnClickListener(v -> {
            // The listener is read when the click happens, so a listener set after binding still
            // receives clicks.
            if (onQuesItemClickListener != null) {
                onQuesItemClickListener.onQuesItemClick(note);
            }
            // 埋点
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 设置条目点击监听
     * @param onQuesItemClickListener :条目点击监听
     */
    public void setOnQuesItemClickListener(OnQuesItemClickListener onQuesItemClickListener) {
        this.onQuesItemClickListener = onQuesItemClickListener;
    }

    /**
     * 问帖ViewHolder
     */
    class NoteViewHolder extends RecyclerView.ViewHolder {
        View itemView;// 条目视图
        TextView tvName;// 发问者的名字
        ImageView ivPic;// 问题的图片
        // 图片加载控件
        LoadImageView loadImageView;
        RelativeLayout rlLoadingParent;
        ImageView ivStatus;// 问贴状态的图片
        LinearLayout llReplyName;// 存储回答者名的容器
        /**
         * Set on every bind; the retry click uses it to rebind this row.
         */
        int position;
        // 三种类型
        static final int IN_REPLY_TYPE = 1;// 待回答
        static final int HAVE_REPLY_TYPE = 2;// 已回答
        static final int CAN_GET_TYPE = 3;// 可领取
        NoteViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // 动态设置条目高度
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // If the inflated view has no layout params, new ones are made with full width. In
            // both cases the height is overwritten with itemHeight, so every row has the same
            // height.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            }
            layoutParams.height = itemHeight;
            itemView.setLayoutParams(layoutParams);
            // 初始化视图
            tvName = itemView.findViewById(R.id.tv_name);
            ivPic = itemView.findViewById(R.id.iv_pic);
            ivStatus = itemView.findViewById(R.id.iv_status);
            llReplyName = itemView.findViewById(R.id.ll_reply_name);
            loadImageView = itemView.findViewById(R.id.liv_loading);
            rlLoadingParent = itemView.findViewById(R.id.rl_loading_parent);
            // 设置点击事件
            loadImageView.setOnClickListener(v -> {
                HLog.d("NoteViewHolder", "NoteViewHolder: loadImageView.getLoadType() = " + loadImageView.getLoadType());
                // Only a failed load triggers notifyItemChanged. That rebinds the row and runs the
                // image load again; while loading or after success, the tap is just tracked.
                if (loadImageView.getLoadType() == LoadImageView.LoadType.LOAD_FAIL) {
                    HLog.d("NoteViewHolder", "NoteViewHolder: 重新加载图片 position = " + position);
                    notifyItemChanged(position);
                }
                // 埋点
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * 设置当前的索引
         * @param p :当前索引
         */
        void setPosition(int p) {
            position = p;
        }

        void setLoadType(LoadImageView.LoadType loadType) {
            // The overlay is hidden only on success. LOADING and LOAD_FAIL keep it visible, which
            // also keeps the retry indicator tappable.
            if (loadType == LoadImageView.LoadType.LOAD_SUCCESS) {
                rlLoadingParent.setVisibility(View.GONE);
            } else {
                rlLoadingParent.setVisibility(View.VISIBLE);
            }
            loadImageView.setLoadType(loadType);
        }

        /**
         * 设置条目的状态图
         * @param type :类型
         */
        void setStatus(int type) {
            // Alpha is set in every case because a recycled row may still carry 0.8 from an
            // earlier IN_REPLY bind. A type outside the three constants changes nothing.
            switch (type) {
                case IN_REPLY_TYPE:
                    ivStatus.setImageResource(R.drawable.teaques_tea_ic_in_reply);
                    itemView.setAlpha(0.8f);
                    break;
                case HAVE_REPLY_TYPE:
                    ivStatus.setImageResource(R.drawable.teaques_tea_ic_have_reply);
                    itemView.setAlpha(1f);
                    break;
                case CAN_GET_TYPE:ivStatus.setImageBitmap(null);itemView.setAlpha(1f);break;
            }
        }

        /**
         * 设置已回答者的名字
         * @param context :上下文环境
         * @param replyNames :回答者名字
         */
        void setReplyNames(Context context, String[] replyNames) {
            // Old chips are removed first so a recycled row does not pile up names; null then
            // leaves the container empty.
            llReplyName.removeAllViews();
            if (replyNames == null) {
                return;
            }
            for (String replyName : replyNames) {
                TextView textView = genReplyName(context);
                textView.setText(replyName);
                llReplyName.addView(textView);
            }
        }

        /**
         * 生成用于显示回答者名字的视图
         * @param context :上下文环境
         * @return      :显示回答者名字的视图
         */
        TextView genReplyName(Context context) {
            TextView textView = new TextView(context);
            // getDimension returns pixels, so the height, margin, padding and text size (set with
            // COMPLEX_UNIT_PX) all use pixel values. The right margin spaces the chips apart in
            // the row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) context.getResources().getDimension(R.dimen.dp_24));
            layoutParams.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.dp_6), 0);
            textView.setLayoutParams(layoutParams);
            textView.setBackgroundResource(R.drawable.teaques_tea_reply_name_bg);
            textView.setTextColor(0xff999999);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_16));
            int paddingX = (int) context.getResources().getDimension(R.dimen.dp_9);
            textView.setPadding(paddingX, 0, paddingX, 0);
            textView.setGravity(Gravity.CENTER);
            return textView;
        }

    }

    /**
     * Receives the bound QuesTeaNote of the tapped row; set through setOnQuesItemClickListener.
     */
    public interface OnQuesItemClickListener {
        /**
         * 条目点击
         * @param note 老师问贴实体类
         */
        void onQuesItemClick(QuesTeaNote note);
    }
}
