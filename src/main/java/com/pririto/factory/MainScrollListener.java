/*
 * Pauses the activity's image loader while the list is flung and resumes it on any other scroll
 * state, including idle and touch scrolling.
 */
package com.pririto.factory;

import android.widget.AbsListView;

class MainScrollListener implements AbsListView.OnScrollListener {
    final MainActivity activity;

    MainScrollListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // 快速滑动时暂停加载图片
            activity.imageLoader.setPaused(true);
        } else {
            activity.imageLoader.setPaused(false);
        }
    }

    /**
     * Scroll positions are not needed; only state changes matter.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

}
