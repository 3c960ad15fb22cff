/*
 * Toggles whether the confirm-password field of the register form shows its text, using the toggle
 * button's own label as the state, so a label reading "show" means the text is currently hidden.
 */
package com.pririto.factory;

import android.text.InputType;
import android.view.View;

// 密码切换按钮监听器
class ConfirmPasswordToggleListener implements View.OnClickListener {
    final AuthorizeActivity activity;

    ConfirmPasswordToggleListener(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Label reads "show", so reveal the text and relabel the button "hide"; any other label
        // hides it again.
        if (this.activity.getString(R.string.show).equals(this.activity.registerConfirmShowPassword.getText())) {
            this.activity.registerConfirmShowPassword.setText(R.string.hide);
            // The caret is read before setInputType and put back after it, so changing the input
            // type leaves the cursor where the user had it.
            int end = this.activity.registerConfirmPassword.getSelectionStart();
            this.activity.registerConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            this.activity.registerConfirmPassword.setSelection(end);
        } else {
            this.activity.registerConfirmShowPassword.setText(R.string.show);
            int end = this.activity.registerConfirmPassword.getSelectionStart();
            this.activity.registerConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.activity.registerConfirmPassword.setSelection(end);
        }
    }
}
