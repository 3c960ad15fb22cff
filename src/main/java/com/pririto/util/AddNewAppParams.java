/*
 * Holds the query parameters for the addnewapp request, sending the app type under apptype.
 */
package com.pririto.util;

import java.util.HashMap;

class AddNewAppParams extends HashMap<String,String>{
	AddNewAppParams(String userid, String checkid, String name, String type) {
		put("type", "addnewapp");
		put("userid", userid);
		put("checkid", checkid);
		put("name", name);
		put("apptype", type);
	}
}
