/*
 * Parses a Weibo error JSON body into three string fields. Empty or null input returns null, and
 * malformed JSON still returns an object with all fields null.
 */
package com.pririto.factory.wxapi;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboApiError {
    public String error;
    public String errorCode;
    public String request;

    public static WeiboApiError parse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        WeiboApiError obj = new WeiboApiError();
        try {
            JSONObject json = new JSONObject(jsonStr);
            // optString gives an empty string, not null, for a missing key.
            obj.error = json.optString("error");
            obj.errorCode = json.optString("error_code");
            obj.request = json.optString("request");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

}
