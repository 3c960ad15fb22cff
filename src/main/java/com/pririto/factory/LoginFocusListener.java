/*
 * Focus handler for a login-screen input. On gaining focus the clear button shows only if the
 * field has text, and on losing focus it is always hidden, so it appears only beside the field
 * being edited.
 */
package com.pririto.factory;

import android.view.View;
import android.widget.EditText;

class LoginFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;
    private final EditText input;
    private final View clearButton;

    LoginFocusListener(LoginActivity activity, EditText input, View clearButton) {
        this.activity = activity;
        this.input = input;
        this.clearButton = clearButton;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (input.getText().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }
}
