/*
 * Sends question-note HTTP requests from one shared instance. Each method fills a parameter map,
 * turning null strings into "" for most fields, and passes it to
 * HttpBusinessBaseReq.baseHttpMapRequest with SERVER_TYPE and one of the static URL fields. At
 * class load those URLs start from an empty base. The constructor, which runs once through
 * getInstance, asks DnsManager for an address. If it gets one, it replaces the base, clears
 * SERVER_TYPE and rebuilds every URL, so requests made after that point use the new host.
 */
package com.xh.questiontea.viewmodel.network;

import android.text.TextUtils;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.dns.DnsManager;
import com.xh.networkclient.HttpRequest;
import com.xh.questiontea.viewmodel.config.QuesNoteConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class QuesTeaNetWork {


    /**
     * While this is empty, the URLs are bare paths such as
     * "/api/v1/questionNotes/selectQuestionList", sent together with SERVER_TYPE.
     */
    private static String QUES_TEA_BASE_URL = "";

    /**
     * Stays CommonConstant.APP_SERVICE_ID unless DNS returns an address; the constructor then sets
     * it to "".
     */
    private static String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;
    /**
     * These are built when the class loads from QUES_TEA_BASE_URL as it stands at that moment,
     * and rebuilt in the constructor when DNS supplies a new base.
     */
    private static String QUES_NOTE_BASE_URL = QUES_TEA_BASE_URL + "/api/v1/questionNotes";
    private static String SEND_QUES_NOTE_URL = QUES_NOTE_BASE_URL + "/selectQuestionList";
    private static String GET_QUES_NOTE = QUES_NOTE_BASE_URL + "/selectQuestionReceive";
    private static String GIVE_UP_QUES_NOTE = QUES_NOTE_BASE_URL + "/deleteQuestionQuit";
    private static String RE_SEND_QUES_NOTE = QUES_NOTE_BASE_URL + "/updateQuestionInfo";
    private static String UPDATE_QUES_NOTE = QUES_NOTE_BASE_URL + "/updateQuestionAnswer";
    private static String DELETE_QUES_NOTE = QUES_NOTE_BASE_URL + "/deleteQuestion";
    private static String SELECT_CONFIG_INFO = QUES_NOTE_BASE_URL + "/selectConfigInfo";
    /**
     * A format template: %d takes the userId and %s the classroomId, so 42 and "c1" give
     * ".../teachers/42/classrooms/c1/updateConfigInfo".
     */
    private static String UPDATE_CONFIG_INFO = QUES_TEA_BASE_URL + "/api/v3/questionNotes/teachers/%d/classrooms/%s/updateConfigInfo";
    private static String UPDATE_SMALL_CLASS = QUES_NOTE_BASE_URL + "/updateSmallClassUrl";

    /**
     * Volatile so that a thread taking the unlocked fast path sees a fully built instance.
     */
    private static volatile QuesTeaNetWork instance;
    public static QuesTeaNetWork getInstance(){
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each building an instance.
        if (instance == null){
            synchronized (QuesTeaNetWork.class) {
                if (instance == null) {
                    instance = new QuesTeaNetWork();
                }
            }
        }
        return instance;
    }

    private QuesTeaNetWork(){
        //动态domain
        String ip = DnsManager.getInstance().getIp("问贴");
        // A null or empty address keeps the URLs and SERVER_TYPE set at class load.
        if (!TextUtils.isEmpty(ip)){
            QUES_TEA_BASE_URL = ip;
            SERVER_TYPE = "";
            // Must be assigned before the lines below, because they build on QUES_NOTE_BASE_URL
            // and would otherwise keep the old base.
            QUES_NOTE_BASE_URL = QUES_TEA_BASE_URL + "/api/v1/questionNotes";
            SEND_QUES_NOTE_URL = QUES_NOTE_BASE_URL + "/selectQuestionList";
            GET_QUES_NOTE = QUES_NOTE_BASE_URL + "/selectQuestionReceive";
            GIVE_UP_QUES_NOTE = QUES_NOTE_BASE_URL + "/deleteQuestionQuit";
            RE_SEND_QUES_NOTE = QUES_NOTE_BASE_URL + "/updateQuestionInfo";
            UPDATE_QUES_NOTE = QUES_NOTE_BASE_URL + "/updateQuestionAnswer";
            DELETE_QUES_NOTE = QUES_NOTE_BASE_URL + "/deleteQuestion";
            SELECT_CONFIG_INFO = QUES_NOTE_BASE_URL + "/selectConfigInfo";
            // Built from QUES_TEA_BASE_URL directly because it uses the v3 path, not
            // QUES_NOTE_BASE_URL.
            UPDATE_CONFIG_INFO = QUES_TEA_BASE_URL + "/api/v3/questionNotes/teachers/%d/classrooms/%s/updateConfigInfo";
            UPDATE_SMALL_CLASS = QUES_NOTE_BASE_URL + "/updateSmallClassUrl";
        }
    }

    /**
     * 上传文件接口
     * @param filePath
     * @param callBack
     */
    public void uploadFile(String filePath, RequestCallBack.UploadListener callBack){
        // Uses a fixed absolute address, so neither the DNS result nor SERVER_TYPE affects
        // uploads.
        HttpBaseUpload.httpUpload("http://fileserver.example/XHFileServer/file/upload/CA104004", filePath, callBack);
    }


    /**
     * 获取问贴列表
     * @param userId
     * @param sort
     * @param order
     * @param tab
     * @param classroomId
     * @param callBack
     * @param <T>
     */
    public <T> void selectQuestionList(long userId, String classroomId, int sort, boolean order,
                                   boolean tab, int pageNum, BaseRequestCallBack<T> callBack){
        // Booleans are sent as 1 or 0, and pageSize comes from QuesNoteConfig (16). id,
        // createTime, role and isMy are sent with fixed blank or zero values on every call.
        Map<String, Object> addParam = new HashMap<>();
        addParam.put("userId", userId);
        addParam.put("classroomId", classroomId == null ? "" : classroomId);
        addParam.put("sort", sort);
        addParam.put("order", order ? 1 : 0);
        addParam.put("pageNum", pageNum);
        addParam.put("pageSize", QuesNoteConfig.REQUEST_NUM_EVERY_PAGE);
        addParam.put("id", "");
        addParam.put("createTime", 0);
        addParam.put("role", 0);
        addParam.put("isMy", 0);
        // tab=true is sent as initiative=1, and false as 0.
        addParam.put("initiative", tab ? 1 : 0);

        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, SEND_QUES_NOTE_URL, addParam, false, callBack);
    }

    public <T> void getQuestion(long userId, String classroomId, String id, BaseRequestCallBack<T> callBack){
        Map<String, Object> addParam = new HashMap<>();
        // A null id is sent as "", not left out.
        addParam.put("id", id == null ? "" : id);
        addParam.put("userId", userId);
        addParam.put("isMy", 0);
        addParam.put("classroomId", classroomId == null ? "" : classroomId);

        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, GET_QUES_NOTE, addParam, false, callBack);
    }

    public <T> void giveUpQuestion(long userId, String classroomId, String id, BaseRequestCallBack<T> callBack){
        Map<String, Object> addParam = new HashMap<>();
        addParam.put("id", id == null ? "" : id);
        addParam.put("userId", userId);
        addParam.put("classroomId", classroomId == null ? "" : classroomId);

        // Sent as a DELETE request with the values in the map.
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.DELETE, GIVE_UP_QUES_NOTE, addParam, false, callBack);
    }

    public <T> void updateQuestion(String id, long userId, String classroomId,
                                   String userName, String imgUrl, String breviary, BaseRequestCallBack<T> callBack){
        Map<String, Object> addParam = new HashMap<>();
        addParam.put("id", id == null ? "" : id);
        addParam.put("userId", userId);
        addParam.put("classroomId", classroomId == null ? "" : classroomId);
        // The name is URL-encoded as UTF-8 before it goes into the map, e.g. "A B" becomes "A+B".
        // If encoding throws, userName is left out of the map and the request is still sent.
        try {
            addParam.put("userName", URLEncoder.encode(userName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        addParam.put("imgUrl", imgUrl == null ? "" : imgUrl);
        // The breviary argument goes to the server under the key paintUrl.
        addParam.put("paintUrl", breviary == null ? "" : breviary);

        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.PUT, UPDATE_QUES_NOTE, addParam, false, callBack);
    }

    /**
     * Only the classroom is sent; no user id goes into this request.
     */
    public <T> void selectConfigInfo(String classroomId, BaseRequestCallBack<T> callBack){
        Map<String, Object> addParam = new HashMap<>();
        addParam.put("classroomId", classroomId == null ? "" : classroomId);

        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, SELECT_CONFIG_INFO, addParam, false, callBack);
    }

    /**
     * 修改配置信息
     * @param userId
     * @param classroomId
     * @param isCanSend
     * @param isOpen
     * @param order
     * @param callBack
     */
    public <T> void updateConfigInfo(long userId, String classroomId,
                                 boolean isCanSend, boolean isOpen, int order, BaseRequestCallBack<T> callBack){

        // The ids go into the path, not the map; a null classroomId gives
        // ".../classrooms//updateConfigInfo".
        String requestUrl = String.format(UPDATE_CONFIG_INFO, userId, classroomId == null ? "" : classroomId);

        Map<String, Object> addParam = new HashMap<>();
        // Inverted flag: isCanSend=true is sent as isNotSendNewNote=0.
        addParam.put("isNotSendNewNote", isCanSend ? 0 : 1);
        addParam.put("isOpen", isOpen ? 1 : 0);
        // order is passed through as questionTop without any mapping.
        addParam.put("questionTop", order);

        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.PUT, requestUrl, addParam, false, callBack);
    }

    /**
     * 删除问贴
     * @param id
     * @param classroomId
     * @param callBack
     */
    public <T> void deleteQuesNote(String id, String classroomId, BaseRequestCallBack<T> callBack){
        Map<String, Object> addParam = new HashMap<>();
        // id is put in as given; only classroomId is replaced by "" when null.
        addParam.put("id", id);
        addParam.put("classroomId", classroomId == null ? "" : classroomId);

        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.DELETE, DELETE_QUES_NOTE, addParam, false, callBack);
    }

    public <T> void updateSmallClassUrl(String id, String smallClassUrl, BaseRequestCallBack<T> callBack){
        Map<String, Object> addParam = new HashMap<>();
        // id is passed as given, while a null smallClassUrl becomes "".
        addParam.put("id", id);
        addParam.put("smallClassUrl", smallClassUrl == null ? "" : smallClassUrl);

        // Sent as a PUT to UPDATE_SMALL_CLASS, which is rebuilt on the DNS base like the other
        // note URLs.
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.PUT, UPDATE_SMALL_CLASS, addParam, false, callBack);
    }

}
