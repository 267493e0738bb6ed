package com.xh.business_module.pushmsgservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHMicroServer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The online-person service: asks the class channel's server which students of the classroom are
 * connected and hands it on: PersonStatisticsHelper's online list (the tool bar's roster ring),
 * the class page's student count (update_count_student_info) and the online line
 * (update_online_student_info). It runs as the relations load and on each online change.
 */
public class OnLinePersonIntentService {
    private static final String TAG = "OnLinePersonService";
    private static final AtomicInteger runs = new AtomicInteger();

    /** relations: the ClassRoomShowBean rows of the classroom. */
    public static void start(List<?> relations) {
        Set<Integer> students = new LinkedHashSet<>();
        for (Object row : relations) {
            for (ClassRoomStuListBean student : ((ClassRoomShowBean) row).getSubItems()) {
                students.add((int) student.getStuUserId());
            }
        }
        String classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        int run = runs.incrementAndGet();
        HttpRequest.EXECUTOR.execute(() -> {
            try {
                String url = XHMicroServer.getInstance().getServerUrl("") + "/im/online?classroomId=" + classroomId;
                String body = HttpRequest.send(HttpRequest.RequestMethod.GET, url, null, null);
                List<Integer> online = new ArrayList<>();
                for (JsonElement id : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("data")) {
                    if (students.contains(id.getAsInt())) {
                        online.add(id.getAsInt());
                    }
                }
                HttpRequest.MAIN.post(() -> {
                    if (run == runs.get()) {
                        show(students.size(), online);
                    }
                });
            } catch (Exception e) {
                HLog.e(TAG, "online students: " + e);
            }
        });
    }

    /** Drops a reply still on its way. */
    public static void stop() {
        runs.incrementAndGet();
    }

    private static void show(int total, List<Integer> online) {
        PersonStatisticsHelper.getInstance().setOnline(total, online);
        ContextMessage.sendMsg("update_count_student_info", total);
        ContextMessage.sendMsg("update_online_student_info", "在线 " + online.size() + "/" + total);
    }

    /** Nothing of the classroom is kept here to forget. */
    public static void clearLastOnline() {
    }
}
