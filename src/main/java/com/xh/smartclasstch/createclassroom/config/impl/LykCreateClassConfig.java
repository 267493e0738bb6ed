/*
 * Supplies the create-classroom rules for the variant picked first in CreateClassroomTimeManager's
 * role check. It starts LykCreateClassActivity, builds v4 create or update paths, and stores
 * chosen times in the manager singleton. It differs from the other checked variants by sending the
 * time check to the v2 endpoint, and it enables time checking, the clear-time button and the
 * duration button.
 */
package com.xh.smartclasstch.createclassroom.config.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.smartclasstch.createclassroom.config.ICreateClassConfig;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.smartclasstch.createclassroom.ui.impl.LykCreateClassActivity;

import java.util.Locale;

/**
 * 连云课的创建上课的规则
 */
public class LykCreateClassConfig implements ICreateClassConfig {


    @Override
    public Class getStartClass() {
        return LykCreateClassActivity.class;
    }

    @Override
    public String getCreateClassUrl(String classroomId, int userId) {
        String url;
        // A classroom id that is null or empty means a new classroom. For user 3, that gives
        // /api/v4/teachers/3/classrooms; any other id is appended as a further segment.
        if (TextUtils.isEmpty(classroomId)) {
            //新建课堂
            url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms", userId);
        } else {
            //更新课堂
            url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s", userId, classroomId);
        }
        return url;
    }

    @Override
    public void setResumeTime(long beginTime, long endTime) {
        // The manager mirrors each value into its check begin and end times. This keeps the v2
        // time check in step with the last saved range.
        CreateClassroomTimeManager.getInstance().setLastBeginTime(beginTime);
        CreateClassroomTimeManager.getInstance().setLastEndTime(endTime);
    }

    /**
     * The teacher id comes from ClassRoomConfig at call time, and the userId argument is ignored.
     */
    @Override
    public String getCheckTimeUrl(int userId) {
        //选择上课时间，检查时间V2版本
        return String.format(Locale.ROOT, "/api/v2/teachers/%d/classrooms/timeCheck", ClassRoomConfig.getInstance().getUserId());
    }

    @Override
    public boolean checkCreateTime() {
        //创建课堂时需要验证时间
        return true;
    }

    @Override
    public boolean showClearTime() {
        //显示清除时间
        return true;
    }

    @Override
    public boolean showTimeLong() {
        //显示上课时长
        return true;
    }
}
