/*
 * Holds the register query; nick goes under niname and name under email.
 */
package com.pririto.util;

import java.util.HashMap;

class RegisterParams extends HashMap<String,String>{
	RegisterParams(String pwd, String nick, String name) {
		put("type", "register");
		put("pwd", pwd );
		put("niname", nick );
		put("email", name );
	}
}
