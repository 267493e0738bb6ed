/*
 * Abstract base for the teacher's quick-answer panel. Subclasses must implement showing it in an
 * activity, hiding, closing, feeding QuickAnswer data, adding single answer messages, hide
 * callbacks, clearing and sync. The remaining hooks are empty here and getCurrentTime returns 0,
 * so a subclass overrides only what it supports. The only state kept is the item-click listener,
 * which this class stores and returns but never invokes.
 */
package com.xh.quickanswertea.ui.layout;

import com.xh.business_module.division_class.OnChangedClassListener;
import com.xh.common.base.BaseActivity;
import com.xh.quickanswertea.bean.QuickAnswer;
import com.xh.quickanswertea.bean.SubQuickAnswer;

/**
 * 教师端速答页面
 */

public abstract class BaseTeaQuickAnswerLayout {

    public abstract void show(BaseActivity activity);

    public abstract boolean isShow();

    public abstract void hide();

    public abstract void close();

    public abstract void setQuickAnswer(QuickAnswer quickAnswer);

    /**
     * The extra quickId identifies which quick answer the data belongs to.
     */
    public abstract void setQuickAnswer(QuickAnswer quickAnswer, String quickId);

    public abstract void setRefreshEnd();

    public interface OnHideListener{
        void onHide();
    }

    /**
     * 添加速答消息
     */
    public abstract void addAnswerMsg(SubQuickAnswer subQuickAnswer, SubQuickAnswer.AnswerMsg answerMsg);

    public abstract void setOnHideListener(OnHideListener onHideListener);

    /**
     * 清除隐藏回调
     */
    public abstract void clearOnHideListener();

    /**
     * 清空所有数据
     */
    public abstract void clearAll();

    public abstract void setSync(boolean isSync);

    /**
     * Null until set; subclasses read it through the getter when a row is clicked.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Does nothing here; only subclasses that handle class changes override it.
     */
    public void setOnChangedClassListener(OnChangedClassListener onChangedClassListener) {

    }

    public void onToggleResumePause(boolean updatePage) {

    }
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void  onItemClick(SubQuickAnswer.AnswerMsg answerMsg);
    }

    public void setQuickAnswerStartTime(long startTime) {

    }

    /**
     * 发送某个学生速答
     */
    public void onSendOneStuQuick(QuickAnswer clickQuickAnswer) {

    }

    /**
     * 截图
     */
    public void startScreenShot(String stuUserId) {

    }

    /**
     * 设置开始通话的监听
     */
    public void setOnStartSpeakListener(PlayerTeaTeaQuickAnswerLayout.OnStartSpeakListener startSpeakListener) {

    }

    /**
     * Returns 0 unless a subclass supplies a real time.
     */
    public long getCurrentTime() {
        return 0;
    }
}
