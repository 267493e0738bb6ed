package com.xh.business_module.arouter;

/**
 * Told the voice answer's status (1 not started, 2 open, 3 hidden) and whether its button shows.
 */
public interface OnAudioAnswerListener {
    void onStatusChange(int status);

    void isShowBtn(boolean isShow);
}
