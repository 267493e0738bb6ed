package com.xh.yktwebview.ui.impl;

import com.xh.common.base.PlainScreenActivity;

/**
 * The YunKeTang web page screen, one of the screens the floating tool bar hides on. A plain
 * screen: that module is not part of this app.
 */
public class WebViewActivity extends PlainScreenActivity {
}
