package com.sensorsdata.analytics.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile properties sent with the analytics login: the school of the signed-in teacher.
 */
public class UserProperty {
    private final String schoolId;

    public UserProperty(String schoolId) {
        this.schoolId = schoolId;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("schoolId", schoolId);
        } catch (JSONException e) {
            // put with a non-null key and a String value does not throw
        }
        return json;
    }
}
