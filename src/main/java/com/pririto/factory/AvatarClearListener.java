/*
 * Click handler that empties AuthorizeActivity's register avatar input.
 */
package com.pririto.factory;

import android.view.View;

class AvatarClearListener implements View.OnClickListener {

    final AuthorizeActivity activity;

    AvatarClearListener(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.registerAvatar.setText("");
    }
}
