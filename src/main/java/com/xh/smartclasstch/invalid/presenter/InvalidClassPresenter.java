/*
 * Implements the recycle-bin and archive presenter by turning each view action into an HTTP
 * request for the current user id and routing the reply back to the view. List requests build a
 * paged GET URL of 20 items and report onGetListCallBack or onGetListFailed, with isFirstPage set
 * when the offset is 0. Restore and delete first show a SafeConfirmDialog on the top activity. On
 * confirm they join the selected folder and classroom ids into query parameters and send a PUT
 * (restore) or DELETE (delete) while a progress dialog is shown. Callbacks reach the view only
 * through mView and skip view calls when it is null.
 */
package com.xh.smartclasstch.invalid.presenter;

import android.text.TextUtils;

import com.xh.business_module.bean.RecycleBinBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SafeConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.OperationClassResponseData;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.invalid.InvalidClassConstant;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InvalidClassPresenter extends XhBasePresenter<InvalidClassConstant.IRecycleBinView> implements InvalidClassConstant.IRecycleBinPresenter {
    /**
     * Set once in the constructor; every request callback in this class reports to this reference.
     */
    private InvalidClassConstant.IRecycleBinView mView;
    private static final String TAG = "InvalidClassPresenter";

    /**
     * Stores the view all request callbacks report to; each callback checks it for null before
     * calling it.
     */
    public InvalidClassPresenter(InvalidClassConstant.IRecycleBinView view) {
        mView = view;
    }

    @Override
    public void getRecycleList(int offset) {
        // Both top-level lists go through doRealRequestList and differ only in path and log label;
        // the %d in the path is filled with the current user id.
        doRealRequestList(offset, "/api/v2/recycle/teachers/%d/classrooms", "回收站列表");
    }

    @Override
    public void getArchiveList(int offset) {
        doRealRequestList(offset, "/api/v2/archive/teachers/%d/classrooms", "归档列表");
    }


    /**
     * Folder contents come from one shared classroom endpoint, with the type argument choosing the
     * recycle-bin or archive listing.
     */
    @Override
    public void getRecyclePackageClassList(int offset, String folderId) {
        // type 3: 回收站
        getClassListWithFolderId(offset, folderId, 3, "回收站文件夹列表");
    }

    @Override
    public void getArchivePackageClassList(int offset, String folderId) {
        // type 4: 归档
        getClassListWithFolderId(offset, folderId, 4, "归档文件夹列表");
    }

    @Override
    public void showTipArchiveDelete(String folderId, boolean isPackage, LinkedHashMap<String, ClassRoomDetail> checkPackageMap
            , LinkedHashMap<String, ClassRoomDetail> checkClassMap) {
        // The dialog is built on whichever activity is on top, cast to BaseActivity. Its text
        // depends on whether a folder or a classroom is being deleted.
        SafeConfirmDialog dialog = new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());
        dialog.setText(Utils.getString(isPackage ? R.string.str_delete_package_tip : R.string.str_delete_class_tip));
        dialog.setTextSize(22);
        dialog.setTextColor(Utils.getColor(R.color.color_333333));
        dialog.setCancel(Utils.getString(R.string.cancel));
        dialog.setConfirm(Utils.getString(R.string.str_delete));
        // The listener captures the map references rather than copies. Whatever the maps hold when
        // the user confirms is what archiveDelete sends.
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... s) {
                super.onConfirm(s);
                archiveDelete(folderId, checkPackageMap, checkClassMap);
            }
        });
        dialog.toShow();
    }

    @Override
    public void showTipArchiveRevert(String folderId, boolean isPackage, LinkedHashMap<String, ClassRoomDetail> checkPackageMap, LinkedHashMap<String, ClassRoomDetail> checkClassMap) {
        SafeConfirmDialog dialog = new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());
        dialog.setText(Utils.getString(isPackage ? R.string.str_restore_package_tip : R.string.str_restore_class_tip));
        dialog.setTextColor(Utils.getColor(R.color.color_333333));
        dialog.setTextSize(22);
        dialog.setCancel("取消");
        dialog.setConfirm("恢复");
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... s) {
                super.onConfirm(s);
                // Confirming passes the same folder id and maps straight to archiveRecover.
                archiveRecover(folderId, checkPackageMap, checkClassMap);
            }
        });
        dialog.toShow();
    }


    @Override
    public void showTipRecycleRevert(String folderId, LinkedHashMap<String, ClassRoomDetail> checkPackageMap, LinkedHashMap<String, ClassRoomDetail> checkClassMap) {
        // When isYunKeTangApp() is true, the plain restore prompt is used. Otherwise, a warning
        // about erased class times is shown if any folder is selected, or if any selected
        // classroom passes isHaveUnIngClass.
        boolean isOrdinary = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        final String tips;
        if (isOrdinary) {
            tips = "恢复选中的课堂?";
        } else {


            // Folder contents are not inspected, so any selected folder alone brings the warning.
            if (checkPackageMap.size() > 0) {
                tips = "若文件夹中有未上课的课堂,时间将会被抹除";
            } else {
                boolean isNoTimeClass = isHaveUnIngClass(checkClassMap);
                if (isNoTimeClass) {
                    tips = "未上课的课堂,时间将会被抹除";
                } else {
                    tips = "恢复选中的课堂?";
                }
            }
        }
        // A true isCourseMakerCenter() replaces every earlier choice with its own prompt. Example:
        // no folders, one classroom with time status 1 and consume status 4, and both role checks
        // false, gives the classroom warning.
        final String finalTips = RoleJudgmentHelper.getInstance().isCourseMakerCenter() ? "是否确认恢复？" : tips;
        SafeConfirmDialog dialog = new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());
        dialog.setText(finalTips);
        dialog.setTextColor(Utils.getColor(R.color.color_333333));
        dialog.setTextSize(22);
        dialog.setCancel("取消");
        dialog.setConfirm("恢复");
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... s) {
                super.onConfirm(s);
                recycleRecover(folderId, checkPackageMap, checkClassMap);
            }
        });
        dialog.toShow();
    }

    /**
     * Returns true as soon as one selected classroom has a time status other than 4 and a consume
     * status equal to 4; an empty map gives false. Example: a classroom with statuses (4, 4) fails
     * the first test, while (2, 4) matches and ends the loop.
     */
    private boolean isHaveUnIngClass(LinkedHashMap<String, ClassRoomDetail> checkClassMap) {
        Iterator<Map.Entry<String, ClassRoomDetail>> iterator = checkClassMap.entrySet().iterator();
        boolean isNoTimeStatus, isNoConsumeStatus;
        while (iterator.hasNext()) {
            Map.Entry<String, ClassRoomDetail> entry = iterator.next();
            ClassRoomDetail value = entry.getValue();
            isNoTimeStatus = value.getTimeStatus() != 4;
            isNoConsumeStatus = value.getClassroomConsumeStatus() == 4;
            if (isNoTimeStatus && isNoConsumeStatus) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showTipRecycleDelete(String folderId, boolean isPackage, LinkedHashMap<String, ClassRoomDetail> checkPackageMap, LinkedHashMap<String, ClassRoomDetail> checkClassMap) {
        SafeConfirmDialog dialog = new SafeConfirmDialog(
                (BaseActivity) ContextMessage.getTopActivity());
        // Permanent-delete variant of the prompt, with separate texts for a folder and a
        // classroom.
        dialog.setText(Utils.getString(isPackage ? R.string.str_delete_package_forever_tip : R.string.str_delete_class_forever));
        dialog.setTextSize(22);
        dialog.setTextColor(Utils.getColor(R.color.color_333333));
        dialog.setConfirm(Utils.getString(R.string.str_delete));
        dialog.setCancel(Utils.getString(R.string.cancel));
        // Confirming calls recycleDelete, which sends the clean endpoint request.
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... s) {
                super.onConfirm(s);
                recycleDelete(folderId, checkPackageMap, checkClassMap);
            }
        });
        dialog.toShow();
    }


    @Override
    public void recycleRecover(String folderId, HashMap<String, ClassRoomDetail> checkPackageMap, HashMap<String, ClassRoomDetail> checkClassMap) {
        // The four action methods only choose an endpoint and a log label for doRealRecover or
        // doRealDelete. Recycle uses regain or clean, and archive uses regain or moveToRecycle.
        doRealRecover(folderId, checkPackageMap, checkClassMap, "/api/v2/recycle/teachers/%d/regain", "回收站--恢复数据");
    }

    @Override
    public void archiveRecover(String folderId, LinkedHashMap<String, ClassRoomDetail> checkPackageMap, LinkedHashMap<String, ClassRoomDetail> checkClassMap) {
        doRealRecover(folderId, checkPackageMap, checkClassMap, "/api/v2/archive/teachers/%d/regain", "归档--恢复数据");
    }

    @Override
    public void recycleDelete(String folderId, HashMap<String, ClassRoomDetail> checkPackageMap, HashMap<String, ClassRoomDetail> checkClassMap) {
        doRealDelete(folderId, checkPackageMap, checkClassMap, "/api/v2/recycle/teachers/%d/clean", "回收站--彻底删除数据");
    }


    @Override
    public void archiveDelete(String folderId, LinkedHashMap<String, ClassRoomDetail> checkPackageMap, LinkedHashMap<String, ClassRoomDetail> checkClassMap) {
        // Archive deletion targets the moveToRecycle endpoint, still sent with the DELETE method.
        doRealDelete(folderId, checkPackageMap, checkClassMap, "/api/v2/archive/teachers/%d/moveToRecycle", "归档--删除数据:");
    }

    /**
     * 获取列表数据
     *
     * @param offset
     * @param urlString
     * @param message
     */
    private void doRealRequestList(int offset, String urlString, String message) {
        // Locale.ROOT keeps the %d user id in ASCII digits whatever the device locale is.
        String url = String.format(Locale.ROOT, urlString, ClassRoomConfig.getInstance().getUserId());
        // Page size is fixed at 20 and the offset is sent as given, so the caller supplies the
        // next offset, such as 0, then 20, then 40.
        url = url + "?offset=" + offset + "&size=20";
        HLog.d(TAG, message + "url=" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<RecycleBinBean>() {
            @Override
            public void successCallBack(RecycleBinBean recycleBinBean) {
                if (mView != null) {
                    RecycleBinBean.DataBean data = recycleBinBean.getData();
                    // Success needs both code 200 and a data body. A 200 with null data is handled
                    // like an error: the server message is toasted and the failure callback runs.
                    if (recycleBinBean.getCode() == 200) {
                        if (data != null) {
                            // isFirstPage comes from the offset: offset 0 gives true, and offset
                            // 20 gives false.
                            mView.onGetListCallBack(data.getPage(), offset == 0);
                        } else {
                            ToastUtils.showLongSafe(recycleBinBean.getMsg());
                            mView.onGetListFailed(offset == 0);
                        }
                    } else {
                        ToastUtils.showLongSafe(recycleBinBean.getMsg());
                        mView.onGetListFailed(offset == 0);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Transport failures are logged, and then, only while the view is set, toasted and
                // reported as a failed page.
                HLog.d(TAG, message + "失败,code=" + code + ",msg=" + msg);
                if (mView != null) {
                    ToastUtils.showLongSafe(msg);
                    mView.onGetListFailed(offset == 0);
                }
            }
        });
    }

    /**
     * 获取文件夹下的子列表
     *
     * @param offset
     * @param folderId
     * @param classType
     * @param message
     */
    private void getClassListWithFolderId(int offset, String folderId, int classType, String message) {
        String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/classrooms", ClassRoomConfig.getInstance().getUserId());
        // Example: type 3, offset 0 and folder id f1 append
        // "/?type=3&offset=0&folderId=f1&size=20" to the teacher classrooms path.
        url = url + "/?type=" + classType + "&offset=" + offset + "&folderId=" + folderId + "&size=20";
        HLog.d(TAG, message + "url=" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<RecycleBinBean>() {
            @Override
            public void successCallBack(RecycleBinBean recycleBinBean) {
                if (mView != null) {
                    if (recycleBinBean.getCode() == 200) {
                        RecycleBinBean.DataBean data = recycleBinBean.getData();
                        if (data != null) {
                            mView.onGetListCallBack(data.getPage(), offset == 0);
                        } else {
                            // Errors here go through HttpCallBackHandleHelper with the response
                            // code, unlike doRealRequestList, which toasts the server message
                            // directly.
                            HttpCallBackHandleHelper.getInstance().showErrorToast(recycleBinBean.getCode(), "data is null");
                            mView.onGetListFailed(offset == 0);
                        }
                    } else {
                        HttpCallBackHandleHelper.getInstance().showErrorToast(recycleBinBean.getCode(), recycleBinBean.getMsg());
                        mView.onGetListFailed(offset == 0);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, message + "失败,code=" + code + ",msg=" + msg);
                // The error toast is shown even when mView is null; only the view callback is
                // skipped.
                HttpCallBackHandleHelper.getInstance().showErrorToast(code, msg);
                if (mView != null) {
                    mView.onGetListFailed(offset == 0);
                }
            }
        });
    }

    /**
     * 恢复数据
     *
     * @param fromFolderId
     * @param checkPackageMap
     * @param checkClassMap
     */
    private void doRealRecover(String fromFolderId, HashMap<String, ClassRoomDetail> checkPackageMap, HashMap<String, ClassRoomDetail> checkClassMap, String urlString, String message) {
        // Folder ids come from each folder entry's getFolderId and classroom ids from
        // getClassroomId. An empty selection yields an empty string and the parameter is still
        // sent with no value.
        String folderIds = getIds(checkPackageMap, true);
        String classroomIds = getIds(checkClassMap, false);
        String url = String.format(Locale.ROOT, urlString, ClassRoomConfig.getInstance().getUserId());
        // Example: folders a and b with no classrooms give "?folderIds=a,b&classroomIds=".
        url = url + "?folderIds=" + folderIds + "&classroomIds=" + classroomIds;
        HLog.d(TAG, message + "url=" + url);
        // The progress dialog opens before sending. Only the non-200 branch and the failure
        // callback below hide it.
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null, new BaseRequestCallBack<OperationClassResponseData>() {
            @Override
            public void successCallBack(OperationClassResponseData operationClassResponseData) {
                HLog.d(TAG, message + "数据=" + GsonUtil.toJsonStr(operationClassResponseData));
                // A null response is ignored along with a null view.
                if (mView != null && operationClassResponseData != null) {
                    if (operationClassResponseData.getCode() == 200) {
                        OperationClassResponseData.OperationClassResponseBean data = operationClassResponseData.getData();
                        ArrayList<String> classroomIdList = null;
                        ArrayList<String> folderIdList = null;
                        // A 200 without a data body still counts as success, and the view receives
                        // null id lists.
                        if (data != null) {
                            classroomIdList = data.getClassroomIds();
                            folderIdList = data.getFolderIds();
                        }
                        // Passes the id strings exactly as they were sent, the selected classroom
                        // map, the id lists read from the response, and the server message.
                        mView.recoverDataSuccess(fromFolderId, folderIds, classroomIds, checkClassMap, classroomIdList, folderIdList, operationClassResponseData.getMsg());
                    } else {
                        CommonDialogHelper.getInstance().hideProgress();
                        HttpCallBackHandleHelper.getInstance().showErrorToast(operationClassResponseData.getCode(), operationClassResponseData.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, message + "失败,code=" + code + ",msg=" + msg);
                // Failures hide the progress dialog and toast the error whether or not a view is
                // set.
                CommonDialogHelper.getInstance().hideProgress();
                HttpCallBackHandleHelper.getInstance().showErrorToast(code, msg);
            }
        });
    }

    /**
     * @param fromFolderId
     * @param checkPackageMap
     * @param checkClassMap
     * @param urlString       删除的url地址
     */
    private void doRealDelete(String fromFolderId, HashMap<String, ClassRoomDetail> checkPackageMap, HashMap<String, ClassRoomDetail> checkClassMap, String urlString, String message) {
        // Builds the query the same way as doRealRecover; the only differences are the DELETE
        // method and the view callback.
        String folderIds = getIds(checkPackageMap, true);
        String classroomIds = getIds(checkClassMap, false);
        String url = String.format(Locale.ROOT, urlString, ClassRoomConfig.getInstance().getUserId());
        url = url + "?folderIds=" + folderIds + "&classroomIds=" + classroomIds;
        HLog.d(TAG, message + "url:" + url);
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, url, null, new BaseRequestCallBack<OperationClassResponseData>() {
            @Override
            public void successCallBack(OperationClassResponseData operationClassResponseData) {
                HLog.d(TAG, message + "数据=" + GsonUtil.toJsonStr(operationClassResponseData));
                if (mView != null) {
                    if (operationClassResponseData.getCode() == 200) {
                        OperationClassResponseData.OperationClassResponseBean data = operationClassResponseData.getData();
                        ArrayList<String> classroomIDList = null;
                        ArrayList<String> folderIDList = null;
                        if (data != null) {
                            classroomIDList = data.getClassroomIds();
                            folderIDList = data.getFolderIds();
                        }
                        // Same argument shape as the restore callback. Here a 200 response is
                        // reported as a delete, and the progress dialog is not hidden in this
                        // branch.
                        mView.deleteSuccessCallBack(fromFolderId, folderIds, classroomIds, checkClassMap, classroomIDList, folderIDList, operationClassResponseData.getMsg());
                    } else {
                        CommonDialogHelper.getInstance().hideProgress();
                        HttpCallBackHandleHelper.getInstance().showErrorToast(operationClassResponseData.getCode(), operationClassResponseData.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, message + "失败,code=" + code + ",msg=" + msg);
                CommonDialogHelper.getInstance().hideProgress();
                HttpCallBackHandleHelper.getInstance().showErrorToast(code, msg);
            }
        });
    }


    @Override
    public void requestCleanRecycle() {
        // Empties the recycle bin with a single DELETE that carries no ids.
        String url = String.format(Locale.ROOT, "/api/v2/recycle/teachers/%d/empty", ClassRoomConfig.getInstance().getUserId());
        ZhLog.logNoToSave("回收站--清空回收站:" + url);
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, url, null, new BaseRequestCallBack<OperationClassResponseData>() {
            @Override
            public void successCallBack(OperationClassResponseData operationClassResponseData) {
                // Progress is hidden first, so it closes whether or not the code is 200 and even
                // when no view is set.
                CommonDialogHelper.getInstance().hideProgress();
                if (mView != null) {
                    if (operationClassResponseData.getCode() == 200) {
                        mView.cleanRecycleSuccess();
                    } else {
                        HttpCallBackHandleHelper.getInstance().showErrorToast(operationClassResponseData.getCode(), operationClassResponseData.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HttpCallBackHandleHelper.getInstance().showErrorToast(code, msg);
            }
        });
    }


    @Override
    public void checkData(HashMap<String, ClassRoomDetail> checkPackageMap, HashMap<String, ClassRoomDetail> checkClassMap, List<ClassRoomDetail> dataList) {
        // Prunes selections that no longer appear in dataList; null or empty maps are skipped.
        // Folder keys are matched against getFolderId, and entries with an empty folder id never
        // match.
        if (checkPackageMap != null && checkPackageMap.size() != 0) {
            Iterator<Map.Entry<String, ClassRoomDetail>> iterator = checkPackageMap.entrySet().iterator();
            boolean hasEntry;
            while (iterator.hasNext()) {
                hasEntry = false;
                Map.Entry<String, ClassRoomDetail> entry = iterator.next();
                String customFolderId = entry.getKey();
                // Each selected key scans the whole dataList, so the work grows with selection
                // size times list size.
                for (int i = 0; i < dataList.size(); i++) {
                    ClassRoomDetail classDetail = dataList.get(i);
                    if (!TextUtils.isEmpty(classDetail.getFolderId()) && TextUtils.equals(classDetail.getFolderId(), customFolderId)) {
                        hasEntry = true;
                        break;
                    }
                }
                if (!hasEntry) {
                    // Removing through the iterator is what allows deletion during the loop;
                    // calling remove on the map here would throw ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
        // Classroom keys are matched against getClassroomId the same way. Example: a selection of
        // c1 and c2 with a list holding only c1 drops c2.
        if (checkClassMap != null && checkClassMap.size() != 0) {
            Iterator<Map.Entry<String, ClassRoomDetail>> iterator = checkClassMap.entrySet().iterator();
            boolean hasEntry;
            while (iterator.hasNext()) {
                hasEntry = false;
                Map.Entry<String, ClassRoomDetail> entry = iterator.next();
                String classId = entry.getKey();
                for (int i = 0; i < dataList.size(); i++) {
                    ClassRoomDetail classDetail = dataList.get(i);
                    if (!TextUtils.isEmpty(classDetail.getClassroomId()) && TextUtils.equals(classDetail.getClassroomId(), classId)) {
                        hasEntry = true;
                        break;
                    }
                }
                if (!hasEntry) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 获取选中的id
     *
     * @param checkMap
     * @return
     */
    private String getIds(HashMap<String, ClassRoomDetail> checkMap, boolean isPackageDelete) {
        // Joins ids with commas in the map's iteration order, which is insertion order for the
        // LinkedHashMaps the prompts pass. Example: folders a then b give "a,b".
        StringBuilder sb = new StringBuilder();
        Collection<ClassRoomDetail> values = checkMap.values();
        for (ClassRoomDetail detail : values) {
            // The flag picks which id each entry contributes: folder ids for the folder map,
            // classroom ids for the classroom map.
            String id = isPackageDelete ? detail.getFolderId() : detail.getClassroomId();
            sb.append(id).append(",");
        }
        // Drops the trailing comma; an empty map skips the loop and returns an empty string.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } else {
            return "";
        }
    }
}
