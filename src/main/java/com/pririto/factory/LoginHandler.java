/*
 * Handles LoginActivity's messages on the thread that created it. Codes 10 to 14 show toasts about
 * password reset and network state. Code 2 sets loginSucceeded before calling goToMain, and other
 * codes are ignored.
 */
package com.pririto.factory;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LoginHandler extends Handler {
	final LoginActivity activity;

    LoginHandler(LoginActivity activity){
        this.activity = activity;
    }

	@Override
	public void handleMessage(Message msg){
    	switch(msg.what){
    	case 14:
    		Toast.makeText(activity, "正在找回,请稍后!", Toast.LENGTH_SHORT).show();
    		break;
    	case 12:
    		Toast.makeText(activity,"重置密码出错了!" , Toast.LENGTH_SHORT).show();
    		break;
    	case 11:
    		// Code 11 needs msg.obj set, because its text is shown in the toast.
    		Toast.makeText(activity, "已经重置密码并发送至:"+msg.obj.toString()+", 请进入邮箱查看。", Toast.LENGTH_LONG).show();
    		break;
    	case 10:
    		Toast.makeText(activity, "请稍后!", Toast.LENGTH_SHORT).show();
    		break;
    	case 13:
    		Toast.makeText(activity, "无法连接到网络!", Toast.LENGTH_SHORT).show();
    		break;
    	case 2:
    		activity.loginSucceeded = true;
    		activity.goToMain();
    		break;
    	}
    }
}
