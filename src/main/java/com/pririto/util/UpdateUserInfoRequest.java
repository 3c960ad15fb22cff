/*
 * Builds a request parameter map with type "updateuserinfo", holding the given niname and the user
 * id under "userid".
 */
package com.pririto.util;

import java.util.HashMap;

/**
 * 更新用户信息请求
 *
 */
class UpdateUserInfoRequest extends HashMap {

    UpdateUserInfoRequest(String niname, String userId) {
        super();
        put("type", "updateuserinfo");
        put("niname", niname);
        put("userid", userId);
    }
}
