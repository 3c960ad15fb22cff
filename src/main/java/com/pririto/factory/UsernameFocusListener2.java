package com.pririto.factory;

import android.view.View;

class UsernameFocusListener2 implements View.OnFocusChangeListener {

    final AuthorizeActivity activity;

    UsernameFocusListener2(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (activity.registerAvatar.getText().length() > 0) {
                activity.registerClearAvatar.setVisibility(View.VISIBLE);
            } else {
                activity.registerClearAvatar.setVisibility(View.GONE);
            }
        } else {
            activity.registerClearAvatar.setVisibility(View.GONE);
        }
    }
}
