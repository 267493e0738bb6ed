/*
 * Shows a panel over an activity's content that lists the answer messages of a QuickAnswer, merged
 * across all desktops or for one chosen desktop, with a submission ratio circle, an elapsed-time
 * counter and a start/pause toggle. The views are inflated on the first show, and data passed
 * earlier through setQuickAnswer is kept in fields and applied once they exist. Choosing a class
 * in the DivisionClassLayout goes through switchSubQuickAnswer, and each incoming message goes
 * through addAnswerMsg. Both refill or extend the adapter, refresh the ratio circle and update the
 * per-desktop counts and red markers in the left navigation. Pause, refresh and non-participant
 * requests are sent to QuickAnswerViewModel instead of changing local state directly.
 */
package com.xh.quickanswertea.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassLayout;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.division_class.OnChangedClassListener;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.CountTimeTextView;
import com.xh.common.widget.swipetoloadlayout.OnRefreshListener;
import com.xh.common.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.xh.quickanswertea.R;
import com.xh.quickanswertea.bean.QuickAnswer;
import com.xh.quickanswertea.bean.SubQuickAnswer;
import com.xh.quickanswertea.ui.adapter.PlayerQuickItemAdapter;
import com.xh.quickanswertea.viewmodel.QuickAnswerViewModel;
import com.xh.quickanswertea.viewmodel.lister.QuickAnswerStatusHelper;

import frame.utils.MathUtil;
import frame.utils.ViewUtil;
import frame.view.DirectRecyclerView;
import frame.view.PercentCircleView;
import frame.view.check.CheckImageView;

import java.util.ArrayList;
import java.util.List;

public class PlayerTeaTeaQuickAnswerLayout extends BaseTeaQuickAnswerLayout implements View.OnClickListener, OnRefreshListener {


    private static final String TAG = "PlayerTeaTeaQuickAnswer";

    private View contentView;
    private SwipeToLoadLayout refreshView;
    private DirectRecyclerView rvMain;
    private PlayerQuickItemAdapter mQuickItemAdapter;
    private RelativeLayout rlContent;
    private RelativeLayout rlMain;
    private TextView tvDefault;
    private PercentCircleView percentCircleView;
    private CheckImageView toggleStartPause;
    private RelativeLayout toggleStartPauseRl;
    private CountTimeTextView circleStatisticsView;
    private View imgHide;
    /**
     * Tracks whether rlContent is visible. hide clears it while both views stay attached; close
     * and clearAll clear it after detaching them.
     */
    private boolean isShow;
    /**
     * True when the list rests at its end. A new message then auto-scrolls to the last row;
     * otherwise the user's position is kept. It is set to true in initView and updated by the
     * scroll listener.
     */
    private boolean isScrollBottom;
    private OnStartSpeakListener mOnStartSpeakListener;
    /**
     * Kept here so that an adapter created later in initView receives the value.
     */
    private long stuIdOnSpeak;

    /**
     * True when no desktop id is selected. The list then shows messages of every SubQuickAnswer
     * and mSubQuickAnswer is null.
     */
    private boolean isAll;
    private SubQuickAnswer mSubQuickAnswer;
    private QuickAnswer mQuickAnswer;
    /**
     * Last requested desktop id, where empty or null means all desktops. initView replays it once
     * the views are first built.
     */
    private String chooseDesktopId;
    private DivisionClassLayout divisionClassLayout;
    private OnChangedClassListener mOnChangedClassListener;
    private OnHideListener onHideListener;
    /**
     * Full-size clickable view added to the parent before contentView. Its color follows setSync
     * and hide, and it is the view handed to the screenshot manager.
     */
    private View mask;

    @Override
    public void setOnChangedClassListener(OnChangedClassListener mOnChangedClassListener) {
        this.mOnChangedClassListener = mOnChangedClassListener;
    }

    @Override
    public void setOnStartSpeakListener(OnStartSpeakListener mOnStartSpeakListener) {
        this.mOnStartSpeakListener = mOnStartSpeakListener;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void show(BaseActivity activity) {
        HLog.d(TAG, "show: activity = " + activity);
        // hide runs first so that its YunKeTang mask reset applies before the panel is made
        // visible again.
        hide();

        // Views are built once; later calls reuse contentView and mask.
        if (contentView == null) {
            init(activity);
        }
        rlContent.setVisibility(View.VISIBLE);
        isShow = true;

        //父布局的视图
        ViewGroup parentView = (ViewGroup) activity.getContentView();
        //子布局的布局属性
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(lp);

        ViewGroup.LayoutParams maskLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mask.setLayoutParams(maskLp);
        mask.setClickable(true);
        mask.setBackgroundColor(Color.TRANSPARENT);
        //把该布局添加到父布局中显示
        ViewUtil.removeFromParent(mask);
        ViewUtil.addView(parentView, mask, ViewUtil.ViewLevel.NONE);

        ViewUtil.removeFromParent(contentView);
        ViewUtil.addView(parentView, contentView, ViewUtil.ViewLevel.MEDIUM);
    }

    @Override
    public void setQuickAnswerStartTime(long startTime) {
        super.setQuickAnswerStartTime(startTime);
        if (contentView != null) {
            // The counter's elapsed value is read before setStartTime and written back after it,
            // so a new start time does not reset the displayed time.
            long currentTime = circleStatisticsView.getCurrentTime();
            circleStatisticsView.setStartTime(startTime);
            circleStatisticsView.setCurrentTime(currentTime);
            // Reapplies the toggle's current state to the counter. A checked toggle passes false,
            // which keeps it checked and resumes counting; an unchecked one passes true and keeps
            // it paused.
            onToggleResumePause(!toggleStartPause.isChecked());
        }
    }

    @Override
    public void hide() {
        // In the YunKeTang app the mask becomes transparent when the toggle is checked or the
        // views do not exist yet; otherwise the color set by setSync stays.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            if (toggleStartPause == null || toggleStartPause.isChecked()) {
                if (mask != null) {
                    mask.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        // Only the inner content is hidden; mask and contentView remain attached to the parent
        // until close or clearAll.
        if (rlContent != null) {
            rlContent.setVisibility(View.GONE);
        }
        isShow = false;
    }

    @Override
    public void close() {
        // The views are detached but kept, so a later show reattaches them without inflating
        // again.
        if (circleStatisticsView != null) {
            circleStatisticsView.onPause();
        }
        ViewUtil.removeFromParent(mask);
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    @Override
    public void setQuickAnswer(QuickAnswer quickAnswer) {
        // Reuses the last chosen desktop, so a data update keeps the class currently being viewed.
        setQuickAnswer(quickAnswer, chooseDesktopId);
    }

    @Override
    public void setQuickAnswer(QuickAnswer quickAnswer, String desktopId) {
        mQuickAnswer = quickAnswer;
        chooseDesktopId = desktopId;
        HLog.d(TAG, "setQuickAnswer: quickAnswer = " + quickAnswer + " desktopId: " + desktopId + " contentView: " + contentView);
        // Before the first show the data is only stored; initView later calls
        // switchSubQuickAnswer(chooseDesktopId) to apply it.
        if (contentView != null && mQuickAnswer != null) {
            switchSubQuickAnswer(desktopId);
        }
    }

    /**
     * Rebuilds the list for one desktop id, or for all when the id is empty. An unknown id leaves
     * mSubQuickAnswer null, shows the placeholder and clears the adapter. The views must exist,
     * since the adapter and toggle are used.
     */
    public void switchSubQuickAnswer(String desktopId) {
        if (mQuickAnswer == null) {
            return;
        }
        Log.d(TAG, "switchSubQuickAnswer: desktopId: " + desktopId);
        chooseDesktopId = desktopId;

        List<SubQuickAnswer.AnswerMsg> answerMsgList = null;

        isAll = TextUtils.isEmpty(desktopId);
        if (isAll) {
            mSubQuickAnswer = null;
            answerMsgList = getAllAnswerMsg(mQuickAnswer);
        } else {
            mSubQuickAnswer = getSubQuickAnswer(mQuickAnswer, desktopId);
            if (mSubQuickAnswer != null) {
                answerMsgList = mSubQuickAnswer.getAnswerMsgList();
            }
        }

        checkToContentMsg(answerMsgList != null && answerMsgList.size() > 0);
        if (answerMsgList == null) {
            mQuickItemAdapter.setData(null);
        } else {
            // Status 2 unchecks the toggle and any other status checks it. This matches onClick,
            // where a checked toggle sends 2.
            toggleStartPause.setCheck(mQuickAnswer.getStatus() != 2);
            mQuickItemAdapter.setData(answerMsgList);
            int pos = mQuickItemAdapter.getItemCount();
            // MathUtil.limitValue bounds the item count between 0 and count minus one, aiming at
            // the last row, so 5 items scroll to position 4.
            pos = MathUtil.limitValue(0, pos, pos - 1);
            rvMain.scrollToPosition(pos);
        }
        Log.d(TAG, "switchSubQuickAnswer: isAll: " + isAll + "mSubQuickAnswer: " + mSubQuickAnswer + " answerMsgList: " + answerMsgList);
        refreshNumber(isAll);
        // With null as the source, no entry that has a desktop id is marked red, and the all
        // entry's marker is cleared while counts are refreshed.
        refreshLeftNavInfo(null);
    }

    @Override
    public void addAnswerMsg(SubQuickAnswer subQuickAnswer, SubQuickAnswer.AnswerMsg answerMsg) {
        // The comparison is by reference: the message is listed only when all desktops are shown
        // or it belongs to the exact SubQuickAnswer object being viewed.
        if (isAll || (mSubQuickAnswer == subQuickAnswer)) {
            if (contentView == null) {
                return;
            }
            checkToContentMsg(true);
            mQuickItemAdapter.addAnswerMsg(answerMsg);
            refreshNumber(isAll);
            HLog.d(TAG, "addAnswerMsg: isScrollBottom = " + isScrollBottom + " count = " + mQuickItemAdapter.getItemCount());
            // Auto-scroll happens only if the user was already at the bottom; otherwise the
            // adapter is just notified and the scroll position is kept.
            if (isScrollBottom) {
                int pos = mQuickItemAdapter.getItemCount();
                pos = MathUtil.limitValue(0, pos, pos - 1);
                rvMain.scrollToPosition(pos);
            } else {
                mQuickItemAdapter.notifyDataSetChanged();
            }
        }
        // Runs for every message, even one not listed, so the source desktop's count and red
        // marker are updated.
        refreshLeftNavInfo(subQuickAnswer.getDesktopId());
    }

    @Override
    public void onSendOneStuQuick(QuickAnswer quickAnswer) {
        // Copies the counter's start and elapsed times into the outgoing QuickAnswer. It needs
        // findView to have run, since circleStatisticsView is set there.
        quickAnswer.setStartTime(circleStatisticsView.getStartTime());
        quickAnswer.setCurrentTime(circleStatisticsView.getCurrentTime());
    }

    /**
     * nowCount is the total over all desktops when isAll is set, otherwise the viewed desktop's
     * count, or 0 if none. The roster size comes from getAllPersonCount for that desktop, or for
     * all when the id is null.
     */
    private void refreshNumber(boolean isAll) {
        if (mQuickAnswer != null) {
            int count = getAllCount(mQuickAnswer);
            int nowCount = isAll ? count : (mSubQuickAnswer == null ? 0 : mSubQuickAnswer.getCount());
            String desktopId = isAll ? null : (mSubQuickAnswer == null ? null : mSubQuickAnswer.getDesktopId());
            int allCount = getAllPersonCount(desktopId);
            HLog.d(TAG, "refreshNumber: isAll：" + isAll + " count：" + count + " nowCount = " + nowCount + " allCount = " + allCount);
            // The denominator is the larger of roster size and submissions, so 12 submissions
            // against a roster of 10 show as 12 of 12 and never exceed a full circle.
            percentCircleView.setPercentage(nowCount, Math.max(allCount, nowCount));
            // The reported rate always uses the total across desktops and the online list size,
            // whatever desktop is being viewed.
            QuickAnswerStatusHelper.getInstance().doSubmitRate(count, PersonStatisticsHelper.getInstance().getOnlineList().size());
        }
    }

    /**
     * Updates each desktop's count in the navigation and marks red the desktop a new message came
     * from, unless that desktop is the one being viewed alone. Example: while viewing desktop A, a
     * message from B marks B and the all entry red but not A.
     */
    private void refreshLeftNavInfo(String desktopId) {
        if (mQuickAnswer != null && divisionClassLayout != null) {
            List<SubQuickAnswer> subQuickAnswerList = mQuickAnswer.getSubQuickAnswerList();
            if (subQuickAnswerList != null) {
                for (SubQuickAnswer subQuickAnswer : subQuickAnswerList) {
                    String nowDesktopId = subQuickAnswer.getDesktopId();
                    boolean isSetRedTrue = (isAll || (subQuickAnswer != mSubQuickAnswer)) && TextUtils.equals(nowDesktopId, desktopId);
                    Log.d(TAG, "refreshLeftNavInfo: isSetRedTrue: " + isSetRedTrue + " isAll: " + isAll + " desktopId: " + nowDesktopId + " newMsgDesktopId: " + desktopId + " mSubQuickAnswer: " + mSubQuickAnswer + " subQuickAnswer: " + subQuickAnswer);
                    divisionClassLayout.setAllSubmitCount(nowDesktopId, subQuickAnswer.getCount(), isSetRedTrue);
                }
            }
            boolean isSetRedTrue = !isAll && !TextUtils.isEmpty(desktopId);
            // The all entry is keyed by the desktop id of the current view pager position, the
            // same id that onClassClick maps back to all. It shows the total and turns red when a
            // single desktop is viewed and a message source is given.
            divisionClassLayout.setAllSubmitCount(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), getAllCount(mQuickAnswer), isSetRedTrue);
        }
    }

    /**
     * Shows either the placeholder text or the list, never both.
     */
    private void checkToContentMsg(boolean hasContentMsg) {
        if (hasContentMsg) {
            tvDefault.setVisibility(View.GONE);
            rvMain.setVisibility(View.VISIBLE);
        } else {
            tvDefault.setVisibility(View.VISIBLE);
            rvMain.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShow() {
        return isShow;
    }

    @Override
    public void clearAll() {
        // Same as close but leaves the counter's run state untouched.
        ViewUtil.removeFromParent(mask);
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    private void findView() {
        // Needs contentView to be inflated from player_quickanswer_layout.
        rlContent = contentView.findViewById(R.id.rl_content);
        rlMain = contentView.findViewById(R.id.rl_main);
        tvDefault = contentView.findViewById(R.id.tv_default);
        rvMain = contentView.findViewById(R.id.swipe_target);
        refreshView = contentView.findViewById(R.id.swipeToLoadLayout);

        toggleStartPause = contentView.findViewById(R.id.img_toggle_start_pause);
        // The toggle starts checked until switchSubQuickAnswer sets it from the answer status.
        toggleStartPause.setCheck(true);
        toggleStartPauseRl = contentView.findViewById(R.id.rl_toggle);
        toggleStartPauseRl.setOnClickListener(this);
        circleStatisticsView = contentView.findViewById(R.id.tv_statistic_time);
        percentCircleView = contentView.findViewById(R.id.percent_circle_view);

        imgHide = contentView.findViewById(R.id.img_hide);
    }

    private void initView() {
        divisionClassLayout = new DivisionClassLayout();
        divisionClassLayout.register(rlMain, new DivisionClassLayout.OnClassClickListener() {
            @Override
            public void onClassClick(ClassRoomShowBean classRoomShowBean) {
                Log.d(TAG, "initView: classRoomShowBean: " + classRoomShowBean);
                String jumpDesktopId = classRoomShowBean.getDeskTopId();
                String nowDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
                // Tapping the class whose desktop id matches the current view pager position
                // selects all (null); any other class selects its own desktop.
                jumpDesktopId = TextUtils.equals(nowDesktopId, jumpDesktopId) ? null : jumpDesktopId;
                switchSubQuickAnswer(jumpDesktopId);
                if (mOnChangedClassListener != null) {
                    mOnChangedClassListener.onChangedClass(classRoomShowBean);
                }
            }

            @Override
            public void onScrollTop() {
                if (rvMain != null) {
                    rvMain.scrollToPosition(0);
                }
            }
        });
        divisionClassLayout.setSubmitType(true);
        initView(getContentView().getContext());
        // Applies any QuickAnswer and desktop id stored before the views existed.
        switchSubQuickAnswer(chooseDesktopId);
    }

    private void initView(Context context) {
        // isAll and mSubQuickAnswer may still hold their defaults here, so the first list is often
        // null; switchSubQuickAnswer in initView replaces it right after.
        mQuickItemAdapter = new PlayerQuickItemAdapter(context, getAnswerMsgList(mQuickAnswer, mSubQuickAnswer, isAll));
        mQuickItemAdapter.setOnItemClickListener(this);
        mQuickItemAdapter.setStuIdOnSpeak(stuIdOnSpeak);
        rvMain.setLayoutManager(new LinearLayoutManager(context));
        rvMain.setAdapter(mQuickItemAdapter);
        isScrollBottom = true;
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only an idle list that cannot scroll further down counts as at the bottom.
                // Dragging or settling sets it false, so a user reading older rows is not jumped
                // to the end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !rvMain.canScrollVertically(1)) {
                    isScrollBottom = true;
                } else {
                    isScrollBottom = false;
                }
            }
        });
        mQuickItemAdapter.setOnStartSpeakListener(new OnStartSpeakListener() {
            @Override
            public void onStart(SubQuickAnswer.AnswerMsg answerMsg) {
                if (answerMsg == null) {
                    return;
                }
                // Repeated quick taps are dropped before they reach the outer listener.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return;
                }
                if (mOnStartSpeakListener != null) {
                    mOnStartSpeakListener.onStart(answerMsg);
                }
            }
        });
    }

    private void initRefreshLayout() {
        refreshView.setOnRefreshListener(this);
    }

    @Override
    public void setRefreshEnd() {
        // Does nothing before the views exist; otherwise both the refresh and the load-more
        // indicators stop.
        if (refreshView != null) {
            refreshView.setRefreshing(false);
            refreshView.setLoadingMore(false);
        }
    }

    @Override
    public void startScreenShot(String quickAnswerId) {
        if (mask != null) {
            // The mask, sized to match its parent, is passed with the quick answer id.
            ScreenshotManager.startScreenShot(mask, quickAnswerId);
        }
    }

    /**
     * Sums the per-desktop counts, so counts 3, 4 and 0 give 7. It returns 0 for a null answer or
     * a null list.
     */
    private int getAllCount(QuickAnswer quickAnswer) {
        int i = 0;
        if (quickAnswer != null) {
            List<SubQuickAnswer> subQuickAnswerList = quickAnswer.getSubQuickAnswerList();
            if (subQuickAnswerList != null) {
                for (SubQuickAnswer subQuickAnswer : subQuickAnswerList) {
                    i += subQuickAnswer.getCount();
                }
            }
        }
        return i;
    }

    /**
     * Concatenates the messages in list order. It returns null rather than an empty list when the
     * sub list is null, which switchSubQuickAnswer treats as no content.
     */
    public List<SubQuickAnswer.AnswerMsg> getAllAnswerMsg(QuickAnswer quickAnswer) {
        List<SubQuickAnswer> subQuickAnswerList = quickAnswer.getSubQuickAnswerList();
        if (subQuickAnswerList == null) {
            return null;
        }
        List<SubQuickAnswer.AnswerMsg> allAnswerMsg = new ArrayList<>();
        for (SubQuickAnswer subQuickAnswer : subQuickAnswerList) {
            allAnswerMsg.addAll(subQuickAnswer.getAnswerMsgList());
        }
        return allAnswerMsg;
    }

    /**
     * The first match wins, and TextUtils.equals also matches two null ids. It returns null when
     * nothing matches or the list is null.
     */
    private SubQuickAnswer getSubQuickAnswer(QuickAnswer quickAnswer, String desktopId) {
        List<SubQuickAnswer> subQuickAnswerList = quickAnswer.getSubQuickAnswerList();
        SubQuickAnswer subQuickAnswer = null;
        if (subQuickAnswerList == null) {
            return null;
        }
        for (SubQuickAnswer sqa : subQuickAnswerList) {
            if (TextUtils.equals(sqa.getDesktopId(), desktopId)) {
                subQuickAnswer = sqa;
                break;
            }
        }
        return subQuickAnswer;
    }

    /**
     * Order matters: findView needs contentView, and initView, initRefreshLayout and initListener
     * need the found views. Inflating with a null parent drops the root's layout params, so show
     * sets them.
     */
    private void init(BaseActivity activity) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.player_quickanswer_layout, null);
        mask = new View(activity);
        findView();
        initView();
        initRefreshLayout();
        initListener();
    }

    private void initListener() {
        imgHide.setOnClickListener(v -> {
            performHide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Taps are dropped when debounced or when a single desktop is selected but was not found.
        // Otherwise progress is shown and non-participants are requested, with null for all or the
        // viewed desktop's id.
        percentCircleView.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (!isAll && mSubQuickAnswer == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            CommonDialogHelper.getInstance().showProgress();
            if (isAll) {
                QuickAnswerViewModel.getInstance().getNoParticipateStu(null);
            } else if (mSubQuickAnswer != null) {
                QuickAnswerViewModel.getInstance().getNoParticipateStu(mSubQuickAnswer.getDesktopId());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Unlike hide, this also notifies onHideListener; only the hide button calls it.
     */
    private void performHide() {
        hide();
        if (onHideListener != null) {
            onHideListener.onHide();
        }
    }

    /**
     * Applies the same selection rules as switchSubQuickAnswer without touching any view.
     */
    private List<SubQuickAnswer.AnswerMsg> getAnswerMsgList(QuickAnswer quickAnswer, SubQuickAnswer subQuickAnswer, boolean isAll) {
        List<SubQuickAnswer.AnswerMsg> answerMsgList = null;
        if (quickAnswer == null) {
            return null;
        }
        if (isAll) {
            answerMsgList = getAllAnswerMsg(quickAnswer);
        } else {
            if (subQuickAnswer != null) {
                answerMsgList = subQuickAnswer.getAnswerMsgList();
            }
        }
        return answerMsgList;
    }

    @Override
    public void setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
    }

    @Override
    public void setSync(boolean sync) {
        // Only in the YunKeTang app: the mask turns transparent when synced and white otherwise.
        // It expects the views to be built, since mask is read.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            int color = (sync & RoleJudgmentHelper.getInstance().isYunKeTangApp()) ? Color.TRANSPARENT : mask.getContext().getResources().getColor(R.color.white);
            mask.setBackgroundColor(color);
        }
    }

    @Override
    public void onToggleResumePause(boolean isResume) {
        super.onToggleResumePause(isResume);
        toggleStartPause.setCheck(!isResume);
        if (isResume) {
            circleStatisticsView.onPause();
        } else {
            circleStatisticsView.onResume();
        }
    }

    @Override
    public long getCurrentTime() {
        // Returns 0 before the views exist.
        if (circleStatisticsView != null) {
            return circleStatisticsView.getCurrentTime();
        } else {
            return 0;
        }
    }

    @Override
    public void clearOnHideListener() {
        onHideListener = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_toggle) {
            // A checked toggle sends status 2 and an unchecked one sends 1. The toggle itself is
            // not flipped in this handler.
            boolean isResume = toggleStartPause.isChecked();
            // Pausing requires the voice broadcast to be on, except in the YunKeTang app
            if (isResume && AgoraTeaVoiceChatManager.getInstance().getStatus() == 0) {
                if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                    HLog.d(TAG, "提示未打开广播");
                    ToastUtils.showShortSafe("暂停前请开启语音广播!");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }
            CommonDialogHelper.getInstance().showProgress();
            int updateStatus = isResume ? 2 : 1;
            QuickAnswerViewModel.getInstance().toggleResumePauseQuick(updateStatus);
        } else if (id == R.id.item_quick_answer) {
            OnItemClickListener onItemClickListener = getOnItemClickListener();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick((SubQuickAnswer.AnswerMsg) v.getTag());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public long getStuIdOnSpeak() {
        return stuIdOnSpeak;
    }

    /**
     * Stored even before the adapter exists, so initView applies it later.
     */
    public void setStuIdOnSpeak(long stuIdOnSpeak) {
        this.stuIdOnSpeak = stuIdOnSpeak;
        if (mQuickItemAdapter != null) {
            mQuickItemAdapter.setStuIdOnSpeak(stuIdOnSpeak);
        }
    }

    /**
     * Dropped when the adapter does not exist yet, unlike stuIdOnSpeak.
     */
    public void setSelectedStuId(long selectedStuId) {
        if (mQuickItemAdapter != null) {
            mQuickItemAdapter.setCurrentSelectedStuId(selectedStuId);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh requests a full reload; setRefreshEnd stops the indicator.
        HLog.d("QuickAnswerLayout", "onBGARefreshLayoutBeginRefreshing: 刷新中");
        QuickAnswerViewModel.getInstance().getAllQuick();
    }


    /**
     * Returns the roster size of the first class marked as all students when the id is empty,
     * otherwise of the class with that desktop id. It returns 0 when nothing matches or the list
     * is null.
     */
    public int getAllPersonCount(String desktopId) {
        boolean isAll = TextUtils.isEmpty(desktopId);
        List<ClassRoomShowBean> datas = DivisionClassManager.getInstance().getClassList();
        if (datas != null) {
            for (ClassRoomShowBean data : datas) {
                if (isAll) {
                    if (data.isAllStudent()) {
                        return data.getTotalNum();
                    }
                } else {
                    if (TextUtils.equals(desktopId, data.getDeskTopId())) {
                        return data.getTotalNum();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The instance set through setOnStartSpeakListener receives AnswerMsg taps forwarded from the
     * adapter, after null and repeated-tap filtering.
     */
    public interface OnStartSpeakListener {
        void onStart(SubQuickAnswer.AnswerMsg answerMsg);
    }

}
