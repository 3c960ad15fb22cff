/*
 * When a global layout pass runs and the adapter still reports zero columns, fits as many
 * thumbnail-plus-spacing slots as the grid width allows. Before the grid is measured, it uses the
 * screen width instead.
 */
package com.pririto.factory;

import android.view.ViewTreeObserver;

class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final CreatingInfoActivity activity;

    ColumnLayoutListener(CreatingInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (activity.galleryAdapter.getColumns()==0)
        {
            final int numColumns = (int) Math.floor((activity.galleryGrid.getWidth()<=0?activity.app.getScreenWidth():activity.galleryGrid.getWidth()) / (activity.thumbnailSize + activity.thumbnailSpacing));
            if (numColumns > 0) {
                // Example: width 1080, size 200 and spacing 10 give 1080/210 = 5 columns, each
                // 1080/5-10 = 206 px.
                final int columnWidth = (activity.galleryGrid.getWidth()<=0?activity.app.getScreenWidth():activity.galleryGrid.getWidth()) / numColumns-activity.thumbnailSpacing;
                activity.galleryAdapter.setColumns(numColumns);
                activity.galleryAdapter.setCoverSize(columnWidth);
            }
        }
    }
}
