/*
 * Holds the getmakerversion query, which carries only the type parameter.
 */
package com.pririto.util;

import java.util.HashMap;

class MakerVersionParams extends HashMap<String,String>{
	MakerVersionParams(){
		put("type", "getmakerversion");
	}
}
