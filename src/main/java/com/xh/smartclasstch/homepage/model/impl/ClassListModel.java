/*
 * Sends the home page's bulk operations to the server and reports the results to the list
 * presenter given at construction. Each public method flattens the selected maps into
 * comma-separated id strings with getIds, builds a URL under the current user's id and issues one
 * asynchronous request. A response code of 200 goes to the matching success method on the
 * presenter; any other code, or a transport failure, goes to callBackHasError. Delete and archive
 * both use HTTP DELETE on different paths, while copy uses POST and merges the classroom and
 * folder ids into one parameter.
 */
package com.xh.smartclasstch.homepage.model.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.OperationClassResponseData;
import com.xh.smartclasstch.homepage.model.IClassListModel;
import com.xh.smartclasstch.homepage.presenter.IClassListPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ClassListModel implements IClassListModel {

    private static final String TAG = "ClassListModel";

    /**
     * Receives every success and error callback from the requests below; it is public and not
     * final, so it can be replaced after construction.
     */
    public IClassListPresenter classListPresenter;

    public ClassListModel(IClassListPresenter classListPresenter) {
        this.classListPresenter = classListPresenter;
    }

    @Override
    public void deleteClassRoom(String folderId, HashMap<String, ClassRoomDetail> folderIds, HashMap<String, ClassRoomDetail> classIds) {
        // Folder ids come from each detail's getFolderId and classroom ids from getClassroomId. An
        // empty map yields an empty string, so the query still carries folderIds= or classroomIds=
        // with no value, and the strings are appended without URL encoding.
        final String teacherIdFolderId = getIds(folderIds, true);
        final String teacherIdClassIds = getIds(classIds, false);
        // Locale.ROOT keeps the user id in ASCII digits whatever the device locale; for example,
        // user 42 gives /api/v2/teachers/42/home.
        final String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/home", ClassRoomConfig.getInstance().getUserId());
        final String requestUrl = url + "?folderIds=" + teacherIdFolderId + "&classroomIds=" + teacherIdClassIds;

        HLog.d(TAG, "删除课堂放入回收站请求地址:" + requestUrl);

        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.DELETE, requestUrl, null,
                new BaseRequestCallBack<OperationClassResponseData>() {
                    @Override
                    public void successCallBack(OperationClassResponseData baseEntity) {

                        // A response delivered to successCallBack can still carry a code other
                        // than 200, and that code and its message go to callBackHasError.
                        if (baseEntity.getCode() == 200) {
                            OperationClassResponseData.OperationClassResponseBean responseData = baseEntity.getData();
                            ArrayList<String> classroomIds = null;
                            ArrayList<String> folderIds = null;
                            // When the response has no data, both lists stay null and the
                            // presenter is still told the call succeeded.
                            if (responseData != null) {
                                classroomIds = responseData.getClassroomIds();
                                folderIds = responseData.getFolderIds();
                            }
                            // Besides the server's lists, it passes the target folder id, the
                            // joined id strings that were sent and the selected classroom map.
                            classListPresenter.callBackDeleteSuccess(folderId, teacherIdFolderId, teacherIdClassIds, classIds, classroomIds, folderIds, baseEntity.getMsg());

                        } else {
                            classListPresenter.callBackHasError(baseEntity.getCode(), baseEntity.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        HLog.d(TAG, "删除课堂:code=" + errorCode + ",msg=" + errorMsg);
                        // A transport failure uses the same presenter error path as a non-200
                        // code, so only the code value tells the two apart.
                        classListPresenter.callBackHasError(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Joins the folder ids (isFolder true) or the classroom ids of every map value with commas, in
     * HashMap iteration order; the keys are ignored. For example, classroom ids 12 and 34 build
     * "12,34,", then the trailing comma is dropped to give "12,34". An empty map returns "".
     */
    private String getIds(HashMap<String, ClassRoomDetail> idMap, boolean isFolder) {
        StringBuilder builder = new StringBuilder();
        for (ClassRoomDetail classRoomDetail : idMap.values()) {
            if (isFolder) {
                builder.append(classRoomDetail.getFolderId());
            } else {
                builder.append(classRoomDetail.getClassroomId());
            }
            builder.append(",");
        }
        String result = "";
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
            result = builder.toString();
        }
        return result;
    }

    @Override
    public void copy(String folderId, HashMap<String, ClassRoomDetail> classIds, HashMap<String, ClassRoomDetail> folderIds) {

        int teacherId = ClassRoomConfig.getInstance().getUserId();
        String classroomIds = getIds(classIds, false);
        String folderIdString = getIds(folderIds, true);

        // Classroom and folder ids share the one classroomIds parameter: classroom "5,6" and
        // folder "9" become "5,6,9". With only folder ids, the folder string is used. With only
        // classroom ids, or with neither, the classroom string stays as it is, possibly empty.
        if (!TextUtils.isEmpty(classroomIds) && !TextUtils.isEmpty(folderIdString))
            classroomIds = classroomIds + "," + folderIdString;
        else if (!TextUtils.isEmpty(folderIdString)) {
            classroomIds = folderIdString;
        }

        // folderId is sent as its own query value and the merged list as classroomIds; none of
        // these values is URL-encoded.
        final String url = String.format(Locale.ROOT, "/api/v2/classrooms/copy?classroomIds=%s&userId=%d&folderId=%s", classroomIds, teacherId, folderId);
        HLog.d(TAG, "复制地址:" + url);

        // The callback can capture only effectively final locals, and classroomIds may have been
        // reassigned above, so its final value is copied here.
        final String finalClassroomIds = classroomIds;
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST, url, null,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean baseEntity) {

                        if (baseEntity.getCode() == 200) {
                            // The presenter receives the merged id string, not only the classroom
                            // ids, together with the original classroom map.
                            classListPresenter.copySuccessCallBack(folderId, finalClassroomIds, classIds);
                        } else {
                            classListPresenter.callBackHasError(baseEntity.getCode(), baseEntity.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        classListPresenter.callBackHasError(errorCode, errorMsg);
                        HLog.d(TAG, "复制地址:code=" + errorCode + ",msg=" + errorMsg);
                    }
                });
    }

    @Override
    public void archiveClass(String folderId, HashMap<String, ClassRoomDetail> folderIds, HashMap<String, ClassRoomDetail> classIds) {
        final String teacherIdFolderId = getIds(folderIds, true);
        final String teacherIdClassIds = getIds(classIds, false);
        // Same request shape as deleteClassRoom, HTTP DELETE included, but on the archive path;
        // for example, user 42 gives /api/v2/archive/teachers/42/home.
        final String url = String.format(Locale.ROOT, "/api/v2/archive/teachers/%d/home", ClassRoomConfig.getInstance().getUserId());
        final String requestUrl = url + "?folderIds=" + teacherIdFolderId + "&classroomIds=" + teacherIdClassIds;

        HLog.d(TAG, "归档请求地址:" + requestUrl);

        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.DELETE, requestUrl, null,
                new BaseRequestCallBack<OperationClassResponseData>() {
                    @Override
                    public void successCallBack(OperationClassResponseData baseEntity) {

                        if (baseEntity.getCode() == 200) {

                            OperationClassResponseData.OperationClassResponseBean responseData = baseEntity.getData();
                            ArrayList<String> classroomIds = null;
                            ArrayList<String> folderIds = null;
                            if (responseData != null) {
                                classroomIds = responseData.getClassroomIds();
                                folderIds = responseData.getFolderIds();
                            }
                            // Mirrors the delete success path, with the same arguments, but
                            // reports through callBackArchiveSuccess.
                            classListPresenter.callBackArchiveSuccess(folderId, teacherIdFolderId, teacherIdClassIds, classIds, classroomIds, folderIds, baseEntity.getMsg());
                        } else {
                            classListPresenter.callBackHasError(baseEntity.getCode(), baseEntity.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        HLog.d(TAG, "归档请求地址:code=" + errorCode + ",msg=" + errorMsg);
                        classListPresenter.callBackHasError(errorCode, errorMsg);
                    }
                });
    }
}
