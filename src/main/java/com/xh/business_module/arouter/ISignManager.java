package com.xh.business_module.arouter;

import android.content.Context;
import android.content.Intent;

import com.xh.common.base.BaseActivity;

/**
 * The sign module's screens: the teacher's sign page, the students' sign pages and the class
 * feedback page.
 */
public interface ISignManager {
    void startTeaSignPage(Context context, Intent intent);

    void starStuFinishSignPage(Context context, Intent intent);

    void startStuUnFinishSignPage(Context context, Intent intent);

    void startFeedBackPage(Context context, Intent intent);

    void startTeaSignPreViewPage(Context context, Intent intent);

    Class getTeaSignActivity();

    String getTeaSignActivityName();

    Class getStuTakeCameraActivity();

    Class getStuUnFinishSignActivity();

    Class getStuFinishSignActivity();

    boolean syncTimeOut(BaseActivity baseActivity);
}
