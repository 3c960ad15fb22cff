package com.pririto.util;

import java.util.HashMap;

class SpecialLoginParams extends HashMap<String,String>{
	SpecialLoginParams(String niname, String deviceid, String uType) {
		put("type", "speciallogin");
		put("niname",niname);
		put("uid",deviceid);
		put("usertype", uType);
	}
}
