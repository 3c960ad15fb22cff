/*
 * Holds the getapplist query parameters; the size argument is sent under the key count.
 */
package com.pririto.util;

import java.util.HashMap;

class GetAppListParams extends HashMap<String,String>{
	GetAppListParams(String userid, String checkid, String appid, String size) {
		put("type", "getapplist");
		put("userid", userid);
		put("checkid", checkid);
		put("appid", appid );
		put("count", size);
	}
}
