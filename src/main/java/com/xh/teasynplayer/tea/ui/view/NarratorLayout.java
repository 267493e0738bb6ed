/*
 * Builds and runs a full-screen overlay for editing the narration entries (asides) of one mark
 * point, split into three categories: a first list whose title depends on the event type, an
 * answer list and a rest list. show copies the request, inflates a fresh layout and either starts
 * an empty edit or rebuilds the lists from the request's stored asides. Two kinds of selection
 * drive everything: the selected category header means that category's catalog pane is showing,
 * and a selected list item means that item is open in the detail pane. Saving checks the detail
 * form, uploads or reuses the recording, turns the form into a MarkAside in uploadVoiceSuccess and
 * syncs the request through NarratorPresenter. Finishing calls presenter.complete, and
 * completeToView hands the edited request to NarratorFinishCallback and removes the overlay.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.record.AsideAudioRecordRelative;
import com.xh.business_module.utils.SerializableUtils;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.itemdecoration.CommonItemDecoration;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.player.audio.IPlayerManager;
import com.xh.player.audio.PlayerManagerFactory;
import com.xh.teasynplayer.bean.AsideRuleBean;
import com.xh.teasynplayer.bean.MarkAside;
import com.xh.teasynplayer.bean.MarkAttacthmentReq;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.NarratorCatalogBean;
import com.xh.teasynplayer.bean.VoiceButLocationBean;
import com.xh.teasynplayer.tea.adapter.NarratorAdapter;
import com.xh.teasynplayer.tea.adapter.NarratorCatalogAdapter;
import com.xh.teasynplayer.tea.presenter.NarratorConstant;
import com.xh.teasynplayer.tea.presenter.NarratorPresenter;
import com.xh.teasynplayer.weiget.NarratorRuleView;
import com.xh.teasynplayer.weiget.StudentPreviewProgressGroup;
import com.xh.teasynplayer_module.R;

import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance can be shown many times, because show removes the previous overlay and rebuilds all
 * views and adapters. The class is both the click handler for the detail and catalog controls and
 * the NarratorView that NarratorPresenter reports back to.
 */
public class NarratorLayout implements View.OnClickListener, NarratorConstant.NarratorView {

    /**
     * Event-type code that showRuleView uses for the rest category, so the rule view is given no
     * option list for rest entries.
     */
    public static final int REST_CLASS = 101;

    /**
     * These codes overlap: QUICK_SELECTION and QUICK_WRITE are both 1, ANSWER and READ are both 2,
     * and ANSWER_PROBLEM and REST are both 3. A value on its own cannot tell these pairs apart.
     */
    public static final int QUICK_ANSWER = 0;
    public static final int QUICK_SELECTION = 1;
    public static final int QUICK_WRITE = 1;
    public static final int ANSWER = 2;
    public static final int ANSWER_PROBLEM = 3;
    public static final int READ = 2;
    public static final int REST = 3;
    public static final int QUICK_SELECT = 4;

    /**
     * Comes from the inflated view, which was inflated with Utils.getContext() and not with the
     * activity, so resources and colors are read through this context.
     */
    private Context mContext;
    private View mContentView;
    /**
     * Catalog pane and detail pane. narratorCatalogVisible keeps exactly one of them VISIBLE and
     * sets the other to INVISIBLE, so the hidden pane still keeps its layout space.
     */
    private View mRlNarratorCatalog;
    private RecyclerView mRvNarratorCatalog;
    private View mRlNarratorDetails;
    private TextView mTvFactorTime;
    private TextView mTvFactorProgress;
    private TextView mTvFactorType;
    private TextView mNoSelectFactor;
    /**
     * Edits the trigger rule: time, progress and option fields. checkSave reads its inner views,
     * and the presenter reads it to build a MarkAside.
     */
    private NarratorRuleView mRuleView;

    private AsideAudioRecordRelative mRelativeAudio;
    private CheckBox cbEndClose;
    /**
     * The player row. checkSave treats its visibility as "a recording exists", so showPlayerBut
     * must run before an item can be saved.
     */
    private RelativeLayout mRvVoice;
    private StudentPreviewProgressGroup mProgressGroup;
    /**
     * Shown only after re-recording is chosen, so the user can return to the existing recording
     * without recording again.
     */
    private TextView mTvCancel;

    /**
     * Dividers above the answer and rest sections. Their visibility is set together with their
     * section.
     */
    private View mAnswerLine;
    private View mRestLine;

    /**
     * The category headers. Their selected flag doubles as state and is read by getNarratorType: a
     * selected header means its catalog is the active page, and no selected header means the
     * detail page is open.
     */
    private TextView mTvQuickSelection;
    private TextView mTvAnswer;
    private TextView mTvRest;
    private RecyclerView mRvQuickSelection;
    private RecyclerView mRvAnswer;
    private RecyclerView mRvRest;


    /**
     * The adapters are built on these exact list objects. They are emptied with clear and never
     * reassigned, so changes followed by a notify call show up in the lists.
     */
    private List<NarratorCatalogBean> mQuickSelectionList = new ArrayList<>();
    private List<NarratorCatalogBean> mAnswerList = new ArrayList<>();
    private List<NarratorCatalogBean> mRestList = new ArrayList<>();
    /**
     * Data for the catalog pane. NarratorPresenter.setNarratorCatalogData refills it for one
     * category at a time.
     */
    private List<NarratorCatalogBean> mNarratorCatalogList = new ArrayList<>();

    /**
     * Choice options for the rule view. null means they have not been fetched, and toAddMarkAside
     * then asks the presenter for them before opening a new item. The recovery path sets them to
     * empty lists, so no fetch happens there.
     */
    private List<String> mNarratorOptionList;
    private List<String> mAnswerOptionList;

    private NarratorAdapter mQuickSelectionAdapter;
    private NarratorAdapter mAnswerAdapter;
    private NarratorAdapter mRestAdapter;
    private NarratorCatalogAdapter mCatalogAdapter;
    /**
     * The working copy of the caller's request. Deletions and presenter updates change it in place
     * until completeToView passes it back.
     */
    private MarkpointReq mMarkpointReq;
    private NarratorPresenter mPresenter;

    /**
     * Created once by doBottomAnimEventView and reused for every press of the recorder.
     */
    private ValueAnimator mAnimator;

    private boolean multipleChoice;       // 已设置多道题目，快选旁白不支持选项条件

    /**
     * Reuses the request from the previous show when markpointReq is null. The overlay fills the
     * activity's content view at level HIGH_2, and the back key is routed through
     * mBackInterpolator while the overlay is shown.
     */
    public void show(MarkpointReq markpointReq) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        HLog.d("hgy", "show: activity = " + activity);
        // Must run before init: it detaches the previous overlay, releases its player and
        // unregisters its back handler, so two overlays never stack.
        removeView();
        if (markpointReq != null) {
            // A serialized copy, so edits made here do not reach the caller's object until
            // finishCallback returns the edited copy.
            mMarkpointReq = (MarkpointReq) SerializableUtils.copy(markpointReq);
        }

        init(mMarkpointReq);

        ViewGroup parent = (ViewGroup) activity.getContentView();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(params);
        ViewUtil.addView(parent, mContentView, ViewUtil.ViewLevel.HIGH_2);
        if (activity != null) {
            // Registered after the view is attached. removeView unregisters the same instance.
            activity.addBackInterpolator(mBackInterpolator);
        }
    }

    /**
     * Called both before every show and after completion. It releases audio and clears the played
     * view, so progress callbacks from an old player cannot reach views that are gone.
     */
    public void removeView() {
        ViewUtil.removeFromParent(mContentView);
        if (mIPlayerManager != null) {
            mIPlayerManager.releaseMediaPlayer();
            mIPlayerManager = null;
        }
        if (mPlayerManagerFactory != null) {
            // Dropping the factory makes the next initMediaPlayer create a new factory and a new
            // player.
            mPlayerManagerFactory = null;
        }
        mVoiceView = null;
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity != null) {
            if (mBackInterpolator != null) {
                activity.removeBackInterpolator(mBackInterpolator);
            }
        }
    }

    /**
     * The order matters: initView must bind the views before initAdapter and initListener use
     * them. The presenter is recreated on every show and bound to this view and the context.
     */
    private void init(MarkpointReq markpointReq) {
        HLog.d("hgy", "NarratorLayout init");
        mContentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.narrator_layout, null);
        mContext = mContentView.getContext();
        mPresenter = new NarratorPresenter(this, mContext);
        initView();
        initAdapter();
        initListener();

        // All three aside lists empty means a new edit, so initData starts from empty lists.
        // Otherwise initRecoveryData asks for options and the lists are rebuilt later from the
        // stored asides.
        if (isAddNarrator(markpointReq)) {
            initData(markpointReq);
        } else {
            initRecoveryData(markpointReq);
        }
    }

    /**
     * Returns true only when every one of the three aside lists is null or empty. For example, one
     * rest aside with empty quick and attachment lists gives false.
     */
    private boolean isAddNarrator(MarkpointReq markpointReq) {
        List<MarkAside> cwpMarkAsides = markpointReq.getCwpMarkAsides();
        List<MarkAside> cwpMarkAttacthmentAsides = markpointReq.getCwpMarkAttacthmentAsides();
        List<MarkAside> cwpMarkRestAsides = markpointReq.getCwpMarkRestAsides();

        if ((cwpMarkAsides == null || cwpMarkAsides.size() == 0) &&
                (cwpMarkAttacthmentAsides == null || cwpMarkAttacthmentAsides.size() == 0) &&
                (cwpMarkRestAsides == null || cwpMarkRestAsides.size() == 0)) {
            return true;
        }

        return false;
    }

    /**
     * Back presses while the overlay is open go through narratorSave. So leaving by back still
     * offers to save an open detail page or runs the normal finish, and it does not just drop the
     * overlay.
     */
    private Interpolator mBackInterpolator = new Interpolator() {
        @Override
        public boolean interpolator() {
            //点击返回时保存处理
            NarratorLayout.this.narratorSave();
            return true;
        }
    };

    /**
     * Sets up the three category lists and the catalog list. The three item-click handlers share
     * one pattern: save whatever item is open in the detail page, then open the item that was
     * tapped.
     */
    private void initAdapter() {
        mQuickSelectionAdapter = new NarratorAdapter(mQuickSelectionList);
        // Vertical scrolling is turned off for each category list's layout manager.
        mRvQuickSelection.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRvQuickSelection.setAdapter(mQuickSelectionAdapter);
        // Clicks do nothing while a recording is held down (mIsEnable false) or when they come too
        // fast. Any playback is stopped before navigating.
        mQuickSelectionAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            if (!mIsEnable) {
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            releaseVoicePlayer();

            // -1 means no quick item is open. The quick catalog data is loaded first. If an answer
            // or rest item is open, it is saved with afterType 1 and this position, and
            // uploadVoiceSuccess then opens the tapped item. If nothing is open but a header is
            // selected, the item opens directly. With no header and no open item, the click does
            // nothing.
            int quickSelection = getQuickSelection();
            if (quickSelection == -1) {      // 之前未选中
                switchNarratorList(1);
                int answerSelection = getAnswerSelection();
                int restSelection = getRestSelection();
                if (answerSelection != -1) {
                    saveNarrator(mAnswerList.get(answerSelection), 1, position, false);
                } else if (restSelection != -1){
                    saveNarrator(mRestList.get(restSelection), 1, position, false);
                } else {
                    if (getNarratorType() != 0) {
                        jumpNarratorItem(1, position);
                    }
                }
            } else {
                // Tapping the item that is already open does nothing. Tapping another quick item
                // saves the open one first; that open item is also the one passed to saveNarrator.
                if (position == quickSelection) {
                    ZhLog.logNoToSave("点击的是当前快选旁白item：" + position);
                } else {
                    saveNarrator(mQuickSelectionList.get(quickSelection), 1, position, false);
                }
            }
        });

        mAnswerAdapter = new NarratorAdapter(mAnswerList);
        mRvAnswer.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRvAnswer.setAdapter(mAnswerAdapter);
        mAnswerAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            if (!mIsEnable) {
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            releaseVoicePlayer();

            // Same flow as the quick list, with category 2: another category's open item is saved
            // before the answer item at this position opens.
            int answerSelection = getAnswerSelection();
            if (answerSelection == -1) {      // 之前未选中
                switchNarratorList(2);
                int quickSelection = getQuickSelection();
                int restSelection = getRestSelection();
                if (quickSelection != -1) {
                    saveNarrator(mQuickSelectionList.get(quickSelection),2, position, false);
                } else if (restSelection != -1){
                    saveNarrator(mRestList.get(restSelection), 2, position, false);
                } else {
                    if (getNarratorType() != 0) {
                        jumpNarratorItem(2, position);
                    }
                }
            } else {
                if (position == answerSelection) {
                    ZhLog.logNoToSave("点击的是当前快答旁白item：" + position);
                } else {
                    saveNarrator(mAnswerList.get(answerSelection), 2, position, false);
                }
            }
        });

        mRestAdapter = new NarratorAdapter(mRestList);
        mRvRest.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRestAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            if (!mIsEnable) {
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            releaseVoicePlayer();

            // Same flow for the rest list, with category 3. Here the listener is attached before
            // setAdapter, which makes no difference to how clicks are handled.
            int restSelection = getRestSelection();
            if (restSelection == -1) {      // 之前未选中
                switchNarratorList(3);
                int quickSelection = getQuickSelection();
                int answerSelection = getAnswerSelection();
                if (quickSelection != -1) {
                    saveNarrator(mQuickSelectionList.get(quickSelection), 3, position, false);
                } else if (answerSelection != -1){
                    saveNarrator(mAnswerList.get(answerSelection), 3, position, false);
                } else {
                    if (getNarratorType() != 0) {
                        jumpNarratorItem(3, position);
                    }
                }
            } else {
                if (position == restSelection) {
                    ZhLog.logNoToSave("点击的是当前课间休息旁白item：" + position);
                } else {
                    saveNarrator(mRestList.get(restSelection), 3, position, false);
                }
            }
        });
        mRvRest.setAdapter(mRestAdapter);

        // The catalog rows have child buttons for delete, edit and voice preview. The row index is
        // treated as the same index in the category list and in the request's aside list of the
        // selected header.
        mCatalogAdapter = new NarratorCatalogAdapter(mNarratorCatalogList);
        mRvNarratorCatalog.setLayoutManager(new LinearLayoutManager(mContext));
        mRvNarratorCatalog.addItemDecoration(new CommonItemDecoration(mContext, 40, 40));
        mCatalogAdapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            if (!mIsEnable) {
                return;
            }
            int id = view.getId();
            // The voice button manages playback itself, so it can stop or restart. Every other
            // button stops playback first.
            if (id != R.id.voice_but) {
                releaseVoicePlayer();
            }
            int narratorType = getNarratorType();
            // Removes the row from the catalog and the entry at the same index from the category
            // list of the selected header, guarding each by size. The request is then synced so
            // the deleted aside disappears there too.
            if (id == R.id.tv_delete) {
                if (mCatalogAdapter.getData().size() > position) {
                    mCatalogAdapter.remove(position);
                }
                if (narratorType == 1) {
                    if (mQuickSelectionAdapter.getData().size() > position) {
                        mQuickSelectionAdapter.remove(position);
                    }
                } else if (narratorType == 2) {
                    if (mAnswerAdapter.getData().size() > position) {
                        mAnswerAdapter.remove(position);
                    }
                } else if (narratorType == 3) {
                    if (mRestAdapter.getData().size() > position) {
                        mRestAdapter.remove(position);
                    }
                }
                mPresenter.notifyRequestBean(mMarkpointReq, mQuickSelectionAdapter.getData(), mAnswerAdapter.getData(), mRestAdapter.getData());
            } else if (id == R.id.tv_edit) {
                // Opens the detail page for the row's entry in the category of the selected
                // header.
                jumpNarratorItem(narratorType, position);
            } else if (id == R.id.voice_but) {
                if (mCatalogAdapter.getData().size() > position) {
                    NarratorCatalogBean bean = mCatalogAdapter.getData().get(position);
                    if (bean != null) {
                        // If something is playing it is stopped first. Tapping the same row's bar
                        // again ends there, so the bar toggles between play and stop.
                        if (mIsPlay) {
                            releaseVoicePlayer();
                            if (mVoiceView == view) {    // 同一个pos
                                return;
                            }
                        }
                        // A local recording plays at once through the three-argument
                        // initMediaPlayer, which ties progress to this row position. Otherwise the
                        // stored aside URL at the same index is downloaded, and playback starts in
                        // downLoadVoiceSuccess.
                        if (!TextUtils.isEmpty(bean.getVoicePath())) {
                            initMediaPlayer(bean.getVoicePath(), (StudentPreviewProgressGroup) view, position);
                            mIPlayerManager.seekToProgress(0);
                            mIPlayerManager.startMediaPlayer();
                        } else {
                            // fileUrl stays empty when the index is past the request list, and
                            // then no download is started.
                            String fileUrl = "";
                            int currentNarratorType = getNarratorType();
                            if (currentNarratorType == 1) {
                                if (mMarkpointReq.getCwpMarkAsides().size() > position) {
                                    fileUrl = mMarkpointReq.getCwpMarkAsides().get(position).getAsideUrl();
                                }
                            } else if (currentNarratorType == 2) {
                                if (mMarkpointReq.getCwpMarkAttacthmentAsides().size() > position) {
                                    fileUrl = mMarkpointReq.getCwpMarkAttacthmentAsides().get(position).getAsideUrl();
                                }
                            } else if (currentNarratorType == 3) {
                                if (mMarkpointReq.getCwpMarkRestAsides().size() > position) {
                                    fileUrl = mMarkpointReq.getCwpMarkRestAsides().get(position).getAsideUrl();
                                }
                            }
                            if (!TextUtils.isEmpty(fileUrl)) {
                                mPresenter.downLoadVoiceFile(fileUrl, currentNarratorType, bean, (StudentPreviewProgressGroup) view);
                            }
                        }
                    }
                }
            }
        });
        mRvNarratorCatalog.setAdapter(mCatalogAdapter);
    }

    /**
     * Rebuilds the detail form from a stored rule. offset != -1 turns the time factor on,
     * handInType != -1 turns progress on, and a non-empty mostContent turns option on. For
     * example, offset 30, handInType -1 and mostContent "" select time only. The factors must be
     * set before checkRestBut and showRuleView, because both read them.
     */
    private void showQuickNarratorView(AsideRuleBean bean, String voicePath, int second, boolean endClose) {
        long offset = bean.getOffset();
        if (offset != -1) {
            mTvFactorTime.setSelected(true);
        } else {
            mTvFactorTime.setSelected(false);
        }

        int handInType = bean.getHandInType();
        if (handInType != -1) {
            mTvFactorProgress.setSelected(true);
        } else {
            mTvFactorProgress.setSelected(false);
        }

        String mostContent = bean.getMostContent();
        if (!TextUtils.isEmpty(mostContent)) {
            mTvFactorType.setSelected(true);
        } else {
            mTvFactorType.setSelected(false);
        }

        if (cbEndClose != null) {
            cbEndClose.setChecked(endClose);
        }
        // Runs after the factors are restored, so the option tag's color matches its state. The
        // option tag is also forced off when neither time nor progress is on.
        checkRestBut();
        showRuleView();
        mRuleView.setDataToRuleView(bean);
        showPlayerBut(voicePath, second);
    }

    /**
     * Default form for a new item: time on, progress, option and the end-close box off, recorder
     * shown, and the player and cancel buttons hidden. Every view is null-checked so this works on
     * any inflated state.
     */
    private void resetNarratorView() {
        if (mTvFactorTime != null) {
            mTvFactorTime.setSelected(true);
        }
        if (mTvFactorProgress != null) {
            mTvFactorProgress.setSelected(false);
        }
        if (mTvFactorType != null) {
            mTvFactorType.setSelected(false);
        }
        if (cbEndClose != null) {
            cbEndClose.setChecked(false);
        }
        if (mNoSelectFactor != null) {
            mNoSelectFactor.setVisibility(View.GONE);
        }
        if (mRvVoice != null) {
            mRvVoice.setVisibility(View.GONE);
        }
        if (mTvCancel != null) {
            mTvCancel.setVisibility(View.GONE);
        }
        if (mRelativeAudio != null) {
            mRelativeAudio.setVisibility(View.VISIBLE);
        }
        if (mRuleView != null) {
            mRuleView.resetRuleView();
        }
        checkRestBut();
        showRuleView();
    }

    private NarratorFinishCallback mNarratorCallback;

    /**
     * false while the record button is held. onClick and every list click handler return early in
     * that case, so the page cannot change under an active recording.
     */
    private boolean mIsEnable = true;
    private void initListener() {
        // Runs after layout so getLocationOnScreen gives real coordinates. The width becomes twice
        // the distance from the view's left edge to the screen center, which centers it. For
        // example, on a 1920-pixel screen with left edge 760: (960 - 760) * 2 = 400.
        mRelativeAudio.post(() -> {
            ViewGroup.LayoutParams layoutParams = mRelativeAudio.getLayoutParams();
            int[] location = new int[2];
            mRelativeAudio.getLocationOnScreen(location);
            layoutParams.width = ((ScreenUtil.getScreenWidth(mRelativeAudio.getContext()) >> 1) - location[0]) << 1;
            mRelativeAudio.setLayoutParams(layoutParams);
        });
        mRelativeAudio.setAudioFinishRecorderListener(new AsideAudioRecordRelative.AudioFinishRecorderListener() {
            @Override
            public void onFinished(int second, String filePath) {
                NarratorCatalogBean bean = getSelectItemBean();
                cleanSelectItemVoiceUrl();
                if (bean != null) {
                    bean.setVoicePath(filePath);
                    bean.setVoiceSeconds(second);
                }
                showPlayerBut(filePath, second);
                if (mNarratorCallback != null) {
                    mNarratorCallback.voiceFinish();
                }
            }

            @Override
            public void pressDown() {
                mRuleView.setClickEnabled(false);
                mIsEnable = false;
                if (mNarratorCallback != null) {
                    mNarratorCallback.voicePressDown(getCurrentNarratorType());
                }
                doBottomAnimEventView();

                int[] location = new int[2];
                mRelativeAudio.getLocationOnScreen(location);

                int width = mRelativeAudio.getMeasuredWidth();
                int height = mRelativeAudio.getMeasuredHeight();
                VoiceButLocationBean bean = new VoiceButLocationBean(location[0], location[1], height, width);
                VoiceLayout.getInstance().show(AppManager.getAppManager().currentActivity(), bean);
            }

            @Override
            public void pressRelease() {
                if (mNarratorCallback != null) {
                    mNarratorCallback.voicePressUp(getCurrentNarratorType());
                }
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mContentView.setAlpha(1);
                VoiceLayout.getInstance().removeView();
                mIsEnable = true;
                mRuleView.setClickEnabled(true);
            }
        });
    }

    /**
     * New-edit path. The option lists are reset to null so the first add fetches them, and every
     * list is emptied and refreshed. Event type 3 opens the answer header; every other type opens
     * the quick header.
     */
    private void initData(MarkpointReq markpointReq) {
        mMarkpointReq = markpointReq;
        mNarratorOptionList = null;
        mAnswerOptionList = null;
        mQuickSelectionList.clear();
        mAnswerList.clear();
        mRestList.clear();
        mNarratorCatalogList.clear();
        notifyAllAdapter();
        mCatalogAdapter.notifyDataSetChanged();
        if (markpointReq.getEventType() == 3) {
            mTvAnswer.setSelected(true);
        } else {
            mTvQuickSelection.setSelected(true);
        }

        checkRestBut();

        // Posted so the rule view is updated after the new layout has been laid out.
        mRuleView.post(() -> {
            showRuleView();
        });

        showQuestNarrator();
        showAnswerNarrator();
        showRestNarrator();
    }

    /**
     * Restore path. The option lists are set to empty, non-null lists here, so toAddMarkAside
     * never refetches them. The list contents are rebuilt in recoveryDataOptionList, which reads
     * the asides stored in mMarkpointReq.
     */
    private void initRecoveryData(MarkpointReq markpointReq) {
        mMarkpointReq = markpointReq;
        mNarratorOptionList = new ArrayList<>();
        mAnswerOptionList = new ArrayList<>();
        if (markpointReq.getEventType() == 3) {
            // Event type 3, or no attachment requests, passes false and -1. When attachment
            // requests exist, true and 3 are passed; 3 is the event type this class uses for the
            // answer category.
            mPresenter.getRecoveryOption(markpointReq.getEventType(), false, -1, mNarratorOptionList, mAnswerOptionList);
        } else {
            List<MarkAttacthmentReq> markAttacthmentReqList = markpointReq.getCwpMarkAttacthmentReqList();
            if (markAttacthmentReqList == null || markAttacthmentReqList.size() == 0) {
                mPresenter.getRecoveryOption(markpointReq.getEventType(), false, -1, mNarratorOptionList, mAnswerOptionList);
            } else {
                mPresenter.getRecoveryOption(markpointReq.getEventType(), true, 3, mNarratorOptionList, mAnswerOptionList);
            }
        }
        if (markpointReq.getEventType() == 3) {
            mTvAnswer.setSelected(true);
        } else {
            mTvQuickSelection.setSelected(true);
        }

        showQuestNarrator();
        showAnswerNarrator();
        showRestNarrator();
    }

    /**
     * Swaps the recorder for the player row and shows the duration in seconds. A local file path
     * also prepares the player at once, so the bar can start playback.
     */
    private void showPlayerBut(String filePath, int second) {
        mRelativeAudio.setVisibility(View.GONE);
        mTvCancel.setVisibility(View.GONE);
        mRvVoice.setVisibility(View.VISIBLE);
        mProgressGroup.setAudioTime("", second);
        if (mProgressGroup != null) {
            // Setting progress to 1 and then to 0 after layout makes the bar redraw at its start.
            mProgressGroup.post(new Runnable() {
                @Override
                public void run() {
                    mProgressGroup.setPlayProgress(1);
                    mProgressGroup.setPlayProgress(0);
                }
            });

        }
        if (!TextUtils.isEmpty(filePath)) {
            initMediaPlayer(filePath, mProgressGroup);
        }
    }

    /**
     * The first section is shown only for event types 0, 1, 2 and 4, each with its own title.
     * Event type 3, any other value and a missing request hide it.
     */
    private void showQuestNarrator() {
        if (mMarkpointReq == null) {
            mTvQuickSelection.setVisibility(View.GONE);
            mRvQuickSelection.setVisibility(View.GONE);
            return;
        }

        int eventType = mMarkpointReq.getEventType();
        if (eventType == 0 || eventType == 1 || eventType == 2 || eventType == 4) {
            mTvQuickSelection.setVisibility(View.VISIBLE);
            mRvQuickSelection.setVisibility(View.VISIBLE);
        } else {
            mTvQuickSelection.setVisibility(View.GONE);
            mRvQuickSelection.setVisibility(View.GONE);
        }
        if (eventType == 0) {
            mTvQuickSelection.setText("快答旁白");
        } else if (eventType == 1) {
            mTvQuickSelection.setText("快写旁白");
        } else if (eventType == 2) {
            mTvQuickSelection.setText("研读旁白");
        } else if (eventType == 4) {
            mTvQuickSelection.setText("快选旁白");
        }
    }

    /**
     * Shown only when the request has attachment requests. Its divider appears only when the first
     * section is visible, so showQuestNarrator must run before this.
     */
    private void showAnswerNarrator() {
        if (mMarkpointReq == null) {
            mTvAnswer.setVisibility(View.GONE);
            mRvAnswer.setVisibility(View.GONE);
            mAnswerLine.setVisibility(View.GONE);
            return;
        }

        List<MarkAttacthmentReq> markAttacthmentReqList = mMarkpointReq.getCwpMarkAttacthmentReqList();
        if (markAttacthmentReqList == null || markAttacthmentReqList.size() == 0) {
            mTvAnswer.setVisibility(View.GONE);
            mRvAnswer.setVisibility(View.GONE);
            mAnswerLine.setVisibility(View.GONE);
        } else {
            mTvAnswer.setVisibility(View.VISIBLE);
            mRvAnswer.setVisibility(View.VISIBLE);
            if (mTvQuickSelection.getVisibility() == View.GONE) {
                mAnswerLine.setVisibility(View.GONE);
            } else {
                mAnswerLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Section and divider follow the request's isHasRest flag. A missing request hides them.
     */
    private void showRestNarrator() {
        if (mMarkpointReq == null) {
            mTvRest.setVisibility(View.GONE);
            mRvRest.setVisibility(View.GONE);
            mRestLine.setVisibility(View.GONE);
            return;
        }

        if (mMarkpointReq.isHasRest()) {
            mTvRest.setVisibility(View.VISIBLE);
            mRvRest.setVisibility(View.VISIBLE);
            mRestLine.setVisibility(View.VISIBLE);
        } else {
            mTvRest.setVisibility(View.GONE);
            mRvRest.setVisibility(View.GONE);
            mRestLine.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view of the freshly inflated layout and routes all button clicks to onClick.
     */
    private void initView() {
        View rlNarrator = mContentView.findViewById(R.id.rl_narrator);
        View tvFinish = mContentView.findViewById(R.id.tv_finish);
        mRlNarratorCatalog = mContentView.findViewById(R.id.rl_narrator_catalog);
        mRlNarratorDetails = mContentView.findViewById(R.id.rl_narrator_details);
        mRvNarratorCatalog = mContentView.findViewById(R.id.rv_narrator_catalog);

        mTvFactorTime = mContentView.findViewById(R.id.tv_factor_time);
        mTvFactorProgress = mContentView.findViewById(R.id.tv_factor_progress);
        mTvFactorType = mContentView.findViewById(R.id.tv_factor_type);
        LinearLayout llAddNarratorBut = mContentView.findViewById(R.id.ll_add_narrator_but);

        mTvQuickSelection = mContentView.findViewById(R.id.tv_quick_selection);
        mRvQuickSelection = mContentView.findViewById(R.id.rv_quick_selection);
        mTvAnswer = mContentView.findViewById(R.id.tv_answer);
        mRvAnswer = mContentView.findViewById(R.id.rv_answer);
        mAnswerLine = mContentView.findViewById(R.id.answer_line);
        mTvRest = mContentView.findViewById(R.id.tv_rest);
        mRvRest = mContentView.findViewById(R.id.rv_rest);
        mRestLine = mContentView.findViewById(R.id.rest_line);

        mNoSelectFactor = mContentView.findViewById(R.id.no_select_factor);
        mRuleView = mContentView.findViewById(R.id.nrv_rule);

        mRelativeAudio = mContentView.findViewById(R.id.audio_relative_audio_student_audio_answer);
        ImageView ivRelativeAudio = mContentView.findViewById(R.id.iv_relative_audio_student_audio_answer);
        mRvVoice = mContentView.findViewById(R.id.rv_voice);
        mProgressGroup = mContentView.findViewById(R.id.progress_bar_student_audio_answer);

        TextView tvRemastered = mContentView.findViewById(R.id.tv_remastered);
        TextView tvSave = mContentView.findViewById(R.id.tv_save);
        TextView tvDelete = mContentView.findViewById(R.id.tv_delete);
        mTvCancel = mContentView.findViewById(R.id.tv_cancel);

        cbEndClose = mContentView.findViewById(R.id.cb_end_close);

        ivRelativeAudio.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_student_audio_press));
        // Record limit of 60 with a countdown shown.
        mRelativeAudio.setMaxRecordTime(60);
        mRelativeAudio.setHasCountDown(true);

        // No branch of onClick matches rl_narrator, so a tap there only hides the keyboard, stops
        // playback and is tracked.
        rlNarrator.setOnClickListener(this);
        mTvFactorTime.setOnClickListener(this);
        mTvFactorProgress.setOnClickListener(this);
        mTvFactorType.setOnClickListener(this);
        mProgressGroup.setOnClickListener(this);
        mTvQuickSelection.setOnClickListener(this);
        mTvAnswer.setOnClickListener(this);
        mTvRest.setOnClickListener(this);
        llAddNarratorBut.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        tvRemastered.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    /**
     * Fades the overlay from alpha 1 to 0 over 500 ms with a linear curve. Returns early when
     * nothing is inflated. The animator is built on the first call and restarted on later calls.
     */
    private void doBottomAnimEventView() {
        if (mContentView == null) {
            return;
        }
        if (null == mAnimator) {
            //new 的是一个从1到0的渐变器
            mAnimator = ValueAnimator.ofFloat(1, 0);
            //渐变器变化监听
            mAnimator.addUpdateListener(animation -> {
                //获取当前的α值
                float alpha = (float) animation.getAnimatedValue();
                //设置当前的透明度
                mContentView.setAlpha(alpha);
            });
            //设置渐变的时间
            mAnimator.setDuration(500);
            //线性插值器
            mAnimator.setInterpolator(new LinearInterpolator());
        }
        //渐变开始
        mAnimator.start();
    }

    /**
     * Set to true on the first progress callback, not when start is called. Set to false on
     * completion or release. onClick and the catalog use it to decide whether a tap stops
     * playback.
     */
    private boolean mIsPlay;
    private PlayerManagerFactory mPlayerManagerFactory;
    private IPlayerManager mIPlayerManager;
    /**
     * The bar that last got progress. releaseVoicePlayer resets it, and the catalog compares it
     * with the tapped view to toggle playback.
     */
    private StudentPreviewProgressGroup mVoiceView;
    /**
     * A single player is shared. The callback is replaced on each call, so only the latest bar
     * gets progress, and the volume is set only when the player is first created.
     */
    private void initMediaPlayer(String fileUrl, final StudentPreviewProgressGroup view) {
        HLog.d("hgy", "setAudioInfo: fileUrl=" + fileUrl);
        if (mPlayerManagerFactory == null) {
            mPlayerManagerFactory = new PlayerManagerFactory();
        }

        if (mIPlayerManager == null) {
            mIPlayerManager = mPlayerManagerFactory.create();
            mIPlayerManager.setVolume(6);
        }

        mIPlayerManager.setCallBack(new IPlayerManager.PlayProgressCallBack() {
            @Override
            public void onProgressChange(int progress) {
                mIsPlay = true;
                if (view != null) {
                    if (mVoiceView != view) {
                        mVoiceView = view;
                    }
                    view.setPlayProgress(progress);
                }
            }

            @Override
            public void onCourseAudioPlayCompleted() {
                mIsPlay = false;
                if (view != null) {
                    view.setPlayProgress(0);
                }
            }
        });
        mIPlayerManager.initMediaPlayer(fileUrl);
        // Logs the local size of the file. File.length gives 0 when the path is not an existing
        // file.
        LLog.d("xhhyj", "file path:" + fileUrl + "------" + new File(fileUrl).length());
    }

    /**
     * Same as the two-argument version, but the bar shows progress only while its reported
     * position still equals pos. Otherwise it is pushed to 1 and then 0 so it shows as not
     * playing.
     */
    private void initMediaPlayer(String fileUrl, final StudentPreviewProgressGroup view, int pos) {
        HLog.d("hgy", "setAudioInfo: fileUrl=" + fileUrl);
        if (mPlayerManagerFactory == null) {
            mPlayerManagerFactory = new PlayerManagerFactory();
        }

        if (mIPlayerManager == null) {
            mIPlayerManager = mPlayerManagerFactory.create();
            mIPlayerManager.setVolume(6);
        }

        mIPlayerManager.setCallBack(new IPlayerManager.PlayProgressCallBack() {
            @Override
            public void onProgressChange(int progress) {
                mIsPlay = true;
                if (view != null) {
                    if (mVoiceView != view) {
                        mVoiceView = view;
                    }
                    if (pos == view.getPosition()) {
                        view.setPlayProgress(progress);
                    } else {
                        view.setPlayProgress(1);
                        view.setPlayProgress(0);
                    }
                }
            }

            @Override
            public void onCourseAudioPlayCompleted() {
                mIsPlay = false;
                if (view != null) {
                    view.setPlayProgress(0);
                }
            }
        });
        mIPlayerManager.initMediaPlayer(fileUrl);
        LLog.d("xhhyj", "file path:" + fileUrl + "------" + new File(fileUrl).length());
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first, so a tap anywhere closes input from the rule view's
        // fields.
        if (mRuleView != null) {
            mRuleView.hideSoftKeyboard();
        }
        // While recording, taps are only tracked and nothing else happens.
        if (!mIsEnable) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        int id = v.getId();
        // Taps on any other control stop playback. The player bar is left out because it toggles
        // playback itself below.
        if (mIsPlay && id != R.id.progress_bar_student_audio_answer) {     // 点击其他控件时停止播放
            releaseVoicePlayer();
        }
        // Toggling time or progress calls checkRestBut, which turns the option factor off when
        // both are now off.
        if (id == R.id.tv_factor_time) {
            mTvFactorTime.setSelected(!mTvFactorTime.isSelected());
            checkRestBut();
            showRuleView();
        } else if (id == R.id.tv_factor_progress) {
            mTvFactorProgress.setSelected(!mTvFactorProgress.isSelected());
            checkRestBut();
            showRuleView();
        } else if (id == R.id.tv_factor_type) {
            // Option can only be toggled while time or progress is on. Otherwise the tap is
            // tracked and ignored.
            if (!mTvFactorTime.isSelected() && !mTvFactorProgress.isSelected()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            mTvFactorType.setSelected(!mTvFactorType.isSelected());
            mTvFactorType.setTextColor(mTvFactorType.isSelected() ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.color_666666));
            showRuleView();
        } else if (id == R.id.tv_quick_selection) {
            // A header tap with an item open saves that item with flag true, so uploadVoiceSuccess
            // shows the category's catalog. With nothing open, it shows the catalog directly.
            int pos = getSelectItem();
            if (pos != -1) {
                NarratorCatalogBean selectItemBean = getSelectItemBean();
                saveNarrator(selectItemBean,1, 0, true);
            } else {
                jumpAddNarrator(1);
            }
        } else if (id == R.id.tv_answer) {
            int pos = getSelectItem();
            if (pos != -1) {
                NarratorCatalogBean selectItemBean = getSelectItemBean();
                saveNarrator(selectItemBean,2, 0, true);
            } else {
                jumpAddNarrator(2);
            }
        } else if (id == R.id.tv_rest) {
            int pos = getSelectItem();
            if (pos != -1) {
                NarratorCatalogBean selectItemBean = getSelectItemBean();
                saveNarrator(selectItemBean,3, 0, true);
            } else {
                jumpAddNarrator(3);
            }
        } else if (id == R.id.ll_add_narrator_but) {
            toAddMarkAside();

        } else if (id == R.id.progress_bar_student_audio_answer) {
            // A local recording is played or stopped. Otherwise the URL of the selected index in
            // the request's list for the open item's category is downloaded, and playback starts
            // in downLoadVoiceSuccess.
            int narratorType = getNarratorType();
            NarratorCatalogBean selectItemBean = getSelectItemBean();
            if (selectItemBean != null && !TextUtils.isEmpty(selectItemBean.getVoicePath())) {
                if (mIsPlay) {
                    releaseVoicePlayer();
                } else {
                    initMediaPlayer(selectItemBean.getVoicePath(), (StudentPreviewProgressGroup) v);
                    mIPlayerManager.seekToProgress(0);
                    mIPlayerManager.startMediaPlayer();
                }
            } else {
                String fileUrl = "";

                int currentNarratorType = getCurrentNarratorType();
                if (currentNarratorType == 1) {
                    int quickSelection = getQuickSelection();
                    fileUrl = mMarkpointReq.getCwpMarkAsides().get(quickSelection).getAsideUrl();
                } else if (currentNarratorType == 2) {
                    int answerSelection = getAnswerSelection();
                    fileUrl = mMarkpointReq.getCwpMarkAttacthmentAsides().get(answerSelection).getAsideUrl();
                } else if (currentNarratorType == 3) {
                    int restSelection = getRestSelection();
                    fileUrl = mMarkpointReq.getCwpMarkRestAsides().get(restSelection).getAsideUrl();
                }
                if (!TextUtils.isEmpty(fileUrl)) {
                    mPresenter.downLoadVoiceFile(fileUrl, narratorType, selectItemBean, (StudentPreviewProgressGroup) v);
                }
            }
        } else if (id == R.id.tv_remastered) {
            // Re-record: hides the player and shows the recorder and cancel. The old recording
            // stays on the item until a new one finishes.
            mRvVoice.setVisibility(View.GONE);
            mRelativeAudio.setVisibility(View.VISIBLE);
            mTvCancel.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_cancel) {
            mRelativeAudio.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.GONE);
            mRvVoice.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_save) {
            detailSave();
        } else if (id == R.id.tv_delete) {
            deleteItem();
        } else if (id == R.id.tv_finish) {
            narratorSave();
        }

        // Every click that gets this far is tracked, including the handled ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * add 旁白
     */
    private void toAddMarkAside() {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) { //没网络
            return;
        }

        if (mMarkpointReq != null) {
            int narratorType = getNarratorType();
            if (narratorType == 1 && mNarratorOptionList == null) {
                mPresenter.getMarkpointsChoice(mMarkpointReq.getEventType());
            } else if (narratorType == 2 && mAnswerOptionList == null) {
                // The answer category always asks for the options of event type 3.
                mPresenter.getMarkpointsChoice(3);
            } else {
                mTvQuickSelection.setSelected(false);
                mTvAnswer.setSelected(false);
                mTvRest.setSelected(false);
                addNarratorAdapter(narratorType);
                showNarratorCatalog(narratorType);
                resetNarratorView();
                narratorCatalogVisible(false);
            }
        }
    }

    /**
     * Gathers all three lists for presenter.complete. With a header selected, the catalog is
     * showing and nothing is open, so completion runs directly. With the detail page open, it runs
     * only when the form passes checkSave; otherwise a dialog asks whether to discard the open
     * item.
     */
    private void narratorFinish() {
        List<NarratorCatalogBean> quickSelectionData = mQuickSelectionAdapter.getData();
        List<NarratorCatalogBean> answerData = mAnswerAdapter.getData();
        List<NarratorCatalogBean> restData = mRestAdapter.getData();
        if (getNarratorType() != 0) { //非旁白列表，可以随意关闭
            mPresenter.complete(quickSelectionData, answerData, restData, mMarkpointReq, true);
        } else {
            if (checkSave()) { //选中的item数据已填写完整
                mPresenter.complete(quickSelectionData, answerData, restData, mMarkpointReq, true);
            } else { //选中的item数据没填写完整
                showFinishDialog();
            }
        }
    }

    /**
     * 保存旁白详情页
     */
    private void detailSave() {
        if (checkSave()) { //保存详情页数据
            if (multipleChoice && mTvFactorType != null && mTvFactorType.isSelected()) {
                if (getCurrentNarratorType() == 1) { // 多道题目时快选旁白不支持选项条件
                    showMultipleChoiceDialog();
                    return;
                }
            }
            if (cbEndClose.isChecked() && !hasEndingAside()) { //弹窗提示无收尾旁白
                // Warns unless the rule is time-only: time on, option off, and progress either off
                // or described with the "or" string. For example, time on and progress on with the
                // "or" text saves, while progress with any other description warns.
                if (cbEndClose.isChecked() && (!mTvFactorTime.isSelected() || mTvFactorType.isSelected() || (mTvFactorProgress.isSelected() && !TextUtils.equals(mRuleView.getTvFactorDescribeView().getText(), mContext.getString(R.string.or))))) {
                    showEditDialog(); //条件中有除时间外其他规则，弹窗提示用户
                    return;
                }
            }
            saveDetail(false);
        } else { //数据没填完整
            showCarefulDialog(); //当前旁白未填写完毕弹窗
        }
    }

    /**
     * Returns true when the open item's category already has a closing aside that would fire on
     * time alone. A quick item under event type 3, or no open item, returns true, so no warning is
     * shown.
     */
    private boolean hasEndingAside() {
        int currentNarratorType = getCurrentNarratorType();
        if (currentNarratorType == 1) {
            if (mMarkpointReq.getEventType() != 3) {
                List<NarratorCatalogBean> quickSelectionData = mQuickSelectionAdapter.getData();
                if (quickSelectionData != null && quickSelectionData.size() > 0) {
                    // 已有只以时间为条件的收尾旁白时，不需要弹框提示
                    for (NarratorCatalogBean catalogBean : quickSelectionData) {
                        MarkAside markAside = catalogBean.getMarkAside();
                        if (markAside != null && markAside.isEndClose()) {  //收尾旁白
                            AsideRuleBean asideRuleBean = markAside.getAsideRule();
                            // Quick and answer entries count only with offset above -1, andOr not
                            // 1 and empty mostContent. For example, offset 120, andOr 0 and
                            // mostContent "" counts.
                            if (asideRuleBean != null && asideRuleBean.getOffset() > -1 && asideRuleBean.getAndOr() != 1 && TextUtils.isEmpty(asideRuleBean.getMostContent())) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
                return false;
            }
        } else if (currentNarratorType == 2) {
            List<NarratorCatalogBean> answerData = mAnswerAdapter.getData();
            if (answerData != null && answerData.size() > 0) {
                for (NarratorCatalogBean catalogBean : answerData) {
                    MarkAside markAside = catalogBean.getMarkAttacthmentAside();
                    if (markAside != null && markAside.isEndClose()) {  //收尾旁白
                        AsideRuleBean asideRuleBean = markAside.getAsideRule();
                        if (asideRuleBean != null && asideRuleBean.getOffset() > -1 && asideRuleBean.getAndOr() != 1 && TextUtils.isEmpty(asideRuleBean.getMostContent())) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return false;
        } else if (currentNarratorType == 3) {
            List<NarratorCatalogBean> restData = mRestAdapter.getData();
            if (restData != null && restData.size() > 0) {
                for (NarratorCatalogBean catalogBean : restData) {
                    MarkAside markAside = catalogBean.getMarkRestAside();
                    if (markAside != null && markAside.isEndClose()) {  //收尾旁白
                        AsideRuleBean asideRuleBean = markAside.getAsideRule();
                        // For rest, the first end-close aside found decides, and only its offset
                        // is checked; later entries are not looked at.
                        return asideRuleBean != null && asideRuleBean.getOffset() > -1;
                    }
                }
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * 保存旁白详情页
     */
    private void saveDetail(boolean jumpToAdd) {
        NarratorCatalogBean selectItemBean = getSelectItemBean();
        String fileUrl = getSelectItemVoiceUrl();
        int selectItem = getSelectItem();
        int currentNarratorType = getCurrentNarratorType();

        if (TextUtils.isEmpty(fileUrl)) {
            if (selectItemBean != null) {
                mPresenter.uploadVoiceFile(selectItemBean, selectItemBean.getVoicePath(), currentNarratorType, selectItem, selectItem, currentNarratorType, true, null, jumpToAdd);
            }
        } else {
            uploadVoiceSuccess(fileUrl, currentNarratorType, selectItem, selectItem, currentNarratorType, true, jumpToAdd);
        }
    }

    /**
     * Shared by the back key and the finish button. Outside the detail page it completes directly.
     */
    private void narratorSave() {
        if (mRlNarratorDetails != null && mRlNarratorDetails.getVisibility() == View.VISIBLE) { //在旁白详情页面时，提示保存
            if (multipleChoice && mTvFactorType != null && mTvFactorType.isSelected()) {
                if (getCurrentNarratorType() == 1) { // 多道题目时快选旁白不支持选项条件
                    showMultipleChoiceDialog();
                    return;
                }
            }
            // Only a complete form gets the save-or-discard dialog. Discard completes without
            // applying the form. Save applies it and completes whether the upload succeeds or
            // fails.
            if (checkSave()) {//允许保存
                CommonNewInstanceDialogHelper.getInstance()
                        .setTitle("是否需要保存当前旁白")
                        .setFirstButtonText("放弃")
                        .setSecButtonText("<font color='#5FBE8F'>保存</font>")
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {
                                narratorFinish();
                            }

                            @Override
                            public void secButtonClick() {
                                NarratorCatalogBean selectItemBean = getSelectItemBean();
                                String fileUrl = getSelectItemVoiceUrl();
                                int selectItem = getSelectItem();
                                int currentNarratorType = getCurrentNarratorType();

                                if (TextUtils.isEmpty(fileUrl)) {
                                    if (selectItemBean != null) {
                                        mPresenter.uploadVoiceFile(selectItemBean, selectItemBean.getVoicePath(), currentNarratorType, selectItem, selectItem, currentNarratorType, true, new NarratorPresenter.IUploadVoiceLisenter() {
                                            @Override
                                            public void onSuc() {
                                                narratorFinish();
                                            }

                                            @Override
                                            public void onFail() {
                                                narratorFinish();
                                            }
                                        }, false);
                                    }
                                } else {
                                    // With an existing URL, the form is applied first and then
                                    // completion runs, so the finished request holds the edit.
                                    uploadVoiceSuccess(fileUrl, currentNarratorType, selectItem, selectItem, currentNarratorType, true, false);
                                    narratorFinish();
                                }
                            }
                        }).show(false);
            } else {
                // An incomplete form goes to narratorFinish. Opening the detail page clears the
                // header selection, so this path reaches the discard dialog there.
                narratorFinish();
            }
        } else {
            narratorFinish();
        }
    }

    /**
     * Applies the same checks as detailSave to the open item. afterNarratorType, afterNarratorPos
     * and flag pass unchanged to uploadVoiceSuccess, which decides where to go after the item is
     * stored.
     */
    private void saveNarrator(NarratorCatalogBean selectItemBean, int afterNarratorType, int afterNarratorPos, boolean flag) {
        int currentNarratorType = getCurrentNarratorType();
        int selectItem = getSelectItem();

        if (checkSave()) { //选中item旁白数据填写完成
            if (multipleChoice && mTvFactorType != null && mTvFactorType.isSelected()) {
                if (currentNarratorType == 1) { // 多道题目时快选旁白不支持选项条件
                    showMultipleChoiceDialog();
                    return;
                }
            }
            if (cbEndClose.isChecked() && !hasEndingAside()) { //弹窗提示无收尾旁白
                if ((cbEndClose.isChecked() && (!mTvFactorTime.isSelected() || mTvFactorType.isSelected() || (mTvFactorProgress.isSelected() && !TextUtils.equals(mRuleView.getTvFactorDescribeView().getText(), mContext.getString(R.string.or)))))) {
                    showEditDialog(); //条件中有除时间外其他规则，弹窗提示用户
                    return;
                }
            }
            String fileUrl = getSelectItemVoiceUrl();

            if (TextUtils.isEmpty(fileUrl)) {
                // Uploads when the open item has no URL yet, for a new item or after a re-record
                // cleared it.
                mPresenter.uploadVoiceFile(selectItemBean, selectItemBean.getVoicePath(), currentNarratorType, selectItem, afterNarratorPos, afterNarratorType, flag, null, false);

            } else {
                uploadVoiceSuccess(fileUrl, currentNarratorType, selectItem, afterNarratorPos, afterNarratorType, flag, false);
            }
        } else { //选中item旁白数据未填写完成，弹窗提示
            showCarefulDialog();
        }
    }

    /**
     * Shown when a closing aside has more than a time condition and no time-only closing aside
     * exists. The first button only closes the dialog, so the user keeps editing. The second saves
     * and opens a new item of the same category.
     */
    private void showEditDialog() {
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("该旁白可能不被触发，请添加只以时间为必要条件的结束旁白")
                .setFirstButtonText("<font color='#22A565'>编辑</font>")
                .setSecButtonText("<font color='#22A565'>添加</font>")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {

                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        saveDetail(true);
                    }
                }).show(false);
    }

    /**
     * Neither button takes any action in this class.
     */
    private void showMultipleChoiceDialog() {
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("已设置多道题目，不支持选项旁白，请删除后保存")
                .setFirstButtonText("取消")
                .setSecButtonText("<font color='#22A565'>前往</font>")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {

                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                    }
                }).show(false);
    }

    /**
     * Discard deletes the open item and syncs the request. Continue leaves the detail page as it
     * is.
     */
    private void showCarefulDialog() {
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("当前旁白未填写完毕")
                .setFirstButtonText("放弃填写")
                .setSecButtonText("<font color='#5FBE8F'>继续填写</font>")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {

                    @Override
                    public void firstButtonClick() {
                        deleteItem();
                        mPresenter.notifyRequestBean(mMarkpointReq, mQuickSelectionAdapter.getData(), mAnswerAdapter.getData(), mRestAdapter.getData());
                    }

                    @Override
                    public void secButtonClick() {
                    }
                }).show(false);
    }

    /**
     * Like showCarefulDialog, but discard also completes the whole edit with what remains.
     */
    private void showFinishDialog() {
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("当前旁白未填写完毕")
                .setFirstButtonText("放弃填写")
                .setSecButtonText("<font color='#5FBE8F'>继续填写</font>")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {

                    @Override
                    public void firstButtonClick() {
                        deleteItem();
                        List<NarratorCatalogBean> quickSelectionData = mQuickSelectionAdapter.getData();
                        List<NarratorCatalogBean> answerData = mAnswerAdapter.getData();
                        List<NarratorCatalogBean> restData = mRestAdapter.getData();
                        mPresenter.complete(quickSelectionData, answerData, restData, mMarkpointReq, true);
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).show(false);
    }


    /**
     * The index of the open item inside its own category list, or -1. Only one item is ever
     * selected across the three lists, because every selection is made after cleanAllSelected.
     */
    private int getSelectItem() {
        int narratorType = getCurrentNarratorType();
        if (narratorType == 1) {
            for (int i = 0; i < mQuickSelectionList.size(); i++) {
                if (mQuickSelectionList.get(i).isSelected()) {
                    return i;
                }
            }
        } else if (narratorType == 2) {
            for (int i = 0; i < mAnswerList.size(); i++) {
                if (mAnswerList.get(i).isSelected()) {
                    return i;
                }
            }
        } else if (narratorType == 3) {
            for (int i = 0; i < mRestList.size(); i++) {
                if (mRestList.get(i).isSelected()) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int getQuickSelection() {
        for (int i = 0; i < mQuickSelectionList.size(); i++) {
            if (mQuickSelectionList.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private int getAnswerSelection() {
        for (int i = 0; i < mAnswerList.size(); i++) {
            if (mAnswerList.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private int getRestSelection() {
        for (int i = 0; i < mRestList.size(); i++) {
            if (mRestList.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans quick, then answer, then rest, and returns the first selected item, or null when
     * nothing is open.
     */
    private NarratorCatalogBean getSelectItemBean() {
        for (int i = 0; i < mQuickSelectionList.size(); i++) {
            if (mQuickSelectionList.get(i).isSelected()) {
                return mQuickSelectionList.get(i);
            }
        }
        for (int i = 0; i < mAnswerList.size(); i++) {
            if (mAnswerList.get(i).isSelected()) {
                return mAnswerList.get(i);
            }
        }
        for (int i = 0; i < mRestList.size(); i++) {
            if (mRestList.get(i).isSelected()) {
                return mRestList.get(i);
            }
        }
        return null;
    }

    /**
     * Returns "" when nothing is open or the open item has no aside yet, such as a new
     * placeholder. Callers treat "" as "upload the local recording".
     */
    private String getSelectItemVoiceUrl() {
        int narratorType = getCurrentNarratorType();
        if (narratorType == 1) {
            for (int i = 0; i < mQuickSelectionList.size(); i++) {
                if (mQuickSelectionList.get(i).isSelected()) {
                    MarkAside markAside = mQuickSelectionList.get(i).getMarkAside();
                    if (markAside == null) {
                        return "";
                    }
                    return markAside.getAsideUrl();
                }
            }
        } else if (narratorType == 2) {
            for (int i = 0; i < mAnswerList.size(); i++) {
                if (mAnswerList.get(i).isSelected()) {
                    MarkAside markAttacthmentAside = mAnswerList.get(i).getMarkAttacthmentAside();
                    if (markAttacthmentAside == null) {
                        return "";
                    }
                    return markAttacthmentAside.getAsideUrl();
                }
            }
        } else if (narratorType == 3) {
            for (int i = 0; i < mRestList.size(); i++) {
                if (mRestList.get(i).isSelected()) {
                    MarkAside markRestAside = mRestList.get(i).getMarkRestAside();
                    if (markRestAside == null) {
                        return "";
                    }
                    return markRestAside.getAsideUrl();
                }
            }
        }
        return "";
    }

    /**
     * Clears the URL on the open item's aside, so the next save uploads the new recording.
     */
    private void cleanSelectItemVoiceUrl() {
        int narratorType = getCurrentNarratorType();
        if (narratorType == 1) {
            for (int i = 0; i < mQuickSelectionList.size(); i++) {
                if (mQuickSelectionList.get(i).isSelected()) {
                    MarkAside markAside = mQuickSelectionList.get(i).getMarkAside();
                    if (markAside != null) {
                        markAside.setAsideUrl("");
                    }
                }
            }
        } else if (narratorType == 2) {
            for (int i = 0; i < mAnswerList.size(); i++) {
                if (mAnswerList.get(i).isSelected()) {
                    MarkAside markAttacthmentAside = mAnswerList.get(i).getMarkAttacthmentAside();
                    if (markAttacthmentAside != null) {
                        markAttacthmentAside.setAsideUrl("");
                    }
                }
            }
        } else if (narratorType == 3) {
            for (int i = 0; i < mRestList.size(); i++) {
                if (mRestList.get(i).isSelected()) {
                    MarkAside markRestAside = mRestList.get(i).getMarkRestAside();
                    if (markRestAside != null) {
                        markRestAside.setAsideUrl("");
                    }
                }
            }
        }
    }

    /**
     * Removes the open item from its adapter and reselects its header so the catalog shows. The
     * same index is then removed from the request's aside list and the catalog list, which is
     * correct only while those lists are index-aligned with the category list. Does nothing when
     * no item is open.
     */
    private void deleteItem() {
        int selectItem = getSelectItem();
        if (selectItem == -1) {
            return;
        }
        int currentNarratorType = getCurrentNarratorType();
        if (currentNarratorType == 1) {
            mQuickSelectionAdapter.remove(selectItem);
            mTvQuickSelection.setSelected(true);
            narratorCatalogVisible(true);

            if (mMarkpointReq != null && mMarkpointReq.getCwpMarkAsides() != null && mMarkpointReq.getCwpMarkAsides().size() > selectItem) {
                mMarkpointReq.getCwpMarkAsides().remove(selectItem);
            }
        } else if (currentNarratorType == 2) {
            mAnswerAdapter.remove(selectItem);
            mTvAnswer.setSelected(true);
            narratorCatalogVisible(true);
            if (mMarkpointReq != null && mMarkpointReq.getCwpMarkAttacthmentAsides() != null && mMarkpointReq.getCwpMarkAttacthmentAsides().size() > selectItem) {
                mMarkpointReq.getCwpMarkAttacthmentAsides().remove(selectItem);
            }
        } else if (currentNarratorType == 3) {
            mRestAdapter.remove(selectItem);
            mTvRest.setSelected(true);
            narratorCatalogVisible(true);
            if (mMarkpointReq != null && mMarkpointReq.getCwpMarkRestAsides() != null && mMarkpointReq.getCwpMarkRestAsides().size() > selectItem) {
                mMarkpointReq.getCwpMarkRestAsides().remove(selectItem);
            }
        }

        if (mNarratorCatalogList != null && mNarratorCatalogList.size() > selectItem) {
            mNarratorCatalogList.remove(selectItem);
            if (mCatalogAdapter != null) {
                mCatalogAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * The form is complete when at least one factor is on, a recording exists, and every field of
     * each factor that is on is filled in. For example, time on with minutes "2" and empty seconds
     * fails.
     */
    private boolean checkSave() {
        if (!mTvFactorTime.isSelected() && !mTvFactorProgress.isSelected() && !mTvFactorType.isSelected()) {    //规则都没选
            return false;
        }
        if (mRvVoice.getVisibility() != View.VISIBLE) {   //没录音
            return false;
        }
        if (mTvFactorTime.isSelected()) {
            if (TextUtils.isEmpty(mRuleView.getEtMinView().getText()) || TextUtils.isEmpty(mRuleView.getEtSecondsView().getText())) { //规则未填写完整
                return false;
            }
        }
        if (mTvFactorProgress.isSelected()) {
            // The progress description counts only while its row is visible. The two percentage
            // fields are always required.
            if (mRuleView.getRlFactorDescribeView().getVisibility() == View.VISIBLE && TextUtils.isEmpty(mRuleView.getTvFactorDescribeView().getText())) { //规则未填写完整
                return false;
            }
            if (TextUtils.isEmpty(mRuleView.getFactorPercentageView().getText())) { //规则未填写完整
                return false;
            }
            if (TextUtils.isEmpty(mRuleView.getPercentageView().getText())) { //规则未填写完整
                return false;
            }
        }
        if (mTvFactorType.isSelected()) {
            if (TextUtils.isEmpty(mRuleView.getFactorOptionView().getText())) { //规则未填写完整
                return false;
            }
        }
        return true;
    }

    /**
     * With neither time nor progress on, option is forced off and greyed out. In every other case
     * it keeps its state, shown in white when on and grey when off.
     */
    private void checkRestBut() {
        if (!mTvFactorTime.isSelected() && !mTvFactorProgress.isSelected()) {
            mTvFactorType.setSelected(false);
            mTvFactorType.setTextColor(mContext.getResources().getColor(R.color.color_CCCCCC));
            return;
        }

        if (mTvFactorTime.isSelected() && !mTvFactorProgress.isSelected()) {
            mTvFactorType.setSelected(mTvFactorType.isSelected());
            mTvFactorType.setTextColor(mTvFactorType.isSelected() ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.color_666666));
            return;
        }

        if (!mTvFactorTime.isSelected() && mTvFactorProgress.isSelected()) {
            mTvFactorType.setSelected(mTvFactorType.isSelected());
            mTvFactorType.setTextColor(mTvFactorType.isSelected() ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.color_666666));
            return;
        }

        mTvFactorType.setSelected(mTvFactorType.isSelected());
        mTvFactorType.setTextColor(mTvFactorType.isSelected() ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.color_666666));
    }

    /**
     * Maps the open item's category to an event type: a quick item uses the request's own type, an
     * answer item uses 3, and anything else uses REST_CLASS. Types 0, 1, 2 and 4 get the narrator
     * options, 3 gets the answer options and the rest get none. A quick item under request type 3
     * therefore uses the answer options.
     */
    private void showRuleView() {
        int currentNarratorType = getCurrentNarratorType();
        int eventType;
        if (currentNarratorType == 1) {
            eventType = mMarkpointReq.getEventType();
        } else if (currentNarratorType == 2) {
            eventType = 3;
        } else {
            eventType = REST_CLASS;
        }
        boolean isTime = mTvFactorTime.isSelected();
        boolean isPlan = mTvFactorProgress.isSelected();
        boolean isOption = mTvFactorType.isSelected();

        // With no factor on, the rule view is hidden and the hint is shown.
        if (!isTime && !isPlan && !isOption) {
            mNoSelectFactor.setVisibility(View.VISIBLE);
            mRuleView.setVisibility(View.GONE);
        } else {
            mNoSelectFactor.setVisibility(View.GONE);
            mRuleView.setVisibility(View.VISIBLE);
            if (eventType == 0 || eventType == 1 || eventType == 2 || eventType == 4) {
                mRuleView.showRuleText(isTime, isPlan, isOption, mNarratorOptionList, getCurrentNarratorType());
            } else if (eventType == 3) {
                mRuleView.showRuleText(isTime, isPlan, isOption, mAnswerOptionList, getCurrentNarratorType());
            } else {
                mRuleView.showRuleText(isTime, isPlan, isOption, null, getCurrentNarratorType());
            }
        }
    }

    /**
     * Picks which factor tags the detail page offers per category. A quick item under types 0 and
     * 1 has no option tag. Under 2, 3 and 4 it has all three, except option is hidden on a new
     * edit with multiple questions. Any other type offers only option. Answer offers all three,
     * and rest only time.
     */
    private void showNarratorCatalog(int type) {
        setEndCloseText(type);
        if (type == 1) {
            if (mMarkpointReq != null) {
                int eventType = mMarkpointReq.getEventType();
                if (eventType == 0 || eventType == 1) {     //快答、快写旁白不显示选项条件
                    mTvFactorTime.setVisibility(View.VISIBLE);
                    mTvFactorProgress.setVisibility(View.VISIBLE);
                    mTvFactorType.setVisibility(View.GONE);
                } else if (eventType == 2 || eventType == 3 || eventType == 4) {     //研读、答疑、快选旁白
                    mTvFactorTime.setVisibility(View.VISIBLE);
                    mTvFactorProgress.setVisibility(View.VISIBLE);
                    if (mMarkpointReq != null && isAddNarrator(mMarkpointReq) && multipleChoice) {
                        mTvFactorType.setVisibility(View.GONE);

                    } else {
                        mTvFactorType.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTvFactorTime.setVisibility(View.GONE);
                    mTvFactorProgress.setVisibility(View.GONE);
                    mTvFactorType.setVisibility(View.VISIBLE);
                }
            } else {
                mTvFactorTime.setVisibility(View.GONE);
                mTvFactorProgress.setVisibility(View.GONE);
                mTvFactorType.setVisibility(View.GONE);
            }
        } else if (type == 2) {
            mTvFactorTime.setVisibility(View.VISIBLE);
            mTvFactorProgress.setVisibility(View.VISIBLE);
            mTvFactorType.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            mTvFactorTime.setVisibility(View.VISIBLE);
            mTvFactorProgress.setVisibility(View.GONE);
            mTvFactorType.setVisibility(View.GONE);
        }
    }

    /**
     * Header state: 1, 2 or 3 for the catalog being shown, checked in that order, and 0 when no
     * header is selected, which is the case while the detail page is open.
     */
    private int getNarratorType() {
        if (mTvQuickSelection.isSelected()) {
            return 1;
        } else if (mTvAnswer.isSelected()) {
            return 2;
        } else if (mTvRest.isSelected()) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Item state: the category of the open item, or 0. This can differ from getNarratorType,
     * because headers are cleared when an item opens.
     */
    private int getCurrentNarratorType() {
        for (int i = 0; i < mQuickSelectionList.size(); i++) {
            if (mQuickSelectionList.get(i).isSelected()) {
                return 1;
            }
        }
        for (int i = 0; i < mAnswerList.size(); i++) {
            if (mAnswerList.get(i).isSelected()) {
                return 2;
            }
        }
        for (int i = 0; i < mRestList.size(); i++) {
            if (mRestList.get(i).isSelected()) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * The stored aside of the open item, read from the field that matches its category.
     */
    private MarkAside getCurrentMarkAside() {
        for (int i = 0; i < mQuickSelectionList.size(); i++) {
            if (mQuickSelectionList.get(i).isSelected()) {
                return mQuickSelectionList.get(i).getMarkAside();
            }
        }
        for (int i = 0; i < mAnswerList.size(); i++) {
            if (mAnswerList.get(i).isSelected()) {
                return mAnswerList.get(i).getMarkAttacthmentAside();
            }
        }

        for (int i = 0; i < mRestList.size(); i++) {
            if (mRestList.get(i).isSelected()) {
                return mRestList.get(i).getMarkRestAside();
            }
        }
        return null;
    }

    /**
     * Appends a placeholder created already selected, so it becomes the open item. Type 0 adds
     * nothing.
     */
    private void addNarratorAdapter(int type) {
        if (type == 1) {
            mQuickSelectionList.add(new NarratorCatalogBean(mContext.getResources().getString(R.string.add_narrator), true));
            mQuickSelectionAdapter.notifyDataSetChanged();
        } else if (type == 2) {
            mAnswerList.add(new NarratorCatalogBean(mContext.getResources().getString(R.string.add_narrator), true));
            mAnswerAdapter.notifyDataSetChanged();
        } else if (type == 3) {
            mRestList.add(new NarratorCatalogBean(mContext.getResources().getString(R.string.add_narrator), true));
            mRestAdapter.notifyDataSetChanged();
        }
    }

    private void narratorCatalogVisible(boolean isVisible) {
        if (isVisible) {
            mRlNarratorCatalog.setVisibility(View.VISIBLE);
            mRlNarratorDetails.setVisibility(View.INVISIBLE);
        } else {
            mRlNarratorCatalog.setVisibility(View.INVISIBLE);
            mRlNarratorDetails.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before any item is selected, so that only one item across the three lists stays
     * selected.
     */
    private void cleanAllSelected() {
        for (int i = 0; i < mQuickSelectionList.size(); i++) {
            mQuickSelectionList.get(i).setSelected(false);
        }
        for (int i = 0; i < mAnswerList.size(); i++) {
            mAnswerList.get(i).setSelected(false);
        }

        for (int i = 0; i < mRestList.size(); i++) {
            mRestList.get(i).setSelected(false);
        }
    }

    private void notifyAllAdapter() {
        mQuickSelectionAdapter.notifyDataSetChanged();
        mAnswerAdapter.notifyDataSetChanged();
        mRestAdapter.notifyDataSetChanged();
    }

    /**
     * Set before the user finishes or records; each use is null-checked.
     */
    public void setNarratorCallback(NarratorFinishCallback callback) {
        mNarratorCallback = callback;
    }

    /**
     * finishCallback gets the edited request copy, voiceFinish fires after a recording is stored,
     * and the press methods pass the open item's category.
     */
    public interface NarratorFinishCallback {
        void finishCallback(MarkpointReq markpointReq);

        void voiceFinish();

        void voicePressDown(int type);

        void voicePressUp(int type);
    }

    /**
     * Builds the open item's MarkAside from the rule view and the factor tags through the
     * presenter, stores it with its description and end-close flag, and syncs the request. It then
     * navigates: with jumpToAdd, to the catalog of afterNarratorType and a new item; with flag, to
     * that catalog; otherwise it opens the item at afterNarratorPos.
     */
    @Override
    public void uploadVoiceSuccess(String fileUrl, int currentNarratorType, int selectItem, int afterNarratorPos, int afterNarratorType, boolean flag, boolean jumpToAdd) {
        if (currentNarratorType == 1) {
            NarratorCatalogBean selectItem1 = mQuickSelectionList.get(selectItem);
            selectItem1.setNarratorDesc(mRuleView.getContent());
            int voiceSeconds = selectItem1.getVoiceSeconds();
            MarkAside aside = mPresenter.addQuickNarratorData(fileUrl, voiceSeconds, currentNarratorType, mRuleView, mTvFactorTime.isSelected(), mTvFactorProgress.isSelected(), mTvFactorType.isSelected());
            if (cbEndClose != null) {
                aside.setEndClose(cbEndClose.isChecked());
                if (cbEndClose.isChecked()) {
                    // Closing entries get the suffix that recoveryDataOptionList adds to names
                    // when rebuilding, so the catalog text matches in both cases.
                    selectItem1.setNarratorDesc(mRuleView.getContent() + "结束后关闭。");
                }
            }
            selectItem1.setMarkAside(aside);
            // Only the quick adapter is refreshed here. The navigation below refreshes all three
            // adapters through notifyAllAdapter.
            mQuickSelectionAdapter.notifyDataSetChanged();
        } else if (currentNarratorType == 2) {
            NarratorCatalogBean selectItem2 = mAnswerList.get(selectItem);
            int voiceSeconds = selectItem2.getVoiceSeconds();
            selectItem2.setNarratorDesc(mRuleView.getContent());
            MarkAside aside = mPresenter.addAnswerNarratorData(fileUrl, voiceSeconds, currentNarratorType, mRuleView, mTvFactorTime.isSelected(), mTvFactorProgress.isSelected(), mTvFactorType.isSelected());
            if (cbEndClose != null) {
                aside.setEndClose(cbEndClose.isChecked());
                if (cbEndClose.isChecked()) {
                    selectItem2.setNarratorDesc(mRuleView.getContent() + "结束后关闭。");
                }
            }
            selectItem2.setMarkAttacthmentAside(aside);
        } else if (currentNarratorType == 3) {
            NarratorCatalogBean selectItem3 = mRestList.get(selectItem);
            int voiceSeconds = selectItem3.getVoiceSeconds();
            selectItem3.setNarratorDesc(mRuleView.getContent());
            MarkAside aside = mPresenter.addRestNarratorData(fileUrl, voiceSeconds, currentNarratorType, mRuleView, mTvFactorTime.isSelected(), mTvFactorProgress.isSelected(), mTvFactorType.isSelected());
            if (cbEndClose != null) {
                aside.setEndClose(cbEndClose.isChecked());
                if (cbEndClose.isChecked()) {
                    selectItem3.setNarratorDesc(mRuleView.getContent() + "结束后关闭。");
                }
            }
            selectItem3.setMarkRestAside(aside);
        }

        // Pushes all three lists into the request before navigating, so the catalog built next
        // reads the saved aside.
        mPresenter.notifyRequestBean(mMarkpointReq, mQuickSelectionAdapter.getData(), mAnswerAdapter.getData(), mRestAdapter.getData());

        if (jumpToAdd) { //保存并添加
            // jumpAddNarrator selects the header first, so toAddMarkAside reads afterNarratorType
            // from getNarratorType.
            jumpAddNarrator(afterNarratorType);

            toAddMarkAside();
        } else { // 保存并填写下一个/保存
            if (flag) { //保存并填写下一个
                jumpAddNarrator(afterNarratorType);
            } else { //保存
                jumpNarratorItem(afterNarratorType, afterNarratorPos);
            }
        }
    }

    @Override
    public void completeToView(List<MarkAside> quickSelection, List<MarkAside> cwpMarkAttacthmentAsides, List<MarkAside> cwpMarkRestAsides) {
        mMarkpointReq.setCwpMarkAsides(quickSelection);
        mMarkpointReq.setCwpMarkAttacthmentAsides(cwpMarkAttacthmentAsides);
        mMarkpointReq.setCwpMarkRestAsides(cwpMarkRestAsides);

        if (mNarratorCallback != null) {
            mNarratorCallback.finishCallback(mMarkpointReq);
        }

        removeView();
    }

    @Override
    public void optionList(List<String> markpointsChoice, int eventType) {
        if (markpointsChoice != null && markpointsChoice.size() != 0) {
            if (eventType == 3) {
                if (mAnswerOptionList == null) {
                    mAnswerOptionList = new ArrayList<>();
                }
                mAnswerOptionList.clear();
                mAnswerOptionList.addAll(markpointsChoice);
            } else if (eventType == 0 || eventType == 1 || eventType == 2 || eventType == 4) {
                if (mNarratorOptionList == null) {
                    mNarratorOptionList = new ArrayList<>();
                }
                mNarratorOptionList.clear();
                mNarratorOptionList.addAll(markpointsChoice);
            }
        }

        int type = getNarratorType();
        mTvQuickSelection.setSelected(false);
        mTvAnswer.setSelected(false);
        mTvRest.setSelected(false);
        addNarratorAdapter(type);
        showNarratorCatalog(type);
        resetNarratorView();
        narratorCatalogVisible(false);
    }

    @Override
    public void recoveryDataOptionList(List<String> markpointsChoice, int eventType) {
        mQuickSelectionList.clear();
        mAnswerList.clear();
        mRestList.clear();

        List<MarkAside> cwpMarkAsides = mMarkpointReq.getCwpMarkAsides();
        if (cwpMarkAsides != null) {
            for (int i = 0; i < cwpMarkAsides.size(); i++) {
                MarkAside markAside = cwpMarkAsides.get(i);
                //收尾旁白页面提示
                NarratorCatalogBean catalogBean = new NarratorCatalogBean(markAside.isEndClose() ? markAside.getAsideName() + "结束后关闭。" : markAside.getAsideName(), false);
                catalogBean.setMarkAside(markAside);
                catalogBean.setVoiceSeconds(markAside.getAsideTime());
                mQuickSelectionList.add(catalogBean);
            }

            mQuickSelectionAdapter.notifyDataSetChanged();
        }

        List<MarkAside> cwpMarkAttacthmentAsides = mMarkpointReq.getCwpMarkAttacthmentAsides();
        if (cwpMarkAttacthmentAsides != null) {
            for (int i = 0; i < cwpMarkAttacthmentAsides.size(); i++) {
                MarkAside markAside = cwpMarkAttacthmentAsides.get(i);
                //收尾旁白页面提示
                NarratorCatalogBean catalogBean = new NarratorCatalogBean(markAside.isEndClose() ? markAside.getAsideName() + "结束后关闭。" : markAside.getAsideName(), false);
                catalogBean.setMarkAttacthmentAside(markAside);
                catalogBean.setVoiceSeconds(markAside.getAsideTime());
                mAnswerList.add(catalogBean);
            }

            mAnswerAdapter.notifyDataSetChanged();
        }

        List<MarkAside> cwpMarkRestAsides = mMarkpointReq.getCwpMarkRestAsides();
        if (cwpMarkRestAsides != null) {
            for (int i = 0; i < cwpMarkRestAsides.size(); i++) {
                MarkAside markAside = cwpMarkRestAsides.get(i);
                //收尾旁白页面提示
                NarratorCatalogBean catalogBean = new NarratorCatalogBean(markAside.isEndClose() ? markAside.getAsideName() + "结束后关闭。" : markAside.getAsideName(), false);
                catalogBean.setMarkRestAside(markAside);
                catalogBean.setVoiceSeconds(markAside.getAsideTime());
                mRestList.add(catalogBean);
            }

            mRestAdapter.notifyDataSetChanged();
        }

        int narratorType = getNarratorType();
        if (narratorType != 0) {
            if (narratorType == 1) {
                mPresenter.setNarratorCatalogData(narratorType, mNarratorCatalogList, cwpMarkAsides);
            } else if (narratorType == 2) {
                mPresenter.setNarratorCatalogData(narratorType, mNarratorCatalogList, cwpMarkAttacthmentAsides);
            } else if (narratorType == 3) {
                mPresenter.setNarratorCatalogData(narratorType, mNarratorCatalogList, cwpMarkRestAsides);
            }
        }
    }

    @Override
    public void narratorCatalogDataToView() {
        mCatalogAdapter.notifyDataSetChanged();
    }

    @Override
    public void downLoadVoiceSuccess(String fileUrl, StudentPreviewProgressGroup view) {
        if (view != null && view.getPosition() != -1) {
            initMediaPlayer(fileUrl, view, view.getPosition());
        } else {
            initMediaPlayer(fileUrl, view);
        }
        mIPlayerManager.seekToProgress(0);
        mIPlayerManager.startMediaPlayer();

    }

    @Override
    public void complete() {
        List<NarratorCatalogBean> quickSelectionData = mQuickSelectionAdapter.getData();
        List<NarratorCatalogBean> answerData = mAnswerAdapter.getData();
        List<NarratorCatalogBean> restData = mRestAdapter.getData();
        mPresenter.complete(quickSelectionData, answerData, restData, mMarkpointReq, false);
    }

    /**
     * Despite the name, this shows a category's catalog: it selects only that header, loads the
     * catalog from the matching request list, and clears every item selection so no item stays
     * open.
     */
    private void jumpAddNarrator(int type) {
        List<MarkAside> cwpMarkAsides = null;
        if (type == 1) {
            mTvQuickSelection.setSelected(true);
            mTvAnswer.setSelected(false);
            mTvRest.setSelected(false);

            cwpMarkAsides = mMarkpointReq.getCwpMarkAsides();
        } else if (type == 2) {
            mTvQuickSelection.setSelected(false);
            mTvAnswer.setSelected(true);
            mTvRest.setSelected(false);

            cwpMarkAsides = mMarkpointReq.getCwpMarkAttacthmentAsides();
        } else if (type == 3) {
            mTvQuickSelection.setSelected(false);
            mTvAnswer.setSelected(false);
            mTvRest.setSelected(true);

            cwpMarkAsides = mMarkpointReq.getCwpMarkRestAsides();
        }
        mPresenter.setNarratorCatalogData(type, mNarratorCatalogList, cwpMarkAsides);
        narratorCatalogVisible(true);
        cleanAllSelected();
        notifyAllAdapter();
    }

    /**
     * Reloads the catalog data for a category without changing headers or item selection. List
     * clicks use it before saving the open item.
     */
    private void switchNarratorList(int narratorType) {
        List<MarkAside> markAsides = null;
        if (narratorType == 1) {
            markAsides = mMarkpointReq.getCwpMarkAsides();
        } else if (narratorType == 2) {
            markAsides = mMarkpointReq.getCwpMarkAttacthmentAsides();
        } else if (narratorType == 3) {
            markAsides = mMarkpointReq.getCwpMarkRestAsides();
        }
        mPresenter.setNarratorCatalogData(narratorType, mNarratorCatalogList, markAsides);

        if (mCatalogAdapter != null) {
            mCatalogAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Opens the item at pos in the detail page and restores its rule, recording and end-close
     * flag. The item must already hold its aside. When pos is out of range, all items are still
     * deselected but the page does not change.
     */
    private void jumpNarratorItem(int type, int pos) {
        NarratorCatalogBean selectBean = null;
        AsideRuleBean asideRuleBean = null;
        boolean endClose = false;
        if (type == 1) {
            if (mQuickSelectionList != null && mQuickSelectionList.size() > pos) {
                selectBean = mQuickSelectionList.get(pos);
                asideRuleBean = selectBean.getMarkAside().getAsideRule();
                endClose = selectBean.getMarkAside().isEndClose();
            }
        } else if (type == 2) {
            if (mAnswerList != null && mAnswerList.size() > pos) {
                selectBean = mAnswerList.get(pos);
                asideRuleBean = selectBean.getMarkAttacthmentAside().getAsideRule();
                endClose = selectBean.getMarkAttacthmentAside().isEndClose();
            }
        } else if (type == 3) {
            if (mRestList != null && mRestList.size() > pos) {
                selectBean = mRestList.get(pos);
                asideRuleBean = selectBean.getMarkRestAside().getAsideRule();
                endClose = selectBean.getMarkRestAside().isEndClose();
            }
        } else {
            return;
        }
        // Deselects everything first, so the item opened below is the only selected one.
        cleanAllSelected();
        if (selectBean != null && asideRuleBean != null) {
            selectBean.setSelected(true);
            mTvQuickSelection.setSelected(false);
            mTvAnswer.setSelected(false);
            mTvRest.setSelected(false);
            notifyAllAdapter();
            showNarratorCatalog(type);
            showQuickNarratorView(asideRuleBean, selectBean.getVoicePath(), selectBean.getVoiceSeconds(), endClose);
            narratorCatalogVisible(false);
        }
    }

    /**
     * Sets the end-close label by category. For a quick item the suffix follows the event type,
     * and event type 3 or an unknown type gets no suffix.
     */
    private void setEndCloseText(int type) {
        if (type == 1) {
            if (cbEndClose != null && mMarkpointReq != null) {
                int eventType = mMarkpointReq.getEventType();
                String tag = "";
                if (eventType == 0) {
                    tag = "快答";
                } else if (eventType == 1) {
                    tag = "快写";
                } else if (eventType == 2) {
                    tag = "研读";
                } else if (eventType == 4) {
                    tag = "快选";
                }
                cbEndClose.setText("结束后关闭" + tag);
            }
        } else if (type == 2) {
            if (cbEndClose != null) {
                cbEndClose.setText("结束后关闭答疑");
            }
        } else if (type == 3) {
            if (cbEndClose != null) {
                cbEndClose.setText("结束后关闭课间休息");
            }
        }
    }

    /**
     * Acts only while playing. The bar reset is posted to the UI thread and the flag is cleared.
     * mIPlayerManager is kept, and the next initMediaPlayer call prepares it again with a new
     * file.
     */
    private void releaseVoicePlayer() {
        if (mIsPlay) {
            if (mIPlayerManager != null) {
                mIPlayerManager.releaseMediaPlayer();
                mIPlayerManager.seekToProgress(0);
                if (mVoiceView != null) {
                    mVoiceView.post(() -> {
                        if (mVoiceView != null) {
                            mVoiceView.setPlayProgress(0);
                        }
                    });
                }
                mIsPlay = false;
            }
        }
    }

    public boolean isMultipleChoice() {
        return multipleChoice;
    }

    /**
     * Read when an item opens and when an item is saved, so it should be set before items are
     * edited to affect which tags show and the save checks.
     */
    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
    }
}
