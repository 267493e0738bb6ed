/*
 * Fills a TemplateBean from a template JSON object and returns it. When the caller passes a bean,
 * that bean is reused, so any fields not set here keep their values.
 */
package com.xh.surveytea.viewmodel.utils;

import com.xh.surveytea.data.bean.TemplateBean;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseTemplateUtil {
    public static TemplateBean parseTemplateBean(JSONObject json, TemplateBean bean,
                                                 long userId) throws JSONException {
        if (bean == null) {
            bean = new TemplateBean();
        }
        bean.setTempId(JSONUtil.getString(json, "tempId"));
        // The user id comes from the argument, not from the JSON.
        bean.setUserId(userId);
        bean.setLastTime(JSONUtil.getLong(json, "lastTime"));
        JSONArray optionsJsonArray = JSONUtil.getJSONArray(json, "options");
        List<String> optionList = new ArrayList<>();
        if (optionsJsonArray != null) {
            int optionSize = optionsJsonArray.length();
            for (int j = 0; j < optionSize; j++) {
                optionList.add(optionsJsonArray.getString(j));
            }
        }
        // The option list is always replaced. A missing options array leaves an empty list, not
        // the bean's previous one.
        bean.setOptionList(optionList);
        return bean;
    }
}
