/*
 * A dialog bound to a BaseActivity that, when dismissed, posts a call through the shared Utils
 * handler to close that activity's soft keyboard.
 */
package com.xh.survey.ui;

import android.support.annotation.NonNull;

import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;

import frame.dialog.base.BaseDialog;
import frame.utils.KeyBoardUtils;

public class SurveyDialog extends BaseDialog {

    public SurveyDialog(@NonNull BaseActivity activity) {
        super(activity);
        setOnDismissListener(dialog -> Utils.sHandler.post(() -> KeyBoardUtils.closeKeyboard(activity)));
    }
}
