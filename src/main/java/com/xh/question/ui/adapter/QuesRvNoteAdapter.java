/*
 * Binds the teacher's question notes to RecyclerView rows on top of BaseRefreshLoadMoreAdapter,
 * which calls the count, create and bind hooks below. Each bind fills in the name, starts an image
 * load behind a loading overlay, maps the question status code to a badge, rebuilds the chips
 * showing reply names and forwards item clicks to an optional listener. Every row is given the
 * fixed pixel height passed to the constructor. When an image fails, tapping the overlay rebinds
 * the stored position, and that bind starts the load again.
 */
package com.xh.question.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xh.asctch.R;
import com.xh.common.imageloader.ImageLoaderTools;
import com.xh.question.data.bean.QuesTeaNote;

import frame.refresh.BaseRefreshLoadMoreAdapter;
import frame.utils.ListUtil;
import frame.view.LoadImageView;

import java.util.List;

/*
答疑列表
 */
public class QuesRvNoteAdapter extends BaseRefreshLoadMoreAdapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<QuesTeaNote> mQuesTeaNoteList;
    /**
     * The pixel height forced on every row in NoteViewHolder, which overrides the height set in
     * the item layout.
     */
    private int itemHeight;
    public QuesRvNoteAdapter(Context context, List<QuesTeaNote> quesTeaNoteList, int itemHeight) {
        super(context);
        this.mContext = context;

        // The adapter reads only mQuesTeaNoteList from here on, filled through
        // ListUtil.copyArrayList.
        mQuesTeaNoteList = ListUtil.copyArrayList(quesTeaNoteList);

        this.itemHeight = itemHeight;
    }

    public void setQuesTeaNoteList(List<QuesTeaNote> quesTeaNoteList) {
        mQuesTeaNoteList = ListUtil.copyArrayList(quesTeaNoteList);
        // Replacing the list rebinds every visible row, which restarts the image load for each
        // one.
        notifyDataSetChanged();
    }


    @Override
    public int getDataItemCount() {
        // A null list counts as zero data rows.
        return mQuesTeaNoteList == null ? 0 : mQuesTeaNoteList.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent) {
        return new NoteViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ques_tea_item_note, parent, false));
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoteViewHolder normalHolder = (NoteViewHolder) holder;
        // The position is used directly as an index into the data list, so it must lie within
        // getDataItemCount.
        QuesTeaNote quesTeaNote = mQuesTeaNoteList.get(position);
        normalHolder.tvName.setText(quesTeaNote.getUserName());

        String imgUrl = quesTeaNote.getImgUrl();

        // The overlay is reset to LOADING before each request, so a recycled holder does not keep
        // the previous row's success or failure state. The position is stored for the retry tap.
        normalHolder.setLoadType(LoadImageView.LoadType.LOADING);
        normalHolder.setPosition(position);
        // Both callbacks only switch the overlay state and return false, which lets Glide go on
        // with its normal handling and place the drawable into ivPic.
        ImageLoaderTools.getInstance().
                loadImageDrawable(mContext, imgUrl, new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        normalHolder.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        normalHolder.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                        return false;
                    }
                }, normalHolder.ivPic);
        // Codes 11, 12, 21 and 22 show the row as being answered, and 20 shows it as answered. Any
        // other value, for example 0 or 10, shows it as open to take.
        int status = quesTeaNote.getQuestionStatus();
        switch (status) {
            case 11:
            case 12:
            case 21:
            case 22:
                normalHolder.setStatus(NoteViewHolder.IN_REPLY_TYPE);
                break;
            case 20:
                normalHolder.setStatus(NoteViewHolder.HAVE_REPLY_TYPE);
                break;
            default:
                normalHolder.setStatus(NoteViewHolder.CAN_GET_TYPE);
        }

        // The reply-name chips are rebuilt on every bind, so a recycled row shows only this note's
        // names.
        normalHolder.setReplyNames(mContext, quesTeaNote.getAnswerNames());

        // The listener is read when the row is clicked, so a listener set after binding still
        // receives clicks; when none is set, the click does nothing.
        normalHolder.itemView.setOnClickListener(view -> {
            if (onQuesItemClickListener != null) {
                onQuesItemClickListener.onQuesItemClick(quesTeaNote);
            }
        });
    }

    /**
     * This is an inner class, so it can read itemHeight and reach the adapter for retries.
     */
    class NoteViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tvName;
        ImageView ivPic;
        ImageView ivStatus;
        LinearLayout llReplyName;
        LoadImageView loadImageView;
        RelativeLayout rlLoadingParent;

        int position;

        //状态类别 回答中
        static final int IN_REPLY_TYPE = 1;
        //已回答
        static final int HAVE_REPLY_TYPE = 2;
        //可回答
        static final int CAN_GET_TYPE = 3;

        NoteViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // If the inflated view has no layout params, new ones are created as MATCH_PARENT by
            // itemHeight. In both cases the height is then set to itemHeight.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            }
            layoutParams.height = itemHeight;
            itemView.setLayoutParams(layoutParams);

            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);
            llReplyName = (LinearLayout) itemView.findViewById(R.id.ll_reply_name);
            loadImageView = (LoadImageView) itemView.findViewById(R.id.liv_loading);
            rlLoadingParent = (RelativeLayout) itemView.findViewById(R.id.rl_loading_parent);

            // A tap acts only in the LOAD_FAIL state. notifyItemChanged rebinds the row at the
            // stored position, and onBindNormalViewHolder then starts the image load again.
            loadImageView.setOnClickListener(view -> {
                Log.d("NoteViewHolder", "NoteViewHolder: loadImageView.getLoadType() = " + loadImageView.getLoadType());
                if (loadImageView.getLoadType() == LoadImageView.LoadType.LOAD_FAIL) {
                    //重新加载
                    Log.d("NoteViewHolder", "NoteViewHolder: 重新加载图片 position = " + position);
                    getAdapter().notifyItemChanged(position);
                }
            });
        }

        void setPosition(int position) {
            this.position = position;
        }

        void setLoadType(LoadImageView.LoadType loadType) {
            // The overlay is hidden only on success; the loading and failure states keep it
            // visible over the image.
            if (loadType == LoadImageView.LoadType.LOAD_SUCCESS) {
                rlLoadingParent.setVisibility(View.GONE);
            } else {
                rlLoadingParent.setVisibility(View.VISIBLE);
            }
            loadImageView.setLoadType(loadType);
        }

        /*
        设置状态
         */
        void setStatus(int statusType) {
            // Holders are recycled, so every known state sets both the badge and the alpha. An
            // open row clears the badge, and a row being answered is dimmed to 0.8. An unknown
            // type changes nothing.
            switch (statusType) {
                case NoteViewHolder.IN_REPLY_TYPE:
                    ivStatus.setImageResource(com.xh.ztkt.R.drawable.teaques_tea_ic_in_reply);
                    itemView.setAlpha(0.8f);
                    break;
                case NoteViewHolder.HAVE_REPLY_TYPE:
                    ivStatus.setImageResource(com.xh.ztkt.R.drawable.teaques_tea_ic_have_reply);
                    itemView.setAlpha(1f);
                    break;
                case NoteViewHolder.CAN_GET_TYPE:
                    ivStatus.setImageBitmap(null);
                    itemView.setAlpha(1f);
                    break;
            }

        }



        /*
        设置回答的老师姓名
         */
        void setReplyNames(Context context, String[] replyNames) {
            // Old chips are removed first so that a recycled holder does not pile them up. A null
            // array leaves the row with no names.
            llReplyName.removeAllViews();
            if (replyNames != null) {
                for (String replyName : replyNames) {
                    TextView textView = genReplyName(context);
                    textView.setText(replyName);
                    llReplyName.addView(textView);
                }
            }
        }

        //生成文字控件
        TextView genReplyName(Context context) {
            // Builds one chip with a height of dp_24, a right margin of dp_6 and a horizontal
            // padding of dp_9, with centered opaque grey text. getDimension returns pixels, so the
            // text size is set in COMPLEX_UNIT_PX to avoid scaling it twice.
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_24));
            layoutParams.setMargins(0, 0, (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_6), 0);
            textView.setLayoutParams(layoutParams);

            textView.setBackgroundResource(com.xh.ztkt.R.drawable.teaques_tea_reply_name_bg);
            textView.setTextColor(0xFF999999);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(com.xh.view.R.dimen.dp_16));
            int padding = (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_9);
            textView.setPadding(padding, 0, padding, 0);

            textView.setGravity(Gravity.CENTER);
            return textView;
        }

        private QuesRvNoteAdapter getAdapter() {
            // The click lambda in the constructor needs the outer adapter to call
            // notifyItemChanged.
            return QuesRvNoteAdapter.this;
        }
    }

    //问贴点击事件
    private OnQuesItemClickListener onQuesItemClickListener;

    public void setOnQuesItemClickListener(OnQuesItemClickListener onQuesItemClickListener) {
        // Only one listener is kept; setting another replaces it, and passing null turns clicks
        // off.
        this.onQuesItemClickListener = onQuesItemClickListener;
    }

    public interface OnQuesItemClickListener {
        void onQuesItemClick(QuesTeaNote quesTeaNote);
    }
}
