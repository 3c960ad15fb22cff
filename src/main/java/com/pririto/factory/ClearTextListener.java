/*
 * Click listener that empties the given EditText; onClick never reads the stored activity.
 */
package com.pririto.factory;

import android.view.View;
import android.widget.EditText;

class ClearTextListener implements View.OnClickListener {
	private final EditText editText;
	final AuthorizeActivity activity;

	ClearTextListener(AuthorizeActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		this.editText.setText("");
	}

}
