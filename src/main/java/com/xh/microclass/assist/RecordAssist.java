package com.xh.microclass.assist;

import android.app.Activity;
import android.content.Intent;

import com.xh.common.util.ToastUtils;

/**
 * Stand-in for the hand-over to the micro-lesson recorder app 录课宝 (com.xuehai.cwpmaker): it
 * opens that app, when installed, with the classroom, user and the resource to record or edit.
 */
public class RecordAssist {
    private static final String CWP_MAKER_PACKAGE = "com.xuehai.cwpmaker";

    private final String classroomId;
    private final int userId;

    public RecordAssist(String classroomId, int userId) {
        this.classroomId = classroomId;
        this.userId = userId;
    }

    /**
     * Records on a resource (puid) of the desktop at viewpager position desktopPosition.
     */
    public void enterImmediate(Activity activity, String puid, boolean isEdit, String sourceName, String taskId,
                               int desktopPosition, String path, int from, long duration, int index, int type) {
        Intent intent = launchIntent(activity);
        if (intent != null) {
            activity.startActivity(intent.putExtra("puid", puid).putExtra("isEdit", isEdit)
                    .putExtra("sourceName", sourceName).putExtra("taskId", taskId)
                    .putExtra("desktopPosition", desktopPosition).putExtra("path", path)
                    .putExtra("type", type));
        }
    }

    /**
     * Opens a recorded micro-lesson at path for a second edit.
     */
    public void enterImmediate(Activity activity, String path, String from, int desktopPosition, int editType,
                               String taskName, String sourceId) {
        Intent intent = launchIntent(activity);
        if (intent != null) {
            activity.startActivity(intent.putExtra("path", path).putExtra("isEdit", true)
                    .putExtra("sourceName", taskName).putExtra("puid", sourceId)
                    .putExtra("desktopPosition", desktopPosition));
        }
    }

    private Intent launchIntent(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(CWP_MAKER_PACKAGE);
        if (intent == null) {
            ToastUtils.showShort("请先安装录课宝");
            return null;
        }
        return intent.putExtra("classroomId", classroomId).putExtra("userId", userId);
    }
}
