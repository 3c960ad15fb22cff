/*
 * Caches the five child views of one creating-asset row, so CreatingAssetAdapter.getView can
 * rebind a recycled row without looking them up again.
 */
package com.pririto.factory;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CreatingAssetViewHolder {
    final CreatingAssetAdapter owner;

    public CreatingAssetViewHolder(CreatingAssetAdapter owner) {
        this.owner = owner;
    }

    ImageView queueIcon;
    ImageView coverView;
    ProgressBar uploadProgress;
    ImageView errorIcon;
    TextView messageView;
}
