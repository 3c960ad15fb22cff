/*
 * Holds the login query; the name argument is sent as email.
 */
package com.pririto.util;

import java.util.HashMap;

class LoginParams extends HashMap<String,String>{
	LoginParams(String pwd, String name) {
		put("type", "login");
		put("pwd", pwd);
		put("email", name);
	}
}
