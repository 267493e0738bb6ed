/*
 * A list-row button view that shows one set of children per BtnStatus: the normal icon, a rotating
 * background under a cover and icon while hidden, a close image, or nothing when invalid. Each
 * constructor calls init, which sizes the row, builds every child through the gen* factories,
 * reads dimensions, and registers a listener with AutoPreDotHelper; clearAll removes that
 * listener. setStatus swaps the children, starts or stops the rotation, re-applies the stored
 * progress and can notify status listeners. Layout centres the rotating background in a backWidth
 * by backHeight box, and attaching or detaching from the window restarts or stops the animator.
 */
package com.xh.hoverbtntea.view.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.business_module.helper.BtnHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.btn.BlackBoardBtnView;
import com.xh.smartclasstch.R;
import com.xh.teasynplayer.tea.manager.AutoPreDotHelper;

import frame.view.RoundAngleRelativeView;

public abstract class BaseAnimView extends BaseRoundAngleView{
  private static final String TAG = "BaseAnimView";

  /**
   * Size of the rotating background box, read in initConfig and applied only in refreshChildInfo.
   */
  protected int backWidth;
  protected int backHeight;
  protected KeepImageView normalView;
  protected KeepImageView animIconView;
  protected RoundAngleRelativeView animCoverView;
  protected View animBackView;

  protected View closeView;

  private boolean isLast;

  protected int itemHeight;

  public static final int ANIM_TIME = 1500;
  private boolean isAnim = false;
  private ValueAnimator mValueAnimator;

  protected BaseBtnView.BtnStatus btnStatus = BaseBtnView.BtnStatus.NORMAL;


  protected BaseBtnView.OnBtnBeforeStatusListener mOnBtnBeforeStatusListener;
  protected boolean mIsAutoPre = false;
  protected SparseBooleanArray showArray = new SparseBooleanArray();
  /**
   * Last progress given to setValue, kept so setStatus can push it to whichever icon the new
   * status uses.
   */
  protected float value;//进度

  public BaseAnimView(Context context) {
    super(context);
    init(context);
  }

  public BaseAnimView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public BaseAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @Override
  public void init(Context context) {
    // getItemHeight is abstract and runs during construction, so subclass overrides run before the
    // subclass's own field initializers.
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(context)));

    initView(context);
    // Runs after initView, so dimensions are zero during the first setStatus; they are first read
    // at layout time.
    initConfig(context);
    addAutoSynDotStatusListener();
  }

  @Override
  public void clearAll() {
    removeAutoSynDotStatusListener();
  }

  @Override
  public void setShowArray(int pos, boolean show) {
    showArray.put(pos, show);
  }

  @Override
  public void setIsLast(boolean isLast) {
    this.isLast = isLast;
    if (isLast){
      Context context = getContext();
      if (context != null){
        // Only the fourth argument, bottom-left, is rounded, giving the last row an 8dp
        // bottom-left corner on both this view and its cover.
        setRadius(0, 0, 0, (int)getContext().getResources().getDimension(R.dimen.dp_8));
        animCoverView.setRadius(0, 0, 0, (int)getContext().getResources().getDimension(R.dimen.dp_8));
      }
    }else{
      setRadius(0, 0, 0, 0);
      animCoverView.setRadius(0, 0, 0, 0);
    }
  }

  /**
   * 初始化view显示
   */
  @Override
  public void setStatus(BaseBtnView.BtnStatus btnStatus, boolean isCallBack) {
    this.btnStatus = btnStatus;

    // Every status starts from an empty view, so only the children added below are shown; add
    // order sets draw order, with later children on top.
    removeAllViews();
    setVisibility(VISIBLE);
    Log.d(TAG, "setStatus: btnStatus: " + btnStatus);
    switch (btnStatus){
      case INVALID:
        // INVALID adds no children and hides the whole row.
        setVisibility(GONE);

        BtnHelper.getInstance().setCanClick(true);
        break;

      case HIDE:
      case HIDE_WITH_MATERIAL:
        addView(animBackView);
        addView(animCoverView);
        addView(animIconView);
        setAnim(true);


        BtnHelper.getInstance().setCanClick(true);
        break;

      case NORMAL:
        addView(normalView);
        setAnim(false);
        BtnHelper.getInstance().setCanClick(true);
        break;
      case CLOSE:
      case CLOSE_WITH_MATERIAL:
        addView(closeView);
        setAnim(false);
        BtnHelper.getInstance().setCanClick(true);

      break;

    }
    // Re-applies the stored progress so the icon just added shows the current value.
    setValue(value);
    // initView passes false, so building the view does not notify status listeners.
    if (isCallBack) {
      doBtnStatus(btnStatus);
    }
  }

  /**
   * Only a click while NORMAL blocks clicks through BtnHelper; any later setStatus allows them
   * again.
   */
  protected void childClick(BaseBtnView.BtnStatus status){
    if (status == BaseBtnView.BtnStatus.NORMAL) {
      BtnHelper.getInstance().setCanClick(false);
      Log.d(TAG, "setStatus: btnStatus:不能点击 false");
    }
  }


  public BaseBtnView.BtnStatus getStatus() {
    return btnStatus;
  }

  /**
   * NORMAL, INVALID and HIDE_WITH_MATERIAL do not count as doing.
   */
  public boolean isDoing() {
    return btnStatus == BaseBtnView.BtnStatus.HIDE || btnStatus == BaseBtnView.BtnStatus.CLOSE
        || btnStatus == BaseBtnView.BtnStatus.CLOSE_WITH_MATERIAL;
  }

  /**
   * 判断是否显示
   */
  public boolean isValid() {
    // Every recorded position must be true; an empty array counts as visible.
    boolean isShow = true;
    for (int i = 0; i < showArray.size(); i++) {
      if (!showArray.valueAt(i)) {
        isShow = false;
        break;
      }
    }

    boolean result;
    // BlackBoardBtnView skips the isSimpleApp check that every other subclass must pass.
    if (this instanceof BlackBoardBtnView){
      result = btnStatus != BaseBtnView.BtnStatus.INVALID && isShow;
    }else {
      result = btnStatus != BaseBtnView.BtnStatus.INVALID && isShow && !RoleJudgmentHelper.getInstance().isSimpleApp();
    }

    return result;
  }


  private void initView(Context context) {

    normalView = genNormalView(context);
    animBackView = genBackImageView(context);
    animCoverView = genAnimCoverView(context);
    animIconView = genAnimIconView(context);

    closeView = genCloseView(context);



    // Builds the NORMAL layout without callbacks; isLast is still false here, so corners start
    // square.
    setStatus(BaseBtnView.BtnStatus.NORMAL, false);
    setIsLast(isLast);
  }

  private void initConfig(Context context) {
    backWidth = (int)context.getResources().getDimension(R.dimen.dp_110);
    backHeight = (int)context.getResources().getDimension(R.dimen.dp_110);
    itemHeight = getItemHeight(context);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right,
      int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    refreshChildInfo();
  }

  private void refreshChildInfo() {
    // Centres the background horizontally in the measured width and vertically in itemHeight, e.g.
    // width 300 and backWidth 110 give left 95.
    int left = (getMeasuredWidth()-backWidth)/2;
    int top =  (itemHeight - backHeight) / 2;
    animBackView.layout(left, top, left+backWidth, top+backHeight);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Detaching cancels the animator, so a view still in HIDE state restarts its rotation when it
    // is attached again.
    if (isAnim) {
      doAnim();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    cancelAnim();
  }

  public void doAnim(){
    // Dropping any earlier animator ensures only one animator drives the rotation.
    cancelAnim();

    // One full turn every ANIM_TIME ms at constant speed, repeating until cancelAnim runs.
    mValueAnimator = ValueAnimator.ofFloat(0f,360f);
    mValueAnimator.setDuration(ANIM_TIME);
    mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
    mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
    mValueAnimator.setInterpolator(new LinearInterpolator());
    mValueAnimator.addUpdateListener(animation -> {
        //获得改变后的值
        float animatorValue = (Float) animation.getAnimatedValue();

      animBackView.setRotation(animatorValue);
      });
      mValueAnimator.start();
  }

    @Override
    public void setEnable(boolean enable) {
      // Forwards to the standard View.setEnabled.
      super.setEnabled(enable);
  }

  @Override
  public void setNum(int value){

  }

  @Override
  public void setValue(float value) {
    this.value = value;
    // Only HIDE routes progress to animIconView; every other status, including HIDE_WITH_MATERIAL,
    // updates normalView even when it is not attached.
    if (btnStatus == BaseBtnView.BtnStatus.HIDE) {
      animIconView.setTargetValue(value);
    }else{
      normalView.setTargetValue(value);
    }

  }
  /**
   * 取消动画
   */
  private void cancelAnim() {
    if (mValueAnimator != null && mValueAnimator.isRunning()) {
      mValueAnimator.cancel();
    }
    // Always cleared, so the next doAnim builds a fresh animator.
    mValueAnimator = null;
  }

  protected void setAnim(boolean isAnim){
    // Stored so onAttachedToWindow knows whether to resume the rotation.
    this.isAnim = isAnim;
    if(isAnim){
      doAnim();
    }else {
      cancelAnim();
    }
  }

  /* ------------------------------------创建View   Start ------------------------------------*/
  protected View genBackImageView(Context context) {
    // Its layout params are replaced in effect by refreshChildInfo, which lays it out at backWidth
    // by backHeight.
    ImageView iv = new ImageView(context);
    iv.setImageResource(R.drawable.hoverbtn_bg_doing);
    iv.setScaleType(ImageView.ScaleType.FIT_XY);
    iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    return iv;
  }

  /**
   * Subclass factories, called once from initView during construction.
   */
  public abstract KeepImageView genAnimIconView(Context context);
  public abstract KeepImageView genNormalView(Context context);

  @Override
  public void addAutoSynDotStatusListener() {
    AutoPreDotHelper.getInstance().addAutoPreDotListener(mOnAutoPreDotListener);
  }

  @Override
  public void removeAutoSynDotStatusListener() {
    // Reset because no further updates arrive after the listener is removed.
    mIsAutoPre = false;
    AutoPreDotHelper.getInstance().removeAutoPreDotListener(mOnAutoPreDotListener);
  }

  /**
   * Mirrors AutoPreDotHelper's flag into mIsAutoPre; the same instance is both added and removed.
   */
  protected AutoPreDotHelper.OnAutoPreDotListener mOnAutoPreDotListener =
      isPre -> mIsAutoPre = isPre;

  private RoundAngleRelativeView genAnimCoverView(Context context) {
    int dp2 = (int)context.getResources().getDimension(R.dimen.dp_2);
    RoundAngleRelativeView ralv = new RoundAngleRelativeView(context);
    View view = new View(context);
    ralv.setRadius(0, 0, 0, 0);
    view.setBackgroundColor(context.getResources().getColor(R.color.comm_btn_menu_text_color));
    ralv.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    // The 2dp inset on all sides leaves the layers behind the cover visible at its edges.
    layoutParams.setMargins(dp2, dp2, dp2, dp2);
    ralv.setLayoutParams(layoutParams);
    return ralv;
  }

  private ImageView genCloseView(Context context) {
    ImageView iv = new ImageView(context);
    iv.setImageResource(R.drawable.hoverbtn_icon_close);
    iv.setScaleType(ImageView.ScaleType.CENTER);
    iv.setBackgroundColor(context.getResources().getColor(R.color.comm_btn_menu_text_color));
    iv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    return iv;
  }

  /* ------------------------------------创建View   End ------------------------------------*/

  @Override
  public void addBtnBeforeStatusListener(BaseBtnView.OnBtnBeforeStatusListener listener) {
    // Holds a single listener; a new call replaces the previous one.
    mOnBtnBeforeStatusListener = listener;
  }

}
