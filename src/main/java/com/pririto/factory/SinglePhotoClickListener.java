/*
 * Single-photo pick: a tap on a gallery cell ends the picker with that entry's path as its result.
 */
package com.pririto.factory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pririto.util.TaskInfo;

/**
 * 单图响应监听
 */
class SinglePhotoClickListener implements AdapterView.OnItemClickListener {

    final CreateSelectAssetActivity activity;

     SinglePhotoClickListener(CreateSelectAssetActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Single-photo mode returns the tapped path as PHOTO_SINGLE with RESULT_OK, then
     * closes with a slide-back animation.
     */
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        TaskInfo taskinfo = activity.galleryAdapter.getEntry(i);
        Intent intent = new Intent();
        intent.putExtra("PHOTO_SINGLE", taskinfo.sourcePath);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        // The transition is overridden right after finish, so the closing uses the slide-back pair
        // instead of the default.
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

}
