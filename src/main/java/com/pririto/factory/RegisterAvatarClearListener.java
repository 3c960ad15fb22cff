/*
 * Click handler that empties LoginActivity's register avatar input.
 */
package com.pririto.factory;

import android.view.View;

class RegisterAvatarClearListener implements View.OnClickListener {
    final LoginActivity activity;

    RegisterAvatarClearListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.registerAvatar.setText("");
    }
}
