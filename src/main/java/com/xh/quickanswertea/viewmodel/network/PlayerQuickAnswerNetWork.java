/*
 * Builds and sends the HTTP requests for the quick-answer feature: start, end, fetch detail,
 * toggle by operation type, and list non-participants. Each method fills a classroom-scoped URL
 * template with String.format and puts any parameters in a map. It then passes everything to
 * HttpBusinessBaseReq.baseHttpMapRequest with the shared service id and a callback supplied by the
 * caller, so results arrive through that callback rather than as return values. Starting sends
 * desktop ids as a raw list, while the other calls send one comma-joined string. The singleton
 * holds no per-instance state.
 */
package com.xh.quickanswertea.viewmodel.network;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerQuickAnswerNetWork {

    private static String QUICK_TEA_BASE_URL = "";

    private static String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;


    private static final String QUICK_BASE_URL = QUICK_TEA_BASE_URL + "/api/v1/quickAnswer";


    /**
     * Placeholders are filled classroom id first, then teacher id.
     */
    private static final String QUICK_ANSWER_START = QUICK_TEA_BASE_URL + "/api/v5/quickAnswer/classrooms/%s/teachers/%s/startQuickAnswer";

    private static final String QUICK_ANSWER_CLOSE = QUICK_TEA_BASE_URL + "/api/v4/quickAnswer/classrooms/%s/teachers/%s/endQuickAnswer";

    private static final String QUICK_ANSWER_GET = QUICK_TEA_BASE_URL + "/api/v4/quickAnswer/classrooms/%s/detail";

    /**
     * The second placeholder takes the int operationType, which %s formats in decimal.
     */
    private static final String QUICK_ANSWER_TOGGLE_RESUME_PAUSE = QUICK_TEA_BASE_URL + "/api/v4/quickAnswer/classrooms/%s/operationType/%s";

    private static final String NO_PARTICIPATE_STU = QUICK_TEA_BASE_URL + "/api/v4/quickAnswer/classrooms/%s/notparticipants";

    /**
     * volatile supports the double-checked locking in getInstance.
     */
    private static volatile PlayerQuickAnswerNetWork instance;

    public static PlayerQuickAnswerNetWork getInstance() {
        if (instance == null) {
            synchronized (PlayerQuickAnswerNetWork.class) {
                if (instance == null) {
                    instance = new PlayerQuickAnswerNetWork();
                }
            }
        }
        return instance;
    }

    private PlayerQuickAnswerNetWork() {

    }


    /**
     * Posts the start request with desktopIds placed in the map as the List itself. For example,
     * classroomId "c1" and teacherId 7 produce a path ending in
     * classrooms/c1/teachers/7/startQuickAnswer.
     */
    public <T> void startQuickAnswer(long teacherId, String classroomId, String backgroundImg, List<String> desktopIds,
                                     String ancestorsCwpMarkPointId, BaseRequestCallBack<T> baseRequestCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("backgroundImg", backgroundImg);
        params.put("desktopIds", desktopIds);
        params.put("ancestorsCwpMarkPointId", ancestorsCwpMarkPointId);

        // The argument order must match the template, with classroomId before teacherId.
        String url = String.format(QUICK_ANSWER_START, classroomId, teacherId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST, url, params, false, baseRequestCallBack);
    }

    /**
     * Sends a DELETE request with the desktop ids joined, so that ["d1","d2"] becomes "d1,d2".
     */
    public <T> void closeQuickAnswer(long teacherId, String classroomId, List<String> desktopIds, BaseRequestCallBack<T> baseRequestCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("desktopIds", genStrBySplit(desktopIds));

        String url = String.format(QUICK_ANSWER_CLOSE, classroomId, teacherId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.DELETE, url, params, false, baseRequestCallBack);
    }


    public <T> void getQuickAnswer(String classroomId, List<String> desktopIds, BaseRequestCallBack<T> baseRequestCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("desktopIds", genStrBySplit(desktopIds));

        String url = String.format(QUICK_ANSWER_GET, classroomId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, url, params, false, baseRequestCallBack);
    }

    /**
     * Sends a PATCH with a null parameter map, so the classroom id and operation type travel only
     * in the URL.
     */
    public <T> void toggleResumePause(String classroomId, int operationType, BaseRequestCallBack<T> baseRequestCallBack) {
        String url = String.format(QUICK_ANSWER_TOGGLE_RESUME_PAUSE, classroomId, operationType);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.PATCH, url, null, false, baseRequestCallBack);
    }

    /**
     * Has the same parameter shape as getQuickAnswer and differs only in the path template.
     */
    public <T> void getNoParticipate(String classroomId, List<String> desktopIds, BaseRequestCallBack<T> baseRequestCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("desktopIds", genStrBySplit(desktopIds));

        String url = String.format(NO_PARTICIPATE_STU, classroomId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, url, params, false, baseRequestCallBack);
    }


    /**
     * 获取所有桌子的id参数
     */
    private String genStrBySplit(List<String> desktopIdList) {
        // Appends a comma after every element except the last, so ["a","b","c"] gives "a,b,c" and
        // a single element gives just itself. A null or empty list leaves the starting empty
        // string unchanged.
        String param = "";
        if (desktopIdList != null) {
            for (int i = 0; i < desktopIdList.size(); i++) {
                if (i != desktopIdList.size() - 1) {
                    param += desktopIdList.get(i) + ",";
                } else {
                    param += desktopIdList.get(i);
                }
            }
        }
        return param;
    }
}
