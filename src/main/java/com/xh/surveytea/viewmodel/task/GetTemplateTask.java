/*
 * Loads the user's survey templates and returns them ordered by last time, newest first.
 * getTemplateList stores its listener in a static field and requests the list through
 * SurveyTeaNetWork. On code 200 it parses each element of "data" with ParseTemplateUtil and
 * records its position in the server's order. It then sorts the list before reporting. Any failure
 * gives a null list, while a success always gives a non-null list, which may be empty.
 */
package com.xh.surveytea.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.surveytea.data.bean.TemplateBean;
import com.xh.surveytea.viewmodel.network.SurveyTeaNetWork;
import com.xh.surveytea.viewmodel.utils.ParseTemplateUtil;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTemplateTask {
    public interface OnGetTemplateListener {
        void onResult(boolean isSuccess, String msg, List<TemplateBean> templateList);
    }

    /**
     * Only one listener is held for the class, and it is replaced by each call or cleared by
     * clearAll.
     */
    private static OnGetTemplateListener mGetTemplateListener;

    public static void clearAll() {
        mGetTemplateListener = null;
    }

    public static void getTemplateList(long userId, OnGetTemplateListener listener) {
        mGetTemplateListener = listener;

        SurveyTeaNetWork.getInstance().selectTemplateList(userId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("GetTemplateTask", "successCallBack: s = " + s);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");
                    // msg is read before the code is checked, so a successful result also carries
                    // the server's message and not a fixed text.
                    String msg = JSONUtil.getString(jsonObject, "msg");
                    if (code == 200) {
                        JSONArray dataJsonArray = JSONUtil.getJSONArray(jsonObject, "data");
                        List<TemplateBean> templateList = new ArrayList<>();

                        // A missing "data" array still reports success, with an empty list and no
                        // sorting.
                        if (dataJsonArray != null) {
                            int length = dataJsonArray.length();
                            for (int i = 0; i < length; i++) {
                                // getJSONObject throws JSONException if an element is not an
                                // object. That sends the whole request to the parse-error path and
                                // discards the templates already parsed.
                                JSONObject templateObject = dataJsonArray.getJSONObject(i);
                                TemplateBean templateBean = ParseTemplateUtil
                                        .parseTemplateBean(templateObject, null, userId);
                                // The position is set before sorting, so it keeps the index from
                                // the server's order and not the index after sorting.
                                templateBean.setPosition(i);
                                templateList.add(templateBean);
                            }
                            // The sort empties the list it is given, so the result has to be
                            // assigned back here.
                            templateList = orderTemplateByTime(templateList);
                        }

                        if (mGetTemplateListener != null) {
                            mGetTemplateListener.onResult(true, msg, templateList);
                        }
                    } else {
                        if (mGetTemplateListener != null) {
                            mGetTemplateListener.onResult(false, msg, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mGetTemplateListener != null) {
                        mGetTemplateListener.onResult(false, "解析异常", null);
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.e("GetTemplateTask", "failedCallBack: code = " + i + " msg = " + s);
                if (mGetTemplateListener != null) {
                    mGetTemplateListener.onResult(false, s, null);
                }
            }
        });
    }

    /**
     * This is a selection sort by getLastTime in descending order. On each pass it picks the
     * largest remaining entry, moves it to a new list, and removes it from the input, so the input
     * is left empty. The comparison is strict, so among equal times the earliest entry wins. For
     * example, times [5, 9, 5] come out as 9, then the first 5, then the second 5. It takes O(n²)
     * comparisons.
     */
    private static List<TemplateBean> orderTemplateByTime(List<TemplateBean> templateBeanList) {
        List<TemplateBean> tempList = new ArrayList<>();
        int length = templateBeanList.size();

        for (int i = 0; i < length; i++) {
            // Starting from index 0 is valid because one entry is removed on each pass and the
            // loop runs exactly size times.
            TemplateBean tempTemplate = templateBeanList.get(0);
            for (int j = 0; j < templateBeanList.size(); j++) {
                TemplateBean templateBean = templateBeanList.get(j);
                if (tempTemplate.getLastTime() < templateBean.getLastTime()) {
                    tempTemplate = templateBean;
                }
            }
            tempList.add(tempTemplate);
            // List.remove(Object) removes the first entry equal to the chosen one, which is what
            // shrinks the list for the next pass.
            templateBeanList.remove(tempTemplate);
        }

        for (int i = 0; i < tempList.size(); i++) {
            HLog.d("GetTemplateTask", "orderTemplateByTime: i = " + tempList.get(i));
        }

        return tempList;
    }
}
