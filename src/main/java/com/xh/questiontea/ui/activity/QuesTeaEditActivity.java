/*
 * Lets a teacher handwrite an answer over a question's bottom image and its existing strokes, then
 * send the merged result. The note is looked up by the id in the Intent. The bottom image is
 * loaded through SmartGlideUtil, and the bottom strokes are read from a local file or downloaded
 * through TeaQuestionViewModel. Each load records its outcome in loadCheck, and checkLoadStatus
 * turns those outcomes into the loading indicator and the enabled state of the send button.
 * Sending renders the layers into a bitmap, merges both stroke strings and hands them to
 * sendQuesNote, with the result arriving in mOnSendResultListener. Lock and unlock messages for
 * the same question can close the screen, and every listener registered in initListener is removed
 * in onMyDestroy.
 */
package com.xh.questiontea.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.MsgDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.questiontea.R;
import com.xh.questiontea.data.bean.QuesTeaNote;
import com.xh.questiontea.ui.assist.QuesProcessAssist;
import com.xh.questiontea.viewmodel.TeaQuesIMViewModel;
import com.xh.questiontea.viewmodel.TeaQuestionViewModel;
import com.xh.questiontea.viewmodel.listener.OnDownPaintHelper;
import com.xh.statistics.StatisticsManager;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.zhitongyunle.xh_handwriting.inner.StrokeInfo;
import com.zhitongyunle.xh_handwriting.inner.StrokeTools;

import frame.activity.FrameActivity;
import frame.listener.OnNormalResultHelper;
import frame.toast.UnifiedToast;
import frame.utils.FileUtil;
import frame.utils.ScreenUtil;
import frame.view.InterceptHandWritingView;
import frame.view.LoadImageView;
import frame.view.TouchViewGroup;
import frame.view.check.CheckTextView;

import java.util.ArrayList;
import java.util.List;

public class QuesTeaEditActivity extends FrameActivity {

    /**
     * Intent extra key holding the question id, which initIntent uses to look up the note in
     * TeaQuestionViewModel.
     */
    public static final String QUES_ID_TAG = "QUES_ID_TAG";

    private ImageView ivBack;
    private HandWritingToolView handWritingToolsView;
    private FrameLayout flWritingGroup;
    private InterceptHandWritingView handWritingView;
    private LoadImageView loadImageView;
    private CheckTextView ctvSendBtn;
    private TextView tvName;
    private QuesProcessAssist mQuesProcessAssist;
    private TouchViewGroup touchViewGroup;
    /**
     * Floor for the stroke threshold: setLengthLimit never sets a threshold below 10000, even when
     * the existing strokes already exceed the budget.
     */
    private static final int OVER_SIZE_LIMIT = 10000;
    /**
     * Added to both bottom dimensions in setContentSize; at 0 it leaves the sizes unchanged.
     */
    private static final int SHADOW_PADDING = 0;
    /**
     * Stroke-length budget in characters; initView replaces this default with screen width times
     * height divided by 8.
     */
    private int maxWritingSize = 98304;
    private ConfirmDialog mConfirmDialog;
    //远端图片
    private ImageView ivBotImg;
    //问题底图笔迹
    private InterceptHandWritingView botHandWritingView;
    /**
     * Stays null when the Intent is null, in which case setInfo does nothing and loadCheck is
     * never created.
     */
    private QuesTeaNote curQuesTeaNode;
    private MsgDialog msgOverDialog;
    /**
     * Null until setInfo runs with a non-null note; checkLoadStatus returns early while it is
     * null.
     */
    private int[] loadCheck;
    /**
     * Both lock and unlock messages go to checkChangeStatus, which filters by question id.
     */
    private TeaQuesIMViewModel.OnQuesMessageListener mOnMessageListener = new TeaQuesIMViewModel.OnQuesMessageListener() {

        @Override
        protected void onQuesLock(String quesId, long endTimestamp) {
            super.onQuesLock(quesId, endTimestamp);
            checkChangeStatus(quesId);
        }

        @Override
        protected void onQuesUnLock(String quesId, int hasAnswer) {
            super.onQuesUnLock(quesId, hasAnswer);
            checkChangeStatus(quesId);
        }
    };

    /**
     * The result is posted to the main handler because the send itself runs on mostExecutor.
     * Success closes the editor, failure shows the message and keeps it open, and the progress is
     * hidden either way.
     */
    private OnNormalResultHelper.OnResultListener mOnSendResultListener = (isSuccess, msg) -> Utils.sHandler.post(() -> {
        if (isSuccess) {
            finish();
        } else {
            UnifiedToast.showError(msg);
        }
        setLoadStatus(false);
    });
    //响应下载笔迹结果.
    private OnDownPaintHelper.OnDownPaintListener mDownPaintListener = (isSuccess, node, msg) -> {
        HLog.d("QuesTeaEditActivity", ": isSuccess = " + isSuccess + " msg = " + msg);
        Utils.sHandler.post(() -> {
            if (isSuccess) {
                if (botHandWritingView != null) {
                    restoreBotToImage(FileUtil.readFile(node.getPaintPath()));
                }
            } else {
                // The last slot is always the bottom-strokes slot, so marking it 2 makes
                // checkLoadStatus show the failure and disable sending.
                loadCheck[loadCheck.length - 1] = 2;
                checkLoadStatus();

                UnifiedToast.showMsg("笔迹下载失败");
            }
        });
    };

    @Override
    public int getLayoutResId() {
        return R.layout.ques_tea_edit_activity;
    }

    @Override
    public void initView() {
        super.initView();
        // For example, a 1920x1200 screen gives 2304000 / 8 = 288000. This is computed before
        // setInfo, because setLengthLimit reads it.
        maxWritingSize = XHScreenUtil.getScreenWidth() * XHScreenUtil.getScreenHeight() / 8;
        initIntent();
        findView();
        initListener();
        initConfig();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String quesId = intent.getStringExtra(QUES_ID_TAG);
            // If the Intent is null, curQuesTeaNode stays null and the screen shows no content.
            curQuesTeaNode = TeaQuestionViewModel.getInstance().getQuesNoteById(quesId);
        }
    }

    private void findView() {
        ivBack = findViewById(R.id.iv_back);
        tvName = findViewById(R.id.tv_name);
        handWritingToolsView = findViewById(R.id.handwriting_tools_view);
        flWritingGroup = findViewById(R.id.fl_writing_group);
        touchViewGroup = findViewById(R.id.touch_view_group);
        ivBotImg = findViewById(R.id.iv_bot_img);
        botHandWritingView = findViewById(R.id.bot_hand_writing_view);
        // The bottom view only displays strokes: with drawing and touch disabled, only
        // handWritingView takes the teacher's input.
        botHandWritingView.setCanDraw(false);
        botHandWritingView.setTouchEnable(false);
        handWritingView = findViewById(R.id.hand_writing_view);
        loadImageView = findViewById(R.id.liv_loading);
        ctvSendBtn = findViewById(R.id.ctv_send_btn);
    }

    private void initListener() {
        // Registered before initConfig, so a download that setInfo starts can report back to this
        // screen.
        TeaQuestionViewModel.getInstance().addOnDownPaintListener(mDownPaintListener);
        // The back key goes to the same exit confirmation as the back icon.
        addBackInterpolator(() -> {
            showExitDialog();
            return true;
        });
        ivBack.setOnClickListener(view -> {
            showExitDialog();
            StatisticsManager.onStatisticsClick("老师_点击_问贴编辑页面_返回");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        ctvSendBtn.setOnClickListener(view -> {
            // Sending requires the button to be checked, which checkLoadStatus allows only after
            // every load has succeeded, and the click must not be a rapid repeat; the tracking
            // call runs in every case.
            if (ctvSendBtn.isChecked() && !QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                StatisticsManager.onStatisticsClick("老师_点击_问贴编辑页面_发送/重发");
                handleSend();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        loadImageView.setOnClickListener(view -> {
            // A tap retries only in the failed state; setInfo rebuilds loadCheck and restarts the
            // loads.
            if (loadImageView.getLoadType() == LoadImageView.LoadType.LOAD_FAIL) {
                setInfo(curQuesTeaNode);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        TeaQuesIMViewModel.getInstance().addOnQuesMessageListener(mOnMessageListener);
        TeaQuestionViewModel.getInstance().addOnSendResultListener(mOnSendResultListener);
        // The threshold depends on the strokes in both views, so it is recomputed after each
        // layout change of the writing view.
        handWritingView.addOnLayoutChangeListener(mLayoutChangeListener);
    }

    private void initConfig() {
        setInfo(curQuesTeaNode);
        handWritingToolsView.setHandWritingView(handWritingView);
    }

    /**
     * The dialog is reused and cannot be cancelled, so the only way out is confirming, which
     * finishes the given activity. It returns early when there is no note.
     */
    private void showOverDialog(BaseActivity activity, String msg) {
        if (curQuesTeaNode == null) {
            return;
        }

        if (msgOverDialog == null) {
            msgOverDialog = new MsgDialog(activity);
        }

        msgOverDialog.setCancelable(false);
        msgOverDialog.setDialogListener(new IDialogListener() {

            @Override
            public void onConfirm(String... strings) {
                super.onConfirm(strings);
                activity.finish();
            }
        });
        msgOverDialog.setTitle(msg)
                .toShow();
    }

    /**
     * Builds loadCheck, starts the image and stroke loads, sizes the canvas to the note's bottom
     * dimensions, then runs an initial status check.
     */
    private void setInfo(QuesTeaNote quesNote) {
        HLog.d("QuesTeaEditActivity", "setInfo: quesTeaNote = " + quesNote);
        if (quesNote != null) {
            if (tvName != null) {
                String name = quesNote.getUserName();
                tvName.setText(name);
            }
            {

                String url = quesNote.getBottomUrl();
                String bottomPaintUrl = quesNote.getPaintUrl();
                String bottomPaintPath = quesNote.getPaintPath();
                // loadCheck has one slot per load that will actually run: the image takes slot 0,
                // the bottom strokes the last slot. Values are 0 pending, 1 done, 2 failed.
                int arrayLen = 0;
                //图片的加载状态
                if (handWritingView != null && !TextUtils.isEmpty(url)) {
                    arrayLen++;
                }
                //底图笔迹的加载状态
                if (!TextUtils.isEmpty(bottomPaintUrl) || !TextUtils.isEmpty(bottomPaintPath)) {
                    arrayLen++;
                }
                // Example: an image URL plus a stroke URL gives a length of 2, with slot 0 for the
                // image and slot 1 for the strokes. A local stroke path alone gives a length of 1,
                // where slot 0 is the stroke slot. Neither gives an empty array.
                loadCheck = new int[arrayLen];
                // Uses the same condition as the counting above, so slot 0 is written only when
                // this load actually runs.
                if (handWritingView != null && !TextUtils.isEmpty(url)) {
                    SmartGlideUtil.getInstance().loadImage(url,
                            new ILoadResultObserver() {

                                @Override
                                public void onLoadSuccess(Bitmap bitmap, Object... args) {
                                    loadCheck[0] = 1;
                                    checkLoadStatus();
                                }

                                @Override
                                public void onLoadFailed(String ex) {
                                    HLog.e("QuesTeaEditActivity", "onException: = " + ex);
                                    UnifiedToast.showMsg("获取底图失败");
                                    loadCheck[0] = 2;
                                    checkLoadStatus();
                                }
                            }, ivBotImg,
                            quesNote.getBotWidth(),
                            quesNote.getBotHeight());
                }
                // A local path takes priority; the URL is downloaded only when there is no path,
                // and the result comes back through mDownPaintListener.
                if (TextUtils.isEmpty(bottomPaintPath) && !TextUtils.isEmpty(bottomPaintUrl)) {
                    //下载笔迹, 下载完成后更新
                    TeaQuestionViewModel.getInstance().downPaintFile(quesNote);
                } else if (!TextUtils.isEmpty(bottomPaintPath)) {
                    // The file is read immediately, and the restore itself is deferred onto the
                    // bottom view.
                    restoreBotToImage(FileUtil.readFile(bottomPaintPath));
                }
            }
            setContentSize(quesNote.getBotWidth(), quesNote.getBotHeight());
            // This first check shows LOADING while any slot is still 0. With an empty array it
            // leaves the indicator as it was.
            checkLoadStatus();
        }
    }

    /**
     * Scans the slots in order and stops at the first 0 (LOADING) or the first 2 (LOAD_FAIL);
     * slots of 1 set LOAD_SUCCESS along the way. So [1,1] gives success, [0,2] gives LOADING, with
     * the pending slot hiding the failure, and [2,0] gives LOAD_FAIL.
     */
    private void checkLoadStatus() {
        if (loadCheck == null) {
            return;
        }
        for (int value : loadCheck) {
            if (value == 0) {
                //还有未完成的加载
                loadImageView.setLoadType(LoadImageView.LoadType.LOADING);
                break;
            } else if (value == 2) {
                loadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                break;
            } else {
                loadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
            }
        }
        // Only LOAD_SUCCESS enables the send button, and an empty loadCheck keeps whatever type
        // was set before.
        ctvSendBtn.setCheck(loadImageView.getLoadType() == LoadImageView.LoadType.LOAD_SUCCESS);
    }

    private void restoreBotToImage(String strokes) {
        // Runs as a posted task on the bottom view, so the threshold and the last slot update only
        // after the strokes are restored.
        botHandWritingView.post(() -> {
            botHandWritingView.setStrokesScaleOffset(1);
            botHandWritingView.restoreToImage(strokes);
            setLengthLimit();
            // The last slot is the stroke slot whether or not an image slot exists.
            loadCheck[loadCheck.length - 1] = 1;
            checkLoadStatus();
        });
    }

    /**
     * The threshold is the budget minus the characters already used. With a budget of 288000,
     * 200000 bottom characters and 50000 new ones, the threshold is 38000. With 285000 bottom
     * characters it would be 3000, which is raised to 10000.
     */
    private void setLengthLimit() {
        if (botHandWritingView != null && handWritingView != null) {
            String botStrokes = botHandWritingView.getStrokes();
            int curLen = TextUtils.isEmpty(botStrokes) ? 0 : botStrokes.length();
            String strokes = handWritingView.getStrokes();
            curLen += TextUtils.isEmpty(strokes) ? 0 : strokes.length();
            int maxLen = maxWritingSize - curLen;
            if (maxLen < OVER_SIZE_LIMIT) {
                maxLen = OVER_SIZE_LIMIT;
            }
            handWritingView.setStrokesThreshold(maxLen);
        }
    }


    /**
     * Fits the content's aspect ratio inside the screen's content area. Example: content of
     * 1000x2000 (ratio 0.5) on a 1200x1800 area (ratio 0.667) takes the first branch, so the width
     * becomes 1800 * 0.5 = 900 and the display size is 900x1800.
     */
    private void setContentSize(int width, int height) {
        int sWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        int sHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        int cWidth = width;
        int cHeight = height;
        cWidth += SHADOW_PADDING;
        cHeight += SHADOW_PADDING;
        // Adding 0f forces float division. A content height of 0 makes the ratio infinite, which
        // drives the computed height to 0.
        float ratio = (cWidth + 0f) / cHeight;
        float screenRatio = (sWidth + 0f) / sHeight;
        if (ratio < screenRatio) {
            sWidth = (int) (sHeight * ratio);
        } else {
            sHeight = (int) (sWidth / ratio);
        }
        // Passes the content size together with the fitted display size, then shows the writing
        // group.
        touchViewGroup.setChildSize(cWidth, cHeight, sWidth, sHeight);
        flWritingGroup.setVisibility(View.VISIBLE);
    }

    private void handleSend() {
        // The geometry form of the strokes is used for the empty check and for merging.
        String strokes = handWritingView.getStrokesSaveGeometry();
        if (TextUtils.isEmpty(strokes)) {
            Utils.sHandler.post(() -> UnifiedToast.showMsg("还没有回复任何内容哦"));
            return;
        }
        // The progress stays up until mOnSendResultListener hides it.
        setLoadStatus(true);
        // Rendering and merging run on the main thread, sending off it; the progress is hidden by
        // mOnSendResultListener.
        Bitmap resultBitmap = getRenderBitmap();
        // Bottom strokes come first and the new strokes follow, so mergeStrokes processes them in
        // that order.
        String mergeStrokes = mergeStrokes(new String[]{botHandWritingView.getStrokes(), strokes});
        Utils.mostExecutor.execute(() -> {
            TeaQuestionViewModel.getInstance().sendQuesNote(curQuesTeaNode, resultBitmap, mergeStrokes);
        });
    }

    /**
     * Parses each string, skips any that StrokeTools cannot parse, takes the largest width,
     * height, strokeWidth and strokeHeight across the inputs, appends each stroke set to one
     * builder, then wraps everything with a "1.1" header and a 2dp value. For example, 800x600 and
     * 1000x500 merge to 1000x600. An array that isArrayEmpty reports as empty returns an empty
     * string.
     */
    public static String mergeStrokes(String[] strokes) {
        if (com.zhitongyunle.xh_handwriting.utils.Utils.isArrayEmpty(strokes)) {
            return "";
        }
        List<StrokeInfo> strokeInfos = new ArrayList<>(strokes.length);
        int width = 0;
        int height = 0;
        int strokeWidth = 0;
        int strokeHeight = 0;
        for (String oldStroke : strokes) {
            StrokeInfo strokeInfo = StrokeTools.getStrokeInfo(oldStroke);
            if (strokeInfo != null) {
                // Setting the density to 1 makes the scale 1, so the sizes are compared as stored.
                strokeInfo.strokeDensity = 1;

                float scale = 1f / strokeInfo.strokeDensity;
                width = (int) Math.max(strokeInfo.width * scale, width);
                height = (int) Math.max(strokeInfo.height * scale, height);
                strokeWidth = (int) Math.max(strokeInfo.strokeWidth * scale, strokeWidth);
                strokeHeight = (int) Math.max(strokeInfo.strokeHeight * scale, strokeHeight);
                strokeInfos.add(strokeInfo);
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (StrokeInfo strokeInfo : strokeInfos) {
            strokeInfo.strokeDensity = 1;
            StrokeTools.updateStrokeInfo(stringBuilder, strokeInfo, 1f / strokeInfo.strokeDensity);
        }
        return StrokeTools.wrapStrokes(width, height, strokeWidth, strokeHeight, "1.1", DensityUtil.dp2px(2f), 1f, stringBuilder.toString());
    }

    /**
     * Returns null when ivBotImg has no laid-out size. Otherwise it draws a white background, then
     * the image, the bottom strokes and the new strokes in that order, so later layers cover
     * earlier ones. The bitmap takes the view's size, not the note's bottom dimensions.
     */
    private Bitmap getRenderBitmap() {
        Bitmap result = null;
        if (ivBotImg != null) {
            if (ivBotImg.getWidth() > 0 && ivBotImg.getHeight() > 0) {
                LLog.d("QuesTeaEditActivity",
                        "getRenderBitmap: ivBotImg.getWidth() = " + ivBotImg.getWidth()
                        + " ivBotImg.getHeight() = " + ivBotImg.getHeight());
                LLog.d("QuesTeaEditActivity",
                        "getRenderBitmap: curQuesTeaNode.width = " + curQuesTeaNode.getBotWidth()
                        + " curQuesTeaNode.height = " + curQuesTeaNode.getBotHeight());
                result = Bitmap.createBitmap(
                        ivBotImg.getWidth(),
                        ivBotImg.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawColor(Color.WHITE);
                ivBotImg.draw(canvas);
                botHandWritingView.draw(canvas);
                handWritingView.draw(canvas);
            }
        }
        return result;
    }

    /**
     * Recomputes the stroke threshold on every layout change of the writing view.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> setLengthLimit();

    /**
     * The assist is created lazily here, because initConfig does not create it.
     */
    private void setLoadStatus(boolean isLoading) {
        if (mQuesProcessAssist == null) {
            mQuesProcessAssist = new QuesProcessAssist(this);
        }
        if (isLoading) {
            mQuesProcessAssist.showProgress();
        } else {
            mQuesProcessAssist.hideProgress();
        }
    }

    /**
     * Confirming gives up the question, when a note exists, and then finishes; otherwise the
     * editor stays as it is.
     */
    private void showExitDialog() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmDialog(this);
        }
        mConfirmDialog.setTitle("确定放弃领贴吗？")
                .setDialogListener(new IDialogListener() {

                    @Override
                    public void onConfirm(String... strings) {
                        super.onConfirm(strings);
                        if (curQuesTeaNode != null) {
                            TeaQuestionViewModel.getInstance().giveUpQuestion(curQuesTeaNode);
                        }
                        finish();
                    }
                });
        mConfirmDialog.toShow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatisticsManager.onStatisticsPage("老师_问贴_编辑页_打开");
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsManager.onStatisticsPage("老师_问贴_编辑页_关闭");
    }

    /**
     * Acts only when the message's id matches the current note, and posts to the main thread to
     * show the dialog. Being taken by another user is checked before automatic expiry; if neither
     * applies, nothing happens.
     */
    private void checkChangeStatus(String quesId) {
        if (curQuesTeaNode != null) {
            if (TextUtils.equals(curQuesTeaNode.getQuesId(), quesId)) {
                Utils.sHandler.post(() -> {
                    long userId = TeaQuestionViewModel.getInstance().getUserId();
                    if (curQuesTeaNode.isGetByOther(userId)) {
                        showOverDialog(this, "当前领贴过期，本帖已被领取");
                    } else if (curQuesTeaNode.isAutoOver()) {
                        showOverDialog(this, "当前领贴过期");
                    }
                });
            }
        }
    }

    /**
     * Removes every listener registered on the view-model singletons, so callbacks stop reaching
     * this finished activity. It also dismisses any dialog still showing and hides the progress.
     */
    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        if (handWritingView != null) {
            handWritingView.removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        TeaQuestionViewModel.getInstance().removeOnDownPaintListener(mDownPaintListener);
        TeaQuesIMViewModel.getInstance().removeOnQuesMessageListener(mOnMessageListener);
        TeaQuestionViewModel.getInstance().removeOnSendResultListener(mOnSendResultListener);
        if (msgOverDialog != null && msgOverDialog.isShowing()) {
            msgOverDialog.dismiss();
        }
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        if (mQuesProcessAssist != null) {
            mQuesProcessAssist.hideProgress();
        }
    }
}
