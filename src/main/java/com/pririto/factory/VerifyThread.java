package com.pririto.factory;

import android.os.Handler;
import android.os.Message;

import com.pririto.util.ApiClient;
import com.pririto.util.MakeStatus;

class VerifyThread extends Thread {

	private final Handler handler;
	private final String code;
	private final String password;
	private final String account;
	final AuthorizeActivity activity;
	
	VerifyThread(AuthorizeActivity activity, String account,String password,String code, Handler handler) {
		this.activity = activity;
		this.account = account;
		this.password = password;
		this.code = code;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			MakeStatus result = ApiClient.register(account, password,
					code);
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
