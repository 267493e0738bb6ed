package com.xh.moduleconfig.classevaluation;

import com.xh.common.base.PlainScreenActivity;

/**
 * 课堂评价 (task type 22) of the class-evaluation module. A plain screen: that module is not part of
 * this app.
 */
public class TeaClassEvaluationActivity extends PlainScreenActivity {
}
