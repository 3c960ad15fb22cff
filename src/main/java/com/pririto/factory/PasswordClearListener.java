/*
 * Click handler for the clear control that empties the register password field.
 */
package com.pririto.factory;

import android.view.View;

class PasswordClearListener implements View.OnClickListener {

    final AuthorizeActivity activity;

    PasswordClearListener(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.registerPassword.setText("");
    }
}
