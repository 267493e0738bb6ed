/*
 * Network side of the classroom search screen: each call builds a request from the current user in
 * ClassRoomConfig, sends it through HttpBusinessBaseReq and reports back to the presenter given at
 * construction. A reply counts as success only when its code is 200; other codes and transport
 * failures both end in the presenter's callBackHasError.
 */
package com.xh.smartclasstch.homesearch.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.smartclasstch.homesearch.model.ISearchClassRoomModel;
import com.xh.smartclasstch.homesearch.presenter.ISearchClassRoomPresenter;
import com.xh.smartclasstch.homesearch.widget.ApplyClassBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SearchClassRoomModel implements ISearchClassRoomModel {
	private ISearchClassRoomPresenter searchClassRoomPresenter;

	public SearchClassRoomModel(ISearchClassRoomPresenter searchClassRoomPresenter) {
		this.searchClassRoomPresenter = searchClassRoomPresenter;
	}

	@Override
	public void searchClassRoom(int type, String content) {
		// Only type 1 asks for public classrooms; any other value sends isPublic=false.
		boolean isPublic = type == 1;
		int userId = ClassRoomConfig.getInstance().getUserId();
		// content goes into the query string as given, so the caller must URL-encode it first;
		// page 0 with size 1000 fetches up to 1000 results in one page.
		String getUrl = "/api/v1/tea/search/classroom?userId=" + userId + "&content=" + content +  "&page=0&size=1000&isPublic=" + isPublic;
		ZhLog.log(getUrl);

		HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, getUrl, null, new BaseRequestCallBack<ClassRoomListResponseBean>() {
			@Override
			public void successCallBack(ClassRoomListResponseBean classRoomListResponseBean) {
				if (classRoomListResponseBean.getCode() == 200) {
					ArrayList<ClassRoomDetail> classRoomDetailArrayList = classRoomListResponseBean.getData().getPage();
					searchClassRoomPresenter.callBackSearchList(classRoomDetailArrayList);
				} else {
					searchClassRoomPresenter.callBackHasError(classRoomListResponseBean.getCode(), classRoomListResponseBean.getMsg());
				}
				ZhLog.log("搜索结果:" + classRoomListResponseBean.toString());
			}

			@Override
			public void failedCallBack(int errorCode, String errorMsg) {
				// The shared helper handles the error first, then the presenter is told so it can
				// hide its progress and update the view.
				HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorMsg, getHttpMsg(), null);
				searchClassRoomPresenter.callBackHasError(errorCode, errorMsg);
				ZhLog.log("返回错误了:" + errorCode + "msg:" + errorMsg);
			}
		});
	}

	@Override
	public void joinClass(ArrayList<ApplyClassBean> list, ClassRoomDetail detail) {
		// A progress dialog opens here; the presenter's joinSuccess hides it.
		CommonDialogHelper.getInstance().showProgress(false);
		ClassRoomConfig config = ClassRoomConfig.getInstance();
		int userId = config.getUserId();
		// Locale.ROOT keeps the user id digits ASCII whatever the device locale; for user 12 and
		// classroom id abc the path ends teachers/12/classrooms/abc/apply.
		String url = String.format(Locale.ROOT, "/api/v4/assistant/teachers/%d/classrooms/%s/apply", userId, detail.getClassroomId());
		HashMap<String, Object> params = new HashMap<>();
		params.put("auditTeacherId",detail.getCreatorId());
		params.put("applyTeacherName", config.getNickName());
		params.put("schoolId", config.getSchoolId());
		params.put("schoolName", config.getSchoolName());
		// The chosen class entries go as a list in the POST body next to the school and teacher
		// fields.
		params.put("classInfo", list);
		ZhLog.log(url);
		HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, params, new BaseRequestCallBack<BaseResBean>() {
			@Override
			public void successCallBack(BaseResBean baseResBean) {
				if (baseResBean.getCode() == 200) {
					searchClassRoomPresenter.joinSuccess(detail);
				} else {
					// A non-200 reply reuses failedCallBack, so it gets the same handling as a
					// transport failure.
					failedCallBack(baseResBean.getCode(), baseResBean.getMsg());
				}
			}

			@Override
			public void failedCallBack(int errorCode, String errorMsg) {
				HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorMsg, getHttpMsg(), null);
				searchClassRoomPresenter.callBackHasError(errorCode, errorMsg);
				ZhLog.log("加入错误了:" + errorCode + "msg:" + errorMsg);
			}
		});
	}
}
