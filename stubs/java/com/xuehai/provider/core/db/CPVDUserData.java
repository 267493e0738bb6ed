// Stand-in for the device platform's user provider CPVDUserData (com.xuehai.provider.core.db).
// The platform, not the app, signs a user in: here signIn/signOut play the platform's part and are
// called only by the start command and tests; the app only reads the user with getUser.
package com.xuehai.provider.core.db;

import android.content.Context;

import com.xuehai.provider.core.dto.CPVDUser;

public final class CPVDUserData {
    private static volatile CPVDUser signedInUser;

    /** Platform side: the account that is signed in on the device from now on. */
    public static void signIn(CPVDUser user) {
        signedInUser = user;
    }

    /** Platform side: no account is signed in from now on. */
    public static void signOut() {
        signedInUser = null;
    }

    /** The user signed in on the platform, or null when nobody is. */
    public static CPVDUser getUser(Context context) {
        return signedInUser;
    }

    /** The stand-in reads the platform's user on every call, so there is no cached copy to drop. */
    public static void clearCache(String key) {
    }
}
