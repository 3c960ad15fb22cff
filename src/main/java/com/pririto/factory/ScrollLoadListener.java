/*
 * Pauses the activity's image loader only while the list flings and resumes it on any other scroll
 * state, so images keep loading during an idle or touch-driven scroll.
 */
package com.pririto.factory;

import android.widget.AbsListView;

/**
 * 滚动时切换图片加载状态
 */
class ScrollLoadListener implements android.widget.AbsListView.OnScrollListener {

    final CreateSelectAssetActivity activity;

     ScrollLoadListener(CreateSelectAssetActivity activity) {
        this.activity = activity;
    }

    public void onScroll(AbsListView abslistview, int i, int j, int k) {
    }

    public void onScrollStateChanged(AbsListView abslistview, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING)
        	activity.imageLoader.setPaused(true);
        else
        	activity.imageLoader.setPaused(false);
    }

}
