/*
 * Sends one GET to the given url and turns the reply's authority list into, for each row of the
 * types table, a count of open entries out of all entries. The listener gets a single onFail when
 * the request fails, the reply code isn't 200 or the body can't be parsed; otherwise it gets one
 * onSuccess per row, in row order. teaId is only written to the log.
 */
package com.xh.authority;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.menu.AuthModifyModel;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an authority list ({authorities:[{type, code, scope}]}) and reports, for each queried type,
 * how many of its entries are open.
 */
public class AuthorityPermissionTask {
    private static final String TAG = "AuthorityPermissionTask";

    public interface OnAuthorityPermissionListener {
        void onSuccess(int type, int openCount, int totalCount);

        void onFail(int code, String msg);
    }

    /**
     * Each row of types is {type, open code, code of a type the list does not hold}: an entry is
     * open when its code is the open code; a type with no entry counts as one entry with the
     * default code.
     */
    public static void queryPermission(String url, int[][] types, int teaId, OnAuthorityPermissionListener listener) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String body) {
                        List<AuthModifyModel.AuthBean.AuthoritiesBean> list;
                        try {
                            JSONObject json = new JSONObject(body);
                            if (json.optInt("code") != 200) {
                                listener.onFail(json.optInt("code"), json.optString("msg"));
                                return;
                            }
                            JSONObject data = json.optJSONObject("data");
                            AuthModifyModel.AuthBean bean = data == null ? null
                                    : GsonUtil.fromJson(AuthModifyModel.AuthBean.class, data.toString());
                            // Missing data or a missing authorities list gives an empty list, so
                            // every row falls to the default-code case below.
                            list = bean == null || bean.getAuthorities() == null ? new ArrayList<>() : bean.getAuthorities();
                        } catch (Exception e) {
                            // Any exception while parsing the body or mapping it with Gson ends
                            // here, with -1 as the code.
                            listener.onFail(-1, "数据异常");
                            return;
                        }
                        HLog.d(TAG, "teacher " + teaId + " authorities: " + list.size());
                        // Example: row {6, 1, 0} with entries of type 6 coded 1, 0, 1 gives
                        // onSuccess(6, 2, 3).
                        for (int[] row : types) {
                            int open = 0;
                            int total = 0;
                            for (AuthModifyModel.AuthBean.AuthoritiesBean item : list) {
                                if (item.getType() == row[0]) {
                                    total++;
                                    open += item.getCode() == row[1] ? 1 : 0;
                                }
                            }
                            // No entry of the type counts as one entry with the row's default
                            // code: row {8, 1, 1} with no type 8 gives onSuccess(8, 1, 1).
                            if (total == 0) {
                                total = 1;
                                open = row[2] == row[1] ? 1 : 0;
                            }
                            listener.onSuccess(row[0], open, total);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }
}
