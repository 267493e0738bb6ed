package com.xh.moduleconfig.choose;

import com.xh.common.base.PlainScreenActivity;

/**
 * 选择题检查作答 (task type 5) of the choice module. A plain screen: that module is not part of this app.
 */
public class ChoiceCheckAnswerActivity extends PlainScreenActivity {
}
