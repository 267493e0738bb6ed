/*
 * Builds the request parameters for the quick-answer service and hands each call to
 * HttpBusinessBaseReq under one service id, and separately uploads files through HttpBaseUpload.
 * Callers reach it through a lazily created singleton that holds no per-call state, so the four
 * quick-answer calls can be made in any order the server accepts. Start, close and send are POSTs
 * and get is a GET. The caller's callback is passed on unchanged, so whoever supplies it receives
 * and parses the response.
 */
package com.xh.quickanswer.viewmodel.network;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickAnswerNetWork {
    /**
     * The endpoint constants below are built from this value once, in textual order, during class
     * initialization. With it empty, the start path is "/api/v1/quickAnswer/startQuickAnswer".
     * Reassigning the field later would not change those constants.
     */
    private static String QUICK_TEA_BASE_URL = "";
    private static String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;

    private final static String QUICK_BASE_URL = QUICK_TEA_BASE_URL + "/api/v1/quickAnswer";
    private final static String QUICK_ANSWER_START = QUICK_BASE_URL + "/startQuickAnswer";
    private final static String QUICK_ANSWER_CLOSE = QUICK_BASE_URL + "/endQuickAnswer";
    private final static String QUICK_ANSWER_GET = QUICK_BASE_URL + "/getQuickAnswer";
    private final static String QUICK_ANSWER_SEND = QUICK_BASE_URL + "/sendQuickAnswer";

    // 双重检查锁单例
    public static QuickAnswerNetWork getInstance() {
        // The unlocked test skips synchronization once the instance exists. The second test inside
        // the lock stops two threads that both saw null from each creating an instance. The
        // volatile field makes the finished object visible to other threads.
        if (instance == null) {
            synchronized (QuickAnswerNetWork.class) {
                if (instance == null) {
                    instance = new QuickAnswerNetWork();
                }
            }
        }
        return instance;
    }

    private static volatile QuickAnswerNetWork instance;

    private QuickAnswerNetWork() {
    }

    /**
     * Uploads the local file at path to a fixed file-server endpoint that does not use the
     * quick-answer base path; progress and result go to listener.
     */
    public void uploadFile(String path, RequestCallBack.UploadListener listener){
        String url = "http://fileserver.example/XHFileServer/file/upload/CA104004";
        HttpBaseUpload.httpUpload(url, path, listener);
    }

    //---------------------------------------- quick_answer ---------------------------------------

    /**
     * 开启抢答器接口
     * @param userId
     * @param classroomId
     * @param desktopId
     * @param callBack
     * @param <T>
     */
    public <T> void startQuickAnswer(long userId, String classroomId, String desktopId, BaseRequestCallBack<T> callBack) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("classroomId", classroomId);
        paramsMap.put("desktopId", desktopId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST, QUICK_ANSWER_START,
                paramsMap, false, callBack);
    }

    /**
     * 关闭抢答器接口
     * @param userId
     * @param classroomId
     * @param desktopId
     * @param quickAnswerId
     * @param callBack
     * @param <T>
     */
    public <T> void closeQuickAnswer(long userId, String classroomId, String desktopId, String quickAnswerId,
                                       BaseRequestCallBack<T> callBack) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("classroomId", classroomId);
        paramsMap.put("desktopId", desktopId);
        paramsMap.put("quickAnswerId", quickAnswerId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST, QUICK_ANSWER_CLOSE,
                paramsMap, false, callBack);
    }

    public <T> void sendQuickAnswer(String classroomId, String desktopId, String quickAnswerId,
                                    long userId, String userName, String msg,
                                    BaseRequestCallBack<T> callBack) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("classroomId", classroomId);
        paramsMap.put("desktopId", desktopId);
        paramsMap.put("quickAnswerId", quickAnswerId);
        // The answer is nested as a JSON object under answerMsg, unlike the flat start, close and
        // get parameters. If a put throws, the trace is printed and the object is still sent with
        // whatever fields were set.
        JSONObject answerMsg = new JSONObject();
        try {
            answerMsg.put("userId", userId);
            answerMsg.put("userName", userName);
            answerMsg.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramsMap.put("answerMsg", answerMsg);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST, QUICK_ANSWER_SEND,
                paramsMap, false, callBack);
    }

    public <T> void getQuickAnswer(String classroomId, String desktopId, String quickAnswerId,
                                BaseRequestCallBack<T> callBack) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("classroomId", classroomId);
        paramsMap.put("desktopId", desktopId);
        paramsMap.put("quickAnswerId", quickAnswerId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, QUICK_ANSWER_GET,
                paramsMap, false, callBack);
    }
}
