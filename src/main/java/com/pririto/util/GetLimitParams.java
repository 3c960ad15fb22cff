/*
 * Holds the getlimit query parameters: app id and user id.
 */
package com.pririto.util;

import java.util.HashMap;

class GetLimitParams extends HashMap<String,String>{
	GetLimitParams(String appid, String userid) {
		put("type", "getlimit");
		put("appid", appid );
		put("userid", userid);
	}
}
