/*
 * Converts survey results between JSON and SurveyBean in both directions. parseSurvey reads a
 * survey object and builds one Options entry per element of its options array. It sums their
 * student counts and sorts the entries by index. The two gen methods write a bean back out:
 * genAllStuSurvey writes per-option counts only, and genOneStuSurvey also records which option a
 * given student picked.
 */
package com.xh.surveytea.viewmodel.utils;

import com.xh.surveytea.data.bean.SurveyBean;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 测验的组装Util
 */

public class SurveyUtil {

    public static SurveyBean parseSurvey(JSONObject json) throws JSONException {
        final SurveyBean bean = new SurveyBean();
        bean.setSurveyId(JSONUtil.getString(json, "id"));
        // Only the value 1 marks the survey complete; any other value gives false.
        bean.setComplete(JSONUtil.getInt(json, "isComplete") == 1);
        bean.setDeskTopId(JSONUtil.getString(json, "desktopId"));
        bean.setTempId(JSONUtil.getString(json, "tempId"));
        List<SurveyBean.Options> optionsList = new ArrayList<>();
        JSONArray optionsJsonArray = JSONUtil.getJSONArray(json, "options");
        // Sum of stuCount over all options. It stays 0 when the options array is absent.
        int allCount = 0;
        if (optionsJsonArray != null) {
            int size = optionsJsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject optionJson = optionsJsonArray.getJSONObject(i);
                SurveyBean.Options options = new SurveyBean.Options();
                options.setIndex(JSONUtil.getInt(optionJson, "index"));
                options.setTitle(JSONUtil.getString(optionJson, "name"));
                int count = JSONUtil.getInt(optionJson, "stuCount");
                allCount += count;
                options.setStuCount(count);
                options.setStuNameList(JSONUtil.getStringList(JSONUtil.
                        getJSONArray(optionJson, "stuNames")));
                options.setStuIdList(JSONUtil.getLongList(JSONUtil.
                        getJSONArray(optionJson, "stuIds")));
                optionsList.add(options);
            }
            // Sorting runs only when the array exists; otherwise the bean gets an empty list.
            optionsList = orderOptionByIndex(optionsList);
        }
        bean.setOptionsList(optionsList);
        bean.setAllCount(allCount);
        return bean;
    }

    public static JSONObject genOneStuSurvey(SurveyBean bean, long stuId) throws JSONException {
        // Starts from the all-students form, then overwrites its selfSelection of -1 with the
        // index of the first option, in list order, whose stuIdList contains stuId. If no option
        // lists the student, -1 remains. For example, an option with index 2 listing ids [5, 9]
        // gives selfSelection 2 for stuId 9.
        final JSONObject json = genAllStuSurvey(bean);
        int selfSelection = -1;
        final List<SurveyBean.Options> list = bean.getOptionsList();
        if (list != null) {
            for (SurveyBean.Options options : list) {
                final List<Long> stuIds = options.getStuIdList();
                // stuId is boxed to Long for contains, so matching uses Long value equality.
                // Options without an id list are skipped.
                if (stuIds == null || !stuIds.contains(stuId)) {
                    continue;
                }
                selfSelection = options.getIndex();
                break;
            }
        }
        json.put("selfSelection", selfSelection);
        return json;
    }


    public static JSONObject genAllStuSurvey(SurveyBean bean) throws JSONException {
        // Writes the id, completion as 1 or 0, the desktop id, and each option's index, name and
        // stuCount. The temp id and student names or ids are not written. The options key is left
        // out entirely when the bean's list is null.
        final JSONObject json = new JSONObject();
        json.put("id", bean.getSurveyId());
        json.put("isComplete", bean.isComplete() ? 1 : 0);
        json.put("desktopId", bean.getDeskTopId());
        final List<SurveyBean.Options> list = bean.getOptionsList();
        if (list != null) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                final SurveyBean.Options options = list.get(i);
                JSONObject optionJson = new JSONObject();
                optionJson.put("index", options.getIndex());
                optionJson.put("name", options.getTitle());
                optionJson.put("stuCount", options.getStuCount());
                jsonArray.put(optionJson);
            }
            json.put("options", jsonArray);
        }
        // Means no student selection; genOneStuSurvey replaces it.
        json.put("selfSelection", -1);
        return json;
    }

    /**
     * 将数据按照Index升序排列
     *
     * @param data
     * @return
     */
    private static List<SurveyBean.Options> orderOptionByIndex(List<SurveyBean.Options> data) {
        // Selection sort. Each pass scans the remaining items for the smallest index, appends it
        // to sortedData and removes it from data, so the caller's list ends up empty. The strict
        // less-than keeps the earliest of equal indexes first. Example: indexes [2, 0, 1] yield 0
        // (leaving [2, 1]), then 1, then 2.
        List<SurveyBean.Options> sortedData = new ArrayList<>();
        // The size is captured once because data shrinks by one element each pass.
        int size = data.size();
        for (int i = 0; i < size; i++) {
            SurveyBean.Options minData = data.get(0);
            for (int j = 0; j < data.size(); j++) {
                SurveyBean.Options data2 = data.get(j);

                if (data2.getIndex() < minData.getIndex()) {
                    minData = data2;
                }
            }
            sortedData.add(minData);
            data.remove(minData);
        }

        return sortedData;
    }


    private static List<String> getTestNames(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            switch (i % 3) {
                case 0:
                    list.add("学生课堂23");
                    break;
                case 1:
                    list.add("习大小");
                    break;
                case 2:
                    list.add("敏捷开发");
                    break;
            }
        }
        return list;
    }
}
