/*
 * Finds classes a teacher can import tasks from, one page of 20 at a time. searchClasses calls
 * either the teacher classroom list endpoint with subject and folder filters, or the
 * CloudBeanReqManager classroom search when the view is in keyword mode. Both paths report through
 * onSearchClassBack or onSearchClassFailed. They share one page counter: a new keyword or subject
 * list resets it to 0, and each successful response advances it, so a later searchClasses call
 * loads the next page.
 */
package com.xh.desktop.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.desktop.presenter.IImportSelectClassesPresenter;
import com.xh.desktop.ui.IImportSelectClassesView;
import com.xh.networkclient.HttpRequest;
import com.xh.pdf.http.manager.CloudBeanReqManager;
import com.xh.requestbean.ClassListRequestBean;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;
import java.util.Locale;

public class ImportSelectClassesPresenter extends XhBasePresenter<IImportSelectClassesView>
        implements IImportSelectClassesPresenter{
    //老师端分页拉取班级
    private int pageIndex;

    /**
     * Sent as the folder filter of the list request; null until setFolderId is called.
     */
    private String folderId;

    /**
     * Only the first id is used as the subject filter on either path.
     */
    private List<Integer> subjectIds;

    private String searchKeyWord;

    //每页拉取的班级数量，返回不足这个数量即为最后一页
    private  final static int PAGE_SIZE = 20;

    /**
     * Called only after a successful response, so a failed request leaves the page unchanged and a
     * retry asks for the same page.
     */
    private void increasePageIndex() {
        pageIndex ++;
    }

    private void resetPageIndex(){
        pageIndex = 0;
    }

    private int getPageIndex() { return pageIndex; }

    public void setFolderId(String id){
        this.folderId = id;
    }


    @Override
    public void updateSearchKeyWord(String keyword) {
        // An empty keyword is ignored: the previous keyword and page stay and no search runs.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        searchKeyWord = keyword;
        resetPageIndex();
        searchClasses();
    }

    @Override
    public void updateSearchConditions(List<Integer> subjectIdList) {
        subjectIds = subjectIdList;
        // The page is reset even without a view, but the search only starts when a view is
        // attached to show progress.
        resetPageIndex();

        if (mView == null) {
            return;
        }
        mView.showProgress("");
        searchClasses();
    }

    @Override
    public void searchClasses() {
        // With no view attached the keyword path is never taken, so the list request runs.
        if (mView != null && mView.isKeyWordSearchMode()) {
            searchClassesWidthKeyWord();
            return;
        }
        // Stays null when no subject is chosen. Otherwise it holds the first id as text, for
        // example [3, 5] gives "3".
        String subject =  null;

        if (subjectIds != null && !subjectIds.isEmpty()) {
            subject = String.valueOf(subjectIds.get(0));
        }

        int userId = ClassRoomConfig.getInstance().getUserId();
        String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/classrooms/", userId);

        ClassListRequestBean body = new ClassListRequestBean();
        // Offset counts items, not pages: page index 2 gives offset 40.
        body.setOffset(pageIndex * PAGE_SIZE);
        body.setSize(PAGE_SIZE);
        body.setType(1);
        body.setOrder(1);
        //本机上课的课堂不能向自身导入
        body.setFilterClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
        body.setFolderId(folderId);
        body.setSubject(subject);
        //支持导入归档的课堂
        body.setShowArchive(true);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url,
                body, new BaseRequestCallBack<ClassRoomListResponseBean>() {
                    @Override
                    public void successCallBack(ClassRoomListResponseBean classRoomListResponseBean) {
                        if (mView == null) {
                            return;
                        }
                        mView.hideProgress();
                        if (classRoomListResponseBean.getCode() == 200) {
                            // A short page marks the end: 20 items means more may follow, 13 means
                            // last page. The first-page flag is read before the index advances.
                            boolean isLastPage  = classRoomListResponseBean.getData().getPage().size() < PAGE_SIZE;
                            mView.onSearchClassBack(classRoomListResponseBean, pageIndex == 0, isLastPage);
                            increasePageIndex();
                        } else {
                            mView.onSearchClassFailed();
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        if (mView == null) {
                            return;
                        }
                        mView.hideProgress();
                        mView.onSearchClassFailed();
                    }
                });
    }

    private void searchClassesWidthKeyWord() {
        // -1 is sent when no subject is chosen, instead of null as in the list request.
        int subject = -1;
        if (subjectIds != null && !subjectIds.isEmpty()) {
            subject = subjectIds.get(0);
        }
        // This search receives the page index itself and a literal 20, not an item offset.
        CloudBeanReqManager.getInstance().searchClassRoom(null, subject, getPageIndex(), 20, searchKeyWord,
                true, false, new CloudBeanReqManager.CloudBeanCallBack<ClassRoomListResponseBean>() {
                    @Override
                    public void onSuccess(ClassRoomListResponseBean classRoomListResponseBean) {
                        if (mView == null) {
                            return;
                        }
                        mView.hideProgress();
                        // No response code is checked on this path; any onSuccess result is shown
                        // and advances the page.
                        boolean isLastPage  = classRoomListResponseBean.getData().getPage().size() < PAGE_SIZE;
                        mView.onSearchClassBack(classRoomListResponseBean, pageIndex == 0, isLastPage);
                        increasePageIndex();
                    }

                    @Override
                    public void onFails(int errorCode, String errorMsg) {
                        if (mView == null) {
                            return;
                        }
                        mView.hideProgress();
                        mView.onSearchClassFailed();
                    }
                });
    }
}
