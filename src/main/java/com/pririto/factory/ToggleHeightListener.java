/*
 * Toggles the selected-photos panel between its big and small heights and swaps the arrow icon to
 * match.
 */
package com.pririto.factory;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * 缩放已选的高度
 */
class ToggleHeightListener implements View.OnClickListener {

	final CreateSelectAssetActivity activity;
	

	ToggleHeightListener(CreateSelectAssetActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		RelativeLayout.LayoutParams relativelayout_layoutparams = (RelativeLayout.LayoutParams) activity.selectedLayout
				.getLayoutParams();
		// Any height other than the big one, including one never set by this listener, switches to
		// big; only an exact match goes back to small.
		if (relativelayout_layoutparams.height != activity.selectedLayoutBigHeight) {
			relativelayout_layoutparams.height = activity.selectedLayoutBigHeight;
			activity.showMoreButton.setImageResource(R.drawable.storydboard_down);
		} else {
			relativelayout_layoutparams.height = activity.selectedLayoutSmallHeight;
			activity.showMoreButton.setImageResource(R.drawable.storydboard_up);
		}
		// Setting the params again is what makes the layout apply the new height.
		activity.selectedLayout.setLayoutParams(relativelayout_layoutparams);
	}
}
