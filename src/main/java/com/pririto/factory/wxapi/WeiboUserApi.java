/*
 * Weibo user API client built on WeiboAuthRequest with the given OAuth token. A static table maps
 * integer keys to endpoint URLs, and getUserInfo sends a GET with the uid to the URL stored under
 * key 0, handing the result to the caller's listener.
 */
package com.pririto.factory.wxapi;

import android.util.SparseArray;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class WeiboUserApi extends WeiboAuthRequest
{
    /**
     * A SparseArray keeps int keys without boxing, and the static block fills it once when the
     * class loads. Only key 0 is read in this class.
     */
    private static final SparseArray<String> userApiUrls;
    static 
    {
        userApiUrls = new SparseArray<String>();
        userApiUrls.put(0, "https://api.weibo.com/2/users/show.json"); // 获取一个用户的信息
        userApiUrls.put(1, "https://api.weibo.com/2/users/domain_show.json"); // 根据用户个性域名获取其信息 
        userApiUrls.put(2, "https://api.weibo.com/2/users/counts.json"); // 批量获取微博/关注/.../等
    }
    
    public WeiboUserApi(Oauth2AccessToken oauth2access) 
    {
        super(oauth2access);
    }

    
    /**
     * 根据用户ID获取用户信息。
     * 
     * @param uid
     *            用户ID
     * @param listener
     *            异步请求回调接口
     */
    public void getUserInfo(long uid, RequestListener listener)
    {
        WeiboParameters params = new WeiboParameters();
        params.put("uid", uid);
        executeRequest(userApiUrls.get(0), params,
                "GET", listener);
    }
}
