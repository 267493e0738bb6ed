package com.xh.business_module.helper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.CopyTaskBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * Makes tasks on the classroom's desktops through the server. A request bean that names no desktop
 * goes to the desktop of the page shown. The new task is stored in the local task table and
 * broadcast as "task_create_done_message", which adds it to the desktop lists; the caller's
 * listener hears the result. A sign task starts or ends the class, so after one the desktop
 * reloads the class state ("class_state_refresh").
 */
public class CreateTaskHelper {
    private static final String TASKS = "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks";
    private static final String TOOL_TASKS = "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tools/%d/tasks";
    private static final int SIGN = 13;

    public interface ICreateTaskCallBackListener {
        void createTaskSuccess(TaskDetail taskDetail);

        void createTaskFailed(int code, String msg);
    }

    private final Gson gson = new Gson();
    /** Bumped by destoryHelper so replies of a left classroom reach no listener. */
    private int generation;

    private static class Holder {
        private static final CreateTaskHelper INSTANCE = new CreateTaskHelper();
    }

    public static CreateTaskHelper getInstance() {
        return Holder.INSTANCE;
    }

    private CreateTaskHelper() {
    }

    /** toolType is the task type made (2 pictures, 4 audio, 8/10/11/14/24 resources, 23 Q&A ...). */
    public void createTask(int toolType, Object reqBean, ICreateTaskCallBackListener listener) {
        post(toolType, reqBean, "&sendTo=true", listener);
    }

    /** A task the students are not sent (the sign tasks that start and end a class). */
    public void createTaskNotSendTo(int toolType, Object reqBean, ICreateTaskCallBackListener listener) {
        post(toolType, reqBean, "&sendTo=false", listener);
    }

    /**
     * As above; unLockTimeExpired 1 starts the class even after the server warned that its time
     * is nearly used up.
     */
    public void createTaskNotSendTo(int toolType, int unLockTimeExpired, Object reqBean, boolean force,
                                    ICreateTaskCallBackListener listener) {
        post(toolType, reqBean, "&sendTo=false&unLockTimeExpired=" + unLockTimeExpired + "&force=" + force, listener);
    }

    /**
     * Copies a prepared task onto the class desktop; the prepared one is then marked sent, here too
     * ("attach_refresh_desktop_adapter_position_info" shows it so).
     */
    public void sendPrepareTaskToDesktop(int userId, String taskId, String desktopId, ICreateTaskCallBackListener listener) {
        String url = String.format(Locale.ROOT, TASKS + "/%s/send", userId,
                ClassRoomConfig.getInstance().getClassRoomId(), desktopId, taskId);
        request(url, null, new ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                listener.createTaskSuccess(taskDetail);
                TaskDetail prepared = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
                if (prepared != null) {
                    prepared.setSentMark(1);
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(prepared);
                    ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", prepared);
                }
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                listener.createTaskFailed(code, msg);
            }
        });
    }

    public void destoryHelper() {
        generation++;
    }

    private void post(int toolType, Object reqBean, String query, ICreateTaskCallBackListener listener) {
        JsonObject body = reqBean == null ? new JsonObject() : gson.toJsonTree(reqBean).getAsJsonObject();
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        String desktopId = text(body, "desktopId");
        if (desktopId.isEmpty()) {
            desktopId = config.getDesktopIdByViewPagerPosition();
        }
        body.addProperty("desktopId", desktopId);
        body.addProperty("classroomId", config.getClassRoomId());
        body.addProperty("userId", config.getUserId());
        String url = String.format(Locale.ROOT, TOOL_TASKS, config.getUserId(), config.getClassRoomId(), desktopId, toolType)
                + query.replaceFirst("&", "?");
        request(url, body, toolType != SIGN ? listener : new ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                listener.createTaskSuccess(taskDetail);
                ContextMessage.sendMsg("class_state_refresh", "");
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                listener.createTaskFailed(code, msg);
            }
        });
    }

    private void request(String url, Object body, ICreateTaskCallBackListener listener) {
        int requestGeneration = generation;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, body, new BaseRequestCallBack<CopyTaskBean>() {
            @Override
            public void successCallBack(CopyTaskBean bean) {
                if (requestGeneration != generation) {
                    return;
                }
                if (bean.getCode() != 200 || bean.getData() == null) {
                    listener.createTaskFailed(bean.getCode(), bean.getMsg());
                    return;
                }
                TaskDetail task = bean.getData();
                TaskDetailDaoHelper.getInstance().insert(task);
                listener.createTaskSuccess(task);
                ContextMessage.sendMsg("task_create_done_message", task);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                if (requestGeneration == generation) {
                    listener.createTaskFailed(code, msg);
                }
            }
        });
    }

    private static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
