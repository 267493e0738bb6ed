package com.xh.feedback.ui.impl;

import com.xh.common.base.PlainScreenActivity;

/**
 * The class feedback page of the feedback module, which is not part of this app: a plain screen
 * that shows what it is handed.
 */
public class ClassFeedBackActivity extends PlainScreenActivity {
}
