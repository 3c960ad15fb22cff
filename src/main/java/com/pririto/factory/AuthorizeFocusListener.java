/*
 * Shows an input's clear button only while that input has focus and holds text. Losing focus
 * always hides it, so the button never stays beside a field the user has left.
 */
package com.pririto.factory;

import android.view.View;
import android.widget.EditText;

class AuthorizeFocusListener implements View.OnFocusChangeListener {
    final AuthorizeActivity activity;
    private final EditText input;
    private final View clearButton;

    AuthorizeFocusListener(AuthorizeActivity activity, EditText input, View clearButton) {
        this.activity = activity;
        this.input = input;
        this.clearButton = clearButton;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus on an empty field keeps the button hidden until text arrives.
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
