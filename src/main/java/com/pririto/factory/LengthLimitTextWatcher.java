package com.pririto.factory;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class LengthLimitTextWatcher implements TextWatcher {

    final AuthorizeActivity activity;

    LengthLimitTextWatcher(AuthorizeActivity activity) {
        this.activity = activity;
    }

    // ASCII characters count as half
    private long measureWeight(CharSequence nick) {
        double v = 0;
        for (int i = 0; i < nick.length(); i++) {
            final char c = nick.charAt(i);
            if (c > '\u0000' && c < '\u007f') {
                v += 0.5;
            } else {
                v += 1;
            }
        }

        return Math.round(v);
    }

    private int selectionStart;
    private int selectionEnd;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable nick) {
        selectionStart = activity.registerAvatar.getSelectionStart();
        selectionEnd = activity.registerAvatar.getSelectionEnd();

        activity.registerAvatar.removeTextChangedListener(activity.registerAvatarWatcher);
        while (measureWeight(nick.toString()) > 8) {
            nick.delete(selectionStart - 1, selectionEnd);
            selectionStart--;
            selectionEnd--;
        }
        activity.registerAvatar.setSelection(selectionStart);
        if (nick.length() > 0 && activity.registerAvatar.hasFocus()) {
            activity.registerClearAvatar.setVisibility(View.VISIBLE);
        } else {
            activity.registerClearAvatar.setVisibility(View.GONE);
        }
        if (activity.isRegisterInputValid()) {
            activity.registerButton.setEnabled(true);
        } else {
            activity.registerButton.setEnabled(false);
        }
        activity.registerAvatar.addTextChangedListener(activity.registerAvatarWatcher);
    }


}
