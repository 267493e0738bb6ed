/*
 * Static HTTP helpers for the teacher's class folders: listing folders page by page, creating a
 * folder, and moving classrooms into a folder. Each method builds a path from the teacher id in
 * ClassRoomConfig, sends it through HttpBusinessBaseReq, and reports to its own listener
 * interface. In each callback, a non-200 business code goes to the same failedCallBack that
 * handles transport errors, so listeners see one onFailed path for both. The class holds no state;
 * each callback uses only values captured from its method's arguments.
 */
package com.xh.smartclasstch.homepage.task;

import android.net.Uri;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.commbean.ClassPackageListResBean;
import com.xh.commbean.ClassPackagePageBean;
import com.xh.commbean.CreatePackageResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** 班课包网络请求 */
public class PackageTask
{
    /**
     * isRefresh is true when page 0 was requested, while hasMore and lastDefaultFolderName come
     * from the server's page bean.
     */
    public interface OnGetPackagesListener
    {

        void onSuccess(boolean isRefresh, boolean hasMore,
                List<ClassRoomDetail> classPackageBeans,
                String lastDefaultFolderName);

        void onFailed(boolean isRefresh, int errorCode, String error);
    }

    public interface OnCreatePackagesListener
    {
        void onSuccess(ClassRoomDetail createPackageResBean);

        void onFailed(int errorCode, String error);
    }

    /**
     * onSuccess hands back the folder id, the comma-joined ids actually sent, and the same map
     * that was passed in.
     */
    public interface OnMoveSuccessListener
    {
        void onSuccess(String folderId, String moveIds,
                HashMap<String, ClassRoomDetail> map);

        void onFailed(int errorCode, String error);
    }

    // 获取当前教师的文件夹列表
    public static void getPackageList(int page, int size,
            final OnGetPackagesListener listener)
    {
        int teacherId = ClassRoomConfig.getInstance().getUserId();
        // Teacher 17, page 0 and size 20 give /api/v2/teachers/17/folders/?page=0&size=20.
        String url = String.format(Locale.ROOT,
                "/api/v2/teachers/%d/folders/?page=%d&size=%d", teacherId, page, size);

        ZhLog.logNoToSave("getPackageList url:" + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                url, null, new BaseRequestCallBack<ClassPackageListResBean>()
                {
                    @Override
                    public void successCallBack(ClassPackageListResBean data)
                    {
                        if (data.getCode() == 200)
                        {
                            ZhLog.logNoToSave("获取到文件夹:" + data.toString());
                            ClassPackagePageBean classPackageList = data.getData();
                            // A 200 reply with null page data, or a null listener, goes to
                            // failedCallBack, which skips a null listener and only logs.
                            if (classPackageList != null && listener != null)
                            {
                                // hasMore is true whenever the requested page differs from
                                // totalPage: page 2 with totalPage 2 gives false, and page 0 with
                                // totalPage 3 gives true. The list passed on is the one returned
                                // by getPage().
                                listener.onSuccess(page == 0,
                                        page != classPackageList.getTotalPage(),
                                        classPackageList.getPage(),
                                        classPackageList.getLastDefaultFolderName());
                            }
                            else
                            {
                                failedCallBack(data.getCode(), data.getMsg());
                            }

                        }
                        else
                        {
                            failedCallBack(data.getCode(), data.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String error)
                    {
                        ZhLog.log("获取文件夹失败:" + errorCode + error);
                        if (listener != null)
                        {
                            // isRefresh is worked out from page here too, so a failure on page 0
                            // is flagged as a refresh.
                            listener.onFailed(page == 0, errorCode, error);
                        }
                    }
                });
    }

    // 创建班课文件夹
    public static void createPackage(String packageName,
            final OnCreatePackagesListener listener)
    {
        int teacherId = ClassRoomConfig.getInstance().getUserId();
        String url = String.format(Locale.ROOT,
                "/api/v2/teachers/%d/folder/?folderName=%s", teacherId, Uri.encode(packageName));

        ZhLog.logNoToSave("createPackage:" + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                url, null, new BaseRequestCallBack<CreatePackageResBean>()
                {
                    @Override
                    public void successCallBack(CreatePackageResBean data)
                    {
                        if (data.getCode() == 200)
                        {
                            ZhLog.logNoToSave(
                                    "createPackage获取到数据:" + GsonUtil.toJsonStr(data));
                            ClassRoomDetail createPackageResBean = data.getData();
                            // A 200 reply with null data goes through failedCallBack.
                            if (createPackageResBean != null && listener != null)
                            {
                                listener.onSuccess(createPackageResBean);
                            }
                            else
                            {
                                failedCallBack(data.getCode(), data.getMsg());
                            }

                        }
                        else
                        {
                            failedCallBack(data.getCode(), data.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String error)
                    {
                        if (listener != null)
                        {
                            listener.onFailed(errorCode, error);
                        }
                        ZhLog.log("createPackage获取失败:" + errorCode + error);
                    }
                });
    }

    // 移动班课
    public static void moveClass(final String folderId,
            final HashMap<String, ClassRoomDetail> classRoomDetailHashMap,
            final OnMoveSuccessListener listener)
    {
        int teacherId = ClassRoomConfig.getInstance().getUserId();
        // Worked out once and used both in the URL and in onSuccess, so the listener gets exactly
        // the ids that were sent.
        final String ids = getMoveIds(classRoomDetailHashMap);
        // ids is a comma list such as 11,12, which gives ...?classroomIds=11,12.
        String url = String.format(Locale.ROOT,
                "/api/v2/teachers/%d/folders/%s/classrooms/?classroomIds=%s",
                teacherId, folderId, ids);

        ZhLog.logNoToSave("moveClass:" + url);

        // The move reply is read as CreatePackageResBean; only its code is checked, and its data
        // is logged but not passed on.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                url, null, new BaseRequestCallBack<CreatePackageResBean>()
                {
                    @Override
                    public void successCallBack(CreatePackageResBean data)
                    {
                        if (data.getCode() == 200)
                        {
                            ZhLog.logNoToSave("moveClass:" + GsonUtil.toJsonStr(data));
                            if (listener != null)
                            {
                                listener.onSuccess(folderId, ids, classRoomDetailHashMap);
                            }
                        }
                        else
                        {
                            failedCallBack(data.getCode(), data.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String error)
                    {
                        if (listener != null)
                        {
                            listener.onFailed(errorCode, error);
                        }
                        ZhLog.log("moveClass获取失败:" + errorCode + error);
                    }
                });
    }

    /**
     * Joins each value's classroom id with commas in the map's iteration order, ignoring keys. Ids
     * 11 and 12 give "11,12" or "12,11", depending on HashMap order, and an empty map gives an
     * empty string.
     */
    public static String getMoveIds(HashMap<String, ClassRoomDetail> map)
    {
        Set<Map.Entry<String, ClassRoomDetail>> set = map.entrySet();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ClassRoomDetail> entry : set)
        {
            sb.append(entry.getValue().getClassroomId()).append(",");
        }

        String str = sb.toString();
        // Cuts the trailing comma. The check skips this for an empty map, where substring(0, -1)
        // would throw.
        if (!TextUtils.isEmpty(str))
        {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

}
