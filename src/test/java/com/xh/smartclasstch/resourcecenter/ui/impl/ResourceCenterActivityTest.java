/*
 * Seeds the server with 26 resources for the signed-in teacher and one for another owner, opens
 * the resource centre and checks the list page by page and through search. The first page holds 20
 * items with the newest first and leaves out the other owner's item. Dragging to the bottom loads
 * the remaining 6. Typing 期中 in the search box narrows the list to its single match. dragUp()
 * sends the touch events directly to the RecyclerView.
 */
package com.xh.smartclasstch.resourcecenter.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.curriculum.ui.CurriculumCentreActivityTest;
import com.xh.testsupport.Await;
import com.xh.testsupport.Platform;
import com.xh.testsupport.StandInRule;
import com.xuehai.provider.core.db.CPVDUserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.Store;

/**
 * The resource centre lists the teacher's library page by page and searches it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceCenterActivityTest {
    /**
     * The signed-in teacher and the owner of the seeded resources; only resources with this userId
     * may appear.
     */
    private static final long ME = 1001;

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void signIn() {
        Platform.signInTeacher(ME, 7, "李老师");
        UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        CPVDUserData.signOut();
    }

    @Test
    public void listsMyResourcesPageByPageAndSearchesThem() {
        Store store = standIn.server().store;
        // Items 课件0 to 课件24 get createTime 0 to 24, so with 期中复习 at 100 there are 26 own items: 20
        // on the first page and 6 on the second.
        for (int i = 0; i < 25; i++) {
            store.table("resources").add(resource(ME, "课件" + i, i));
        }
        store.table("resources").add(resource(ME, "期中复习", 100));
        // Same type but a different owner, with the newest time of all; it must still never
        // appear.
        store.table("resources").add(resource(2002, "别人的课件", 200));

        ResourceCenterActivity activity = Robolectric.buildActivity(ResourceCenterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleList);
        // Loading is asynchronous; a count of 20 marks a full first page.
        Await.until(() -> list.getAdapter().getItemCount() == 20);
        // Reads the text shown in each visible row through a helper in another test class.
        List<String> shown = CurriculumCentreActivityTest.texts(list);
        assertEquals("期中复习", shown.get(0));
        assertFalse(shown.contains("别人的课件"));

        dragUp(list);
        Await.until(() -> list.getAdapter().getItemCount() == 26);

        ((EditText) activity.findViewById(R.id.etSearchContent)).setText("期中");
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("期中复习", CurriculumCentreActivityTest.texts(list).get(0));
    }

    private static JsonObject resource(long owner, String name, long time) {
        JsonObject r = new JsonObject();
        // Joins owner and name, so every seeded row gets a distinct id.
        r.addProperty("sourceId", owner + "-" + name);
        r.addProperty("userId", owner);
        r.addProperty("name", name);
        r.addProperty("type", 5);
        r.addProperty("convertStatus", 1);
        r.addProperty("createTime", time);
        return r;
    }

    /** A slow drag to the end of the list, which leaves it idle at the bottom. */
    private static void dragUp(RecyclerView list) {
        // All events share one downTime; each move comes 100 ms after the last and 100 px higher,
        // from y 1000 up to y -1000, and the ACTION_UP comes 3 s after the down at the last
        // position.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, 1000 - i * 100, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 100, -1000, 0));
    }
}
