/*
 * Fetches a single classroom's detail from the server and routes it one of two ways.
 * checkClassRoomStatus() hands the result to a listener before the classroom is entered, and
 * refreshSingleClassRoom() broadcasts it to the lists through ContextMessage. Both build the same
 * URL from the teacher id in ClassRoomConfig, so that id must be set first or the path carries 0.
 * A reply counts as good only when its code is 200 and its data is not null.
 */
package com.xh.business_module.classroomconfig;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;

import java.util.Locale;

/**
 * Reads one classroom's detail (GET /api/v4/teachers/{uid}/classrooms/{cid}) as a list row.
 */
public class RefreshSingleClassRoomHelper {

    /**
     * checkClassRoomStatus() calls the first method on a good reply, and the second on a bad reply
     * or a failed request.
     */
    public interface ICheckClassRoomListener {
        void callBackCheckClassRoom(ClassRoomDetail classRoomDetail);

        void checkClassRoomHasError(int errorCode, String error);
    }

    /** The detail reply read as a class-list row. */
    public static class ClassRoomDetailResBean extends BaseResBean {
        private ClassRoomDetail data;

        public ClassRoomDetail getData() {
            return data;
        }
    }

    private static class Holder {
        private static final RefreshSingleClassRoomHelper INSTANCE = new RefreshSingleClassRoomHelper();
    }

    public static RefreshSingleClassRoomHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Checks the classroom before it is entered; the teacher's drawing area of the list row is
     * kept in ClassRoomConfig for the classroom.
     */
    public void checkClassRoomStatus(String classroomId, int teaWidth, int teaHeight, ICheckClassRoomListener listener) {
        // The sizes are stored before the request is sent, so they stay in ClassRoomConfig even
        // when the check fails.
        ClassRoomConfig.getInstance().setTeaWidth(teaWidth);
        ClassRoomConfig.getInstance().setTeaHeight(teaHeight);
        request(classroomId, new BaseRequestCallBack<ClassRoomDetailResBean>() {
            @Override
            public void successCallBack(ClassRoomDetailResBean bean) {
                if (bean.getCode() == 200 && bean.getData() != null) {
                    listener.callBackCheckClassRoom(bean.getData());
                } else {
                    // A 200 reply with null data also ends up here, passing code 200 along with
                    // the body's message.
                    listener.checkClassRoomHasError(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                listener.checkClassRoomHasError(code, msg);
            }
        });
    }

    /** Reloads a classroom the teacher left and hands it to the lists ("refresh_single_classroom"). */
    public void refreshSingleClassRoom(String classroomId) {
        // A null or empty id returns before any request is made, so no message is sent.
        if (classroomId == null || classroomId.isEmpty()) {
            return;
        }
        request(classroomId, new BaseRequestCallBack<ClassRoomDetailResBean>() {
            @Override
            public void successCallBack(ClassRoomDetailResBean bean) {
                if (bean.getCode() == 200 && bean.getData() != null) {
                    ContextMessage.sendMsg("refresh_single_classroom", bean.getData());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
            }
        });
    }

    private void request(String classroomId, BaseRequestCallBack<ClassRoomDetailResBean> callBack) {
        // Locale.ROOT keeps %d in ASCII digits whatever the device locale. For example, teacher 42
        // and classroom "abc" give /api/v4/teachers/42/classrooms/abc.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s",
                ClassRoomConfig.getInstance().getUserId(), classroomId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, callBack);
    }
}
