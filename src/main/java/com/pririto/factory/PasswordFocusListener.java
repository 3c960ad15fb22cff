/*
 * Shows the password clear control only while the register password field has focus and holds
 * text; losing focus always hides it.
 */
package com.pririto.factory;

import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {

    final AuthorizeActivity activity;

    PasswordFocusListener(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The text length is checked only at the moment focus changes, not as the user types.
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
