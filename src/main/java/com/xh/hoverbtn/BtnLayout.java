/*
 * Manages a floating button that is pinned to the right edge of an activity's content view and can
 * be dragged up and down. The button expands into a column of action buttons and collapses back
 * when tapped. show() inflates a fresh view, applies the flags stored by the public setters, and
 * re-adds itself on configuration changes. setMenuShow() works out the start and end width,
 * height, top and arrow scale. setValue() then writes them into the layout params, either at once
 * or frame by frame from a ValueAnimator. The vertical position is kept as a fraction of the
 * screen height in curTopPercent, so it survives re-inflation and rotation.
 */
package com.xh.hoverbtn;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.asctch.R;
import com.xh.business_module.desktophelper.PptBtnHelper;
import com.xh.business_module.record.AudioRecordRelative;
import com.xh.business_module.yinda.YinDaManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.communits.CreatePhraseHelper;
import com.xh.hoverbtn.view.KeepSizeGroup;
import com.xh.hoverbtn.view.QuickBtnView;
import com.xh.hoverbtn.view.StretchImgView;
import com.xh.hoverbtn.view.SurveyBtnView;
import com.xh.quickanswer.QuickAnswerManager;
import com.xh.survey.SurveyManager;

import frame.utils.BitmapUtil;
import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

public class BtnLayout {
    /**
     * Delay before a collapsed button fades to half alpha; ANIM_TIME is the expand/collapse
     * duration and CLICK_MIX_DISTANCE is the raw-pixel slop within which a touch still counts as a
     * tap.
     */
    private final static int ALPHA_TIME = 3000;
    private final static int ANIM_TIME = 150;
    private final static int CLICK_MIX_DISTANCE = 10;

    private int llTopMinHeight;
    private int llTopMaxHeight;
    private int tipSize;
    private int iconSize;
    private int btnMinWidth;
    private int btnMaxWidth;
    private int btnMinHeight;
    private int btnMaxHeight;

    private int shadowTop;
    private int shadowLeft;
    private int shadowBottom;
    /**
     * Current size of the tip icon, rewritten by setValue; getKeepParentHeight subtracts it, so it
     * must be updated before that call.
     */
    private int curBtnHeight;
    private int contentMinWidth;
    private int contentMaxWidth;
    private int contentMinHeight;

    private int itemSize;
    private int itemSpace;

    //屏幕尺寸
    private int screenWidth;
    private int screenHeight;

    private View contentView;
    private LinearLayout llTop;
    private ImageView ivTip;
    private KeepSizeGroup ksgParent;
    private StretchImgView sivDirect;

    private SurveyBtnView surveyBtnView;
    private ImageView ivPpt;
    private ImageView ivYinDa;
    private QuickBtnView quickBtnView;
    private AudioRecordRelative arrVoice;

    private boolean isShow;

    private boolean isShowMenu = true;

    /**
     * Re-runs show() after a configuration change, such as rotation, so sizes and screen
     * dimensions are read again; it does nothing once hide() has cleared isShow.
     */
    private BaseActivity.OnConfigurationChangedListener mConfigurationChangedListener = (activity, newConfig) -> {
        if (isShow) {
            Log.d("BtnLayout", "重新展示 : ");
            show(activity);
        }
    };

    /**
     * Top of the view as a fraction of screen height; -1 means never placed, which makes
     * initConfig centre it on first show.
     */
    private float curTopPercent = -1;
    private boolean isSync;
    private boolean isShowPpt;
    private boolean isSurveyDoing;
    private int quickStatus;
    private boolean isShowYinDa;

    private void findView() {
        llTop = contentView.findViewById(R.id.ll_top);
        ivTip = contentView.findViewById(R.id.iv_tip);
        ksgParent = contentView.findViewById(R.id.ksg_parent);
        sivDirect = contentView.findViewById(R.id.siv_direct);
        surveyBtnView = contentView.findViewById(R.id.survey_btn_view);
        arrVoice = contentView.findViewById(R.id.arr_voice);
        ivPpt = contentView.findViewById(R.id.iv_ppt);
        quickBtnView = contentView.findViewById(R.id.quick_btn_view);
        ivYinDa = contentView.findViewById(R.id.iv_yinda);
    }

    private void initView(Context context) {
        // The arrow bitmap is scaled to iconSize; setValue later mirrors it via setScaleXY to
        // point the other way when expanded.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), com.xh.ztkt.R.drawable.hoverbtn_icon_direct);
        sivDirect.setBitmap(BitmapUtil.reduce(bitmap, iconSize, iconSize, true));

        arrVoice.setAudioFinishRecorderListener(new AudioRecordRelative.AudioFinishRecorderListener() {
            @Override
            public void onFinished(int myAiClassDeviceID, String record_filepath) {
                CreatePhraseHelper.getInstance().createPhrase(myAiClassDeviceID, record_filepath);
            }

            @Override
            public void pressDown() {
                arrVoice.setAlpha(0.4f);
            }

            @Override
            public void pressRelease() {
                arrVoice.setAlpha(1f);
            }
        });
        // Visibilities come from the stored flags so that setter calls made before show, while the
        // views were null, still take effect on the new view.
        arrVoice.setVisibility(isSync ? View.INVISIBLE : View.VISIBLE);
        ivPpt.setVisibility(isSync || !isShowPpt ? View.INVISIBLE : View.VISIBLE);
        ivYinDa.setVisibility(isShowYinDa ? View.VISIBLE : View.GONE);
        
        setSurveyIsDoing(isSurveyDoing);
        setQuickStatus(quickStatus);

        refreshTipPic();
    }

    private void initListener() {
        // One listener handles both tap and drag on the top strip; returning true consumes every
        // event, so MOVE and UP keep arriving after DOWN.
        llTop.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A touch cancels any pending fade and restores full alpha; the raw start
                    // point and current top are kept as the drag origin.
                    Utils.sHandler.removeCallbacks(alphaRunnable);
                    contentView.setAlpha(1.0f);
                    this.isClickValid = true;
                    this.downX = event.getRawX();
                    this.downY = event.getRawY();
                    this.downLastY = contentView.getTop();
                    screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                    break;
                }
                // UP falls through to CANCEL, so both end a gesture the same way: schedule the
                // fade and toggle the menu if the finger never left the slop box.
                case MotionEvent.ACTION_UP:
                    //do not break
                case MotionEvent.ACTION_CANCEL: {
                    delayToAlpha();
                    if (this.isClickValid) {
                        onClick();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int distX = (int) (event.getRawX() - this.downX);
                    int distY = (int) (event.getRawY() - this.downY);
                    if (isClickValid) {
                        //还是处于可能为点击的位置
                        if (Math.abs(distX) <= CLICK_MIX_DISTANCE && Math.abs(distY) <= CLICK_MIX_DISTANCE) {
                            break;
                        } else {
                            isClickValid = false;
                        }
                    }

                    // New top = origin + vertical delta, as a fraction, passed to
                    // MathUtil.limitValue with bounds 0 and (screenHeight - strip
                    // height)/screenHeight; e.g. screenHeight 1000, origin 400, dragged 100 gives
                    // 0.5, so the top goes to 500.
                    curTopPercent = MathUtil.limitValue(0, (1f * (screenHeight - llTop.getHeight())) / screenHeight, (this.downLastY + distY) * 1.0f / screenHeight);
                    setContentInfo(contentView.getWidth(), contentView.getHeight(), (int) (curTopPercent * screenHeight));
                    break;
                }
            }
            return true;
        });
        surveyBtnView.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            SurveyManager.getInstance().start();
        });
        ivPpt.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            PptBtnHelper.getInstance().doPptOnClick();
        });
        quickBtnView.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            // The button's own status picks the request: 1 starts, 2 closes, 3 shows; any other
            // value sends nothing.
            switch (quickBtnView.getQuickStatus()) {
                case 1:
                    QuickAnswerManager.getInstance().requestToStart();
                    break;

                case 2:
                    QuickAnswerManager.getInstance().requestToClose();
                    break;

                case 3:
                    QuickAnswerManager.getInstance().requestToShow();
                    break;
            }
        });
        ivYinDa.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            YinDaManager.getInstance().start();
        });
    }

    /**
     * Order matters: hide() removes any previous view and listener, init() inflates a new one and
     * reads screen size, and only then is the listener registered and the view added.
     */
    public void show(BaseActivity activity) {
        Log.d("BtnLayout", "show: activity = " + activity);
        hide();
        init(activity);
        this.mBaseActivity = activity;
        mBaseActivity.addOnConfigurationChangedListener(mConfigurationChangedListener);
        isShow = true;
        ViewGroup viewRoot = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        ViewUtil.addView(viewRoot, contentView, ViewUtil.ViewLevel.HIGH);

        // Applies the half-alpha state at once if the menu is collapsed, with no delay.
        alphaRunnable.run();
        // Re-clamps the saved fraction against the current screen and the collapsed height;
        // setMenuShow keeps an expanded menu on screen. This keeps a re-show, for example after
        // rotation, from placing the view past the bottom.
        curTopPercent = MathUtil.limitValue(0, (1f * (screenHeight - contentMinHeight)) / screenHeight, curTopPercent);

        ksgParent.setItemInfo(itemSize, itemSize, itemSpace);
        setMenuShow(isShowMenu, false);
    }

    private void init(Context context) {
        // A new view is inflated on every show, so each init step below binds to that new view
        // rather than to the old one.
        contentView = LayoutInflater.from(context).inflate(R.layout.hoverbtn_layout, null);
        findView();
        // initConfig runs before initView, so the centring in initConfig measures item
        // visibilities as inflated, before the stored flags are applied.
        initConfig(context);
        initView(context);
        initListener();
    }

    /**
     * Each setter stores its flag first; if the views are not inflated yet it returns early and
     * initView applies the flag on the next show.
     */
    public void setSync(boolean isSync) {
        this.isSync = isSync;
        if (ivPpt == null || arrVoice == null) {
            return;
        }
        arrVoice.setVisibility(isSync ? View.INVISIBLE : View.VISIBLE);
        ivPpt.setVisibility(isSync || !isShowPpt ? View.INVISIBLE : View.VISIBLE);
        refreshTipPic();
        // Hiding or showing items changes getMaxHeight, so the current menu state is laid out
        // again.
        resetInfo();
    }

    public void setShowPpt(boolean isShowPPT) {
        this.isShowPpt = isShowPPT;
        if (ivPpt == null) {
            return;
        }
        ivPpt.setVisibility(isSync || !isShowPPT ? View.INVISIBLE : View.VISIBLE);
        refreshTipPic();
        resetInfo();
        // Turning the PPT item on while collapsed expands the menu with animation so the new item
        // is visible.
        if (isShowPPT && !isShowMenu) {
            setMenuShow(true, true);
        }
    }

    public void setSurveyIsDoing(boolean isSurveyDoing) {
        this.isSurveyDoing = isSurveyDoing;
        if(surveyBtnView != null) {
            surveyBtnView.setSurveyIsDoing(isSurveyDoing);
        }

    }

    public void setQuickStatus(int quickStatus) {
        Log.d("BtnLayout", "QuickBtnView setQuickStatus: quickStatus = " + quickStatus + " quickBtnView = " + quickBtnView);
        this.quickStatus = quickStatus;

        if(quickBtnView != null) {
            // Only 1, 2 and 3 are passed to the view; other values are stored but leave the view
            // unchanged.
            switch (quickStatus) {
                case 1:
                    quickBtnView.setQuickStatus(1);
                    break;

                case 2:
                    quickBtnView.setQuickStatus(2);
                    break;

                case 3:
                    quickBtnView.setQuickStatus(3);
                    break;
            }
        }
    }

    public void setYinDaShow(boolean isShowYindaInfo) {
        this.isShowYinDa = isShowYindaInfo;
        if(ivYinDa != null) {
            ivYinDa.setVisibility(isShowYinDa ? View.VISIBLE : View.GONE);
            resetInfo();
        }
    }

    /**
     * Full teardown: besides hide(), stops a running animation and drops a pending fade so no
     * callback touches the removed view.
     */
    public void clearAll() {
        if (isShow) {
            hide();
        }
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        mValueAnimator = null;
        Utils.sHandler.removeCallbacks(alphaRunnable);
    }

    private void initConfig(Context context) {
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());

        llTopMinHeight = (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_30);
        llTopMaxHeight = (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_48);
        tipSize = (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_24);
        iconSize = (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_12);
        btnMinWidth = (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_54);
        btnMaxWidth = (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_62);
        btnMinHeight = (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_30);
        btnMaxHeight = (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_48);
        shadowTop = (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_2);
        shadowLeft = (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_4);
        shadowBottom = (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_10);
        // Starts at the full tip height, which is what setValue produces for a collapsed menu with
        // tipScale 1.
        curBtnHeight = btnMaxHeight;

        // Shadow space is added to the button size; the collapsed height uses btnMaxHeight while
        // getMaxHeight starts from btnMinHeight.
        contentMinWidth = btnMinWidth + shadowLeft;
        contentMaxWidth = btnMaxWidth + shadowLeft;
        contentMinHeight = btnMaxHeight + shadowTop + shadowBottom;

        itemSpace = (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_4);
        itemSize = (int) context.getResources().getDimension(com.xh.view.R.dimen.dp_56);

        if (curTopPercent == -1) {
            Log.d("BtnLayout", "initConfig: btnMaxHeight = " + btnMaxHeight);
            //首次显示，中间
            curTopPercent = (screenHeight - getMaxHeight()) * 1f / 2 / screenHeight;
        }
    }

    private int downLastY;
    private float downX, downY;
    private boolean isClickValid;
    private BaseActivity mBaseActivity;

    /**
     * Fades only while collapsed, so an open menu stays fully opaque even if the task was posted
     * earlier.
     */
    private Runnable alphaRunnable = () -> {
        if (contentView != null && !isShowMenu) {
            contentView.setAlpha(0.5f);
        }
    };

    private ValueAnimator mValueAnimator;

    public boolean isShow() {
        return isShow;
    }

    /**
     * Cancels any recording in progress first and ignores its exceptions, so the view is still
     * removed and isShow cleared even if cancelling fails.
     */
    public void hide() {
        try {
            if (arrVoice != null) {
                arrVoice.handCancleRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mBaseActivity != null) {
            mBaseActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
        }
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    private void onClick() {
        Log.d("BtnLayout", "onClick: isShowMenu = " + isShowMenu);
        setMenuShow(!isShowMenu, true);
    }

    private void resetInfo() {
        // When an animation is running the layout is animated again from the current width;
        // otherwise it jumps to the end state.
        boolean isRunning = mValueAnimator != null && mValueAnimator.isRunning();
        setMenuShow(isShowMenu, isRunning);
    }

    /**
     * Cancelling a running animation first keeps two animators from writing layout params at once;
     * the items are made visible so they show while the menu grows or shrinks.
     */
    public void setMenuShow(boolean isShow, boolean isAnim) {
        this.isShowMenu = isShow;
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        ksgParent.setVisibility(View.VISIBLE);

        int contentStarWidth;
        int contentEndWidth;
        float scaleStart;
        float scaleEnd;
        int startHeight;
        int endHeight;
        int startTop;
        int endTop;

        int maxHeight = getMaxHeight();
        // Expanding starts from the saved top but may end higher: with screenHeight 1000, top 800
        // and max height 300 it ends at 700; the saved fraction is not changed.
        int curTop = (int) (curTopPercent * screenHeight);
        if (isShow) {
            contentStarWidth = contentMinWidth;
            contentEndWidth = contentMaxWidth;
            scaleStart = 1;
            // The arrow scale goes from 1 when collapsed to -1 when expanded, mirroring it
            // horizontally.
            scaleEnd = -1;
            startHeight = contentMinHeight;
            endHeight = maxHeight;
            startTop = curTop;
            // keep the expanded menu inside the screen
            endTop = startTop + maxHeight > screenHeight ? screenHeight - maxHeight : curTop;
        } else {
            contentStarWidth = contentMaxWidth;
            contentEndWidth = contentMinWidth;
            scaleStart = -1;
            scaleEnd = 1;
            startHeight = maxHeight;
            endHeight = contentMinHeight;
            // Collapsing starts from the actual top, which may have been shifted up while
            // expanded, and returns to the saved position.
            startTop = contentView.getTop();
            endTop = curTop;
        }

        contentView.setAlpha(1.0f);
        if (isAnim) {
            // The animation starts at the fraction already covered, so an interrupted toggle
            // resumes from there; e.g. widths 58 to 66 with the view at 62 start at 0.5 and run to
            // 1.
            mValueAnimator = ValueAnimator.ofFloat((contentView.getWidth() - contentStarWidth) * 1.0f / (contentEndWidth - contentStarWidth), 1f);
            mValueAnimator.setDuration(ANIM_TIME);
            mValueAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                int curWidth = contentStarWidth + (int) ((contentEndWidth - contentStarWidth) * value);
                int curHeight = startHeight + (int) ((endHeight - startHeight) * value);
                int curTop1 = startTop + (int) ((endTop - startTop) * value);
                // Width, height, top and arrow scale are interpolated linearly from one value; the
                // content offset is width minus btnMaxWidth.
                setValue(scaleStart + (scaleEnd - scaleStart) * value, curWidth, curHeight, curTop1, getKeepParentWidth(curWidth), curWidth - btnMaxWidth);
            });

            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    delayToAlpha();
                    // Items are hidden only once the collapse has finished, and the fade is
                    // scheduled only if the menu is now collapsed.
                    ksgParent.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            });
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.start();
        } else {
            alphaRunnable.run();
            ksgParent.setVisibility(isShow ? View.VISIBLE : View.GONE);
            setValue(scaleEnd, contentEndWidth, endHeight, endTop, getKeepParentWidth(contentEndWidth), contentEndWidth - btnMaxWidth);
        }
    }

    private void setValue(float scaleX, int curWidth, int curHeight, int curTop, int contentPadding, int contentTrans) {
        if (contentView == null) {
            return;
        }

        Log.d("BtnLayout", "setValue: scaleX = " + scaleX + " width = " + curWidth + " height = " + curHeight + " marginTop = " + curTop + " contentTrans = " + contentTrans);
        // Maps arrow scale 1..-1 onto tip scale 1..0: 1 gives 1, 0 gives 0.5 and -1 gives 0, so
        // the tip shrinks and fades as the menu opens.
        float tipScale = 1 - (1 - scaleX) / 2;
        //设置提示的尺寸
        ViewGroup.LayoutParams layoutParams = ivTip.getLayoutParams();
        layoutParams.width = (int) (tipScale * tipSize);
        curBtnHeight = (int) (tipScale * tipSize);
        layoutParams.height = curBtnHeight;
        ivTip.setLayoutParams(layoutParams);
        ivTip.setAlpha(tipScale);

        //设置竖直中心线条尺寸
        layoutParams = llTop.getLayoutParams();
        // The top strip goes from llTopMaxHeight when collapsed to llTopMinHeight when fully
        // expanded.
        layoutParams.height = (int) (llTopMinHeight + (llTopMaxHeight - llTopMinHeight) * tipScale);
        Log.d("BtnLayout", "setValue: llTop.Height = " + layoutParams.height);
        llTop.setLayoutParams(layoutParams);

        //设置箭头方向
        sivDirect.setScaleXY(scaleX, 1);

        //设置参考背景尺寸
        ksgParent.setSize(contentPadding, getKeepParentHeight(curHeight));
        //设置内容偏移量
        ksgParent.setChildLayout(contentTrans, 0);

        // The left margin of screenWidth minus width keeps the right edge fixed to the screen edge
        // as the width changes; nothing happens if the view has no layout params yet.
        ViewGroup.LayoutParams layoutParams2 = contentView.getLayoutParams();
        if (layoutParams2 != null) {
            layoutParams2.width = curWidth;
            layoutParams2.height = curHeight;
            if (layoutParams2 instanceof ViewGroup.MarginLayoutParams) {
                int marginLeft = screenWidth - curWidth;
                ((ViewGroup.MarginLayoutParams) layoutParams2).setMargins(marginLeft, curTop, 0, 0);
            }
            contentView.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Adds itemSpace + itemSize for each visible item, and GONE and INVISIBLE both count as not
     * visible; e.g. a base of 42 with three visible items of 60 each gives 222.
     */
    private int getMaxHeight() {
        int height = btnMinHeight + shadowTop + shadowBottom;
        if (surveyBtnView.getVisibility() == View.VISIBLE) {
            height += itemSpace + itemSize;
        }
        if (arrVoice.getVisibility() == View.VISIBLE) {
            height += itemSpace + itemSize;
        }
        if (quickBtnView.getVisibility() == View.VISIBLE) {
            height += itemSpace + itemSize;
        }
        if (ivPpt.getVisibility() == View.VISIBLE) {
            height += itemSpace + itemSize;
        }
        if (ivYinDa.getVisibility() == View.VISIBLE) {
            height += itemSpace + itemSize;
        }
        return height;
    }

    private int getKeepParentWidth(int curWidth) {
        // Width left for the item column after btnMaxWidth - itemSize is removed, with a floor of
        // 0 so a narrow collapsed width never goes negative.
        int keepParentWidth = curWidth - (btnMaxWidth - itemSize);
        return keepParentWidth < 0 ? 0 : keepParentWidth;
    }

    private int getKeepParentHeight(int curHeight) {
        // Height below the tip and shadows that remains for the items, with a floor of 0; it
        // depends on curBtnHeight as just set by setValue.
        int keepParentHeight = curHeight - curBtnHeight - shadowBottom - shadowTop;
        return keepParentHeight < 0 ? 0 : keepParentHeight;
    }

    /**
     * Used while dragging: keeps the current width and height and moves only the top, keeping the
     * right edge fixed in the same way as setValue.
     */
    private void setContentInfo(int contentStarWidth, int curHeight, int curTop) {
        ViewGroup.LayoutParams s = contentView.getLayoutParams();
        if (s != null) {
            s.width = contentStarWidth;
            s.height = curHeight;
            if (s instanceof ViewGroup.MarginLayoutParams) {
                int marginLeft = screenWidth - contentStarWidth;
                ((ViewGroup.MarginLayoutParams) s).setMargins(marginLeft, curTop, 0, 0);
            }
            contentView.setLayoutParams(s);
        }
    }

    private void refreshTipPic() {
        // The PPT tip picture is shown only when the PPT item itself can be visible, that is when
        // not synced and PPT is enabled.
        boolean isShowPPTItem = !isSync && isShowPpt;
        if (isShowPPTItem) {
            ivTip.setImageResource(com.xh.ztkt.R.drawable.hoverbtn_icon_tip_ppt);
        } else {
            ivTip.setImageResource(com.xh.ztkt.R.drawable.hoverbtn_icon_tip_survey);
        }
    }

    /**
     * Schedules the fade only when collapsed; a running expand calls this again from its end
     * listener.
     */
    private void delayToAlpha() {
        if (!isShowMenu) {
            Utils.sHandler.postDelayed(alphaRunnable, ALPHA_TIME);
        }
    }

}
