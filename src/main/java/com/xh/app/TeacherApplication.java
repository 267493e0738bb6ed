package com.xh.app;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.xh.common.base.XHApplication;
import com.xh.provider.AuthorityProvider;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * The teacher app: holds the signed-in teacher's id and session, and at launch starts the
 * analytics SDK and registers the authority provider's path.
 */
public class TeacherApplication extends XHApplication {
    public static TeacherApplication teacherApplication;
    private String userId;
    private String session;

    @Override
    public void onCreate() {
        super.onCreate();
        teacherApplication = this;
        // No server URL: the analytics events stay on the device and go to no host.
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(""));
        AuthorityProvider.init(this);
    }

    public static TeacherApplication getIns() {
        return teacherApplication;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public CPVDUser getCpvdUser() {
        return CPVDUserData.getUser(this);
    }
}
