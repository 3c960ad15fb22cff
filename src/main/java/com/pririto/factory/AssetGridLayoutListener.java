/*
 * Derives the selected-asset grid's column count and cover size from its width on a layout pass;
 * this only runs while the adapter's cover size is still 0, so later passes skip it once a nonzero
 * size is stored.
 */
package com.pririto.factory;

import android.view.ViewTreeObserver;

class AssetGridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CreateSelectAssetActivity activity;

    AssetGridLayoutListener(CreateSelectAssetActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onGlobalLayout() {
        if (activity.selectedAdapter.getCoverSize() == 0) {
            int gridClientWidth = activity.selectedGrid.getWidth();
            // A width of 0 or less means the grid is not measured yet, so the screen width is used
            // instead.
            if (gridClientWidth <= 0) {
                gridClientWidth = activity.app.getScreenWidth();
            } else {
                gridClientWidth = activity.selectedGrid.getWidth();
            }

            // The integer division happens before floor: width 1080, icon 160 and spacing 20 give
            // 1080/180 = 6 columns and a cover of 1080/6 - 20 = 160.
            final int numColumns = (int) Math.floor(gridClientWidth / (activity.selectedAppIconSize + activity.selectedSpacing));

            if (numColumns > 0) {
                final int resultItemWidth = gridClientWidth / numColumns
                        - activity.selectedSpacing;

                activity.selectedAdapter.setColumns(numColumns);
                activity.selectedAdapter.setCoverSize(resultItemWidth);

            }
        }
    }

}
