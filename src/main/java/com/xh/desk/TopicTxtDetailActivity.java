package com.xh.desk;

import com.xh.common.base.PlainScreenActivity;

/**
 * 话题、文本显示页面 (task type 1): shows the topic text it is handed under "key". A plain screen: that
 * module is not part of this app.
 */
public class TopicTxtDetailActivity extends PlainScreenActivity {
}
