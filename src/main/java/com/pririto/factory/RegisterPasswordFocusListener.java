/*
 * Shows LoginActivity's password clear button only while the register password input has focus and
 * holds text, and hides it whenever focus is lost.
 */
package com.pririto.factory;

import android.view.View;

class RegisterPasswordFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    RegisterPasswordFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (activity.registerPassword.getText().length() > 0) {
                activity.registerClearPassword.setVisibility(View.VISIBLE);
            } else {
                activity.registerClearPassword.setVisibility(View.GONE);
            }
        } else {
            activity.registerClearPassword.setVisibility(View.GONE);
        }
    }
}
