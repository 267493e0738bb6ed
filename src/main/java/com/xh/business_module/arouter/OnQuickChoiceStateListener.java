package com.xh.business_module.arouter;

/**
 * Told the quick choice's state (1 closed, 2 open), whether its button shows and how many
 * students have answered.
 */
public interface OnQuickChoiceStateListener {
    void onStatusChange(int status);

    void isShowBtn(boolean isShow);

    void onSubmitNum(int submitNum, int totalNum, int notSubmitNum, String peoples, int status);
}
