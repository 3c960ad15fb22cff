package com.pririto.factory;

import android.view.View;

class UsernameClearListener2 implements View.OnClickListener {

    final AuthorizeActivity activity;

    UsernameClearListener2(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.registerAvatar.setText("");
    }
}
