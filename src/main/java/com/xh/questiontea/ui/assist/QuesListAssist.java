/*
 * Drives the teacher's question-note grid: it sizes a four-column RecyclerView, loads the note
 * list from the TeaQuestionViewModel singleton, and switches between the list, an empty tip and a
 * cannot-send panel. Data arrives through mOnDataListener and send-permission changes through
 * mConfigChangeListener. Both are registered on the singleton in initListener and removed in
 * clearAll, which the owner must call to drop those references and the pending load callbacks.
 * Reloads start from the constructor, from pull-to-refresh, or from the two refresh-request
 * listeners handed out to QuesOrderAssist and NewMessageAssist; each shows the spinner, and the
 * data callbacks clear it.
 */
package com.xh.questiontea.ui.assist;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.Utils;
import com.xh.questiontea.data.bean.QuesTeaNote;
import com.xh.questiontea.ui.activity.QuesTeaDetailActivity;
import com.xh.questiontea.ui.activity.QuesTeaEditActivity;
import com.xh.questiontea.ui.adapter.QuesRvNoteAdapter;
import com.xh.questiontea.viewmodel.TeaQuestionViewModel;
import com.xh.questiontea.viewmodel.listener.OnConfigChangeHelper;
import com.xh.questiontea.viewmodel.listener.OnDataHelper;

import frame.utils.GridManagerSpaceItem;
import frame.utils.ScreenUtil;
import frame.view.DirectRecyclerView;

import java.util.List;

public class QuesListAssist {
    private Activity mActivity;
    private RelativeLayout tvNullTip;
    private LinearLayout tvCannotSend;
    private SwipeRefreshLayout srlMain;
    private DirectRecyclerView rvMain;
    private RelativeLayout rlInfo;
    private QuesRvNoteAdapter mQuesRvNoteAdapter;
    private GridManagerSpaceItem mGridManagerSpaceItem;
    private List<QuesTeaNote> mQuesTeaNoteList;
    /**
     * Last values passed to refreshVisibility; the config listener reuses isNull and compares
     * against isCanSend, so it only redraws when send permission actually flips.
     */
    private boolean isNull;
    private boolean isCanSend;
    /**
     * Both refresh listeners point at reGetQuesList, so a sort change or a new-message request
     * reloads the list with the spinner shown and the new-note count cleared.
     */
    private QuesOrderAssist.OnRefreshRequestListener mOrderRefreshRequestListener = this::reGetQuesList;
    private NewMessageAssist.OnRefreshRequestListener mMessageRefreshRequestListener = this::reGetQuesList;
    /**
     * The comparison runs inside the posted runnable, so it sees isCanSend as it is when the
     * handler runs, not as it was when the callback fired.
     */
    private OnConfigChangeHelper.OnConfigChangeListener mConfigChangeListener = (canSend, isAutoClose, nodeAlive) -> Utils.sHandler.post(() -> {
        if (isCanSend != canSend) {
            refreshVisibility(isNull, canSend);
        }
    });
    /**
     * Posted with a 500 ms delay by onDataChange; loadFail is the counterpart posted by
     * onDataFail, and clearAll removes both.
     */
    private Runnable loadSuccess = () -> {
        if (mQuesRvNoteAdapter != null && rvMain != null) {
            mQuesRvNoteAdapter.setLoad(4);
        }
    };
    private Runnable loadFail = () -> {
        if (mQuesRvNoteAdapter != null && rvMain != null) {
            mQuesRvNoteAdapter.setLoad(3);
        }
    };
    private OnDataHelper.OnDataListener mOnDataListener = new OnDataHelper.OnDataListener() {
        @Override
        public void onDataSingleChange(QuesTeaNote quesTeaNote) {
            super.onDataSingleChange(quesTeaNote);
            if (mActivity != null) {
                // The index comes from List.indexOf, so the note must equal an element of the
                // current list; a note not in it gives -1 and no redraw.
                mActivity.runOnUiThread(() -> {
                    int index = mQuesTeaNoteList != null ? mQuesTeaNoteList.indexOf(quesTeaNote) : -1;
                    if (mQuesTeaNoteList != null && mQuesRvNoteAdapter != null && index != -1) {
                        mQuesRvNoteAdapter.notifyItemChanged(index);
                    }
                });
            }
        }

        @Override
        public void onDataChange(List<QuesTeaNote> quesTeaNoteList) {
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    // Success and failure both stop the spinner started by reGetQuesList or by the
                    // user's swipe.
                    if (srlMain != null && srlMain.isRefreshing()) {
                        srlMain.setRefreshing(false);
                    }
                    // The new list replaces mQuesTeaNoteList before the visibility update, so the
                    // span lookup, the load-more check and the detail position all read the list
                    // the adapter shows; a null or empty list switches to the empty tip.
                    mQuesTeaNoteList = quesTeaNoteList;
                    boolean isNull = mQuesTeaNoteList == null || mQuesTeaNoteList.size() == 0 ? true : false;
                    mQuesRvNoteAdapter.setQuesTeaNoteList(quesTeaNoteList);
                    refreshVisibility(isNull, isCanSend);
                    Utils.sHandler.postDelayed(loadSuccess, 500);
                });
            }
        }

        @Override
        public void onDataFail(String message) {
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    if (srlMain != null && srlMain.isRefreshing()) {
                        srlMain.setRefreshing(false);
                    }
                    Utils.sHandler.postDelayed(loadFail, 500);
                });
            }
        }
    };

    public QuesOrderAssist.OnRefreshRequestListener getOrderRefreshRequestListener() {
        return mOrderRefreshRequestListener;
    }

    public NewMessageAssist.OnRefreshRequestListener getMessageRefreshRequestListener() {
        return mMessageRefreshRequestListener;
    }

    public QuesListAssist(Activity activity, RelativeLayout tvNullTip, LinearLayout tvCannotSend, SwipeRefreshLayout srlMain, DirectRecyclerView rvMain, RelativeLayout rlInfo) {
        mActivity = activity;
        this.tvNullTip = tvNullTip;
        this.tvCannotSend = tvCannotSend;
        this.srlMain = srlMain;
        this.rvMain = rvMain;
        this.rlInfo = rlInfo;
        init();
    }

    private void init() {
        isCanSend = TeaQuestionViewModel.getInstance().isSend();
        mQuesTeaNoteList = TeaQuestionViewModel.getInstance().getQuestionList();
        // Spacing of dp_6 between the four columns, plus border sizes that the item-height
        // calculation below reads back.
        mGridManagerSpaceItem = new GridManagerSpaceItem((int) mActivity.getResources().getDimension(R.dimen.dp_6), 4);
        mGridManagerSpaceItem.setBorderSize((int) mActivity.getResources().getDimension(R.dimen.dp_16),
                (int) mActivity.getResources().getDimension(R.dimen.dp_4),
                (int) mActivity.getResources().getDimension(R.dimen.dp_16),
                (int) mActivity.getResources().getDimension(R.dimen.dp_16));
        rvMain.addItemDecoration(mGridManagerSpaceItem);

        //问贴大小
        int itemViewHeight = (int) ((ScreenUtil.getScreenWidth(mActivity) - (mGridManagerSpaceItem.getBorderLeft() + mGridManagerSpaceItem.getBorderRight() + mGridManagerSpaceItem.getSpace() * 4))
                / 4 * (TextUtils.isEmpty(ClassRoomConfig.getInstance().getVersionName()) ? 1.3333334F : 0.75F));
        // itemViewHeight is the screen width minus the left and right borders and four gaps, split
        // over four columns, then scaled by 1.3333334 when the version name is empty and by 0.75
        // otherwise; for example, width 1080, borders 40 + 40 and gap 15 give (1080 − 140) / 4 =
        // 235, and 235 × 0.75 = 176.
        mQuesRvNoteAdapter = new QuesRvNoteAdapter(mActivity, mQuesTeaNoteList, itemViewHeight);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        // The position equal to the list size, one past the last note, spans all four columns, so
        // that extra row fills the width; every note takes one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mQuesTeaNoteList != null && position == mQuesTeaNoteList.size()) {
                    return 4;
                }
                return 1;
            }
        });
        rvMain.setLayoutManager(gridLayoutManager);
        rvMain.setAdapter(mQuesRvNoteAdapter);
        // Initial visibility uses the list already cached in the ViewModel, before the reload
        // triggered below completes.
        refreshVisibility((mQuesTeaNoteList == null || mQuesTeaNoteList.size() == 0) ? true : false, isCanSend);
        initListener();
        reGetQuesList();
    }

    /**
     * Shows the spinner first; onDataChange or onDataFail turns it off.
     */
    private void reGetQuesList() {
        srlMain.setRefreshing(true);
        TeaQuestionViewModel.getInstance().reGetQuesList();
        TeaQuestionViewModel.getInstance().clearNewNoteCount();
    }

    private void initListener() {
        // When noNetWorkCheck returns true, the request is skipped and the spinner the swipe
        // started is stopped at once.
        srlMain.setOnRefreshListener(() -> {
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                TeaQuestionViewModel.getInstance().reGetQuesList();
                TeaQuestionViewModel.getInstance().clearNewNoteCount();
                return;
            }
            srlMain.setRefreshing(false);
        });
        TeaQuestionViewModel.getInstance().addOnDataListener(mOnDataListener);
        TeaQuestionViewModel.getInstance().addOnConfigChangeListener(mConfigChangeListener);
        mQuesRvNoteAdapter.setOnQuesItemClickListener(note -> startDetailActivity(note));
        // Notes whose isGetBySelf matches the current user id open the edit screen; all others
        // open the detail screen.
        mQuesRvNoteAdapter.setOnQuesItemClickListener(note -> {
            if (note.isGetBySelf(TeaQuestionViewModel.getInstance().getUserId())) {
                openEditActivity(note);
            } else {
                startDetailActivity(note);
            }
        });
        mQuesRvNoteAdapter.bindRecyclerView(rvMain);
        // Returns 1 when fewer than 16 notes are loaded; otherwise it asks the ViewModel for the
        // next page and returns 2 when getNextQuesList reports true and 5 when it reports false.
        mQuesRvNoteAdapter.setOnRefreshLoadMoreListener(() -> {
            int size = mQuesTeaNoteList == null ? 0 : mQuesTeaNoteList.size();
            boolean haveMore = size >= 16;
            if (!haveMore) {
                return 1;
            } else {
                boolean newList = TeaQuestionViewModel.getInstance().getNextQuesList();
                return newList ? 2 : 5;
            }
        });
    }


    /**
     * Stores both flags, then shows exactly one of the list, the empty tip or the cannot-send
     * panel; rlInfo is shown only when sending is allowed.
     */
    private void refreshVisibility(boolean isNull, boolean isCanSend) {
        this.isNull = isNull;
        this.isCanSend = isCanSend;
        if (isCanSend) {
            if (isNull) {
                tvNullTip.setVisibility(View.VISIBLE);
                srlMain.setVisibility(View.GONE);
            } else {
                srlMain.setVisibility(View.VISIBLE);
                tvNullTip.setVisibility(View.GONE);
            }
            rlInfo.setVisibility(View.VISIBLE);
            tvCannotSend.setVisibility(View.GONE);
        } else {
            rlInfo.setVisibility(View.GONE);
            tvNullTip.setVisibility(View.GONE);
            srlMain.setVisibility(View.GONE);
            tvCannotSend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the note's index in mQuesTeaNoteList, defaulting to 0 when the list or the note is
     * null; indexOf yields -1 for a note not in the list.
     */
    private void startDetailActivity(QuesTeaNote quesTeaNote) {
        int quesPosition = 0;
        if (mQuesTeaNoteList != null && quesTeaNote != null) {
            quesPosition = mQuesTeaNoteList.indexOf(quesTeaNote);
        }
        Intent intent = new Intent(mActivity, QuesTeaDetailActivity.class);
        intent.putExtra("QUES_POSITION_TAG", quesPosition);
        mActivity.startActivity(intent);
    }

    private void openEditActivity(QuesTeaNote note) {
        if (note != null && mActivity != null) {
            // The note is handed to the ViewModel before the launch, and its id also travels in
            // the intent as QUES_ID_TAG.
            TeaQuestionViewModel.getInstance().setQuesToEdit(note);
            Intent intent = new Intent(mActivity, QuesTeaEditActivity.class);
            intent.putExtra("QUES_ID_TAG", note.getQuesId());
            mActivity.startActivity(intent);
        }
    }

    /**
     * Must be called when the screen goes away: otherwise the singleton ViewModel keeps both
     * listeners, and through them this assist and its Activity, and the delayed load runnables can
     * still fire.
     */
    public void clearAll() {
        TeaQuestionViewModel.getInstance().removeOnDataListener(mOnDataListener);
        TeaQuestionViewModel.getInstance().removeOnConfigChangeListener(mConfigChangeListener);
        Utils.sHandler.removeCallbacks(loadSuccess);
        Utils.sHandler.removeCallbacks(loadFail);
    }
}
