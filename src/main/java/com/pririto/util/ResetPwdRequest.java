/*
 * Builds a request parameter map with type "resetpwd" carrying the given email.
 */
package com.pririto.util;

import java.util.HashMap;

/**
 * 重置密码请求
 *
 */
class ResetPwdRequest extends HashMap {

    ResetPwdRequest(String email) {
        super();
        put("type", "resetpwd");
        put("email", email);
    }
}
