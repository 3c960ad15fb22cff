/*
 * Shows the activity_other_login layout and adds no behaviour of its own.
 */
package com.pririto.factory;

import android.app.Activity;
import android.os.Bundle;

public class OtherLoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_login);
	}

}
