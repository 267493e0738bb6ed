package com.xh.moduleconfig.survey;

/**
 * Told when the survey shows, is hidden or is closed.
 */
public interface OnISurveyListener {
    void onShow();

    void onHide();

    void onClose();
}
