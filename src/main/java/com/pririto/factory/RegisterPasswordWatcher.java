/*
 * Text watcher on LoginActivity's register password that cuts the input at its first character
 * outside ASCII digits, letters and '_'. It shows the clear button when text remains and the field
 * has focus. It enables the submit button only when isRegisterInputValid passes.
 */
package com.pririto.factory;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pririto.util.StringUtils;

class RegisterPasswordWatcher implements TextWatcher {
    final LoginActivity activity;

    RegisterPasswordWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        try {
            String password = s.toString();
            // Blank text returns before the button updates, so the clear and submit buttons keep
            // their last state.
            if (StringUtils.isBlank(password)) return;

            // cut the text at the first character that is not a letter, digit or '_'
            char[] chars = password.toCharArray();
            // pos counts the characters scanned, so pos - 1 is the index of the bad one: for "a b"
            // it is 1, and delete(1, 3) leaves "a".
            int pos = 0;
            for (char c : chars) {
                pos++;
                if (((c >= '0' && c <= '9'))
                        || ((c >= 'A' && c <= 'Z')) || ((c >= 'a' && c <= 'z')) || ('_' == c)) {
                    continue;
                }
                // The delete makes the watcher run again with the shortened text, which then
                // passes the scan.
                s.delete(pos - 1, password.length());
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (s.length() > 0 && activity.registerPassword.hasFocus()) {
            activity.registerClearPassword.setVisibility(View.VISIBLE);
        } else {
            activity.registerClearPassword.setVisibility(View.GONE);
        }

        if (activity.isRegisterInputValid()) {
            activity.registerSubmit.setEnabled(true);
        } else {
            activity.registerSubmit.setEnabled(false);
        }
    }
}
