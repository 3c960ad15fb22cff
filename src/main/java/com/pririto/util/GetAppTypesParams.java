/*
 * Holds the getapptypes query, which carries only the type parameter.
 */
package com.pririto.util;

import java.util.HashMap;

class GetAppTypesParams extends HashMap<String, String> {
	GetAppTypesParams() {
		put("type", "getapptypes");
	}
}
