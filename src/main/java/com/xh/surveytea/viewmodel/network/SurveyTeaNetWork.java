/*
 * Builds HTTP requests to the survey service for the teacher side and returns results only through
 * the callback or upload listener passed in. Most methods fill a parameter map, add a fixed path
 * to a base URL and pass both, with SERVER_TYPE and the callback, to HttpBusinessBaseReq. A single
 * lazily created instance is shared, and its constructor settles the base URL and server type once
 * in static fields that every later request reads.
 */
package com.xh.surveytea.viewmodel.network;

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

public class SurveyTeaNetWork {

    private static final String TAG = "SurveyTeaNetWork";

    /**
     * Stays empty unless the constructor's DNS lookup returns a value. While empty, every request
     * path is just the relative API path.
     */
    private static String SURVEY_TEA_BASE_URL = "";

    /**
     * Starts as the app service id and is cleared only when a DNS base URL is set, so this field
     * and SURVEY_TEA_BASE_URL change together.
     */
    private static String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;
    // 问卷接口根路径
    private static final String SURVEY_BASE_URL = "/api/v1/questionnaire";
    // 选择模板
    private static final String SELECT_TEMPLATES = SURVEY_BASE_URL + "/templates";
    // 更新模板
    private static final String UPDATE_TEMPLATES = SURVEY_BASE_URL + "/save_template";
    // 创建问卷
    private static final String CREATE_SURVEY = SURVEY_BASE_URL + "/create";
    // 完成问卷
    private static final String COMPLETE_SURVEY = SURVEY_BASE_URL + "/complete";
    // 单个问卷
    private static final String SELECT_SURVEY = SURVEY_BASE_URL + "/detail";
    // 获取当前未参与问卷学生
    private static final String NO_PARTICIPATE_STU = "/api/v1/teachers/%s/classrooms/%s/desktops/%s/questionnaires/%s/notparticipants";

    /**
     * volatile makes sure the double-checked locking in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile SurveyTeaNetWork instance;

    public static SurveyTeaNetWork getInstance() {
        if (instance == null) {
            synchronized (SurveyTeaNetWork.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new SurveyTeaNetWork();
                }
            }
        }
        return instance;
    }

    private SurveyTeaNetWork() {
        String dns = DnsManager.getInstance().getIp("\u5c0f\u8c03\u67e5");
        // Only a non-empty lookup replaces the defaults. On null or empty, the base URL stays
        // empty and SERVER_TYPE keeps the service id.
        if (!TextUtils.isEmpty(dns)) {
            SURVEY_TEA_BASE_URL = dns;
            SERVER_TYPE = "";
        }
    }

    public void uploadFile(String filePath, RequestCallBack.UploadListener upLoadListener) {
        // Uploads use this fixed URL and go through HttpBaseUpload, independent of the base URL
        // and SERVER_TYPE.
        String url = "http://files.example/FileServer/file/upload/CA104004";
        HttpBaseUpload.httpUpload(url, filePath, upLoadListener);
    }

    /**
     * 获取模板列表
     */
    public <T> void selectTemplateList(long teacherId, BaseRequestCallBack<T> requestCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", teacherId);
        String path = SURVEY_TEA_BASE_URL + SELECT_TEMPLATES;
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, path, params, false, requestCallBack);
    }

    /**
     * 保存模板
     */
    public <T> void updateTemplates(List<String> options, String tempId, long teacherId, BaseRequestCallBack<T> requestCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("options", options);
        // Null ids are sent as empty strings, so the parameter map never holds a null value. The
        // same pattern follows in the methods below.
        params.put("tempId", tempId == null ? "" : tempId);
        params.put("userId", teacherId);
        String path = SURVEY_TEA_BASE_URL + UPDATE_TEMPLATES;
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST, path, params, false, requestCallBack);
    }

    /**
     * 创建问卷
     */
    public <T> void createSurvey(String classId, String desktopId, String tempId, long teacherId, BaseRequestCallBack<T> requestCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("classroomId", classId == null ? "" : classId);
        params.put("desktopId", desktopId == null ? "" : desktopId);
        params.put("tempId", tempId == null ? "" : tempId);
        params.put("userId", teacherId);
        String path = SURVEY_TEA_BASE_URL + CREATE_SURVEY;
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST, path, params, false, requestCallBack);
    }

    /**
     * 完成问卷
     */
    public <T> void completeSurvey(String classId, String desktopId, String surveyId, long teacherId, BaseRequestCallBack<T> requestCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("classroomId", classId == null ? "" : classId);
        params.put("desktopId", desktopId == null ? "" : desktopId);
        params.put("questionnaireId", surveyId == null ? "" : surveyId);
        params.put("userId", teacherId);
        String path = SURVEY_TEA_BASE_URL + COMPLETE_SURVEY;
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST, path, params, false, requestCallBack);
    }

    /**
     * 当前桌面的问卷详情
     */
    public <T> void selectSurvey(String desktopId, long teacherId, BaseRequestCallBack<T> requestCallBack) {
        Map<String, Object> params = new HashMap<>();
        // role is always sent as 1 for this detail request.
        params.put("role", 1);
        params.put("desktopId", desktopId == null ? "" : desktopId);
        params.put("userId", teacherId);
        String path = SURVEY_TEA_BASE_URL + SELECT_SURVEY;
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, path, params, false, requestCallBack);
    }

    /**
     * 获取未参与问卷学生列表
     */
    public <T> void getNoParticipate(long teacherId, String classId, String desktopId, String surveyId, BaseRequestCallBack<T> requestCallBack) {
        String url = SURVEY_TEA_BASE_URL + NO_PARTICIPATE_STU;
        // The base URL is joined before formatting. A long formats in decimal and a null string
        // becomes the text null, so teacher 12 with ids c1, d2, s3 gives
        // /api/v1/teachers/12/classrooms/c1/desktops/d2/questionnaires/s3/notparticipants.
        url = String.format(url, teacherId, classId, desktopId, surveyId);
        Log.d(TAG, "getNoParticipate: url: " + url);
        // All identifiers travel in the path, so no parameter map is passed.
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, url, null, false, requestCallBack);
    }
}
