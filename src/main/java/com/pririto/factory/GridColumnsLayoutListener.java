package com.pririto.factory;

import android.view.ViewTreeObserver;

class GridColumnsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CreateSelectAssetActivity activity;

     GridColumnsLayoutListener(CreateSelectAssetActivity createselectassetactivity) {
        activity = createselectassetactivity;
    }

    /**
     * Runs only while the column count is 0, using the screen width until the grid has a width.
     * Width 720, thumbnail 100, spacing 20: 720/120 = 6 columns of item size 720/6 - 20 = 100.
     */
    public void onGlobalLayout() {
        if (activity.galleryAdapter.getColumns() == 0) {
            int i;
            if (activity.galleryGrid.getWidth() <= 0)
                i = activity.app.getScreenWidth();
            else
                i = activity.galleryGrid.getWidth();
            int j = (int) Math.floor(i / (activity.thumbnailSize + activity.thumbnailSpacing));
            // A width below one cell gives 0 columns, so nothing is set and the next layout tries
            // again.
            if (j > 0) {
                int k = i / j - activity.thumbnailSpacing;
                activity.galleryAdapter.setColumns(j);
                activity.galleryAdapter.setItemSize(k);
            }
        }
    }

}
