package com.es.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LangUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Null or invalid JSON gives an empty object, so callers can read it at once.
     */
    public static JSONObject parseJsonObject(String json) {
        if (isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            LogUtils.w(e, "Failed to parse json: " + json);
            return new JSONObject();
        }
    }
}
