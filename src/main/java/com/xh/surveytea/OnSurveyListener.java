package com.xh.surveytea;

/**
 * 小调查状态监听
 */
public interface OnSurveyListener {
    /**
     * 小调查显示
     */
    void onShow();

    /**
     * 小调查隐藏中
     */
    void onHide();

    /**
     * 小调查彻底结束
     */
    void onClose();

}
