package com.pririto.factory;

import android.view.View;

class LengthFieldClearListener implements View.OnClickListener {
    final LoginActivity activity;

    LengthFieldClearListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.registerAvatar.setText("");
    }
}
