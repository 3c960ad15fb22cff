package com.pririto.factory;

import android.view.View;

class UsernameClearListener implements View.OnClickListener {
    final LoginActivity activity;

    UsernameClearListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.registerPassword.setText("");
    }
}
