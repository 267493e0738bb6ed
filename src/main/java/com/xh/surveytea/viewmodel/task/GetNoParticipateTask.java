/*
 * Fetches the user ids of students who have not taken part in a survey within a team and a time
 * range. It turns the reply's "data" array of strings into a list of longs. Unlike the other tasks
 * here, the listener is not kept in a static field. Each request holds on to its own final
 * listener, so calls running at the same time do not replace each other's callbacks, and there is
 * no clearAll. A null listener is allowed, and its results are dropped.
 */
package com.xh.surveytea.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.surveytea.viewmodel.network.SurveyTeaNetWork;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNoParticipateTask {
    private static final String TAG = "GetNoParticipateTask";

    public interface OnGetNoParticipateListener {
        void onResult(boolean success, String msg, List<Long> uidList);
    }

    /**
     * The listener is captured by the anonymous callback, so it must be final or effectively final
     * to be used inside it.
     */
    public static void getNoParticipateStu(long surveyId, String teamNumber,
                                           String startTime, String endTime, final OnGetNoParticipateListener listener) {
        SurveyTeaNetWork.getInstance().getNoParticipate(surveyId, teamNumber,
                startTime, endTime, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        HLog.d(TAG, "successCallBack: s = " + s);

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (JSONUtil.getInt(jsonObject, "code") == 200) {
                                JSONArray dataArray = JSONUtil.getJSONArray(jsonObject, "data");
                                // The ids arrive as strings. A null list, such as one from a
                                // missing "data" array, is skipped below and gives an empty
                                // result.
                                List<String> stringIdList = JSONUtil.getStringList(dataArray);
                                List<Long> idList = new ArrayList<>();
                                if (stringIdList != null) {
                                    for (String s1 : stringIdList) {
                                        // Each id is parsed on its own, so one bad entry does not
                                        // drop the rest. For example, ["12","x","7"] gives [12,
                                        // 7].
                                        try {
                                            long id = Long.parseLong(s1);
                                            idList.add(id);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                if (listener != null) {
                                    // Success is reported even when every entry failed to parse,
                                    // and in that case the list is empty rather than null.
                                    listener.onResult(true, "获取成功", idList);
                                }
                            } else {
                                String msg = JSONUtil.getString(jsonObject, "msg");
                                if (listener != null) {
                                    // On every failure path the id list is null, not empty, so
                                    // callers must check the success flag first.
                                    listener.onResult(false, msg, null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onResult(false, "解析异常", null);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        HLog.e(TAG, "failedCallBack: code = " + i + " msg = " + s);
                        if (listener != null) {
                            listener.onResult(false, s, null);
                        }
                    }
                });
    }
}
