/*
 * Holds the getuserinfo query parameters: the requesting user id and the target user id.
 */
package com.pririto.util;

import java.util.HashMap;

class UserInfoParams extends HashMap<String,String>{
	UserInfoParams(String myuserid, String targetuserid){
		put("type", "getuserinfo");
		put("myuserid", myuserid);
		put("targetuserid", targetuserid);
	}
}
