/*
 * Receives a QQ callback whose response may carry a nickname, stores that nickname on
 * QQEntryActivity, and reports the outcome to the activity's loginHandler. Code 1 means success
 * and code -3 means failure.
 */
package com.pririto.factory.wxapi;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class NicknameListener implements IUiListener
{
    NicknameListener(QQEntryActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onCancel()
    {
        // Cancellation is treated as a login failure and uses the same code -3 as onError.
        activity.loginHandler.sendEmptyMessage(-3);
    }

    /**
     * A missing nickname keeps the old nickname but still reports success with 1. A failed
     * cast is caught and reported as -3.
     */
    public void onComplete(Object obj)
    {
        try
        {
            JSONObject jsonobject = (JSONObject)obj;
            if(jsonobject.has("nickname"))
                activity.nickname = jsonobject.optString("nickname");
            activity.loginHandler.sendEmptyMessage(1);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            activity.loginHandler.sendEmptyMessage(-3);
        }
    }

    public void onError(UiError uierror)
    {
        activity.loginHandler.sendEmptyMessage(-3);
    }

    final QQEntryActivity activity;
}
