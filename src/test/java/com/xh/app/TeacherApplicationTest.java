/*
 * Checks under Robolectric that the app runs as TeacherApplication and that its AuthorityProvider
 * stores and returns a cache value. It also checks that initUserInfo accepts a platform user of
 * type 4 and refuses a type 2 user or no signed-in user. CPVDUserData sign-in, ClassRoomConfig and
 * mUserId are static state shared across tests, so each test resets what it relies on.
 */
package com.xh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TeacherApplicationTest {

    @After
    public void signOut() {
        // Signing out after each test keeps the next test from seeing the user signed in here.
        CPVDUserData.signOut();
    }

    @Test
    public void launchRegistersTheAuthorityProvider() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TeacherApplication);
        // The insert and the query use the same authority, so getting the value back shows the
        // provider is registered under it.
        Uri uri = Uri.parse("content://com.xh.asctch.AuthorityProvider/cache");
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_key", "classroom");
        values.put("_value", "c-1");
        resolver.insert(uri, values);

        // moveToFirst is false when no row matches, which fails the test. try-with-resources
        // closes the cursor either way.
        try (Cursor cursor = resolver.query(uri, null, "classroom", new String[]{"classroom"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("c-1", cursor.getString(cursor.getColumnIndex("_value")));
        }
    }

    @Test
    public void platformTeacherIsAccepted() {
        CPVDUserData.signIn(user(1001, 4));

        // On success the user id is copied as a string into mUserId and as a number into
        // ClassRoomConfig, together with the school id 7 set by user().
        assertTrue(UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication()));
        assertEquals("1001", UserTeaBasicInfoBean.mUserId);
        assertEquals(1001, ClassRoomConfig.getInstance().getUserId());
        assertEquals(7, ClassRoomConfig.getInstance().getSchoolId());
    }

    @Test
    public void studentOrMissingUserIsRefused() {
        // ClassRoomConfig is a singleton and may still hold 1001 from another test. Resetting it
        // first means a 0 afterwards shows the refusal wrote nothing.
        ClassRoomConfig.getInstance().setUserId(0);
        CPVDUserData.signIn(user(2002, 2));
        assertFalse(UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication()));
        assertEquals(0, ClassRoomConfig.getInstance().getUserId());

        CPVDUserData.signOut();
        // mUserId is static. Clearing it first lets assertNull show that having no user leaves it
        // unset.
        UserTeaBasicInfoBean.mUserId = null;
        assertFalse(UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication()));
        assertNull(UserTeaBasicInfoBean.mUserId);
    }

    /**
     * Only the type differs between the tests: 4 is accepted and 2 refused. The other fields are
     * filled in so that only the type decides.
     */
    private static CPVDUser user(long id, int type) {
        CPVDUser user = new CPVDUser();
        user.setUserId(id);
        user.setSchoolId(7);
        user.setSchoolName("实验学校");
        user.setAccountName("老师" + id);
        user.setAccessToken("token-" + id);
        user.setUserType(type);
        return user;
    }
}
