/*
 * Handles the QQ login callback. A completed response copies openid, expires_in and access_token
 * onto QQEntryActivity and then calls fetchUserInfo. Cancel and error post -3 to loginHandler
 * instead, so no user-info request is made on those paths.
 */
package com.pririto.factory.wxapi;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class TokenListener implements IUiListener
{
    TokenListener(QQEntryActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * A key missing from the response leaves the field's earlier value as it was. fetchUserInfo
     * runs whichever keys were present.
     */
    protected void handleTokenResponse(JSONObject jsonobject)
    {
        if(jsonobject.has("openid"))
            activity.openId = jsonobject.optString("openid");
        if(jsonobject.has("expires_in"))
            activity.expiresIn = jsonobject.optString("expires_in");
        if(jsonobject.has("access_token"))
            activity.accessToken = jsonobject.optString("access_token");
        activity.fetchUserInfo();
    }

    public void onCancel()
    {
        activity.loginHandler.sendEmptyMessage(-3);
    }

    public void onComplete(Object obj)
    {
        // The result object is cast directly to JSONObject before its keys are read, with no try
        // block around it.
        handleTokenResponse((JSONObject)obj);
    }

    public void onError(UiError uierror)
    {
        activity.loginHandler.sendEmptyMessage(-3);
    }

    final QQEntryActivity activity;
}
