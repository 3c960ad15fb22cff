/*
 * Holds upload query parameters; the type value comes from the caller and names the upload
 * interface.
 */
package com.pririto.util;

import java.util.HashMap;

class AppUploadParams extends HashMap<String,String>{
	AppUploadParams(String type, String userid, String checkid, String appid) {
		put("type", type);
		put("userid", userid);
		put("checkid", checkid);
		put("appid", appid );
	}
}
