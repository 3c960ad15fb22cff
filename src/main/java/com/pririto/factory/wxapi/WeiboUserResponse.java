package com.pririto.factory.wxapi;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user that users/show.json returns; only the display name is read.
 */
public class WeiboUserResponse {
    public String screenName;

    /**
     * Null for empty input, malformed JSON or a reply without screen_name (an error reply).
     */
    public static WeiboUserResponse parse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(jsonStr);
            if (!json.has("screen_name")) {
                return null;
            }
            WeiboUserResponse obj = new WeiboUserResponse();
            obj.screenName = json.optString("screen_name");
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
