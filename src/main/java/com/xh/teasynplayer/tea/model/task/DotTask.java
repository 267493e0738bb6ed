/*
 * Static helpers that call the teacher-side REST endpoints for courseware mark points and task
 * details, turning each result into a listener callback. The mark-point paths embed the user id,
 * classroom id and desktop id read from ClassRoomConfig at call time, so those must be set before
 * any call. Every request goes through HttpBusinessBaseReq with an anonymous BaseRequestCallBack.
 * A transport failure ends in the listener's failure method with the callback's code and text. A
 * response whose body code is not 200 also ends there, with the body's code and message. The
 * mark-point list is sorted by use type, then offset, before it reaches the listener.
 */
package com.xh.teasynplayer.tea.model.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.db.SimpleTaskDetailBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.teasynplayer.bean.DotBean;
import com.xh.teasynplayer.bean.DotListBean;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.bean.MarkpointsChoiceBean;
import com.xh.teasynplayer.bean.MarkpointsChoiceResBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DotTask {

    /**
     * POSTs req to the task's cwp_mark_points collection; on success onSuccess receives
     * response.getData(), which may be null, since it is only logged when non-null. With a null
     * listener the outcome is only logged.
     */
    public static void createDot(String taskId, MarkpointReq req, OnCreateDotListener listener) {
        int techId = ClassRoomConfig.getInstance().getUserId();
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        // All three path ids are read fresh on each call, not cached, so a change in
        // ClassRoomConfig affects only requests made after it.
        String desktopIds = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();

        // Example: user 12, classroom c1, desktop d3, task t9 give
        // /api/v1/teachers/12/classrooms/c1/desktops/d3/tasks/t9/cwp_mark_points.
        String url = String.format(Locale.getDefault(),
                "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/cwp_mark_points",
                techId, classRoomId, desktopIds, taskId);

        HLog.d("xhhyj", "创建打点请求url: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                url, req, new BaseRequestCallBack<DotBean>() {

            @Override
            public void successCallBack(DotBean response) {
                HLog.d("xhhyj", "创建打点成功： " + response.toString());
                if (response.getData() != null) {
                    HLog.d("xhhyj", "创建打点成功： " + response.getData().toString());
                }
                // A delivered response can still be a failure: only body code 200 counts as
                // success, and any other code goes to onFailed with the body's msg.
                if (response.getCode() == 200) {
                    if (listener != null) {
                        listener.onSuccess(response.getData());
                    }
                } else {
                    HLog.d("xhhyj", "创建打点失败： code: " + response.getCode() + " msg: " + response.getMsg());
                    if (listener != null) {
                        listener.onFailed(response.getCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errInfo) {
                HLog.d("xhhyj", "创建打点失败： code: " + code + " msg: " + errInfo);
                if (listener != null) {
                    listener.onFailed(code, errInfo);
                }

            }
        });
    }

    /**
     * Same flow as createDot, but PUTs to the point's own path (the collection path plus /dotId)
     * and returns the updated point through OnCreateDotListener.onSuccess.
     */
    public static void updateDot(String taskId, String dotId, MarkpointReq req, OnCreateDotListener listener) {
        int techId = ClassRoomConfig.getInstance().getUserId();
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        String desktopIds = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();

        String url = String.format(Locale.getDefault(),
                "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/cwp_mark_points/%s",
                techId, classRoomId, desktopIds, taskId, dotId);

        HLog.d("xhhyj", "更新打点请求url: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT,
                url, req, new BaseRequestCallBack<DotBean>() {

            @Override
            public void successCallBack(DotBean response) {
                HLog.d("xhhyj", "更新打点成功： " + response.toString());
                if (response.getData() != null) {
                    HLog.d("xhhyj", "更新打点成功： " + response.getData().toString());
                }
                if (response.getCode() == 200) {
                    if (listener != null) {
                        listener.onSuccess(response.getData());
                    }
                } else {
                    HLog.d("xhhyj", "更新打点失败： code: " + response.getCode() + " msg: " + response.getMsg());
                    if (listener != null) {
                        listener.onFailed(response.getCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errInfo) {
                HLog.d("xhhyj", "更新打点失败： code: " + code + " msg: " + errInfo);
                if (listener != null) {
                    listener.onFailed(code, errInfo);
                }
            }
        });
    }

    /**
     * POSTs with no body to startCwpMark, passing mediaTime as a query value; the server's list
     * comes back sorted through sortList. Example: task t9 and mediaTime 1500 end the path with
     * tasks/t9/startCwpMark?mediaTime=1500.
     */
    public static void getDotList(String taskId, int mediaTime, OnDotListListener listener) {
        int techId = ClassRoomConfig.getInstance().getUserId();
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        String desktopIds = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        String url = String.format(Locale.getDefault(),
                "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/startCwpMark?mediaTime=%s",
                techId, classRoomId, desktopIds, taskId, mediaTime);

        HLog.d("xhhyj", "获取打点列表请求url: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                url, null, new BaseRequestCallBack<DotListBean>() {
            @Override
            public void successCallBack(DotListBean data) {
                HLog.d("xhhyj", "获取打点列表成功： " + data.toString());
                if (data.getCode() == 200) {
                    if (listener != null) {
                        listener.onDotListSuccess(sortList(data));
                    }

                    // Sent only on code 200 and after the listener returns; it is sent even when
                    // no listener was given.
                    ContextMessage.sendMsg("action_course_check_get", "");
                } else {
                    HLog.d("xhhyj", "获取打点列表失败： code: " + data.getCode() + " msg: " + data.getMsg());
                    if (listener != null) {
                        listener.onDotListFailed(data.getCode(), data.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errInfo) {
                HLog.d("xhhyj", "获取打点列表失败： code: " + code + " msg: " + errInfo);
                if (listener != null) {
                    listener.onDotListFailed(code, errInfo);
                }
            }
        });
    }

    /**
     * Sorts the bean's list in place and returns the same bean; a null bean, a null list or an
     * empty list is returned untouched, so a null input yields null.
     */
    public static DotListBean sortList(DotListBean data) {
        if (data != null && data.getData() != null && data.getData().size() != 0) {
            sortList(data.getData());
        }
        return data;
    }

    // Sorts by use type first, then by offset
    public static void sortList(List<MarkpointRes> list) {
        // Collections.sort is stable, so points equal in both use type and offset keep the
        // server's order. Example: (type 2, offset 10), (type 1, offset 30), (type 1, offset 5)
        // becomes (1, 5), (1, 30), (2, 10). The list must be non-null; the DotListBean overload
        // checks that before calling.
        Collections.sort(list, new Comparator<MarkpointRes>() {
            @Override
            public int compare(MarkpointRes o1, MarkpointRes o2) {
                if (o1.getUseType() != o2.getUseType()) {
                    // A negative result puts o1 first, so smaller use types, then smaller offsets,
                    // come earlier.
                    return o1.getUseType() - o2.getUseType();
                } else {
                    return o1.getOffset() - o2.getOffset();
                }
            }
        });
    }


    /**
     * Sends a DELETE to the point's own path; on body code 200, onDeleteDotSuccess receives the
     * dotId passed in, not anything read from the response.
     */
    public static void deleteDot(String taskId, String dotId, int pos, DeleteDotListener listener) {
        int techId = ClassRoomConfig.getInstance().getUserId();
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        String desktopIds = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();

        String url = String.format(Locale.getDefault(),
                "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/cwp_mark_points/%s",
                techId, classRoomId, desktopIds, taskId, dotId);

        HLog.d("xhhyj", "删除打点请求url: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE,
                url, null, new BaseRequestCallBack<DotListBean>() {
            @Override
            public void successCallBack(DotListBean data) {
                HLog.d("xhhyj", "删除打点成功： " + data.toString());
                if (data.getCode() == 200) {
                    if (listener != null) {
                        listener.onDeleteDotSuccess(dotId);
                    }
                } else {
                    HLog.d("xhhyj", "删除打点失败： code: " + data.getCode() + " msg: " + data.getMsg());
                    if (listener != null) {
                        listener.onDeleteDotFailed(data.getCode(), data.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errInfo) {
                HLog.d("xhhyj", "删除打点失败： code: " + code + " msg: " + errInfo);
                if (listener != null) {
                    listener.onDeleteDotFailed(code, errInfo);
                }
            }
        });
    }

    /**
     * Needs no classroom context; the path holds only the group id. Example: 42 gives
     * /api/v1/cwp_mark_points/choice/42.
     */
    public static void getMarkpointsChoice(int cStatGroupId, IGetMarkpointsChoiceListener listener) {
        // Locale.ROOT keeps the %d digits in ASCII whatever the device locale, which
        // Locale.getDefault would not guarantee.
        String url = String.format(Locale.ROOT, "/api/v1/cwp_mark_points/choice/%d", cStatGroupId);
        HLog.d("xhhyj", "获取旁白规则请求url: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                url, null, new BaseRequestCallBack<MarkpointsChoiceResBean>() {
                    @Override
                    public void successCallBack(MarkpointsChoiceResBean data) {
                        HLog.d("xhhyj", "获取旁白规则成功： " + data.toString());
                        if (data.getCode() == 200) {
                            if (listener != null) {
                                listener.onGetSuc(data.getData());
                            }
                        } else {
                            HLog.d("xhhyj", "获取旁白规则失败： code: " + data.getCode() + " msg: " + data.getMsg());
                            if (listener != null) {
                                listener.onGetFail(data.getCode(), data.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String errInfo) {
                        HLog.d("xhhyj", "获取旁白规则失败： code: " + code + " msg: " + errInfo);
                        if (listener != null) {
                            listener.onGetFail(code, errInfo);
                        }
                    }
                });
    }

    /**
     * Hands req to the request helper and receives the body as a raw String, which is parsed here
     * with GsonUtil. The listener is called without a null check, so callers must pass one.
     */
    public static void getTaskDetail(BaseTeaReqBean req, IGetTaskDetailListener listener) {
        HLog.d("xhhyj", "老师获取任务详情 请求url: /api/v1/tea/classroom/taskDetail 请求参数: " + req.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/tea/classroom/taskDetail", req, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String result) {
                        SimpleTaskDetailBean taskDetailBean = null;
                        // A parse exception leaves the bean null, so malformed JSON is reported
                        // like an empty result: code -1 with a network-error message.
                        try {
                            taskDetailBean = GsonUtil.fromJson(SimpleTaskDetailBean.class, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (taskDetailBean == null) {
                            listener.onGetFail(-1, "网关错误:网络异常，请检查网络！");
                            return;
                        }

                        HLog.d("xhhyj", "图片详情成功： " + taskDetailBean.toString());
                        if (taskDetailBean.getCode() == 200) {
                            SimpleTaskDataBean simpleTaskDataBean = taskDetailBean.getData();
                            // A body with code 200 but no data still fails, and onGetFail receives
                            // code 200 with a server-returned-empty message.
                            if (simpleTaskDataBean == null) {
                                listener.onGetFail(taskDetailBean.getCode(), "服务端返回数据为空！");
                                return;
                            }
                            // Only the material is passed on, and it is not null-checked, so
                            // onGetSuc may receive null.
                            MaterialInfoEntity material = simpleTaskDataBean.getMaterial();
                            listener.onGetSuc(material);
                        } else {
                            HLog.d("xhhyj", "获取图片详情失败： code: " + taskDetailBean.getCode() + " msg: " + taskDetailBean.getMsg());
                            listener.onGetFail(taskDetailBean.getCode(), taskDetailBean.getMsg());
                        }

                    }

                    @Override
                    public void failedCallBack(int code, String errInfo) {
                        HLog.d("xhhyj", "获取图片详情失败： code: " + code + " msg: " + errInfo);
                        listener.onGetFail(code, errInfo);
                    }
                });
    }


    /**
     * Shared by createDot and updateDot; both deliver the server's copy of the mark point.
     */
    public interface OnCreateDotListener {
        void onSuccess(MarkpointRes data);

        void onFailed(int code, String errInfo);

    }

    public interface OnDotListListener {
        void onDotListSuccess(DotListBean data);
        void onDotListFailed(int code, String errInfo);
    }

    /**
     * onDeleteDotSuccess receives the deleted point's id, as given to deleteDot.
     */
    public interface DeleteDotListener {
        void onDeleteDotSuccess(String data);
        void onDeleteDotFailed(int code, String errInfo);
    }

    /**
     * onGetSuc receives the response's data field unchecked, so it may be null.
     */
    public interface IGetMarkpointsChoiceListener {
        void onGetSuc(MarkpointsChoiceBean data);
        void onGetFail(int code, String errInfo);
    }

    /**
     * onGetSuc receives only the task's material, which may be null.
     */
    public interface IGetTaskDetailListener {
        void onGetSuc(MaterialInfoEntity data);
        void onGetFail(int code, String errInfo);
    }
}
