/*
 * Toggles the register password field between plain and masked input. The toggle's own label, show
 * or hide, serves as the current state.
 */
package com.pririto.factory;

import android.text.InputType;
import android.view.View;

class PasswordVisibilityListener implements View.OnClickListener {

    final AuthorizeActivity activity;

    PasswordVisibilityListener(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A label reading show means the password is currently masked.
        if (activity.getString(R.string.show).equals(activity.registerShowPassword.getText())) {
            activity.registerShowPassword.setText(R.string.hide);
            // The cursor position is read before the input-type change and restored afterwards, so
            // it stays where the user left it.
            int selectionStart = activity.registerPassword.getSelectionStart();
            activity.registerPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            activity.registerPassword.setSelection(selectionStart);
        } else {
            activity.registerShowPassword.setText(R.string.show);
            int selectionStart = activity.registerPassword.getSelectionStart();
            activity.registerPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            activity.registerPassword.setSelection(selectionStart);
        }
    }
}
