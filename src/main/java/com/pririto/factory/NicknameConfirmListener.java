/*
 * Confirm button of the nickname dialog: it copies the entered text into Setting.nickname and asks
 * Setting's handler to apply it with message 10.
 */
package com.pririto.factory;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.pririto.util.StringUtils;

class NicknameConfirmListener implements DialogInterface.OnClickListener {

	private final EditText editText;

	final Setting setting;

	NicknameConfirmListener(Setting activity, EditText editText) {
		this.setting = activity;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		setting.nickname = this.editText.getText().toString();
		// An empty entry shows a toast and returns before message 10 is sent or dismiss is called.
		if (StringUtils.isEmpty(setting.nickname)) {
			Toast.makeText(setting, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Message msg = new Message();
		msg.what = 10;
		setting.handler.sendMessage(msg);
		dialog.dismiss();
	}

}
