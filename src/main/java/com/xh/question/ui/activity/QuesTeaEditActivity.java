/*
 * Lets a teacher write a reply over a question post's base image and its existing handwriting,
 * then send the merged result. The note is looked up by the id in the Intent. setInfo loads the
 * base image through ImageLoaderTools and the existing strokes from a local file or a download.
 * Each source owns a slot in loadCheck, and those states decide whether the loading view shows
 * progress, failure or success and whether sending is enabled. The top writing view's stroke
 * budget is the screen-derived maxWritingSize minus the strokes already on both layers. Listeners
 * registered on the view-model singletons in initListener are removed in onMyDestroy.
 */
package com.xh.question.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xh.asctch.R;
import com.xh.comm.weiget.HandWritingToolsView;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.imageloader.ImageLoaderTools;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.question.data.bean.QuesTeaNote;
import com.xh.question.ui.assist.QuesProcessAssist;
import com.xh.question.viewmodel.TeaQuesIMViewModel;
import com.xh.question.viewmodel.TeaQuestionViewModel;
import com.xh.question.viewmodel.listener.OnDownPaintHelper;
import com.xh.statistics.StatisticsManager;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import frame.activity.FrameActivity;
import frame.dialog.ConfirmDialog;
import frame.dialog.MsgDialog;
import frame.dialog.listener.IDialogListener;
import frame.listener.OnNormalResultHelper;
import frame.toast.UnifiedToast;
import frame.utils.FileUtil;
import frame.utils.ScreenUtil;
import frame.view.InterceptHandWritingView;
import frame.view.LoadImageView;
import frame.view.TouchViewGroup;
import frame.view.check.CheckTextView;

public class QuesTeaEditActivity extends FrameActivity {
    /**
     * Intent extra key holding the question id used to look up the note in TeaQuestionViewModel.
     */
    public static final String QUES_ID_TAG = "QUES_ID_TAG";

    /**
     * Pixels added on each side of the base size in setContentSize, so width and height each grow
     * by 6.
     */
    private static final int SHADOW_PADDING = 3;
    private static final int OVER_SIZE_LIMIT = 10000;   //剩余可写长度的下限

    private ImageView ivBack;
    private TextView tvName;
    private HandWritingToolsView handWritingToolsView;
    private TouchViewGroup touchViewGroup;
    private FrameLayout flWritingGroup;
    private ImageView ivBotImg;
    private InterceptHandWritingView botHandWritingView;
    private InterceptHandWritingView handWritingView;
    private LoadImageView loadCheckView_unused_guard_placeholder_never_used_removed;
    private LoadImageView loadImageView;
    private CheckTextView ctvSendBtn;
    /**
     * Created on the first exit request and reused afterwards.
     */
    private ConfirmDialog mConfirmDialog;

    /**
     * Stays null when the Intent is missing or the view model returns no note; setInfo and
     * showOverDialog then do nothing.
     */
    private QuesTeaNote curQuesTeaNode;
    private QuesProcessAssist mQuesProcessAssist;
    //0底图，1笔迹；值0加载中，1成功，2失败
    private int[] loadCheck;
    //一张纸允许的canvas大小
    private int maxWritingSize = 48 * 2 << 10;
    /**
     * Created once and reused for both expiry messages.
     */
    private MsgDialog msgOverDialog;

    //接收其他人领取的监听
    private TeaQuesIMViewModel.OnQuesMessageListener mOnMessageListener = new TeaQuesIMViewModel.OnQuesMessageListener() {
        @Override
        protected void onQuesLock(String strQuesId, long lTUserId) {
            super.onQuesLock(strQuesId, lTUserId);
            checkChangeStatus(strQuesId);
        }

        @Override
        protected void onQuesUnLock(String strQuesId, int lTUserId) {
            super.onQuesUnLock(strQuesId, lTUserId);
            checkChangeStatus(strQuesId);
        }
    };

    /**
     * Events for other question ids are ignored. The check is posted through Utils.sHandler, so
     * the note state is read and the dialog shown on that handler's thread.
     */
    private void checkChangeStatus(String strQuesId) {
        if (curQuesTeaNode != null && TextUtils.equals(curQuesTeaNode.getQuesId(), strQuesId)) {
            Utils.sHandler.post(() -> {
                long userId = TeaQuestionViewModel.getInstance().getUserId();
                // Being taken by another user is checked before automatic expiry, so a post that
                // is both shows only the taken message.
                if (curQuesTeaNode.isGetByOther(userId)) {
                    //显示有人领取了
                    showOverDialog(QuesTeaEditActivity.this, "当前领贴过期，本帖已被领取");
                } else if (curQuesTeaNode.isAutoOver()) {
                    showOverDialog(QuesTeaEditActivity.this, "当前领贴过期");
                }
            });
        }
    }

    /**
     * 发送结果反馈
     */
    private OnNormalResultHelper.OnResultListener mOnSendResultListener = (isSuccess, msg) -> Utils.sHandler.post(() -> {
        if (isSuccess) {
            UnifiedToast.showOK(msg);
            finish();
        } else {
            UnifiedToast.showError(msg);
        }
        // Progress is hidden on both outcomes; on success, finish has already been requested.
        setLoadStatus(false);
    });

    /**
     * 处理底图笔迹下载
     */
    private OnDownPaintHelper.OnDownPaintListener mDownPaintListener = (isSuccess, note, msg) -> {
        // On success the strokes are read from the note's local paint path and restored on the
        // base layer, which later marks the last loadCheck slot done. On failure that slot is set
        // to 2, so the loading view shows failure and a tap on it can call setInfo again.
        Log.d("QuesTeaEditActivity", ": isSuccess = " + isSuccess + " msg = " + msg);
        Utils.sHandler.post(() -> {
            if (isSuccess) {
                if (null != botHandWritingView) {
                    String data = FileUtil.readFile(note.getPaintPath());
                    restoreBotToImage(data);
                }
            } else {
                loadCheck[loadCheck.length - 1] = 2;
                checkLoadStatus();

                UnifiedToast.showMsg("笔迹下载失败");
            }
        });
    };

    /**
     * 每次布局完成时重新计算笔画长度
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = (View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
        setLengthLimit();
    };

    @Override
    public void initView() {
        super.initView();
        int screenWidth = XHScreenUtil.getScreenWidth();
        int screenHeight = XHScreenUtil.getScreenHeight();
        // Replaces the field's default of 98304 (96 shifted left by 10). For a 1200 x 1920 screen
        // this gives 1200 * 1920 / 8 = 288000. It is set before initConfig, whose loading later
        // reaches setLengthLimit.
        maxWritingSize = screenWidth * screenHeight / 8;

        // The note must be read before setInfo uses it, and views must be found before listeners
        // and config touch them.
        initIntent();
        findView();
        initListener();
        initConfig();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ques_tea_edit_activity;
    }

    private void initIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            String strQuesId = intent.getStringExtra(QUES_ID_TAG);
            curQuesTeaNode = TeaQuestionViewModel.getInstance().getQuesNoteById(strQuesId);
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
        //联动显示，不需要单独设置
        botHandWritingView.setCanDraw(false);
        //滑动又上层接管
        botHandWritingView.setTouchEnable(false);
        handWritingView = findViewById(R.id.hand_writing_view);
        loadImageView = findViewById(R.id.liv_loading);
        ctvSendBtn = findViewById(R.id.ctv_send_btn);
    }

    private void initListener() {
        // Registered before initConfig, so a download started by setInfo reports back here.
        TeaQuestionViewModel.getInstance().addOnDownPaintListener(mDownPaintListener);

        // Returning true consumes the back press, so the back key also goes through the give-up
        // dialog.
        addBackInterpolator(() -> {
            showExitDialog();
            return true;
        });
        ivBack.setOnClickListener((view)->{
            showExitDialog();
            StatisticsManager.onStatisticsClick("老师_点击_问贴编辑页面_返回");
            });
        ctvSendBtn.setOnClickListener((view)->{
            // isChecked is set only after checkLoadStatus found every load successful. The
            // quick-click check drops rapid repeat taps, so a burst of taps starts one send.
            if (ctvSendBtn.isChecked() && !QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                StatisticsManager.onStatisticsClick("老师_点击_问贴编辑页面_发送/重发");
                handleSend();
            }
            });
        loadImageView.setOnClickListener((view)->{
            // Only a failed load reacts to taps, and it reloads everything through setInfo.
            if (this.loadImageView.getLoadType() == LoadImageView.LoadType.LOAD_FAIL) {
                setInfo(curQuesTeaNode);
            }
            });
        TeaQuesIMViewModel.getInstance().addOnQuesMessageListener(mOnMessageListener);
        TeaQuestionViewModel.getInstance().addOnSendResultListener(mOnSendResultListener);
        // Every later layout change of the top view recalculates its stroke budget.
        handWritingView.addOnLayoutChangeListener(mLayoutChangeListener);
    }

    private void initConfig() {
        setInfo(curQuesTeaNode);

        handWritingToolsView.setHandWritingView(handWritingView);
    }

    private void showOverDialog(BaseActivity activity, String title) {
        if (curQuesTeaNode == null) {
            return;
        }
        if (msgOverDialog == null) {
            msgOverDialog = new MsgDialog(activity);
        }
        // Not cancelable, so the way out is confirming, which closes the activity passed in.
        msgOverDialog.setCancelable(false);
        msgOverDialog.setTitle(title).toShow();
        msgOverDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... args) {
                super.onConfirm(args);
                activity.finish();
            }
        });
    }

    private void setInfo(QuesTeaNote quesTeaNote) {
        Log.d("QuesTeaEditActivity", "setInfo: quesTeaNote = " + quesTeaNote);
        if (quesTeaNote == null) {
            return;
        }
        if (tvName != null) {
            String name = quesTeaNote.getUserName();
            tvName.setText(name);
        }

        String bottomUrl = quesTeaNote.getBottomUrl();
        String paintUrl = quesTeaNote.getPaintUrl();
        String paintPath = quesTeaNote.getPaintPath();

        // Counts the sources to wait for: the base image when a URL exists, and the strokes when a
        // URL or a local path exists. With both present, loadCheck is [base, strokes]. With only
        // strokes it has one slot, which index 0 and index length - 1 both name.
        int len = 0;
        if (null != handWritingView && !TextUtils.isEmpty(bottomUrl)) {
            len++;
        }
        if (!TextUtils.isEmpty(paintUrl) || !TextUtils.isEmpty(paintPath)) {
            len++;
        }
        // A new array resets every slot to 0 (loading), which is how a retry starts over.
        loadCheck = new int[len];

        if (null != handWritingView && !TextUtils.isEmpty(bottomUrl)) {
            ImageLoaderTools.getInstance().loadImage(this, bottomUrl, new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    Log.e("QuesTeaEditActivity", "onException: e = " + e);

                    UnifiedToast.showMsg("获取底图失败");

                    // Slot 0 is the base image. Returning false leaves Glide's own handling of the
                    // result in place.
                    loadCheck[0] = 2;
                    checkLoadStatus();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    loadCheck[0] = 1;
                    checkLoadStatus();
                    return false;
                }
            }, ivBotImg, quesTeaNote.getBotWidth(), quesTeaNote.getBotHeight());
        }
        // A missing local file with a URL triggers a download answered by mDownPaintListener. A
        // local file is read and restored directly, and no download is made.
        if (TextUtils.isEmpty(paintPath) && !TextUtils.isEmpty(paintUrl)) {
            TeaQuestionViewModel.getInstance().downPaintFile(quesTeaNote);
        } else if (!TextUtils.isEmpty(paintPath)) {
            String data = FileUtil.readFile(paintPath);
            restoreBotToImage(data);
        }

        // Sizing uses the note's base dimensions and does not wait for the image to arrive.
        setContentSize(quesTeaNote.getBotWidth(), quesTeaNote.getBotHeight());
        // Shows LOADING while any slot is still 0 after the loads have started.
        checkLoadStatus();
    }

    private void checkLoadStatus() {
        if (loadCheck == null) {
            return;
        }
        // Scans in slot order and stops at the first 0 or 2; each 1 sets success before moving on.
        // Success therefore stays only when every slot is 1: [1, 0] ends as LOADING and [2, 0] as
        // LOAD_FAIL. With no slots, the type is left as it was.
        for (int status : loadCheck) {
            if (status == 0) {
                loadImageView.setLoadType(LoadImageView.LoadType.LOADING);
                break;
            } else if (status == 2) {
                loadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                break;
            }
            loadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
        }
        boolean enableCheck = false;
        if (loadImageView.getLoadType() == LoadImageView.LoadType.LOAD_SUCCESS) {
            enableCheck = true;
        }
        // The send button is enabled exactly when the final type is success.
        ctvSendBtn.setCheck(enableCheck);
    }

    private void restoreBotToImage(String data) {
        // Posted to the view, so the restore runs after work already queued for it.
        botHandWritingView.post(() -> {
            botHandWritingView.setStrokesScaleOffset(1.0F);
            botHandWritingView.restoreToImage(data);

            //算剩余可写入大小
            setLengthLimit();

            // The last slot is the strokes source in both array layouts.
            loadCheck[loadCheck.length - 1] = 1;
            checkLoadStatus();
        });
    }

    /**
     * Reads both layers' stroke strings and caps the top view at what remains of maxWritingSize,
     * never below OVER_SIZE_LIMIT. With a budget of 288000, 200000 base characters and 80000 top
     * characters, 8000 remain, and the threshold is raised to 10000.
     */
    private void setLengthLimit() {
        if (botHandWritingView == null || handWritingView == null) {
            return;
        }
        int botLength;
        int topLength;
        String botStrokeData = botHandWritingView.getStrokes();
        if (TextUtils.isEmpty(botStrokeData)) {
            botLength = 0;
        } else {
            botLength = botStrokeData.length();
        }
        String topStrokeData = handWritingView.getStrokes();
        if (TextUtils.isEmpty(topStrokeData)) {
            topLength = 0;
        } else {
            topLength = topStrokeData.length();
        }
        int leftLength = maxWritingSize - (botLength + topLength);
        if (leftLength < OVER_SIZE_LIMIT) {
            leftLength = OVER_SIZE_LIMIT;
        }
        handWritingView.setStrokesThreshold(leftLength);

    }

    /**
     * Fits the padded content into the screen width and content height while keeping its aspect
     * ratio. Take a 1000 x 1400 base on a 1200 x 1800 area: the padded 1006 x 1406 has a ratio of
     * about 0.716 against the screen's 0.667. The width stays 1200 and the height becomes 1677.
     */
    private void setContentSize(int width, int height) {
        int maxWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        int maxHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        int realWidth = width + SHADOW_PADDING * 2;
        int realHeight = height + SHADOW_PADDING * 2;
        float realRatio = 1f * realWidth / realHeight;
        float maxRatio = 1f * maxWidth / maxHeight;
        // A smaller content ratio means height is the limit, so width is derived from the full
        // height.
        if (realRatio < maxRatio) {
            //高度为基准
            maxWidth = (int) (realRatio * maxHeight);
        } else {
            maxHeight = (int) (maxWidth / realRatio);
        }

        touchViewGroup.setChildSize(realWidth, realHeight, maxWidth, maxHeight);
        // The writing area is shown only once its size is set.
        flWritingGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Empty top strokes stop the send with a toast and no progress. Otherwise progress stays up
     * until mOnSendResultListener reports.
     */
    private void handleSend() {
        String writingData = handWritingView.getStrokesSaveGeometry();
        if (TextUtils.isEmpty(writingData)) {
            Utils.sHandler.post(() -> {
                UnifiedToast.showMsg("还没有回复任何内容哦");
            });
            return;
        }
        setLoadStatus(true);
        // Rendering and reading the views run on the UI thread; merging runs on a worker thread.
        // The base strokes come first in the merged data.
        //获取渲染的bitmap对象
        Bitmap bitmap = getRenderBitmap();
        String botData = botHandWritingView.getStrokes();
        Utils.mostExecutor.execute(() -> {
            //合并笔迹
            String paintData = HandWritingViewHelper.mergeStrokes(new String[]{botData, writingData});
            // The bitmap is null when the base image view had no size at send time.
            TeaQuestionViewModel.getInstance().sendQuesNote(curQuesTeaNode, bitmap, paintData);
        });
    }

    private Bitmap getRenderBitmap() {
        // A base image view with no width or height gives nothing to size the bitmap by, so null
        // is returned.
        if (ivBotImg == null || ivBotImg.getWidth() <= 0 || ivBotImg.getHeight() <= 0) {
            return null;
        }
        Log.d("QuesTeaEditActivity", "getRenderBitmap: ivBotImg.getWidth() = " + ivBotImg.getWidth() + " ivBotImg.getHeight() = " + ivBotImg.getHeight());
        Log.d("QuesTeaEditActivity", "getRenderBitmap: curQuesTeaNode.width = " + curQuesTeaNode.getBotWidth() + " curQuesTeaNode.height = " + curQuesTeaNode.getBotHeight());
        Bitmap bitmap = Bitmap.createBitmap(ivBotImg.getWidth(), ivBotImg.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        //先重置背景为白色
        canvas.drawColor(Color.WHITE);
        // Drawn in layer order: base image, then existing strokes, then the reply on top, matching
        // what is on screen.
        ivBotImg.draw(canvas);
        botHandWritingView.draw(canvas);
        handWritingView.draw(canvas);
        return bitmap;
    }

    /**
     * Creates the progress helper on first use, since initConfig does not build it.
     */
    private void setLoadStatus(boolean status) {
        if (mQuesProcessAssist == null) {
            mQuesProcessAssist = new QuesProcessAssist(this);
        }
        if (status) {
            mQuesProcessAssist.showProgress();
        } else {
            mQuesProcessAssist.hideProgress();
        }
    }

    private void showExitDialog() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmDialog(this);
        }
        // Confirming returns the post through giveUpQuestion when a note is loaded, then closes
        // the editor.
        mConfirmDialog.setTitle("确定放弃领贴吗？").setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... args) {
                super.onConfirm(args);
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

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();

        // Each listener added in initListener is removed, so the view models stop calling back
        // into a destroyed activity.
        if (handWritingView != null) {
            handWritingView.removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        TeaQuestionViewModel.getInstance().removeOnDownPaintListener(mDownPaintListener);
        TeaQuesIMViewModel.getInstance().removeOnQuesMessageListener(mOnMessageListener);
        TeaQuestionViewModel.getInstance().removeOnSendResultListener(mOnSendResultListener);

        // Open dialogs are dismissed so they do not outlive the activity's window.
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
