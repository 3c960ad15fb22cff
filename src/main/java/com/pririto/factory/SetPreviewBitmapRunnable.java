package com.pririto.factory;

class SetPreviewBitmapRunnable implements Runnable {
    final CreatingInfoActivity activity;

    SetPreviewBitmapRunnable(CreatingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // A recycled bitmap is skipped, since drawing one throws; other errors are only
            // logged.
            if (this.activity.appIconBitmap != null && !this.activity.appIconBitmap.isRecycled())
                this.activity.appIconView.setImageBitmap(this.activity.appIconBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
