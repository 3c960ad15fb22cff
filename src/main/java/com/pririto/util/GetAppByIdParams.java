/*
 * Holds the getappbyid request's query parameters, keyed by app id.
 */
package com.pririto.util;

import java.util.HashMap;

class GetAppByIdParams extends HashMap<String, String> {
	GetAppByIdParams(String appid) {
		put("type", "getappbyid");
		put("appid", appid );
	}
}
