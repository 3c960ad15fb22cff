/*
 * Click handler with an empty body, so attaching it makes a view clickable while doing nothing on
 * click.
 */
package com.pririto.factory;

import android.view.View;

class MainEmptyClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainEmptyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
