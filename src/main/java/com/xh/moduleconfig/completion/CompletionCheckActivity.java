package com.xh.moduleconfig.completion;

import com.xh.common.base.PlainScreenActivity;

/**
 * 填空检查作答 (task type 6) of the completion module. A plain screen: that module is not part of this
 * app.
 */
public class CompletionCheckActivity extends PlainScreenActivity {
}
