/*
 * Holds the getpics query; the page index is sent under the key photoid.
 */
package com.pririto.util;

import java.util.HashMap;

class GetPicsParams extends HashMap<String,String>{
	GetPicsParams( String appid, String pageIndex, String size) {
		put("type", "getpics");
		put("appid", appid);
		put("photoid", pageIndex);
		put("count", size);
	}
}
