/*
 * Implements ISignManager by mapping each sign-in or feedback page request to a concrete activity
 * class and starting it from the caller's context. getInstance builds a new object on every call,
 * and this works because the class holds no state.
 */
package com.xh.teamoduleconfig.sign;

import android.content.Context;
import android.content.Intent;

import com.xh.business_module.arouter.ISignManager;
import com.xh.common.base.BaseActivity;
import com.xh.feedback.ui.impl.ClassFeedBackActivity;
import com.xh.sign.stu.ui.impl.StuSignActivity;
import com.xh.sign.tea.ui.impl.TeaSignActivity;

public class SignTeaModuleManager implements ISignManager {

    public static SignTeaModuleManager getInstance() {
        //每次返回新的实例对象
        return  new SignTeaModuleManager();
    }

    @Override
    public void startTeaSignPage(Context context, Intent intent) {
        // setClass overwrites any component already on the intent, while extras the caller put on
        // it are kept and reach the activity.
        intent.setClass(context, TeaSignActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void starStuFinishSignPage(Context context, Intent intent) {
        // Finished and unfinished student sign-in requests both open StuSignActivity, so only what
        // the caller puts in the intent differs between them.
        intent.setClass(context, StuSignActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startStuUnFinishSignPage(Context context, Intent intent) {
        intent.setClass(context, StuSignActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startFeedBackPage(Context context, Intent intent) {
        intent.setClass(context, ClassFeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startTeaSignPreViewPage(Context context, Intent intent) {

    }


    @Override
    public Class getTeaSignActivity() {
        return TeaSignActivity.class;
    }

    @Override
    public String getTeaSignActivityName() {
        // This is a fixed simple class name, so renaming TeaSignActivity means updating this
        // string by hand.
        return "TeaSignActivity";
    }

    @Override
    public Class getStuTakeCameraActivity() {
        return TeaSignActivity.class;
    }

    @Override
    public Class getStuUnFinishSignActivity() {
        return StuSignActivity.class;
    }

    @Override
    public Class getStuFinishSignActivity() {
        return StuSignActivity.class;
    }

    @Override
    public boolean syncTimeOut(BaseActivity baseActivity) {
        // The argument must be a StuSignActivity; any other BaseActivity makes the cast throw
        // ClassCastException.
        return ((StuSignActivity)baseActivity).syncTimeOut();
    }

}
