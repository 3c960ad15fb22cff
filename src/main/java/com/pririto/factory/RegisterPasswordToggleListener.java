/*
 * Toggles LoginActivity's register password between hidden and visible, using the toggle button's
 * label as the state: the show label means the password is hidden.
 */
package com.pririto.factory;

import android.text.InputType;
import android.view.View;

class RegisterPasswordToggleListener implements View.OnClickListener {
    final LoginActivity activity;

    RegisterPasswordToggleListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.getString(R.string.show).equals(activity.registerShowPassword.getText())) {
            activity.registerShowPassword.setText(R.string.hide);
            // The cursor position is saved before setInputType and restored after it, so it stays
            // in place.
            int start = activity.registerPassword.getSelectionStart();
            activity.registerPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            activity.registerPassword.setSelection(start);
        } else {
            activity.registerShowPassword.setText(R.string.show);
            int start = activity.registerPassword.getSelectionStart();
            activity.registerPassword.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            activity.registerPassword.setSelection(start);
        }
    }
}
