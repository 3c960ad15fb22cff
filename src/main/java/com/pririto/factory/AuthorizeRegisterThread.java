/*
 * Background thread that calls ApiClient.register with the nickname, email and password and sends
 * one message to the given handler. It sends 1 when the result code is "0", 0 for any other code
 * or a null result, and -1 on an exception.
 */
package com.pririto.factory;

import android.os.Handler;
import android.os.Message;

import com.pririto.util.ApiClient;
import com.pririto.util.MakeStatus;

class AuthorizeRegisterThread extends Thread {

	private final Handler handler;
	private final String password;
	private final String email;
	private final String nickname;
	final AuthorizeActivity activity;
	
	AuthorizeRegisterThread(AuthorizeActivity activity, String nickname,String email,String password, Handler handler) {
		this.activity = activity;
		this.nickname = nickname;
		this.email = email;
		this.password = password;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			MakeStatus result = ApiClient.register(nickname, email,
					password);
			if (result != null && "0".equals(result.getResult())) {
				msg.what = 1;
			} else {
				msg.what = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = -1;
		}
		this.handler.sendMessage(msg);
	}

}
