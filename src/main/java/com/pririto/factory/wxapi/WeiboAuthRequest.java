/*
 * Base for Weibo REST calls: subclasses pass a URL, parameters, HTTP method and listener to
 * executeRequest, which adds the stored token as access_token and sends the request
 * asynchronously.
 */
package com.pririto.factory.wxapi;

import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

public abstract class WeiboAuthRequest {
    protected Oauth2AccessToken accessToken;

    public WeiboAuthRequest(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    protected void executeRequest(String url, WeiboParameters params, String method,
                                  RequestListener listener) {
        final String TAG = WeiboAuthRequest.class.getName();

        // A missing argument is only logged; nothing is sent and the listener is not called.
        if (accessToken == null || TextUtils.isEmpty(url) || params == null || TextUtils.isEmpty(method) || listener == null) {
            LogUtil.e(TAG, "Argument error!");
            return;
        }
        // Written into the caller's params object, which then carries the token.
        params.put("access_token", accessToken.getToken());
        AsyncWeiboRunner.requestAsync(url, params, method, listener);
    }
}
