/*
 * Checks a classroom's status through RefreshSingleClassRoomHelper and, when the check succeeds,
 * opens the "simple.classroom.detail" screen on the top activity. The bundle is filled from the
 * checked detail and from ClassRoomConfig's user. A failed check shows a toast. After clearAll,
 * results that arrive later open nothing.
 */
package com.xh.business_module.schoolmode.stu.schoolmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.util.XHAppUtil;

/**
 * Enters a classroom on the student side, as an assistant teacher does: the classroom is checked,
 * then its student desktop ("simple.classroom.detail") opens.
 */
public class StuHomePresenterProxy {
    /**
     * Once set by clearAll it stays true, so an instance cannot open screens again after being
     * cleared.
     */
    private boolean cleared;

    public void checkOutClassRoomStatus(ClassRoomDetail classRoomDetail) {
        RefreshSingleClassRoomHelper.getInstance().checkClassRoomStatus(classRoomDetail.getClassroomId(),
                classRoomDetail.getTeaWidth(), classRoomDetail.getTeaHeight(),
                new RefreshSingleClassRoomHelper.ICheckClassRoomListener() {
                    @Override
                    public void callBackCheckClassRoom(ClassRoomDetail detail) {
                        // The top activity is read when the result arrives, not when the check
                        // starts.
                        Activity top = ContextMessage.getTopActivity();
                        // Nothing opens after clearAll or when no activity is on top.
                        if (cleared || top == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("classroomId", detail.getClassroomId());
                        bundle.putString("classroomName", detail.getClassroomName());
                        bundle.putInt("timeStatus", detail.getTimeStatus());
                        // This entry always passes isSchoolModel false and serverClassId 0.
                        bundle.putBoolean("isSchoolModel", false);
                        bundle.putInt("teacherId", ClassRoomConfig.getInstance().getUserId());
                        bundle.putString("teacherName", ClassRoomConfig.getInstance().getNickName());
                        // teacherId and teacherName come from ClassRoomConfig's current user, not
                        // from the checked detail.
                        bundle.putInt("serverClassId", 0);
                        Intent intent = new Intent("simple.classroom.detail");
                        // setPackage limits the implicit intent to this app's own package, so the
                        // action resolves only to its own activities.
                        intent.setPackage(XHAppUtil.getPackageName());
                        intent.putExtra("bundle", bundle);
                        top.startActivity(intent);
                    }

                    @Override
                    public void checkClassRoomHasError(int errorCode, String error) {
                        // Code and message are joined with no separator, e.g. 500 and "busy" give
                        // "500busy". This path is not checked against cleared.
                        ToastUtils.showShort(errorCode + error);
                    }
                });
    }

    /** Results that arrive later are dropped. */
    public void clearAll() {
        cleared = true;
    }
}
