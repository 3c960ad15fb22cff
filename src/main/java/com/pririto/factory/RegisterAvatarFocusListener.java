/*
 * Shows LoginActivity's avatar clear button only while the register avatar input has focus and
 * holds text, and hides it whenever focus is lost.
 */
package com.pririto.factory;

import android.view.View;

class RegisterAvatarFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    RegisterAvatarFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (activity.registerAvatar.getText().length() > 0) {
                activity.registerClearAvatar.setVisibility(View.VISIBLE);
            } else {
                activity.registerClearAvatar.setVisibility(View.GONE);
            }
        } else {
            activity.registerClearAvatar.setVisibility(View.GONE);
        }
    }
}
