/*
 * Returns true for every touch on the view it is attached to, so the view's own touch handling
 * never runs.
 */
package com.pririto.factory;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener{

    final CreatingInfoActivity activity;

    ConsumeTouchListener(CreatingInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true; //consume event
    }
}
