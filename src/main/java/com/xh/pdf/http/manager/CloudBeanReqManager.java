/*
 * Builds a classroom-search GET url from the arguments and the signed-in user's id, sends it
 * through HttpBusinessBaseReq, and turns every reply into one call on the caller's
 * CloudBeanCallBack. The manager keeps no state between requests, so calls do not depend on each
 * other.
 */
package com.xh.pdf.http.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomListResponseBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Classroom requests of the PDF (cloud-bean) module: a search of the teacher's classrooms by name.
 */
public class CloudBeanReqManager {

    /**
     * Each reply path in searchClassRoom ends in one of these two calls: onSuccess with the whole
     * response bean, or onFails with a code and message from either the server body or the HTTP
     * layer.
     */
    public interface CloudBeanCallBack<T> {
        void onSuccess(T t);

        void onFails(int errorCode, String errorMsg);
    }

    /**
     * The JVM creates INSTANCE on the first getInstance call, and class initialisation makes that
     * creation thread-safe without locking.
     */
    private static class Holder {
        private static final CloudBeanReqManager INSTANCE = new CloudBeanReqManager();
    }

    public static CloudBeanReqManager getInstance() {
        return Holder.INSTANCE;
    }

    private CloudBeanReqManager() {
    }

    /**
     * Page page (from 0) of the classrooms whose name holds keyword; subject -1 is any subject.
     * isMine and isPublic choose the teacher's own classrooms or the school's public ones.
     */
    public void searchClassRoom(String folderId, int subject, int page, int size, String keyword, boolean isMine,
                                boolean isPublic, CloudBeanCallBack<ClassRoomListResponseBean> callBack) {
        String content;
        try {
            // Encoding keeps spaces, '&' or '=' in the keyword from breaking the query; a null
            // keyword searches with an empty content.
            content = URLEncoder.encode(keyword == null ? "" : keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch only satisfies the checked exception;
            // it would fall back to an empty search.
            content = "";
        }
        // isMine wins over isPublic: isMine=true, isPublic=true sends isPublic=false. The subject
        // parameter is left out for any negative subject, so -1 searches all subjects.
        String url = "/api/v1/tea/search/classroom?userId=" + ClassRoomConfig.getInstance().getUserId() + "&content=" + content
                + "&page=" + page + "&size=" + size + "&isPublic=" + (isPublic && !isMine) + (subject >= 0 ? "&subject=" + subject : "");
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassRoomListResponseBean>() {
            @Override
            public void successCallBack(ClassRoomListResponseBean bean) {
                // A reply that reached the app can still be a failure: only code 200 with non-null
                // data counts as success, and anything else passes the server's code and message
                // on.
                if (bean.getCode() == 200 && bean.getData() != null) {
                    callBack.onSuccess(bean);
                } else {
                    callBack.onFails(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
            }
        });
    }
}
