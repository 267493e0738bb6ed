/*
 * Fetches the note cache of a task for the current teacher and classroom, and turns the
 * asynchronous HTTP call into a blocking one with a one-count latch. Both callbacks release the
 * latch, and only a success reply with code 200 fills the result. Holder gives one lazily made
 * instance.
 */
package com.xh.business_module.notemanager;

import android.os.Looper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The teacher's saved note (drawing) area of a task, read from the server
 * (GET /api/v1/teachers/{uid}/classrooms/{cid}/tasks/{taskId}/note/cache).
 */
public class NoteCacheHttpRequestManager {
    /**
     * Upper bound on the wait; when it runs out, the method returns whatever result holds,
     * normally null.
     */
    private static final long TIMEOUT_SECONDS = 15;

    public static class NoteCacheResBean extends BaseResBean {
        private GetNoteCacheDataResponseBean data;

        public GetNoteCacheDataResponseBean getData() {
            return data;
        }
    }

    private static class Holder {
        private static final NoteCacheHttpRequestManager INSTANCE = new NoteCacheHttpRequestManager();
    }

    public static NoteCacheHttpRequestManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Blocks a background thread until the reply arrives (callbacks come on the main thread);
     * null on a failed request, a non-200 reply, a timeout, or when called on the main thread.
     */
    public GetNoteCacheDataResponseBean getDiffNoteCache(String taskId) {
        // Waiting here on the main thread would block the callbacks that release the latch, so the
        // call gives up at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        // A one-element array lets the callback write the result, since an anonymous class can
        // only capture effectively final locals.
        final GetNoteCacheDataResponseBean[] result = new GetNoteCacheDataResponseBean[1];
        final CountDownLatch latch = new CountDownLatch(1);
        // %d needs the user id to be an integer type; Locale.ROOT keeps its digits ASCII whatever
        // the device locale.
        String url = String.format(Locale.ROOT, "/api/v1/teachers/%d/classrooms/%s/tasks/%s/note/cache",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<NoteCacheResBean>() {
                    @Override
                    public void successCallBack(NoteCacheResBean bean) {
                        if (bean.getCode() == 200) {
                            result[0] = bean.getData();
                        }
                        latch.countDown();
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        latch.countDown();
                    }
                });
        try {
            // countDown happens-before await returns, so a value written in successCallBack is
            // visible here.
            latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Puts the interrupt flag back so the caller can still see it; the result returned is
            // whatever was set before.
            Thread.currentThread().interrupt();
        }
        return result[0];
    }
}
