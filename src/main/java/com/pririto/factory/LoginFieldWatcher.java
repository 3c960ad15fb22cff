/*
 * Plays the same role as the authorize watcher, but bound to the login activity. After each edit
 * it shows the clear button only when the field has text and focus, and it recomputes whether the
 * submit button is enabled.
 */
package com.pririto.factory;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

class LoginFieldWatcher implements TextWatcher {
    final LoginActivity activity;
    private final EditText input;
    private final View clearButton;
    private final int fieldType;
    private final View submitButton;

    LoginFieldWatcher(LoginActivity activity, EditText input, View clearButton, int fieldType, View submitButton) {
        this.activity = activity;
        this.input = input;
        this.clearButton = clearButton;
        this.fieldType = fieldType;
        this.submitButton = submitButton;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The focus test keeps a clear button hidden when text changes in a field the user is not in.
     * Only fieldType 1 (login check) and 3 (register check) touch the submit button; other values
     * leave it alone.
     */
    public void afterTextChanged(Editable s) {
        if (s.length() > 0 && input.hasFocus()) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

        // 1: login fields, 3: register fields
        if (1 == fieldType) {
            if (activity.isLoginInputValid()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        } else if (3 == fieldType) {
            if (activity.isRegisterInputValid()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }
}
