/*
 * Holds the delapp request's query parameters: user id and app id.
 */
package com.pririto.util;

import java.util.HashMap;

class DeleteAppParams extends HashMap<String, String> {
	DeleteAppParams(String userid, String appid) {
		put("type", "delapp");
		put("userid", userid);
		put("appid",appid);
	}
}
