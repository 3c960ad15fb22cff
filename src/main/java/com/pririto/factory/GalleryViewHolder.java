/*
 * Caches a gallery cell's thumbnail and selection mark views, along with the adapter that owns
 * them.
 */
package com.pririto.factory;

import android.widget.ImageView;

public class GalleryViewHolder {
    public GalleryViewHolder(QueueGridAdapter owner){
        this.owner = owner;
    }

    final QueueGridAdapter owner;
    ImageView thumbnail;
    ImageView selectedMark;
}
