/*
 * Builds and sends the teacher survey HTTP requests: listing and saving templates, creating,
 * completing and fetching a survey, plus a file upload. A lazily created singleton resolves the
 * server address once, in its constructor. Every request method then fills a parameter map and
 * hands it to HttpBusinessBaseReq.baseHttpMapRequest, together with the resolved base URL, the
 * server type and the caller's callback. Responses therefore reach the caller only through that
 * callback.
 */
package com.xh.survey.viewmodel.network;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.dns.DnsManager;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教师调查 网络请求
 */
public class SurveyTeaNetWork {

    /**
     * Empty unless the constructor finds an address; in that case the address is put in front of
     * every request path.
     */
    private static String SURVEY_TEA_BASE_URL = "";
    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile SurveyTeaNetWork instance;

    /**
     * Cleared to an empty string when the constructor resolves an explicit address. Each request
     * then carries the full URL with an empty server type, instead of a relative path with the
     * service id.
     */
    private static String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;

    // 教师调查模块基础地址
    private static final String SURVEY_BASE_URL = "/api/v1/questionnaire";

    // 获取模板列表
    private static final String SELECT_TEMPLATES = SURVEY_BASE_URL+"/templates";
    // 修改模板
    private static final String UPDATE_TEMPLATES = SURVEY_BASE_URL+"/save_template";
    // 新建调查
    private static final String CREATE_SURVEY = SURVEY_BASE_URL+"/create";
    // 结束调查
    private static final String COMPLETE_SURVEY = SURVEY_BASE_URL + "/complete";
    // 获取调查数据
    private static final String SELECT_SURVEY = SURVEY_BASE_URL + "/detail";

    /**
     * Only the first call builds the object, so the address lookup in the constructor runs at most
     * once per process.
     */
    public static SurveyTeaNetWork getInstance(){
        if(instance == null){
            synchronized (SurveyTeaNetWork.class){
                if(instance == null){
                    instance = new SurveyTeaNetWork();
                }
            }
        }
        return instance;
    }

    private SurveyTeaNetWork(){
        // Asks DnsManager for an address under a fixed key; if the result is null or empty, both
        // statics keep their defaults.
        String ip = DnsManager.getInstance().getIp("小调查");
        if(!TextUtils.isEmpty(ip)){
            // Runs before any request method can use the statics, because every request needs the
            // instance from getInstance.
            SURVEY_TEA_BASE_URL = ip;
            SERVER_TYPE = "";
        }
    }

    /**
     * 教师调查模块文件上传
     * @param filePath
     * @param uploadListener
     */
    public void uploadFile(String filePath, RequestCallBack.UploadListener uploadListener){
        // Uploads to a fixed absolute address and ignores both the resolved base URL and
        // SERVER_TYPE; progress and results go to uploadListener.
        HttpBaseUpload.httpUpload("http://files.example/XHFileServer/file/upload/CA104004",filePath,uploadListener);
    }

    /**
     * 获取模板列表
     * @param userId
     * @param callback
     * @param <T>
     */
    public <T> void selectTemplateList(long userId, BaseRequestCallBack<T> callback){
        Map<String,Object> map = new HashMap<>();
        // userId is the only parameter of the template list query, and it is sent with GET.
        map.put("userId",userId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET,SURVEY_TEA_BASE_URL+SELECT_TEMPLATES,map,false,callback);
    }

    /**
     * 修改模板选项
     * @param options  选项列表
     * @param tempId  模板ID
     * @param userId  用户ID
     * @param callback
     * @param <T>
     */
    public <T> void updateTemplates(List<String> options, String tempId, long userId, BaseRequestCallBack<T> callback){
        Log.d("SurveyTeaNetWork", "updateTemplates: options = "+options);
        Log.d("SurveyTeaNetWork", "updateTemplates: tempId = "+tempId);
        Log.d("SurveyTeaNetWork", "updateTemplates: userId = "+userId);
        Map<String,Object> map = new HashMap<>();
        // The option list goes into the map as a List object; baseHttpMapRequest decides how it is
        // serialized.
        map.put("options",options);
        // A null template id is sent as an empty string rather than left out, so the key is always
        // present. The same guard covers every String parameter below.
        map.put("tempId",tempId == null ? "" : tempId);
        map.put("userId",userId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST,SURVEY_TEA_BASE_URL+UPDATE_TEMPLATES,map,false,callback);
    }

    /**
     * 新建问卷调查
     * @param classroomId
     * @param desktopId
     * @param tempId
     * @param userId
     * @param callback
     * @param <T>
     */
    public <T> void createSurvey(String classroomId, String desktopId, String tempId, long userId, BaseRequestCallBack<T> callback){
        Log.d("SurveyTeaNetWork", "createSurvey: classroomId = "+classroomId+" desktopId = "+desktopId);
        Log.d("SurveyTeaNetWork", "updateTemplates: tempId = "+tempId);
        Log.d("SurveyTeaNetWork", "updateTemplates: userId = "+userId);
        Map<String,Object> map = new HashMap<>();
        map.put("classroomId",classroomId == null ? "" : classroomId);
        map.put("desktopId",desktopId == null ? "" : desktopId);
        map.put("tempId",tempId == null ? "" : tempId);
        map.put("userId",userId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE,HttpRequest.RequestMethod.POST,SURVEY_TEA_BASE_URL+CREATE_SURVEY,map,false,callback);
    }

    /**
     * 结束问卷调查
     * @param classroomId
     * @param desktopId
     * @param surveyId
     * @param userId
     * @param callback
     * @param <T>
     */
    public <T> void completeSurvey(String classroomId, String desktopId, String surveyId, long userId, BaseRequestCallBack<T> callback){
        Log.d("SurveyTeaNetWork", "surveyId "+surveyId);
        Log.d("SurveyTeaNetWork", "updateTemplates: userId = "+userId);
        Map<String,Object> map = new HashMap<>();
        map.put("classroomId",classroomId == null ? "" : classroomId);
        map.put("desktopId",desktopId == null ? "" : desktopId);
        // The survey id is sent under the key questionnaireId, not surveyId.
        map.put("questionnaireId",surveyId == null ? "" : surveyId);
        map.put("userId",userId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE,HttpRequest.RequestMethod.POST,SURVEY_TEA_BASE_URL+COMPLETE_SURVEY,map,false,callback);
    }

    /**
     * 获取问卷调查
     * @param desktopId
     * @param userId
     * @param callback
     * @param <T>
     */
    public <T> void selectSurvey(String desktopId, long userId, BaseRequestCallBack<T> callback){
        Map<String,Object> map = new HashMap<>();
        // A fixed role value of 1 is sent with every survey lookup; callers cannot change it.
        map.put("role",1);
        map.put("desktopId",desktopId == null ? "" : desktopId);
        map.put("userId",userId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE,HttpRequest.RequestMethod.GET,SURVEY_TEA_BASE_URL+SELECT_SURVEY,map,false,callback);
    }

}
