/*
 * Holds the willmakeapp query parameters: user id, check id and app id.
 */
package com.pririto.util;

import java.util.HashMap;

class WillMakeAppParams extends HashMap<String, String> {
	WillMakeAppParams(String userid, String checkid, String appid) {
		put("type", "willmakeapp");
		put("userid", userid);
		put("checkid", checkid);
		put("appid", appid);
	}
}
