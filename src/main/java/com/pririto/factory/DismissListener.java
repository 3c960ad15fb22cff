/*
 * Dialog button listener that only dismisses its dialog; the stored activity is never read.
 */
package com.pririto.factory;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	
	final AuthorizeActivity activity;

	DismissListener(AuthorizeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
