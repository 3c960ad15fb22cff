/*
 * Pauses the activity's image loader while the list is flinging and resumes it on any other scroll
 * state. onScroll does nothing.
 */
package com.pririto.factory;

import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener{
    final CreatingInfoActivity activity;

    ScrollStateListener(CreatingInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		if (scrollState==SCROLL_STATE_FLING)
			activity.imageLoader.setPaused(true);
		else
			activity.imageLoader.setPaused(false);
	}

}
