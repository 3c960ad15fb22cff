/*
 * Sizes the gallery grid on layout: works out how many thumbnails fit across and the cell size,
 * only while the adapter still reports zero columns.
 */
package com.pririto.factory;

import android.view.ViewTreeObserver;

class GridColumnsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CreateSelectAssetActivity activity;

     GridColumnsLayoutListener(CreateSelectAssetActivity activity) {
        this.activity = activity;
    }

    public void onGlobalLayout() {
        if (activity.galleryAdapter.getColumns() == 0) {
            int width;
            if (activity.galleryGrid.getWidth() <= 0)
                width = activity.app.getScreenWidth();
            else
                width = activity.galleryGrid.getWidth();
            // The grid width falls back to the screen width before layout gives it one. Example:
            // width 720, thumbnailSize 100 and spacing 10 give 720/110 = 6 columns and an item
            // size of 720/6 - 10 = 110.
            int numColumns = (int) Math.floor(width / (activity.thumbnailSize + activity.thumbnailSpacing));
            // A width below one thumbnail plus spacing gives 0 columns, so nothing is stored and
            // the next layout tries again.
            if (numColumns > 0) {
                int itemSize = width / numColumns - activity.thumbnailSpacing;
                activity.galleryAdapter.setColumns(numColumns);
                activity.galleryAdapter.setItemSize(itemSize);
            }
        }
    }

}
