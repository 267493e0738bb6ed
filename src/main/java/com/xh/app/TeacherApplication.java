package com.xh.app;

import com.xh.common.base.XHApplication;
import com.xh.provider.AuthorityProvider;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * The teacher app: holds the signed-in teacher's id and session, and registers the authority
 * provider's path at launch.
 */
public class TeacherApplication extends XHApplication {
    public static TeacherApplication teacherApplication;
    private String userId;
    private String session;

    @Override
    public void onCreate() {
        super.onCreate();
        teacherApplication = this;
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
