package com.xh.testsupport;

import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * Signs a user in on the platform stand-in, as the device would before the app starts.
 */
public final class Platform {
    public static final int TEACHER = 4;

    private Platform() {
    }

    /** A teacher account (user type 4) with a session token; returns the user. */
    public static CPVDUser signInTeacher(long userId, int schoolId, String name) {
        CPVDUser user = new CPVDUser();
        user.setUserId(userId);
        user.setSchoolId(schoolId);
        user.setSchoolName("学校" + schoolId);
        user.setAccountName(name);
        user.setUsername(name);
        user.setAccessToken("token-" + userId);
        user.setUserType(TEACHER);
        CPVDUserData.signIn(user);
        return user;
    }
}
