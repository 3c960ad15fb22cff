/*
 * Text watcher on AuthorizeActivity's register password that cuts the input at its first character
 * outside ASCII digits, letters and '_'. It then shows the clear button if text remains and the
 * field has focus. It enables the register button only when isRegisterInputValid passes.
 */
package com.pririto.factory;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pririto.util.StringUtils;

class PasswordTextWatcher implements TextWatcher {

    final AuthorizeActivity activity;

    PasswordTextWatcher(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String password = s.toString();
        // Empty text returns before the button updates, so the clear and register buttons keep
        // their last state.
        if (StringUtils.isEmpty(password)) return;

        try {
            // len counts the characters scanned, so len - 1 is the index of the bad one: for
            // "ab-cd" it is 2, and delete(2, 5) leaves "ab".
            int len = 0;
            char[] charArray = password.toCharArray();
            for (char l : charArray) {
                len++;
                // These ranges are '0'-'9', 'A'-'Z' and 'a'-'z', so a space, a dash or any
                // non-ASCII character stops the scan.
                if (l >= 0x0030 && l <= 0x0039 || l >= 0x0041 && l <= 0x005A || l >= 0x0061 && l <= 0x007A || l == '_') {
                    ;
                } else {
                    // 不匹配，删除此字符及其后内容
                    s.delete(len - 1, password.length());
                    // The delete makes the watcher run again with the shortened text, which then
                    // passes the scan.
                    break;
                }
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
            activity.registerButton.setEnabled(true);
        } else {
            activity.registerButton.setEnabled(false);
        }
    }
}
