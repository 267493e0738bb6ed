/*
 * Holds the status listeners for one button and calls them in the order they were added. The list
 * is created on the first add and dropped by clearListenerList. Null and duplicate listeners are
 * ignored.
 */
package com.xh.hoverbtntea.view.base;

import java.util.ArrayList;
import java.util.List;

public class OnBtnStatusHelper {

  private List<OnBtnStatusListener> onBtnStatusListenerList = null;  // 按钮状态监听

  public void doBtnStatus(BaseBtnView.BtnStatus btnStatus, BaseBtnView baseBtnView) {
    if (onBtnStatusListenerList != null){
      // Iterates over a copy, so listeners may add or remove listeners during the callback without
      // disturbing the loop.
      for (OnBtnStatusListener listener : new ArrayList<>(onBtnStatusListenerList)){
        listener.onResult(btnStatus, baseBtnView);
      }
    }
  }

  /**
   * 增加按钮状态回调接口
   */
  public void addBtnStatusListener(OnBtnStatusListener btnStatusListener) {
    // Created on first add; also recreates the list after clearListenerList.
    if (onBtnStatusListenerList == null){
      onBtnStatusListenerList = new ArrayList<>();
    }
    if(btnStatusListener != null && !onBtnStatusListenerList.contains(btnStatusListener)){
      onBtnStatusListenerList.add(btnStatusListener);
    }
  }

  public void removeBtnStatusListener(OnBtnStatusListener btnStatusListener){
    if (onBtnStatusListenerList != null && btnStatusListener != null) {
      onBtnStatusListenerList.remove(btnStatusListener);
    }
  }

  public void clearListenerList() {
    // Drops every listener at once; later dispatches do nothing until a listener is added again.
    onBtnStatusListenerList = null;
  }

  public interface OnBtnStatusListener {
    void onResult(BaseBtnView.BtnStatus btnStatus, BaseBtnView btnView);
  }
}
