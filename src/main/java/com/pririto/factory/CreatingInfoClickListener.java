package com.pririto.factory;

import android.view.View;

/**
 * Holds the activity; clicks on views using this listener do nothing.
 */
class CreatingInfoClickListener implements View.OnClickListener{
    final CreatingInfoActivity activity;

    CreatingInfoClickListener(CreatingInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
		
	}
}
