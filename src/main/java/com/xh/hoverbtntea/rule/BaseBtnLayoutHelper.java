/*
 * A base class of layout rules for a button layout whose methods all do nothing; getDoingBtnView
 * returns null, which means no button is open. A subclass adds its buttons in its constructor and
 * overrides only the hooks it supports, so a caller can use any helper without checking its type.
 */
package com.xh.hoverbtntea.rule;

import android.content.Context;

import com.xh.hoverbtntea.BtnLayout;
import com.xh.hoverbtntea.view.base.BaseBtnView;

/**
 * @Description: BtnLayout 外壳规则基类
 */
public abstract class BaseBtnLayoutHelper {

    /**
     * Ignores its arguments; subclasses use the context and layout to create and attach their
     * buttons.
     */
    public BaseBtnLayoutHelper(Context context, BtnLayout btnLayout) {

    }


    /**
     * 更改所有可用按钮是否可用
     *
     * @param isEnable 是否可用
     */
    public void setAllBtnEnable(boolean isEnable) {

    }

    /**
     * 重置所有按钮
     */
    public void setRestAllBtn() {

    }

    /**
     * 获取正在打开的按钮的View
     * @return 正在打开的按钮的view, null 为没有正在打开的按钮或者没有对应的按钮
     */
    public BaseBtnView getDoingBtnView(){
        return null;
    }

    /**
     * Like the other setters here, this does nothing unless a subclass overrides it.
     */
    public void setStudentListViewStatus(boolean visible, boolean preparing) {
    }

    public void setPrePareViewStatus(BtnLayout mBtnLayout, boolean show) {
    }

    public void setAnswerMode(boolean supportAnswerBtn) {

    }

    public void setShowBody(boolean showBody) {

    }

    public void setIsClassDoing(boolean isClassDoing) {

    }

    public void setIsSync(BtnLayout allLayout, boolean isSync) {

    }

    public void clearAll(){

    }

}
