/*
 * Holds the getappstatus query parameters: user id, check id and app id.
 */
package com.pririto.util;

import java.util.HashMap;

class GetAppStatusParams extends HashMap<String,String>{
	GetAppStatusParams(String userid, String checkid, String appid) {
		put("type", "getappstatus");
		put("userid", userid);
		put("checkid", checkid);
		put("appid", appid );
	}
}
