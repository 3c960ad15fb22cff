/*
 * Shows the avatar clear button only while the register avatar input has focus and holds text, and
 * hides it whenever focus is lost.
 */
package com.pririto.factory;

import android.view.View;

class AvatarFocusListener implements View.OnFocusChangeListener {

    final AuthorizeActivity activity;

    AvatarFocusListener(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // This runs only on focus changes, so typing alone does not update the button here.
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
