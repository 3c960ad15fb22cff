/*
 * Caps the app name typed in CreateSetNameActivity at a weight of 6, where char codes 1 to 126
 * count a half and every other char counts one, by deleting chars before the cursor until the name
 * fits.
 */
package com.pririto.factory;

import android.text.Editable;
import android.text.TextWatcher;

class NameLengthWatcher implements TextWatcher {
    final CreateSetNameActivity activity;

    NameLengthWatcher(CreateSetNameActivity activity) {
        this.activity = activity;
    }

    private int selectionEnd;
    private int selectionStart;

    /**
     * Sums the half and whole weights and rounds half up: 13 ASCII letters give 6.5, which rounds
     * to 7, while 12 give exactly 6.
     */
    private long measureBytes(CharSequence chars) {
        double length = 0;
        for (int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            if ((int) c > 0 && (int) c < 127) {
                length += 0.5;
            } else {
                length++;
            }
        }
        return Math.round(length);
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.selectionStart = this.activity.appNameEdit.getSelectionStart();
        this.selectionEnd = this.activity.appNameEdit.getSelectionEnd();

        // The activity's textWatcher is detached while trimming so these deletions are not
        // reported to it, and it is reattached afterwards.
        this.activity.appNameEdit.removeTextChangedListener(this.activity.textWatcher);
        while (measureBytes(s.toString()) > 6) {
            // Removes the char before the cursor together with any selection; with 13 letters and
            // the cursor at 13 this deletes index 12, leaving a weight of 6, so the loop stops.
            s.delete(this.selectionStart - 1, this.selectionEnd);
            this.selectionStart--;
            this.selectionEnd--;
        }
        this.activity.appNameEdit.setSelection(this.selectionStart);
        this.activity.appNameEdit.addTextChangedListener(this.activity.textWatcher);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }
}
