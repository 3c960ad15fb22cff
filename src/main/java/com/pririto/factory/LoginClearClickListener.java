/*
 * Empties the given input on click. Any text watcher on that field then runs just as it would for
 * a typed edit.
 */
package com.pririto.factory;

import android.view.View;
import android.widget.EditText;

class LoginClearClickListener implements View.OnClickListener {
    final LoginActivity activity;
    private final EditText input;

    LoginClearClickListener(LoginActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    public void onClick(View v) {
        input.setText("");
    }
}
