/*
 * Parses a JSON photo-list reply into a response holding PhotoItem objects plus a result code and
 * description. fromJson reads count, result and resultdesc from the root object, and builds items
 * from the msg array only when result is "0" and count is neither empty nor "0".
 */
package com.pririto.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoListResponse extends BaseResponse2 {
    private List photos = new ArrayList();
    private String resultCode;
    private String resultDesc;

    /**
     * Returns null rather than an empty response when the result is not "0", count is empty or
     * "0", or msg is absent or not an array; malformed JSON throws JSONException. Elements that
     * are not objects are skipped, and count is never compared with the array length.
     */
    public static PhotoListResponse fromJson(String json) throws JSONException {
        PhotoListResponse entity = null;

        PhotoListResponse response = new PhotoListResponse();
        JSONObject root = new JSONObject(json);
        String count = root.optString("count");
        response.setResultCode(root.optString("result"));
        response.setResultDesc(root.optString("resultdesc"));
        if (("0".equals(response.getResultCode())) && (!count.equals("")) && (!count.equals("0"))) {
            JSONArray list = root.optJSONArray("msg");

            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject appRet = list.optJSONObject(i);
                    if (appRet != null) {
                            PhotoItem item = new PhotoItem(appRet.optString("photoid"),
                                    appRet.optString("pic"),
                                    appRet.optString("smallpic"),
                                    appRet.optString("video"),
                                    appRet.optString("type"),
                                    appRet.optString("width"),
                                    appRet.optString("height"),
                                    appRet.optString("date"));
                            response.getPhotos().add(item);
                    }
                }
                entity =  response;
            }
        }
        return entity;


    }

    public List getPhotos() {
        return this.photos;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }



}
