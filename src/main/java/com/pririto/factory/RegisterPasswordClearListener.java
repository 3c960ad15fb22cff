/*
 * Click handler that empties LoginActivity's register password input.
 */
package com.pririto.factory;

import android.view.View;

class RegisterPasswordClearListener implements View.OnClickListener {
    final LoginActivity activity;

    RegisterPasswordClearListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.registerPassword.setText("");
    }
}
