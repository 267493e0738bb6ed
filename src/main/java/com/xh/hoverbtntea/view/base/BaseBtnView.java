/*
 * Base contract for the hover-menu button rows. BtnStatus lists the states, and the abstract
 * methods cover building, sizing, status, progress and listener wiring. Status-change
 * notifications go through an OnBtnStatusHelper owned by each view, with the view itself passed as
 * the source.
 */
package com.xh.hoverbtntea.view.base;

import android.content.Context;
import android.util.AttributeSet;

import frame.view.alpha.AlphaSelfRelativeLayout;

public abstract class BaseBtnView extends AlphaSelfRelativeLayout {

  public enum BtnStatus {
    /**
     * 不显示 先隐藏
     */
    INVALID(-1),
    /**
     * 默认状态
     */
    NORMAL(1),
    /**
     * 隐藏 执行动画
     */
    HIDE(2),
    /**
     * 任务完成状态
     */
    CLOSE(3),
    /**
     * 任务完成状态
     */
    CLOSE_WITH_MATERIAL(4),
    /**
     * 隐藏带任务
     */
    HIDE_WITH_MATERIAL(7);

    /**
     * Codes are not contiguous: -1, 1 to 4, then 7 for HIDE_WITH_MATERIAL.
     */
    int value;

    BtnStatus(int value) {
      this.value = value;
    }

    int getValue() {
      return value;
    }
  }

  /**
   * One helper per view, so status listeners are registered per button.
   */
  private OnBtnStatusHelper mBtnStatusHelper = new OnBtnStatusHelper();

  public BaseBtnView(Context context) {
    super(context);
  }

  public BaseBtnView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BaseBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public abstract void init(Context context);
  public abstract String getDescribe();
  public abstract int getItemHeight(Context context);
  public abstract void setShowArray(int position, boolean show);
  public abstract void setIsLast(boolean isLast);

  /**
   * 控制按钮操作 初始化view显示
   */
  public abstract void setStatus(BtnStatus status, boolean isCallBack);


  public abstract BtnStatus getStatus();
  public abstract boolean isDoing();
  public abstract boolean isValid();
  public abstract void setEnable(boolean enable);
  public abstract void clearAll();
  public abstract void forceClose(boolean close);
  public abstract void setNum(int value);
  public abstract void setValue(float value);
  public abstract void addAutoSynDotStatusListener();
  public abstract void removeAutoSynDotStatusListener();
  /**
   * Empty by default; subclasses that need other-button state override it.
   */
  public void addOtherBtnStatusListener(OnOtherBtnStatusListener listener){}
  public abstract void addBtnBeforeStatusListener(BaseBtnView.OnBtnBeforeStatusListener listener);

  /**
   * Default of no extra top margin; subclasses may override.
   */
  public int getMarginTop(Context context){
    return 0;
  }

  /*------------------------------------ 回调接口 Start ------------------------------------*/
  /**
   * 按钮回调实现 用于菜单的隐藏显示控制
   */
  public void doBtnStatus(BtnStatus btnStatus) {
    // Passes this view so each listener can tell which button changed.
    mBtnStatusHelper.doBtnStatus(btnStatus, this);
  }

  /**
   * 增加按钮状态回调接口
   */
  public void addBtnStatusListener(OnBtnStatusHelper.OnBtnStatusListener btnStatusListener) {
    mBtnStatusHelper.addBtnStatusListener(btnStatusListener);
  }

  public void removeBtnStatusListener(OnBtnStatusHelper.OnBtnStatusListener btnStatusListener){
    mBtnStatusHelper.removeBtnStatusListener(btnStatusListener);
  }

  /**
   * 其他按钮是否打开
   */
  public interface OnOtherBtnStatusListener {
    boolean isOtherBtnOpen();
  }

  /**
   * 状态改变前回调
   */
  public interface OnBtnBeforeStatusListener {
    void onBeforeStatus(boolean isEnter);
  }
}
