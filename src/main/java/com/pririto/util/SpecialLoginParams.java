/*
 * Holds the speciallogin query parameters; the user type is sent under usertype.
 */
package com.pririto.util;

import java.util.HashMap;

class SpecialLoginParams extends HashMap<String,String>{
	SpecialLoginParams(String niname, String uid, String uType) {
		put("type", "speciallogin");
		put("niname",niname);
		put("uid",uid);
		put("usertype", uType);
	}
}
