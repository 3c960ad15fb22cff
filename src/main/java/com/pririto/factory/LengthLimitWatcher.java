/*
 * Caps the register screen's avatar field at 8 measured units, where ASCII characters count half
 * and others count one, by trimming characters before the cursor after each edit. It then
 * refreshes the avatar clear button and the register submit button. The activity's avatar watcher
 * is removed and re-added around these edits.
 */
package com.pririto.factory;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class LengthLimitWatcher implements TextWatcher {
    private int selectionStart;
    private int selectionEnd;
    final LoginActivity activity;

    LengthLimitWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Adds 0.5 for each char from 1 to 126 and 1 for any other, then rounds half up. Sixteen ASCII
     * letters give 8 and pass; seventeen give 8.5, which rounds to 9 and fails.
     */
    private long measureLength(CharSequence cs) {
        double len = 0;
        for (int i = 0; i < cs.length(); i++) {
            char c = cs.charAt(i);
            if (c > 0 && c < 127) {//判断是否为半角(字符数值在0~127之间为半角)
                len += 0.5;
            } else {
                len += 1;
            }
        }
        return Math.round(len);
    }

    public void afterTextChanged(Editable s) {
        // The cursor ends are read before trimming so that deletions start where text was just
        // typed.
        selectionStart = activity.registerAvatar.getSelectionStart();
        selectionEnd = activity.registerAvatar.getSelectionEnd();

        // Remove Watcher
        activity.registerAvatar.removeTextChangedListener(activity.avatarWatcher);

        // Each pass deletes the character before the cursor, plus any selected span, and moves
        // both ends back by one, until the measured length is 8 or less. With the avatar watcher
        // removed, these deletions do not fire it again.
        while (measureLength(s.toString()) > 8) {// 当字符个数大于8,则需要删除你所输入的字符
            s.delete(selectionStart - 1, selectionEnd);
            selectionStart--;
            selectionEnd--;

        }

        // Puts the cursor back where trimming stopped.
        activity.registerAvatar.setSelection(selectionStart);

        if (s.length() > 0 && activity.registerAvatar.hasFocus()) {
            activity.registerClearAvatar.setVisibility(View.VISIBLE);
        } else {
            activity.registerClearAvatar.setVisibility(View.GONE);
        }

        if (activity.isRegisterInputValid()) {
            activity.registerSubmit.setEnabled(true);
        } else {
            activity.registerSubmit.setEnabled(false);
        }

        // Add Watcher
        activity.registerAvatar.addTextChangedListener(activity.avatarWatcher);
    }
}
