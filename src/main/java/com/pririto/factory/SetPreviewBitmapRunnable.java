/*
 * Puts the activity's current icon bitmap into its icon view and then recycles the bitmap that was
 * shown before, skipping bitmaps already recycled.
 */
package com.pririto.factory;

import android.graphics.Bitmap;

class SetPreviewBitmapRunnable implements Runnable {
    final CreatingInfoActivity activity;
    final Bitmap previous;

    SetPreviewBitmapRunnable(CreatingInfoActivity activity, Bitmap previous) {
        this.activity = activity;
        this.previous = previous;
    }

    @Override
    public void run() {
        try {
            // A recycled bitmap cannot be drawn, so the view is only updated with a live one.
            if (this.activity.appIconBitmap != null && !this.activity.appIconBitmap.isRecycled())
                this.activity.appIconView.setImageBitmap(this.activity.appIconBitmap);
            // The bitmap shown before is recycled only now that the view no longer draws it.
            if (previous != null && previous != this.activity.appIconBitmap && !previous.isRecycled())
                previous.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
