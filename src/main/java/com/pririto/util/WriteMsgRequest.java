/*
 * Builds a request map with type "writemsg" holding the app id, user id and content, with
 * "clientype" fixed to "0".
 */
package com.pririto.util;

import java.util.HashMap;

/**
 * 发送消息
 *
 */
class WriteMsgRequest extends HashMap {

    WriteMsgRequest(String appid, String userId, String content) {
        super();
        put("type", "writemsg");
        put("appid", appid);
        put("userid", userId);
        put("clientype", "0");
        put("content", content);
    }
}
