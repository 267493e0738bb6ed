/*
 * Shows a four-column grid of curriculum entries in one of two modes, chosen by the int argument:
 * courses shared by teachers (optionally filtered by subject), or the current user's own shared
 * courses. Every list request goes through the presenter, which reports back through
 * getCurriculumList or getCurriculumListFail; those callbacks append to or replace mDetailList,
 * the list that also backs the adapter. Tapping an entry opens ShareCurriculumActivity. The use
 * button marks the row busy and opens a confirm dialog, whose confirm calls the presenter to share
 * or cancel. Results arriving as ContextMessage events update or remove rows matched by classroom
 * id or folder id.
 */
package com.xh.smartclasstch.curriculum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.bean.CurriculumBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.BaseFragment;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.itemdecoration.GridDividerItemDecoration;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.widget.SimpleRefreshLayout;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.curriculum.ShareCurriculumFragConstant;
import com.xh.smartclasstch.curriculum.adapter.CurriculumAdapter;
import com.xh.smartclasstch.curriculum.presenter.ShareCurriculumFragPresenter;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The view contract is implemented here so the presenter created in initPresenter can call back
 * with list, share and cancel results.
 */
public class ShareCurriculumFragment
        extends BaseFragment<ShareCurriculumFragConstant.ShareCurriculumView, ShareCurriculumFragPresenter>
        implements ShareCurriculumFragConstant.ShareCurriculumView {
    /**
     * Bundle key under which newInstance stores the mode and initView reads it back.
     */
    public static final String CURRICULUM_KEY = "CURRICULUM_KEY";

    public static final int SHARE_CURRICULUM = 1;
    public static final int SCHOOL_CURRICULUM = 2;
    /**
     * Shared by reference with CurriculumAdapter, so every change here must be followed by a
     * notify call on mAdapter.
     */
    private List<CurriculumBean.DataBean.PageBean> mDetailList = new ArrayList<>();
    private CurriculumAdapter mAdapter;
    private RecyclerView mRvCurriculum;
    private int mType;//1 老师分享的课程, 2 学校课程
    /**
     * Set from each successful list response; while true, load-more sends no request.
     */
    private boolean mIsLast;
    private SimpleRefreshLayout mSwipeRLayout;
    /**
     * Comma-joined subject filter built in the curriculum_select branch; only requests in
     * SHARE_CURRICULUM mode send it.
     */
    private String mSubjects = "";
    /**
     * Inflated once in initAdapter and handed to the adapter only after the first list response or
     * failure.
     */
    private View mEmptyView;

    /**
     * Callers should build the fragment through this method, since initView skips setup and the
     * first request when no arguments bundle is present.
     */
    public static ShareCurriculumFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(CURRICULUM_KEY, type);
        ShareCurriculumFragment curriculumFragment = new ShareCurriculumFragment();
        curriculumFragment.setArguments(bundle);
        return curriculumFragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fra_share_curriculum;
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void initView() {
        mSwipeRLayout = (SimpleRefreshLayout) generateFindViewById(R.id.swipeRLayout);
        mRvCurriculum = (RecyclerView) generateFindViewById(R.id.rv_curriculum);
        initListener();
        // Without arguments mType stays 0, no adapter is created and no list is requested.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt(CURRICULUM_KEY);
            initAdapter(mType);
            // Shared mode asks for all teachers by passing user id 0; school mode passes the
            // logged-in user's id and never a subject filter.
            if (mType == SHARE_CURRICULUM) {
                presenter.requestCurriculumList(0, "", 0);
            } else {
                presenter.requestCurriculumList(0, "", ClassRoomConfig.getInstance().getUserId());
            }
        }
    }

    private void initListener() {
        mSwipeRLayout.setOnRefreshLoadMoreListener(new SimpleRefreshLayout.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Passes the number of rows already loaded as the first argument, where refresh
                // passes 0, so each response is added after the existing rows.
                if (!mIsLast) {
                    if (mType == SHARE_CURRICULUM) {
                        presenter.requestCurriculumList(mDetailList.size(), mSubjects, 0);
                    } else {
                        presenter.requestCurriculumList(mDetailList.size(), "", ClassRoomConfig.getInstance().getUserId());
                    }
                }
            }

            @Override
            public void onRefresh() {
                if (mType == SHARE_CURRICULUM) {
                    presenter.requestCurriculumList(0, mSubjects, 0);
                } else {
                    presenter.requestCurriculumList(0, "", ClassRoomConfig.getInstance().getUserId());
                }
            }
        });
    }

    private void initAdapter(int type) {
        mAdapter = new CurriculumAdapter(mDetailList, type);
        // Inflated with a null parent, so it takes no layout params from the RecyclerView.
        mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.curriculum_empty, null);
        TextView tvEmpty = mEmptyView.findViewById(R.id.tv_empty);
        if (type == SHARE_CURRICULUM) {
            // A ClickableSpan only receives taps when the TextView has LinkMovementMethod, so the
            // trailing refresh word needs this to work.
            tvEmpty.setMovementMethod(LinkMovementMethod.getInstance());
            tvEmpty.setText(getMultiStr("暂无老师分享课程 ", "刷新"));
        } else if (type == SCHOOL_CURRICULUM) {
            tvEmpty.setText("还没有分享过课程");
        }
        // The divider is a transparent 14dp gap, so cells are spaced without a visible line.
        mRvCurriculum.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRvCurriculum.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dp2px(14.0F),
                getResources().getColor(R.color.color_transparent)));
        mRvCurriculum.setHasFixedSize(true);
        mRvCurriculum.setAdapter(mAdapter);
        // Removing the item animator keeps notifyItemChanged from cross-fading a row each time its
        // progress state flips.
        mRvCurriculum.setItemAnimator(null);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a click arriving for a position no longer in the list after a
                // refresh or removal.
                if (mDetailList.size() > position){
                    CurriculumBean.DataBean.PageBean bean = mDetailList.get(position);
                    String classroomId = bean.getClassroomId();
                    String classroomName = bean.getClassroomName();
                    int itemType = bean.getItemType();
                    Intent intent = new Intent(getContext(), ShareCurriculumActivity.class);
                    intent.putExtra("type", mType);
                    intent.putExtra("itemType", itemType);
                    intent.putExtra("classroomId", classroomId);
                    intent.putExtra("classroomName", classroomName);
                    intent.putExtra("folderId", bean.getFolderId());
                    intent.putExtra("desktopId", bean.getDesktopId());
                    intent.putExtra("folderName", bean.getFolderName());
                    intent.putExtra("teacherName",bean.getTeacherName());
                    intent.putExtra("subjectName",bean.getSubjectName());
                    intent.putExtra("classroomNum",bean.getClassroomNum());
                    // The detail screen is told the entry was already used whenever its increase
                    // counter is above zero.
                    intent.putExtra("isShare", bean.getIncrease() > 0);
                    startActivity(intent);
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Repeated taps inside the helper's quick-click window are dropped, so one tap
                // opens one dialog.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return;
                if (view.getId() == R.id.rl_curriculum_use) {
                    if (mDetailList.size() > position) {
                        CurriculumBean.DataBean.PageBean bean = mDetailList.get(position);
                        String classroomId = mDetailList.get(position).getClassroomId();
                        // Rows without a classroom id cannot be shared or cancelled, so they never
                        // enter the busy state.
                        if (TextUtils.isEmpty(classroomId)) return;
                        // The progress flag is raised before the dialog opens; the dialog's
                        // decline button and the success events are what clear it again.
                        bean.setShowPro(true);
                        String folderId = mDetailList.get(position).getFolderId();
                        Log.d("test","position:"+position);
                        Log.d("test","bean:"+bean);
                        Log.d("test","classroomId:"+classroomId+"  folderId:"+folderId);
                        // Payload 1 asks the adapter for a partial rebind of just this row.
                        mAdapter.notifyItemChanged(position, 1);
                        if (mType == SHARE_CURRICULUM) {
                            shareDialog(bean.getIncrease() > 0, bean, position);
                        } else {
                            cancelShareDialog(classroomId, mDetailList.get(position), position);
                        }
                    }
                }
            }
        });
    }

    /**
     * isShareAgain only changes the confirm text (use again versus use); both paths call the same
     * presenter request with the row and its position.
     */
    private void shareDialog(boolean isShareAgain, CurriculumBean.DataBean.PageBean bean, int position) {
        String msgContent = isShareAgain ? "确定再次使用本讲？" : "确定使用本讲？";

        CommonNewInstanceDialogHelper.getInstance()
                .setMsgContent(msgContent)
                .setFirstButtonText("<font color='#666666'>不使用</font>")
                .setSecButtonText("使用")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        // Declining clears the progress flag and fully rebinds the row so the
                        // indicator goes away.
                        bean.setShowPro(false);
                        mAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void secButtonClick() {
                        // The position is passed along so shareToHomeSuccess or shareToHomeFail
                        // can refresh the same row.
                        presenter.requestShareToHome(bean.getClassroomId(),
                                ClassRoomConfig.getInstance().getUserId(), bean, position);
                    }
                })
                .show(false);

    }

    /**
     * Used only in SCHOOL_CURRICULUM mode; the classroom id was checked non-empty by the caller.
     */
    private void cancelShareDialog(String classroomId, CurriculumBean.DataBean.PageBean bean, int position) {
        CommonNewInstanceDialogHelper.getInstance()
                .setMsgContent("是否取消分享？")
                .setFirstButtonText("<font color='#717171'>否</font>")
                .setSecButtonText("是")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        bean.setShowPro(false);
                        mAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void secButtonClick() {
                        // On success the row is not removed here; removal happens when a cancel
                        // event reaches onMsgEvent.
                        presenter.requestCancelShare(classroomId,
                                ClassRoomConfig.getInstance().getUserId(), bean, position);
                    }
                })
                .show(false);
    }

    /**
     * 拼接点击字符串
     */
    private SpannableStringBuilder getMultiStr(String normalStr, String clickStr) {
        // Builds the plain text followed by a green, clickable word; for normal text of length 9
        // and a word of length 2, the spans cover indexes 0 to 2 of the second piece, which become
        // 9 to 11 once appended.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString spannableStr = new SpannableString(normalStr);
        spannableStringBuilder.append(spannableStr);
        SpannableString contentStr = new SpannableString(clickStr);
        contentStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_22A565)),
                0, clickStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Underline is turned off so the link shows only through its color; a click repeats the
        // same first-page request as pull-to-refresh.
        contentStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View v) {
                if (mType == SHARE_CURRICULUM) {
                    presenter.requestCurriculumList(0, mSubjects, 0);
                } else {
                    presenter.requestCurriculumList(0, "", ClassRoomConfig.getInstance().getUserId());
                }
                // Reports the click to the Sensors Data SDK, since a span click would not
                // otherwise be recorded as a view click.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }, 0, contentStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(contentStr);
        return spannableStringBuilder;
    }

    @Override
    public ShareCurriculumFragPresenter initPresenter() {
        return new ShareCurriculumFragPresenter(this);
    }

    @Override
    public void getCurriculumList(List<CurriculumBean.DataBean.PageBean> dataBeanList, boolean isClear, boolean isLast) {
        mSwipeRLayout.finishRefresh();
        mSwipeRLayout.finishLoadMore();
        // Setting the empty view only now keeps it hidden until the first response or failure
        // comes back.
        mAdapter.setEmptyView(mEmptyView);
        mIsLast = isLast;
        // A null list leaves the rows unchanged but still updates mIsLast; isClear true replaces
        // the rows, otherwise the new page is appended.
        if (dataBeanList != null) {
            if (isClear) {
                mDetailList.clear();
            }
            mDetailList.addAll(dataBeanList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getCurriculumListFail(boolean isClear) {
        // On failure the current rows and mIsLast are kept; only the indicators stop and the empty
        // view is attached.
        mSwipeRLayout.finishRefresh();
        mSwipeRLayout.finishLoadMore();
        mAdapter.setEmptyView(mEmptyView);
    }

    /**
     * Rebinds the row so it reflects its current state; the progress flag itself is cleared only
     * by the curriculum_share_success event.
     */
    @Override
    public void shareToHomeSuccess(int position) {
        showToast("使用成功，课堂已创建");
        mAdapter.notifyItemChanged(position);
        if (mType == SHARE_CURRICULUM) {
            // Tells other screens that a course was used, so they can reload.
            ContextMessage.sendMsg("curriculum_share_to_home","");
        }
    }

    @Override
    public void shareToHomeFail(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void cancelShareSuccess(int position) {
        showToast("已取消分享");
        // Broadcasts the cancelled classroom id; the curriculum_cancel_share_success branch below
        // is what removes a matching row.
        ContextMessage.sendMsg("curriculum_cancel_share_success",mDetailList.get(position).getClassroomId());
    }

    @Override
    public void cancelShareFail(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onMsgEvent(String event, Object msg) {
        super.onMsgEvent(event, msg);
        int position;
        CurriculumBean.DataBean.PageBean dataBean;
        // Each branch looks the row up again by id rather than trusting a stored position, because
        // the list may have changed since the request began.
        if (event.equals("curriculum_share_success")) {
            String classRoomId = (String) msg;
            position = mAdapter.getPosition(classRoomId);
            // A result of -1 means no row holds that id, for example after a refresh, so the event
            // is ignored.
            if (position == -1) return;
            dataBean = mDetailList.get(position);
            dataBean.setShowPro(false);
            // Raising increase makes later taps show the use-again text and send isShare true.
            dataBean.setIncrease(dataBean.getIncrease() + 1);
            mAdapter.notifyItemChanged(position);
            //分享成功手动刷新
            ContextMessage.sendMsg("curriculum_share_to_home","");
        } else if (event.equals("curriculum_cancel_share_success")) {
            String classRoomId = (String) msg;
            position = mAdapter.getPosition(classRoomId);
            if (position == -1) return;
            dataBean = mDetailList.get(position);
            dataBean.setShowPro(false);
            // remove both drops the row from mDetailList (the same list object) and notifies the
            // grid.
            mAdapter.remove(position);
        } else if (event.equals("curriculum_share_page_success")) {
            // This broadcast is sent before the lookup, so other screens still reload even when no
            // row matches the folder id.
            ContextMessage.sendMsg("curriculum_share_to_home","");
            String folderId = (String) msg;
            position = mAdapter.getFolderIdWithPosition(folderId);
            if (position == -1) return;
            dataBean = mDetailList.get(position);
            dataBean.setShowPro(false);
            dataBean.setIncrease(dataBean.getIncrease() + 1);
            mAdapter.notifyItemChanged(position);
        } else if (event.equals("curriculum_cancel_share_page_success")) {
            String folderId = (String) msg;
            position = mAdapter.getFolderIdWithPosition(folderId);
            if (position == -1) return;
            dataBean = mDetailList.get(position);
            dataBean.setShowPro(false);
            mAdapter.remove(position);
        } else if (event.equals("curriculum_select")) {
            // For ["math", "english"] the builder becomes "math,english,"; the trailing comma is
            // then deleted. A null or empty list leaves the filter empty, and the deletion is
            // skipped so an empty builder is never touched.
            List<?> result = (List<?>) msg;
            StringBuilder subjects = new StringBuilder();
            if (result != null && result.size() != 0) {
                for (int i = 0; i < result.size(); i++) {
                    subjects.append(result.get(i));
                    subjects.append(",");
                }
                subjects.deleteCharAt(subjects.length() - 1);
            }
            HLog.d("ShareCurriculumFragment", "subjects:" + subjects.toString());
            mSubjects = subjects.toString();
            // The filter is stored in both modes, but only SHARE_CURRICULUM requests send it;
            // school mode just reloads the first page.
            if (mType == SHARE_CURRICULUM) {
                presenter.requestCurriculumList(0, subjects.toString(), 0);
            } else {
                presenter.requestCurriculumList(0, "", ClassRoomConfig.getInstance().getUserId());
            }
        }
    }
}
