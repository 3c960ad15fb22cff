/*
 * Empty click handler. Attaching it makes a view clickable, so the view takes taps without acting
 * on them.
 */
package com.pririto.factory;

import android.view.View;

class ConsumeClickListener implements View.OnClickListener{
    final CreatingInfoActivity activity;

    ConsumeClickListener(CreatingInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
		
	}
}
