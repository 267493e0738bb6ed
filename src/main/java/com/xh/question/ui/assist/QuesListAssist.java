/*
 * Drives the teacher's question-post grid: it lays out a four-column RecyclerView, feeds it the
 * list held by the TeaQuestionViewModel singleton, and refetches that list on open, on
 * pull-to-refresh and on requests from the order and message assists. Results come back through
 * mOnDataListener, which is registered in initListener and hops to the UI thread to swap the list,
 * update the empty tip and post a delayed load-state runnable. Paging is driven by the adapter's
 * load-more callback. clearAll must be called when the screen goes away to unregister the listener
 * and drop any pending runnables.
 */
package com.xh.question.ui.assist;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.Utils;
import com.xh.question.data.bean.QuesTeaNote;
import com.xh.question.ui.activity.QuesTeaDetailActivity;
import com.xh.question.ui.activity.QuesTeaEditActivity;
import com.xh.question.ui.adapter.QuesRvNoteAdapter;
import com.xh.question.viewmodel.TeaQuestionViewModel;
import com.xh.question.viewmodel.listener.OnDataHelper;
import com.xh.view.R;

import frame.utils.GridManagerSpaceItem;
import frame.utils.ScreenUtil;
import frame.view.DirectRecyclerView;

import java.util.List;

/**
 * explain：问贴列表关联类
 */
public class QuesListAssist {
    Activity                  mActivity;
    private GridManagerSpaceItem mGridManagerSpaceItem;
    QuesRvNoteAdapter         mQuesRvNoteAdapter;
    List<QuesTeaNote> mQuesTeaNoteList;

    TextView             tvNullTip;
    SwipeRefreshLayout   srlMain;
    private DirectRecyclerView rvMain;

    public QuesListAssist(Activity activity, TextView tvNullTip, SwipeRefreshLayout srlMain, DirectRecyclerView rvMain) {
        mActivity = activity;
        this.tvNullTip = tvNullTip;
        this.srlMain = srlMain;
        this.rvMain = rvMain;
        init();
    }

    /**
     * Field initializers run before the constructor body, so these listeners and mOnDataListener
     * already exist when init() uses them; both just trigger a full refetch with the spinner
     * shown.
     */
    private QuesOrderAssist.OnRefreshRequestListener         mOrderRefreshRequestListener = () -> reGetQuesList();
    private NewMessageAssist.OnRefreshRequestListener mMessageRefreshRequestListener = () -> reGetQuesList();

    public QuesOrderAssist.OnRefreshRequestListener getOrderRefreshRequestListener() {
        return mOrderRefreshRequestListener;
    }

    public NewMessageAssist.OnRefreshRequestListener getMessageRefreshRequestListener() {
        return mMessageRefreshRequestListener;
    }


    /**
     * Order matters here: the adapter must exist before initListener attaches click and load-more
     * callbacks, and the data listener is registered before reGetQuesList so the first result is
     * not missed.
     */
    private void init() {
        mQuesTeaNoteList = TeaQuestionViewModel.getInstance().getQuestionList();

        mGridManagerSpaceItem = new GridManagerSpaceItem((int) mActivity.getResources().getDimension(R.dimen.dp_6),
                4);
        mGridManagerSpaceItem.setBorderSize((int) mActivity.getResources().getDimension(R.dimen.dp_16),
                (int) mActivity.getResources().getDimension(R.dimen.dp_4),
                (int) mActivity.getResources().getDimension(R.dimen.dp_16),
                (int) mActivity.getResources().getDimension(R.dimen.dp_16));
        rvMain.addItemDecoration(mGridManagerSpaceItem);

        // Item width splits the screen, minus both side borders and four gaps, across four
        // columns. For example, a 1080 px width, 16 px borders and a 6 px gap give (1080 - (32 +
        // 24)) / 4 = 256.
        int itemWidth = (ScreenUtil.getScreenWidth(mActivity) - (mGridManagerSpaceItem.getBorderLeft() + mGridManagerSpaceItem.getBorderRight() + mGridManagerSpaceItem.getSpace() * 4)) / 4;
        // Height is width × 4/3 when the version name is empty, otherwise width × 0.75; 256 gives
        // 341 or 192.
        int itemHeight = (int) (itemWidth * (TextUtils.isEmpty(ClassRoomConfig.getInstance().getVersionName()) ? (4f / 3f) : (240f / 320f)));
        mQuesRvNoteAdapter = new QuesRvNoteAdapter(mActivity, mQuesTeaNoteList, itemHeight);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The position just past the last note spans all four columns; every note takes
                // one column.
                if (mQuesTeaNoteList != null && position == mQuesTeaNoteList.size()) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        rvMain.setLayoutManager(gridLayoutManager);
        rvMain.setAdapter(mQuesRvNoteAdapter);

        // Shows the empty tip from whatever list is cached before the fetch completes.
        int dataSize = mQuesTeaNoteList == null ? 0 : mQuesTeaNoteList.size();
        tvNullTip.setVisibility(dataSize == 0 ? View.VISIBLE : View.GONE);

        initListener();

        reGetQuesList();
    }


    /**
     * Programmatic refresh: shows the spinner itself, because a pull gesture is not what started
     * it.
     */
    private void reGetQuesList() {
        srlMain.setRefreshing(true);
        TeaQuestionViewModel.getInstance().reGetQuesList();
        TeaQuestionViewModel.getInstance().clearNewNoteCount();
    }

    private void initListener() {
        srlMain.setOnRefreshListener(() -> {
            // When the check reports no network, the spinner is stopped at once, since no data
            // callback would arrive to stop it.
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                TeaQuestionViewModel.getInstance().reGetQuesList();
                TeaQuestionViewModel.getInstance().clearNewNoteCount();
            } else {
                srlMain.setRefreshing(false);
            }
        });

        TeaQuestionViewModel.getInstance().addOnDataListener(mOnDataListener);

        mQuesRvNoteAdapter.setOnQuesItemClickListener(quesTeaNote -> startDetailActivity(quesTeaNote));
        // Notes for which isGetBySelf matches the current user open the editor; all others open
        // the read-only detail view.
        mQuesRvNoteAdapter.setOnQuesItemClickListener(quesTeaNote -> {
            if (quesTeaNote.isGetBySelf(TeaQuestionViewModel.getInstance().getUserId())) {
                openEditActivity(quesTeaNote);
            } else {
                startDetailActivity(quesTeaNote);
            }
        });
        mQuesRvNoteAdapter.bindRecyclerView(rvMain);
        mQuesRvNoteAdapter.setOnRefreshLoadMoreListener(() -> {
            // Fewer than 12 loaded notes returns 1 without requesting a next page; otherwise the
            // result of getNextQuesList picks 2 or 5.
            boolean isNext = (mQuesTeaNoteList == null ? 0 : mQuesTeaNoteList.size()) >= 12;
            if (isNext) {
                return TeaQuestionViewModel.getInstance().getNextQuesList() ? 2 : 5;
            } else {
                return 1;
            }
        });
    }

    private void startDetailActivity(QuesTeaNote quesTeaNote) {
        // Defaults to 0 when the list or note is null; indexOf yields -1 if the note is no longer
        // in the list.
        int curIndex = 0;
        if (null != mQuesTeaNoteList && quesTeaNote != null) {
            curIndex = mQuesTeaNoteList.indexOf(quesTeaNote);
        }
        Intent intent = new Intent(mActivity, QuesTeaDetailActivity.class);
        intent.putExtra("QUES_POSITION_TAG", curIndex);
        mActivity.startActivity(intent);
    }

    private void openEditActivity(QuesTeaNote quesTeaNote) {
        if (quesTeaNote == null || mActivity == null) {
            return;
        }
        // The note is handed over through the view model singleton, and the intent carries only
        // its id.
        TeaQuestionViewModel.getInstance().setQuesToEdit(quesTeaNote);
        Intent intent = new Intent(mActivity, QuesTeaEditActivity.class);
        intent.putExtra("QUES_ID_TAG", quesTeaNote.getQuesId());
        mActivity.startActivity(intent);
    }

    /**
     * Without this the singleton keeps a reference to this object and delayed runnables could
     * still touch the adapter.
     */
    public void clearAll() {
        TeaQuestionViewModel.getInstance().removeOnDataListener(mOnDataListener);
        Utils.sHandler.removeCallbacks(loadSuccess);
        Utils.sHandler.removeCallbacks(loadFail);
    }

    /**
     * Both runnables are posted 500 ms after a data callback and only set an adapter load state.
     */
    Runnable loadSuccess = () -> {
        if (mQuesRvNoteAdapter != null && rvMain != null) {
            mQuesRvNoteAdapter.setLoad(4);
        }
    };
    Runnable loadFail    = () -> {
        if (mQuesRvNoteAdapter != null && rvMain != null) {
            mQuesRvNoteAdapter.setLoad(3);
        }
    };

    private OnDataHelper.OnDataListener mOnDataListener = new OnDataHelper.OnDataListener() {
        @Override
        public void onDataSingleChange(QuesTeaNote quesTeaNote) {
            super.onDataSingleChange(quesTeaNote);
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    // The lookup runs on the UI thread against the current list, so a note missing
                    // from it is silently ignored.
                    int indexPosition = mQuesTeaNoteList == null ? -1 : mQuesTeaNoteList.indexOf(quesTeaNote);
                    if (mQuesTeaNoteList != null && mQuesRvNoteAdapter != null && indexPosition != -1) {
                        mQuesRvNoteAdapter.notifyItemChanged(indexPosition);
                    }
                });
            }
        }

        @Override
        public void onDataChange(List<QuesTeaNote> quesTeaNoteList) {
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    if (srlMain != null && srlMain.isRefreshing()) {
                        srlMain.setRefreshing(false);
                    }

                    // The cached reference is replaced too, so the span lookup, the load-more size
                    // check and the index lookups all see the new list.
                    mQuesTeaNoteList = quesTeaNoteList;
                    int dataSize = quesTeaNoteList == null ? 0 : quesTeaNoteList.size();
                    mQuesRvNoteAdapter.setQuesTeaNoteList(quesTeaNoteList);
                    tvNullTip.setVisibility(dataSize == 0 ? View.VISIBLE : View.GONE);
                    Utils.sHandler.postDelayed(loadSuccess, 500);
                });
            }
        }

        @Override
        public void onDataFail(String errTip) {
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
}
