/*
 * Toggles LoginActivity's confirm-password input between hidden and visible. The toggle button's
 * label holds the state: while it reads the show string, the password is hidden and a click
 * reveals it.
 */
package com.pririto.factory;

import android.text.InputType;
import android.view.View;

class RegisterConfirmPasswordToggleListener implements View.OnClickListener {
    final LoginActivity activity;

    RegisterConfirmPasswordToggleListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.getString(R.string.show).equals(activity.registerConfirmShowPassword.getText())) {
            activity.registerConfirmShowPassword.setText(R.string.hide);
            // The cursor is read before setInputType and restored after it, so it stays where it
            // was.
            int start = activity.registerConfirmPassword.getSelectionStart();
            activity.registerConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            activity.registerConfirmPassword.setSelection(start);
        } else {
            activity.registerConfirmShowPassword.setText(R.string.show);
            int start = activity.registerConfirmPassword.getSelectionStart();
            // Hiding combines the text class with the password variation.
            activity.registerConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            activity.registerConfirmPassword.setSelection(start);
        }
    }
}
