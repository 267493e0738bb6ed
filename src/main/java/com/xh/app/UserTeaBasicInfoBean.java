/*
 * Loads the signed-in user from the provider's user store into static fields the rest of the app
 * reads, and reports whether that user may go on. A missing user or a zero id stops it before
 * anything is stored. Otherwise the id, token and related fields are published to this class and
 * XHApplication before the role check, so a non-teacher still leaves them set. Only a teacher is
 * then pushed into TeacherApplication, ClassRoomConfig and the analytics login, and gets true.
 */
package com.xh.app;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.UserProperty;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.XHApplication;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

public class UserTeaBasicInfoBean {
    public static String mUserId = null;
    public static String mSchoolId = null;
    public static String mToken = null;
    /**
     * Stays 1 until a call to initUserInfo gets past the id check.
     */
    public static int mEnvironment = 1;
    public static String userName = null;
    public static boolean mDynamicCodeLogin = false;

    public static boolean initUserInfo(Context context) {
        // Clears the "user" cache entry before reading, so getUser is not answered from that
        // entry.
        CPVDUserData.clearCache("user");
        CPVDUser user = CPVDUserData.getUser(context);
        if (user == null) {
            HLog.d("initUserInfo", "user 为空!");
            return false;
        }
        int userId = (int) user.getUserId();
        int schoolId = user.getSchoolId();
        String schoolName = user.getSchoolName();
        String accountName = user.getAccountName();
        String accessToken = user.getAccessToken();
        int environment = user.getEnvironment();
        boolean isDynamicCodeLogin = user.isDynamicCodeLogin();
        int userType = user.getUserType();
        // An empty token is only logged here, never rejected; with schoolId 0 the call returns
        // false and keeps any values stored by an earlier call.
        if (userId == 0 || schoolId == 0) {
            HLog.d("initUserInfo", "userId: " + userId + " schoolId:" + schoolId + " accessToken empty:" + (accessToken == null || accessToken.isEmpty()));
            return false;
        }
        mUserId = String.valueOf(userId);
        mSchoolId = String.valueOf(schoolId);
        mToken = accessToken;
        mEnvironment = environment;
        userName = accountName;
        mDynamicCodeLogin = isDynamicCodeLogin;
        XHApplication.sUserId = mUserId;
        XHApplication.sSessionId = accessToken;
        // Only teacher accounts (type 4) are accepted
        if (userType != 4) {
            HLog.d("initUserInfo", "用户角色role: " + userType);
            return false;
        }
        TeacherApplication.getIns().setUserId(mUserId);
        TeacherApplication.getIns().setSession(accessToken);
        ClassRoomConfig.getInstance().setUserId(userId);
        ClassRoomConfig.getInstance().setTeacherStartTime();
        ZhLog.logNoToSave("获取平台用户信息:保存学校id是：" + schoolId);
        ClassRoomConfig.getInstance().setSchoolId(schoolId);
        ClassRoomConfig.getInstance().setSchoolName(schoolName);
        ZhLog.logNoToSave("获取平台用户信息:" + GsonUtil.toJsonStr(user));
        // The user id becomes the analytics login id, with the school id passed as the user
        // property.
        SensorsDataAPI.sharedInstance().login(String.valueOf(mUserId), new UserProperty(String.valueOf(schoolId)).toJson());
        return true;
    }
}
