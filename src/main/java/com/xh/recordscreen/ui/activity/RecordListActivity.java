package com.xh.recordscreen.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.xh.common.base.PlainScreenActivity;

/**
 * The list of the classroom's screen recordings and their uploads. A plain screen: the recorder
 * is not part of this app.
 */
public class RecordListActivity extends PlainScreenActivity {

    public static void openRecordActivity(Activity activity) {
        activity.startActivity(new Intent(activity, RecordListActivity.class));
    }
}
