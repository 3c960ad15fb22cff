/*
 * Pauses the activity's image loader while the asset list is flinging and unpauses it on any other
 * scroll state, whether idle or touch scrolling.
 */
package com.pririto.factory;

import android.widget.AbsListView;

class AssetListScrollListener implements AbsListView.OnScrollListener {

    final CreateSelectAssetActivity activity;

    AssetListScrollListener(CreateSelectAssetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            activity.imageLoader.setPaused(true);
        } else {
            activity.imageLoader.setPaused(false);
        }
    }

    /**
     * Position changes are ignored; only scroll-state changes matter here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }
}
